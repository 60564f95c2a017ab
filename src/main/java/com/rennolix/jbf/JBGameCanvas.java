package com.rennolix.jbf;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * A game screen with its own loop. Key events are not suppressed, so subclasses can use both
 * keyPressed and getKeyStates.
 */
public abstract class JBGameCanvas extends GameCanvas implements Runnable {
    public boolean isPaused = false;
    public boolean isRunning = false;
    private boolean flushing = false;

    protected JBGameCanvas() {
        super(false);
    }

    /**
     * A flush can make the display call paint at once; a subclass whose paint draws the frame and
     * flushes again then returns here without flushing a second time.
     */
    public void flushGraphics() {
        if (flushing) {
            return;
        }
        flushing = true;
        try {
            super.flushGraphics();
        } finally {
            flushing = false;
        }
    }
}
