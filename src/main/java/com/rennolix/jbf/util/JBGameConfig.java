package com.rennolix.jbf.util;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * The versions and ids that the framework reports, and the fonts that text images are drawn
 * with: font-oyun (in-game text), font-acilis (level number in the top bar), font-score (level
 * number on the score screen) and a default font for the menu.
 */
public class JBGameConfig {
    private static final String JBF_VERSION = "1.0";
    private static final String CORE_VERSION = "1.0";
    private static final String GAME_VERSION = "1.0.0";
    private static final String GAME_ID = "1";

    private final String partnerId;
    private final String userId;
    private final Hashtable fonts = new Hashtable();

    public JBGameConfig(String partnerId, String userId) {
        this.partnerId = partnerId;
        this.userId = userId;
    }

    public String getJbfVersion() {
        return JBF_VERSION;
    }

    public String getCoreVersion() {
        return CORE_VERSION;
    }

    public String getGameVersion() {
        return GAME_VERSION;
    }

    public String getGameId() {
        return GAME_ID;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getUserId() {
        return userId;
    }

    public JBFont getJBFont() {
        return getJBFont("default");
    }

    /**
     * Fonts are built on first use and kept until clearFonts.
     */
    public synchronized JBFont getJBFont(String key) {
        JBFont font = (JBFont) fonts.get(key);
        if (font == null) {
            if (key.equals("font-oyun")) {
                font = new JBFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);
            } else if (key.equals("font-acilis")) {
                font = new JBFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFF00);
            } else if (key.equals("font-score")) {
                font = new JBFont(Font.STYLE_BOLD, Font.SIZE_LARGE, 0xFFCC00);
            } else {
                font = new JBFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFFFFF);
            }
            fonts.put(key, font);
        }
        return font;
    }

    public synchronized void clearFonts() {
        fonts.clear();
    }
}
