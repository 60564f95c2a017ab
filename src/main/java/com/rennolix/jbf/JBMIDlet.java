package com.rennolix.jbf;

import com.rennolix.jbf.gadget.ScoreCheckerThread;
import com.rennolix.jbf.menu.JBMainMenuCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class JBMIDlet extends MIDlet {
    protected JBMainMenuCanvas jbMainMenuCanvas;
    protected JBGameCanvas jbGameCanvas;

    public void openPauseMenu() {
        pauseApp();
        jbMainMenuCanvas.setCurrentNode(JBManager.getInstance().getMenuNode("P0"), null);
        switchToMainMenu();
    }


    public JBGameCanvas getJbGameCanvas() {
        return jbGameCanvas;
    }


    /**
     * The MIDlet is registered first because the handlers below use it. Both events run
     * synchronously on this thread, so the intro image and config are in place before the menu
     * canvas is built. A later call resumes the app after pauseApp and keeps the shown screen, but
     * a game in play stays paused behind its pause menu.
     */
    protected final void startApp() throws MIDletStateChangeException {
        if (jbMainMenuCanvas != null) {
            if (jbGameCanvas != null && Display.getDisplay(this).getCurrent() == jbGameCanvas) {
                jbMainMenuCanvas.setCurrentNode(JBManager.getInstance().getMenuNode("P0"), null);
                switchToMainMenu();
            }
            return;
        }
        JBManager.getInstance().jBMIDlet = this;
        JBManager.getInstance().handleEvent(new JBAction(this, "si:/res/intro.png"));
        JBManager.getInstance().handleEvent(new JBAction(this, "load_config_xml:"));

        jbMainMenuCanvas = new JBMainMenuCanvas();
        Display.getDisplay(this).setCurrent(jbMainMenuCanvas);
        new Thread(jbMainMenuCanvas).start();
    }



    protected final void pauseApp() {
        if (jbGameCanvas != null) {
            jbGameCanvas.isPaused = true;
            pauseJBApp(null);
        }
    }

    protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        jbMainMenuCanvas.stopProcessing();
        notifyDestroyed();
    }

    protected void switchToMainMenu() {
        Display.getDisplay(this).setCurrent(jbMainMenuCanvas);
        jbMainMenuCanvas.isPaused = false;
    }

    /**
     * The name is stored under "score:myname". Once it is saved, SUBMIT skips this form and starts
     * the score check directly. The name is limited to 32 characters.
     */
    protected void switchToSubmitForm() {
        final Form form = new Form("Enter your name");
        final TextField textField = new TextField("Name", "", 32, TextField.ANY);
        form.append(textField);
        form.addCommand(new Command("SUBMIT", "Submit", Command.OK, 0));
        form.setCommandListener(new CommandListener() {
            public void commandAction(Command command, Displayable displayable) {
                String userName = textField.getString();
                JBManager.getInstance().gameSettings.putAndSave("score:myname", userName);
                ScoreCheckerThread scoreCheckerThread = new ScoreCheckerThread(jbMainMenuCanvas.getCurrentNode());
                scoreCheckerThread.start();
                switchToMainMenu();
            }
        });
        Display.getDisplay(this).setCurrent(form);
    }

    /**
     * startJBApp must assign jbGameCanvas; otherwise a NullPointerException is thrown here. The
     * canvas is made current before its thread starts, so a screen that the thread shows stays on
     * top of it.
     */
    protected void startGame(String value) {
        startJBApp(value);
        if (jbGameCanvas == null)
            throw new NullPointerException("jbGameCanvas is null");
        jbGameCanvas.isRunning = true;
        Display.getDisplay(this).setCurrent(jbGameCanvas);
        new Thread(jbGameCanvas).start();
    }

    /**
     * The menu is paused before the subclass resume hook runs, and the game is unpaused only after
     * it.
     */
    protected void resumeGame(String value) {
        jbMainMenuCanvas.isPaused = true;
        resumeJBApp(value);
        jbGameCanvas.isPaused = false;
        Display.getDisplay(this).setCurrent(jbGameCanvas);
    }

    protected abstract void startJBApp(String value);
    protected abstract void pauseJBApp(String value);
    protected abstract void resumeJBApp(String value);

    protected abstract void destroyJBApp(boolean unconditional,String value);
}
