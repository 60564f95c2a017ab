/*
 * Shows a full-screen game-mode picker with EASY, NORMAL and HARD rows and blocks the caller until
 * a choice is confirmed. The constructor records the current screen and renders every label
 * through JBManager's text-image cache. show makes this canvas current, starts a thread that polls
 * the exit flag, and joins that thread. The key and pointer handlers change dialogResult and set
 * exit, and paint draws a frame around the selected row. Once run sees exit it restores the
 * recorded screen, and getDialogResult then gives the choice.
 */
import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.util.KeyCodeAdapter;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SoundConfigScreen extends Canvas implements Runnable{
    public static final byte DIALOG_RESULT__EASY = 0;
    public static final byte DIALOG_RESULT__NORMAL = 1;
    public static final byte DIALOG_RESULT__HARD = 2;


    private MIDlet midlet;
    private Displayable previousScreen;
    private Thread thread;
    /**
     * Written by the UI event handlers and read by the polling thread in run; volatile so that
     * thread sees the change.
     */
    private volatile boolean exit = false;
    /**
     * Starts at 0, so EASY is selected until the user moves or taps.
     */
    private byte dialogResult;
    private Image gameMode;
    private Image easy;
    private Image normal;
    private Image hard;
    private Image frame;

    /**
     * These static images are set by each constructor call and stay null until the first instance
     * is built.
     */
    public static Image levelScore;
    public static Image totalScore;
    static Image pressAnyKey1;



  public SoundConfigScreen(MIDlet midlet) {
    this.midlet = midlet;
    // Captured before this canvas becomes current, so run can switch back to it.
    this.previousScreen = Display.getDisplay(midlet).getCurrent();
    setFullScreenMode(true);

    gameMode = JBManager.getInstance().getTextImage("GAME MODE", "font-oyun");
    easy = JBManager.getInstance().getTextImage("EASY", "font-oyun");
    normal = JBManager.getInstance().getTextImage("NORMAL", "font-oyun");
    hard = JBManager.getInstance().getTextImage("HARD", "font-oyun");
    levelScore = JBManager.getInstance().getTextImage("Level Score ", "font-oyun");
    totalScore = JBManager.getInstance().getTextImage("Total Score ", "font-oyun");
    pressAnyKey1 = JBManager.getInstance().getTextImage("PRESS ANY KEY TO START LEVEL ", "font-oyun");

    try {
      // If loading fails the stack trace is printed, construction continues and frame stays null.
      frame = Image.createImage("/res/cerceve.png");
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  public byte getDialogResult() {
    return dialogResult;
  }

  public void show() {
    Display.getDisplay(midlet).setCurrent(this);
    repaint();
    thread = new Thread(this);
    thread.start();
    // Blocks the calling thread until run returns, which happens after exit is set and the
    // previous screen is back.
    waitForClose();
  }

  public void waitForClose() {
    try {
      thread.join();
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
  }

  protected void keyPressed(int keyCode){
          keyCode = KeyCodeAdapter.getInstance().adoptKeyCode(keyCode);
          // adapted key codes: the left soft key and fire confirm, up and down cycle the selection
          switch (keyCode) {
              case KeyCodeAdapter.SOFT_LEFT:
              case KeyCodeAdapter.FIRE:
                  exit = true;
                  break;
              // Up moves the selection up and down moves it down; both wrap between EASY and HARD.
              case KeyCodeAdapter.UP:
                  if (dialogResult == DIALOG_RESULT__NORMAL) {
                      dialogResult = DIALOG_RESULT__EASY;
                      repaint();
                  } else if (dialogResult == DIALOG_RESULT__HARD) {
                      dialogResult = DIALOG_RESULT__NORMAL;
                      repaint();
                  }else if (dialogResult == DIALOG_RESULT__EASY) {
                      dialogResult = DIALOG_RESULT__HARD;
                      repaint();
                  }
                  break;
              case KeyCodeAdapter.DOWN:
                  if (dialogResult == DIALOG_RESULT__EASY) {
                      dialogResult = DIALOG_RESULT__NORMAL;
                      repaint();
                  } else if (dialogResult == DIALOG_RESULT__NORMAL) {
                      dialogResult = DIALOG_RESULT__HARD;
                      repaint();
                  }else if (dialogResult == DIALOG_RESULT__HARD) {
                      dialogResult = DIALOG_RESULT__EASY;
                      repaint();
                  }
                  break;
          }
      }

  /**
   * A tap selects and confirms in one step, with bands measured from the screen centre. With a
   * height of 320, y below 160 picks EASY, 161 to 179 picks NORMAL and 181 to 209 picks HARD. A
   * tap at exactly 160 or 180, or at 210 and below, matches no band and leaves the dialog open.
   */
  protected void pointerPressed(int x, int y) {
        if(y < getHeight()/2) {
            dialogResult = DIALOG_RESULT__EASY;
            exit = true;
        } else if(y > getHeight()/2 && y < getHeight()/2 + 20){
            dialogResult = DIALOG_RESULT__NORMAL;
            exit = true;
        } else if(y > getHeight()/2 + 20 && y < getHeight()/2 + 50){
            dialogResult = DIALOG_RESULT__HARD;
            exit = true;
        }
    }

  protected void paint(Graphics g) {
    g.setColor(0x0);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.drawImage(gameMode, getWidth() / 2, getHeight()/2 - 40, Graphics.HCENTER | Graphics.VCENTER);
    g.drawImage(easy, getWidth() / 2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
    g.drawImage(normal, getWidth() / 2, getHeight()/2 + 20, Graphics.HCENTER | Graphics.VCENTER);
    g.drawImage(hard, getWidth() / 2, getHeight()/2 + 40, Graphics.HCENTER | Graphics.VCENTER);
    // The frame is drawn one pixel above the centre of the selected label, and those centres sit
    // at half the height plus 0, 20 or 40.
    if (dialogResult == DIALOG_RESULT__NORMAL) {
      g.drawImage(frame, getWidth() / 2, getHeight()/2+19, Graphics.HCENTER | Graphics.VCENTER);
    } else if (dialogResult == DIALOG_RESULT__EASY) {
      g.drawImage(frame, getWidth() / 2, getHeight()/2 -1, Graphics.HCENTER | Graphics.VCENTER);
    }  else if (dialogResult == DIALOG_RESULT__HARD) {
      g.drawImage(frame, getWidth() / 2, getHeight()/2 + 39, Graphics.HCENTER | Graphics.VCENTER);
    }

  }

  public void run() {
    // Polls every 50 ms instead of waiting on a lock; an interrupt only prints a trace and the
    // loop goes on.
    while (!exit) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException ex) {
        ex.printStackTrace();
      }
    }
    // The screen switch runs on this thread just before it ends, and that end is what releases the
    // join in waitForClose.
    Display.getDisplay(midlet).setCurrent(previousScreen);
  }
}
