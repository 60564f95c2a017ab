package com.rennolix.jbf;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A resource image that can be released and loaded again from its path.
 */
public class JBImage {
    private final String path;
    private Image image;

    public JBImage(String path) {
        this.path = path;
    }

    /**
     * A resource that cannot be read leaves the image null.
     */
    public void createImage() {
        try {
            image = Image.createImage(path);
        } catch (IOException e) {
            image = null;
        }
    }

    public Image getImage() {
        return image;
    }

    public void clearImage() {
        image = null;
    }
}
