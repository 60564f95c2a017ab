package com.rennolix.jbf.menu;

import java.util.Vector;

/**
 * A menu screen: its title, background image, elements and a status text that threads and
 * opening states write to.
 */
public class JBMenuNode {
    private final String id;
    private final String title;
    private final String background;
    private final Vector elements = new Vector();
    private String status;

    public JBMenuNode(String id, String title, String background) {
        this.id = id;
        this.title = title;
        this.background = background;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBackground() {
        return background;
    }

    public Vector getElements() {
        return elements;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
