/*
 * Shows a full-screen canvas in one of three modes, picked by the constructor's start argument: 0
 * is the instruction screen at launch, 1 is the score screen between levels and 2 is the game-over
 * score screen. The constructor clears old text images and renders the mode's text into new images
 * through the shared manager. For modes 1 and 2 it also adds the finished level's points to the
 * running total. paint draws a background picked by the static levelValue, then the mode's text or
 * score layout. Key and pointer handlers then move on: mode 0 returns to the game canvas, mode 1
 * loads the next level through passNextLevel, and mode 2 opens the score submission screen.
 */
import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBGameCanvas;
import com.rennolix.jbf.JBManager;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelComplete extends JBGameCanvas {

    Image time;
    Image points;
    Image totalPoint;
    Image levelScore;
    Image totalScore;
    Image hitCount;
    Image hitCount2;
    Image objective;
    Image objective2;
    Image blueHitCount; 
    Image levelComplete0;
    Image levelComplete1;
    Image pressAnyKey;
    Image gecis;
    Image gecis1;
    Image gameOver;
    Image control;
    Image control1;
    /**
     * Set once in the constructor as the timer value minus this field, which is still 0 on a new
     * instance, so it holds the timer's value at that moment.
     */
    int timePassed;
    /**
     * Milliseconds the constructor took, measured from its first line to its last.
     */
    long levelDelay;
    int startState;
    /**
     * Key step counter for mode 0: the first key raises it to 1 and the second starts play and
     * resets it. paint draws the instruction text only while it is 0.
     */
    int sCount = 0;
    /**
     * Shared by all instances, so the background index carries over between screens. It starts at
     * 1 and odd levels above 1 set it to half the level rounded up. Example: at level 3 it becomes
     * 2 and 2.jpg is loaded.
     */
    static int levelValue = 1;
    /**
     * Latch set before passNextLevel, before a tap starts play or before the score is saved, so
     * further input on this screen is ignored.
     */
    boolean levelStartState;

    public LevelComplete(GameMidlet mid, int start) {
        
        long frameStart = System.currentTimeMillis();
        this.setFullScreenMode(true);
        imageCleaner();

        // Runs imageCleaner before any text is rendered, so each mode starts with none of the
        // earlier screen's images.
        JBManager.getInstance().addAction(new JBAction(this, "clearti"));
        this.startState = start;
        levelStartState = false;
        // Fonts are cleared before the getTextImage calls below create the new images.
        JBManager.getInstance().clearFonts();

        if (startState == 0) {

            hitCount2 = JBManager.getInstance().getTextImage("Launch Ball to break fruits.", "font-oyun");
            objective = JBManager.getInstance().getTextImage("Hitting all the fruits results", "font-oyun");
            objective2 = JBManager.getInstance().getTextImage("in completing the level.", "font-oyun");
            hitCount = JBManager.getInstance().getTextImage("There are 30 levels to complete.", "font-oyun");
            levelComplete0 = JBManager.getInstance().getTextImage("[Fire]/[5] = Launch Ball/Fire", "font-oyun");
            levelComplete1 = JBManager.getInstance().getTextImage("[Right]/[6]= Move Right", "font-oyun");
            points = JBManager.getInstance().getTextImage("[Left]/[4]= Move Left", "font-oyun");
            totalPoint = JBManager.getInstance().getTextImage("[Star]/[*] = To Fire Again", "font-oyun");

            gecis = JBManager.getInstance().getTextImage("Hint - A new picture of Angelina", "font-oyun");
            gecis1 = JBManager.getInstance().getTextImage("will be revealed at the end of even levels.", "font-oyun");

            pressAnyKey = JBManager.getInstance().getTextImage("PRESS A KEY TO START", "font-oyun");
            // Sets the shared run flags on the midlet, the mover, the animator and the controller
            // before the instruction screen is shown.
            GameMidlet.startApp = true;
            MainCanvas.gm.mst.moving = true;
            MainCanvas.gm.ani.moving = true;
            MainCanvas.gm.fc.controller = true;
            MainCanvas.canvas = true;



        } else if (startState == 1 || startState == 2) {


            // Since timePassed is still 0 here, this stores the current game timer value.
            timePassed = MainCanvas.gm.gameTimer.getValue() - timePassed;
            // The level's points are added before the total is rendered on the next lines, so
            // totalPoint shows the new sum.
            Points.totalPoints = Points.totalPoints + Points.totalLevelPoint(MainCanvas.getLevel());
            points = JBManager.getInstance().getTextImage(Points.calculatePoint() + "", "font-oyun");
            totalPoint = JBManager.getInstance().getTextImage(Points.totalPoints + "", "font-oyun");
            levelScore = JBManager.getInstance().getTextImage("Level Score ", "font-oyun");
            totalScore = JBManager.getInstance().getTextImage("Total Score ", "font-oyun");
            if (!GameMidlet.gameOver) {
                // The level number is rendered only when the game is not over; otherwise
                // pressAnyKey stays null from imageCleaner.
                pressAnyKey = JBManager.getInstance().getTextImage(MainCanvas.getLevel() + "", "font-score");
            }

            // Per-level points are reset only after calculatePoint has been rendered above, so the
            // level score image keeps the finished level's value.
            Points.point = 0;
            Move.getInstance().exitState = false;
            if (startState == 2) {
                try {
                    // If loading fails the exception is swallowed and gameOver stays null.
                    gameOver = Image.createImage("/icons/gameover.png");
                } catch (IOException ex) {
                }
            }

        }
        JBManager.getInstance().addAction(new JBAction(this, "clearti"));
        // Stored in levelDelay as the constructor's elapsed time.
        this.levelDelay = System.currentTimeMillis() - frameStart;
    }

    public void paint(Graphics g) {



        long frameStart = System.currentTimeMillis();
        // Layout offsets for screens 240 px wide or more. Narrower screens shift text up and left;
        // for example, at width 176, gpHeight 15 puts the hitCount line at y 50 instead of 85.
        int gpWidth = 25;
        int gpHeight = 50;
        int gHeight = 0;
        int gWidth = 0;
        if (MainCanvas.width < 240) {
            gpHeight = 15;
            gpWidth = 5;
            gHeight = -25;
            gWidth = -10;

        }

        Image backGroundAra = null;

        // Both branches load the same path, and only mode 1 may change levelValue first.
        if (startState == 1) {
            // advance the background image on odd levels above 1
            if (MainCanvas.getLevel() % 2 == 1 && MainCanvas.getLevel() != 0 && MainCanvas.getLevel() != 1) {
                // Odd levels from 3 up map to half the level rounded up. Example: level 5 gives
                // (5+1)/2 = 3, so 3.jpg is loaded; even levels keep the previous value.
                levelValue = (MainCanvas.getLevel() + 1) / 2;
            }
            try {
                Runtime.getRuntime().gc();
                backGroundAra = Image.createImage("/backgrounds240x320/" + LevelComplete.levelValue + ".jpg");
            } catch (IOException ex) {
            }
        } else {

            try {
                Runtime.getRuntime().gc();
                backGroundAra = Image.createImage("/backgrounds240x320/" + LevelComplete.levelValue + ".jpg");
            } catch (IOException ex) {
            }
        }
        // An anchor of 0 is treated as TOP | LEFT, so the background's corner sits at the
        // horizontal offset centerX.
        g.drawImage(backGroundAra, MainCanvas.centerX, 0, 0);
        if (startState == 0) {
            // After the first key press sCount is 1 and the repaint shows only the background.
            if (sCount == 0) {
                Runtime.getRuntime().gc();
                ImageProcessor.getInstance().emptyTile.paint(g);

                // Wide screens draw the first three lines at x offset 8. Screens 220 px or
                // narrower draw them at offset 5 in the block further down.
                if (MainCanvas.width > 220) {
                    g.drawImage(hitCount2, MainCanvas.centerX + 8, gpHeight - 10, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(objective, MainCanvas.centerX + 8, gpHeight + 5, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(objective2, MainCanvas.centerX + 8, gpHeight + 20, Graphics.TOP | Graphics.LEFT);

                }

                g.drawImage(hitCount, MainCanvas.centerX + 5, gpHeight + 35, Graphics.TOP | Graphics.LEFT);
                g.drawImage(levelComplete0, MainCanvas.centerX + gpWidth, gpHeight + 65, Graphics.TOP | Graphics.LEFT);
                g.drawImage(levelComplete1, MainCanvas.centerX + gpWidth, gpHeight + 80, Graphics.TOP | Graphics.LEFT);
                g.drawImage(points, MainCanvas.centerX + gpWidth, gpHeight + 95, Graphics.TOP | Graphics.LEFT);
                g.drawImage(totalPoint, MainCanvas.centerX + gpWidth, gpHeight + 110, Graphics.TOP | Graphics.LEFT);
                g.drawImage(gecis, MainCanvas.centerX + gpWidth, gpHeight + 140, Graphics.TOP | Graphics.LEFT);
                g.drawImage(pressAnyKey, MainCanvas.centerX + gpWidth + 25, gpHeight + 170, Graphics.TOP | Graphics.LEFT);

                if (MainCanvas.width <= 220) {
                    g.drawImage(hitCount2, MainCanvas.centerX + 5, gpHeight - 10, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(objective, MainCanvas.centerX + 5, gpHeight + 5, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(objective2, MainCanvas.centerX + 5, gpHeight + 20, Graphics.TOP | Graphics.LEFT);
                }
                g.drawImage(gecis1, MainCanvas.centerX + 5, gpHeight + 155, Graphics.TOP | Graphics.LEFT);

            }




        } else if (startState == 1 || startState == 2) {

            // Runs on every paint in modes 1 and 2, so fonts and queued cleanup are redone on each
            // redraw.
            JBManager.getInstance().addAction(new JBAction(this, "clearti"));
            JBManager.getInstance().clearFonts();
            Runtime.getRuntime().gc();



            // Twelve 16 px tiles cover 192 px at y 205.
            for (int i = 0; i < 12; i++) {
                g.drawImage(MainCanvas.gm.game.altBar, MainCanvas.centerX + i * 16, 205, Graphics.TOP | Graphics.LEFT);
            }



            if (startState == 2) {
                // Centered at 80 px right of centerX. On narrow screens gHeight (-25) lifts it
                // from y 75 to y 15.
                g.drawImage(gameOver, MainCanvas.centerX + 80, gpHeight + 25 + gHeight, Graphics.HCENTER | Graphics.VCENTER);
                gHeight = 15;
                // Game over clears the shared canvas flag instead of restarting the mover.
                MainCanvas.canvas = false;




            } else {
                // Only mode 1 restarts the mover with true, and this happens on every repaint of
                // this screen.
                Move.getInstance().restart(true);
            }
            // The total score number is right-aligned to the screen's right edge, 11 px above the
            // bottom.
            g.drawImage(totalPoint, MainCanvas.centerX + MainCanvas.width, MainCanvas.height - 11, Graphics.TOP | Graphics.RIGHT);
            // The label's right edge is the number's width left of the screen edge, so the two sit
            // side by side. Example: with a 40 px wide number on a 240 px screen, the label ends
            // at centerX + 200.
            g.drawImage(SoundConfigScreen.totalScore, MainCanvas.centerX + MainCanvas.width - totalPoint.getWidth(), MainCanvas.height - 11, Graphics.TOP | Graphics.RIGHT);


        }
        // Drops the local reference so the freshly loaded background can be collected after each
        // paint.
        backGroundAra = null;
        JBManager.getInstance().addAction(new JBAction(this, "clearti"));
        Runtime.getRuntime().gc();



    }

    /**
     * Rebuilds the map for MainCanvas.level and waits processTime plus 50 ms for it. Only if the
     * processor then reports processComplete does it switch to the game canvas and reset the run
     * flags, bonus timer and balls; otherwise the display is left unchanged.
     */
    public void passNextLevel() {
        JBManager.getInstance().addAction(new JBAction(this, "clearti"));

        ImageProcessor.getInstance().cleaner();

        try {
            ImageProcessor.getInstance().process(MainCanvas.level);
        } catch (IOException ex) {
        }

        try {
            Thread.sleep(ImageProcessor.processTime + 50);
        } catch (InterruptedException ex) {
        }
        if (ImageProcessor.getInstance().processComplete) {

            MainCanvas.gm.display = Display.getDisplay(MainCanvas.gm);
            MainCanvas.gm.display.setCurrent(MainCanvas.gm.game);
            MainCanvas.canvas = true;
            MainCanvas.gm.mst.moving = true;
            MainCanvas.gm.ani.moving = true;
            MainCanvas.gm.fc.controller = true;
            Move.getInstance().bonusController = true;
            MainCanvas.gm.gameTimer.setBonusTimer(0);


            // Every ball is parked at the launcher block's top center and hidden until it is
            // launched again.
            for (int i = 0; i < Move.getInstance().balls.size(); i++) {
                ((Ball) Move.getInstance().balls.elementAt(i)).setY(MovingSprite.sBlock.getY());
                ((Ball) Move.getInstance().balls.elementAt(i)).setX(MovingSprite.sBlock.getX() + MovingSprite.sBlock.getWidth() / 2);
                ((Ball) Move.getInstance().balls.elementAt(i)).setVisible(false);
            }

            // Frees this screen's images only after the game canvas has been made current.
            imageCleaner();
            JBManager.getInstance().addAction(new JBAction(this, "clearti"));
            JBManager.getInstance().clearFonts();
            Runtime.getRuntime().gc();
        }


    }

    /**
     * levelStartState guards every branch, so after the latch is set in modes 1 and 2 further keys
     * do nothing.
     */
    protected void keyPressed(int keyCode) {
        if (!levelStartState) {

            // The second key in mode 0 returns to the game and sets startState to 1 rather than
            // setting the latch.
            if (startState == 0 && sCount == 1) {
                sCount = 0;
                MainCanvas.gm.display.setCurrent(MainCanvas.gm.game);
                MainCanvas.gm.levelStart = true;
                Move.getInstance().startingAnimation = true;
                startState = 1;
                MainCanvas.canvas = true;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                }
                MovingSprite.restartMovingSpriteInitials();
                MainCanvas.gm.ani.moving = true;
                MainCanvas.gm.gameTimer.restartTimer();
            } else if (startState == 0 && sCount == 0) {
                sCount++;
                repaint();
            } else if (startState == 1) {
                // The latch is set before the slow passNextLevel call, so keys pressed during its
                // sleep are ignored.
                levelStartState = true;
                passNextLevel();
                MainCanvas.gm.levelStart = true;
                MainCanvas.gm.gameTimer.restartTimer();
            } else {
                levelStartState = true;
                MainCanvas.gm.initializeSubmitScoreScreen();
                this.cleaner();

            }
        }
    }

    /**
     * A single tap in mode 0 starts play at once and skips the two-key step; unlike the key path
     * it sets the latch and leaves startState at 0.
     */
    protected void pointerPressed(int x, int y) {

        if (!levelStartState) {
            if (startState == 0) {
                levelStartState = true;
                MainCanvas.gm.display.setCurrent(MainCanvas.gm.game);
                MainCanvas.gm.levelStart = true;
                Move.getInstance().startingAnimation = true;
                MainCanvas.canvas = true;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                }
                MovingSprite.restartMovingSpriteInitials();
                MainCanvas.gm.ani.moving = true;
                MainCanvas.gm.gameTimer.restartTimer();
            } else if (startState == 1) {
                levelStartState = true;
                passNextLevel();
                MainCanvas.gm.levelStart = true;
                MainCanvas.gm.gameTimer.restartTimer();
            } else {
                levelStartState = true;
                MainCanvas.gm.initializeSubmitScoreScreen();
                this.cleaner();

            }
        }

    }

    /**
     * Clears the startApp flag that the mode 0 constructor set.
     */
    public void cleaner() {
        GameMidlet.startApp = false;
    }

    /**
     * Nulls this screen's images and the fire, ball and animation images held by other objects. If
     * gm, ms or the generator instance is null, the exception is caught and printed and any later
     * lines in the block are skipped.
     */
    public final void imageCleaner() {
        try {
            time = null;
            points = null;
            totalPoint = null;
            hitCount = null;
            hitCount2 = null;
            objective = null;
            objective2 = null;
            blueHitCount = null;
            levelComplete0 = null;
            levelComplete1 = null;
            pressAnyKey = null;
            gecis = null;
            gecis1 = null;
            gameOver = null;
            control = null;
            control1 = null;
            MainCanvas.gm.ms.fire = null;
            MainCanvas.gm.ms.boruKuculmeAnimation = null;
            MainCanvas.gm.ms.boruBuyumeAnimation = null;


            MapGenerator.getInstance().fireBall = null;
            MapGenerator.getInstance().bigBall = null;
            MapGenerator.getInstance().smallBall = null;
        } catch (NullPointerException e) {
            System.out.println("image cleanerda null pointer");
        }
    }

    /**
     * Paints straight into the canvas's own graphics object instead of waiting for a repaint
     * request.
     */
    public void run() {
        Graphics g = getGraphics();
        paint(g);
    }
}
