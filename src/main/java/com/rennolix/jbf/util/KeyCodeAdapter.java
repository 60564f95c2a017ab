package com.rennolix.jbf.util;

import javax.microedition.lcdui.Canvas;

/**
 * Turns the phone's key codes into the codes the game switches on: fire 225, up 221, down 222,
 * the 5 key 205, the * key 212, the right soft key 209 and the left soft key 8. Other codes pass
 * through unchanged.
 */
public class KeyCodeAdapter {
    public static final int FIRE = 225;
    public static final int UP = 221;
    public static final int DOWN = 222;
    public static final int KEY_5 = 205;
    public static final int KEY_STAR = 212;
    public static final int SOFT_RIGHT = 209;
    public static final int SOFT_LEFT = 8;

    private static final int RAW_SOFT_LEFT = -6;
    private static final int RAW_SOFT_RIGHT = -7;

    private static final KeyCodeAdapter instance = new KeyCodeAdapter();
    private Canvas canvas;

    private KeyCodeAdapter() {
    }

    public static KeyCodeAdapter getInstance() {
        return instance;
    }

    /**
     * The canvas whose game actions decide the arrow and fire keys.
     */
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public int adoptKeyCode(int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_NUM5:
                return KEY_5;
            case Canvas.KEY_STAR:
                return KEY_STAR;
            case RAW_SOFT_LEFT:
                return SOFT_LEFT;
            case RAW_SOFT_RIGHT:
                return SOFT_RIGHT;
        }
        if (canvas != null) {
            int gameAction = 0;
            try {
                gameAction = canvas.getGameAction(keyCode);
            } catch (IllegalArgumentException notAKey) {
            }
            if (gameAction == Canvas.FIRE) {
                return FIRE;
            } else if (gameAction == Canvas.UP) {
                return UP;
            } else if (gameAction == Canvas.DOWN) {
                return DOWN;
            }
        }
        return keyCode;
    }
}
