/*
 * Renders text in white on black into a mutable image, reads its pixels and rebuilds them as the
 * chosen colour with each pixel's brightness as its alpha, so the glyph edges blend over any
 * background.
 */
package com.rennolix.jbf.util;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text with a MIDP font into an image whose background is transparent.
 */
public class JBFont {
    private static final int BACKGROUND = 0x000000;
    private final Font font;
    private final int color;

    public JBFont(int style, int size, int color) {
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
        // The mask drops any alpha byte from the colour, leaving the loop's shift as the only
        // source of alpha.
        this.color = color & 0xFFFFFF;
    }

    public Image getImage(String text) {
        // Image.createImage rejects a zero width, which an empty string would give.
        int width = Math.max(1, font.stringWidth(text));
        int height = font.getHeight();
        Image canvas = Image.createImage(width, height);
        Graphics g = canvas.getGraphics();
        g.setColor(BACKGROUND);
        g.fillRect(0, 0, width, height);
        g.setColor(0xFFFFFF);
        g.setFont(font);
        g.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] pixels = new int[width * height];
        canvas.getRGB(pixels, 0, width, 0, 0, width, height);
        // The white ink's brightness becomes the alpha of the font colour.
        for (int i = 0; i < pixels.length; i++) {
            // Ink is white on black, so every channel holds the same grey: 0xFF808080 gives alpha
            // 0x80, a half-transparent pixel.
            int alpha = pixels[i] & 0xFF;
            pixels[i] = (alpha << 24) | color;
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
}
