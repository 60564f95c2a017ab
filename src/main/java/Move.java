/*
 * Runs the ball simulation on its own thread: each pass steps every live ball in balls, bouncing
 * it off the walls and the paddle, handling a ball that falls below the paddle, and resolving hits
 * on the five brick layers by type. A step in move advances and rounds the position, updates the
 * bound fields and ghost trail, then checks the walls, the level end, the sticky release and the
 * paddle. Only when the paddle is missed does it test the brick, metalic, broken, colliding and
 * explode layers in that order. A hit goes to collisionHandler for the bounce, and to brickEraser
 * or brickBreaker to clear cells, count hits, award points and drop bonuses. The one shared
 * instance, the static move flag and the static hit counters are shared with the wider game, and
 * restart and endLevel put them back to a fresh state. setBall must run before stepping begins,
 * because it creates the first ball and the vectors move relies on, and the thread made by start
 * idles until setMove(true).
 */
import com.rennolix.jbf.JBManager;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/*
 * Ball iniialization and movement
 * Ball's collision with different types of bricks
 * Brick counters
 */

public class Move implements Runnable {

    /**
     * Created eagerly through the private constructor, so getInstance always hands back this same
     * object and every caller shares its balls, flags and counters.
     */
    private static Move ballMove = new Move();     //Move class object
    /**
     * Lowered by one in run, together with the first ball's velocityConstant, when the very first
     * timed step finishes within 35 ms; nothing else in this class changes it.
     */
    static double velocity;       //velocity constant

    /**
     * Metal bricks hit: raised when brickEraser finds a metal cell (17) and when an explosion
     * reaches one; zeroed by restart and read through metalicBrickHitCount().
     */
    static int metalicBrickHitCount = 0;
    /**
     * Raised when brickBreaker cracks a type 14 brick and when an explosion clears a colliding
     * cell; zeroed by restart.
     */
    static int collidingBrickHitCount = 0;
    /**
     * Bricks cleared since the last restart, by direct hits and by explosions; setBonus drops a
     * bonus on every twelfth normal clear, and the explode branch of brickEraser uses its last
     * digit to decide on a bonus.
     */
    int brickEraserCount = 0;
    /**
     * Raised for normal, broken and colliding bricks cleared by brickEraser, and for broken cells
     * cleared by an explosion.
     */
    static int normalBrickHitCount = 0;
    /**
     * Counts explode calls that reached a column or row outside the layer; each one lowers the
     * erasedBricks threshold of the level-end check by one.
     */
    static int indexOutOfBounds = 0;
    /**
     * Only reset and read in this class; the level-end test subtracts it from the brick total.
     */
    static int explodeCount = 0;

    /**
     * When true, a falling ball that touches the paddle is held there instead of bouncing; a lost
     * last ball, endLevel and restart all clear it.
     */
    boolean stickyBall = false;
    boolean tileDown = false;
    boolean ballTwice = false;

    /**
     * Compared with the adjusted brick total at the start of the level-end check; restart sets it
     * back to zero.
     */
    int erasedBricks = 0;
    int levelEndTime;

    /**
     * Set together by setBounds; move reverses the ball's horizontal speed when its x reaches
     * m_rightBound.
     */
    static int m_rightBound;
    static int m_bottomBound;
    /**
     * Shared step switch: run idles in 100 ms sleeps while it is false, and stop, start, setMove,
     * a sticky catch and the two-ball loss branch of move all change it.
     */
    private static boolean move;

    /**
     * Cleared by setBall and restart and set by endLevel once a level is finished.
     */
    boolean exitState = false;
    /**
     * Scratch slot written by getLayer; a name it does not know returns whatever layer was chosen
     * last.
     */
    TiledLayer layer;
    boolean patlamaTrue = false;
    final boolean col = true;
    int patlamaCounter;
    int ghostPatlamaCounter;
    int patlamaIndex;

    /**
     * Taken from the first ball's width in setBall and used by setBounds and by the face tests in
     * collisionHandler, so setBall has to run before start for the bounds to account for the ball
     * size.
     */
    public static int diameter;
    /**
     * Most recent falling bonus made by setBonus; brickBreaker asks it whether a good bonus is
     * active whenever activeBonus is not -1.
     */
    Bonus b;

    /**
     * Holds Integer indices into the brick list for metal bricks that brickEraser hid after a hit.
     */
    Vector metalicBricks;                //Vector of metallic bricks
    /**
     * Whether it is empty at the end of each move step decides the value written to fc.controller.
     */
    Vector fireList;                     //Vector of fired ball for animation
    Vector explosionList;                //Vector of exploded bricks for animation
    Vector kirilmaList;                  //Vector of broken/colliding bricks for animation
    /**
     * Set false by endLevel; nothing in this class sets it back to true.
     */
    boolean bonusController = true;
    
    Thread t;
    /**
     * frameStart is taken at the top of each run pass, and delay is the part of the 15 ms frame
     * still left to sleep.
     */
    long delay;
    long frameStart;
    int count = 0;
    boolean bonus;
    /**
     * -1 means no bonus is active; the SHIELD check in move and the points choice in brickBreaker
     * read it, and endLevel resets it.
     */
    int activeBonus = -1;
    /**
     * A bonus scheduled for removal; while it equals SHIELD, the shield no longer saves a falling
     * ball.
     */
    int bonusToBeErased = -1;
    /**
     * Balls in play, in the order run steps them; the loss branch in move expects ballCount to be
     * 1 or 2.
     */
    Vector balls = new Vector();
    /**
     * setBall sets it to 1, and losing one of two balls returns it to 1.
     */
    int ballCount = 0;
    /**
     * Set to 1 when a sticky catch parks a ball on the paddle, and back to 0 when that ball is
     * released.
     */
    int ballStop = 0;
    /**
     * Starts at 3; decreaseHealth ends the game only when it reaches -1, so the fourth lost ball
     * without a gain ends it.
     */
    int health = 3;
    /**
     * First ball made by setBall, stored at index 0 of balls.
     */
    Ball ball1 = null;

    int bonusSelectionCount = 0;
    boolean shieldReflect = false;
    /**
     * Raised through setInitialBoolean after the last ball is lost and again in endLevel.
     */
    boolean initial = false;
    /**
     * Raised when the last ball is lost and in endLevel.
     */
    boolean startingAnimation = false;
    /**
     * Lets run time only the first move call this instance ever makes; restart does not reset it.
     */
    int threadRun = 0;
    long velocityOptimizer;
    int extraCountForMetalicBricks = 0;

    int remainingObjects = 0;               //Remaining no of objects at the end of every level(int)
    boolean levelEnd = false;               //Level End Flag(boolean)
    /**
     * Run of consecutive fallback hits on metal in collisionHandler, from 1 to 4; a paddle touch,
     * a hit on any type other than metalic and colliding, the non-metal fallback, restart or
     * endLevel sets it back to 0.
     */
    int metalicStepBackCount;
    int bonusType = -1;
    int lastBonus = -2;

    private Move() {
    }

    /**Ball initialization
     */
    public void setBall() {
        if (balls.isEmpty()) {
            ballCount = 1;
            // The ball appears 20 pixels above the game's start point, as ball number 0.
            ball1 = new Ball(MainCanvas.gm.getStartX(), MainCanvas.gm.getStartY() - 20.0, 0);
            balls.insertElementAt(ball1, 0);
            
            diameter = ball1.getWidth();
            exitState = false;
        }

        if (metalicBricks == null) {
            metalicBricks = new Vector();
        }
        if (fireList == null) {
            fireList = new Vector();
        }
        if (explosionList == null) {
            explosionList = new Vector();
        }
        if (kirilmaList == null) {
            kirilmaList = new Vector();
        }
    }

    public void setMove(boolean p) {
        move = p;
    }

    public boolean retMove() {
        return move;
    }

    /**
     * Halts stepping, restores full health and fixes the bounds before the thread starts, so its
     * first pass already sees them; the thread then waits until move is set true.
     */
    public void start() {
        move = false;
        setHealth();
        // Bounds come from ten times the ImageProcessor width and height; setBounds subtracts
        // diameter, which is only known after setBall.
        setBounds(ImageProcessor.getInstance().width * 10, ImageProcessor.getInstance().height * 10);
        t = new Thread(this);
        t.start();
    }

    /**
     * Stepping halts at the next check in run because move is false; the fire-ball flag in
     * AnimationHandler is cleared as well.
     */
    public void stop() {
        move = false;
        AnimationHandler.fireTheBall = false;
    }

    /**
     * Keeps the whole ball inside the field: for a 240 by 320 field and a 12 pixel ball,
     * m_rightBound is 228 and m_bottomBound is 320 - 12 - 10 = 298.
     */
    public static void setBounds(int width, int height) {
        m_rightBound = width - diameter;
        m_bottomBound = height - diameter - 10;
    }

    public void setHealth() {
        health = 3;
    }

    public int getHealth() {
        return health;
    }

    /**
     * Takes one life and vibrates for 300 ms when the vibration setting reads ON.
     */
    public void decreaseHealth() {
        health--;
        if (JBManager.getInstance().menuSettings.get("M2-vibration").equals("ON")) 
            MainCanvas.gm.display.vibrate(300);
        // Game over is set only when the count reaches -1, not at 0.
        if (health == -1) {
            GameMidlet.gameOver = true;
        }
    }

    /**
     * Adds a life with the same vibration cue; there is no upper limit on health here.
     */
    public void increaseHealth() {
        health++;
        if (JBManager.getInstance().menuSettings.get("M2-vibration").equals("ON"))
            MainCanvas.gm.display.vibrate(300);
    }

    public static int metalicBrickHitCount() {
        return metalicBrickHitCount;
    }

    public static int collidingBrickHitCount() {
        return collidingBrickHitCount;
    }

    public static int normalBrickHitCount() {
        return normalBrickHitCount;
    }

    public static int explodeCount() {
        return explodeCount;
    }

    /**
     * Returns the per-level state to its start values: it zeroes every hit counter and power-up
     * flag and clears gameOver, then hides each ball and parks it at the top centre of the paddle,
     * reading sBlock after MovingSprite.restartMovingSpriteInitials has run.
     */
    public void restart(boolean reset) {
        metalicBrickHitCount = 0;
        collidingBrickHitCount = 0;
        brickEraserCount = 0;
        normalBrickHitCount = 0;
        indexOutOfBounds = 0;
        explodeCount = 0;
        metalicStepBackCount = 0;
        exitState = false;
        ballTwice = false;
        tileDown = false;
        stickyBall = false;
        MainCanvas.whiteActive = false;
        extraCountForMetalicBricks = 0;
        erasedBricks = 0;
        GameMidlet.gameOver = false;
        // Only a true reset restarts the game timer and the initial points; endLevel passes false,
        // so the score carries into the next level.
        if (reset) {
            MainCanvas.gm.gameTimer.restartTimer();
            MainCanvas.gm.setInitialPoints();
        }
        MovingSprite.restartMovingSpriteInitials();
        for (int i = 0; i < balls.size(); i++) {
            ((Ball) balls.elementAt(i)).setVisible(false);
            ((Ball) balls.elementAt(i)).setPosition(MovingSprite.sBlock.getX() + MovingSprite.sBlock.getWidth() / 2, MovingSprite.sBlock.getY());
        }
    }

    public void setInitialBoolean(boolean initial) {
        this.initial = initial;
    }

    /**if there is a collision between ball and moving sprite   
    :param ball  
     */
    public void reflectFromSprite(Ball ball) {
        // Acts only on a falling ball whose previous y, that is y minus its vertical speed, was no
        // lower than five pixels below the paddle's reference pixel, so a ball entering from the
        // side or from below is left alone; the ball is lifted to three pixels above the paddle
        // top before it gets its new angle.
        if (ball.getVelocityY() > 0.0 && ball.getBallY() - ball.getVelocityY() <= MovingSprite.sBlock.getRefPixelY() + 5) {
            ball.setY(MovingSprite.sBlock.getY() - 3);
             int transperantArea = 0;
            // A type 1 paddle starts its slices 17 pixels further right; type 0 and any other type
            // use no offset.
            if(MovingSprite.type == 0){
               transperantArea = 0;
            }else if(MovingSprite.type == 1){
               transperantArea = 17; 
            }
            
            // The paddle is split into 20 slices; each slice gives the ball a different bounce angle
            if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + 0 +transperantArea
                    && ball.ballLowerBoundx < MovingSprite.sBlock.getX() + MovingSprite.slice + transperantArea + 1) {
                // With slice 4, paddle x 100 and type 0, the first slice spans 100 to 104 and the
                // second 105 to 108, so a ball centre at 106 gets -9. Left slices give -10 up to
                // -1 and right slices 1 up to 10, with no 0; a centre on a shared boundary takes
                // the earlier, left-hand branch, and a centre past every slice keeps its previous
                // counter degree.
                ball.setCounterDegree(-10);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + 0 + MovingSprite.slice+transperantArea + 1
                    && ball.ballLowerBoundx < MovingSprite.sBlock.getX() + MovingSprite.slice * 2+transperantArea + 1) {
                ball.setCounterDegree(-9);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + 0 + MovingSprite.slice * 2+transperantArea + 1
                    && ball.ballLowerBoundx < MovingSprite.sBlock.getX() + MovingSprite.slice * 3+transperantArea + 1) {
                ball.setCounterDegree(-8);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + 0 + MovingSprite.slice * 3+transperantArea + 1
                    && ball.ballLowerBoundx < MovingSprite.sBlock.getX() + MovingSprite.slice * 4+transperantArea + 1) {
                ball.setCounterDegree(-7);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + 0 + MovingSprite.slice * 4+transperantArea + 1
                    && ball.ballLowerBoundx < MovingSprite.sBlock.getX() + MovingSprite.slice * 5+transperantArea + 1) {
                ball.setCounterDegree(-6);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + 0 + MovingSprite.slice * 5+transperantArea + 1
                    && ball.ballLowerBoundx < MovingSprite.sBlock.getX() + MovingSprite.slice * 6+transperantArea + 1) {
                ball.setCounterDegree(-5);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + 0 + MovingSprite.slice * 6+transperantArea + 1
                    && ball.ballLowerBoundx < MovingSprite.sBlock.getX() + MovingSprite.slice * 7+transperantArea + 1) {
                ball.setCounterDegree(-4);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + 0 + MovingSprite.slice * 7+transperantArea + 1
                    && ball.ballLowerBoundx < MovingSprite.sBlock.getX() + MovingSprite.slice * 8+transperantArea + 1) {
                ball.setCounterDegree(-3);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + 0 + MovingSprite.slice * 8+transperantArea + 1
                    && ball.ballLowerBoundx < MovingSprite.sBlock.getX() + MovingSprite.slice * 9+transperantArea + 1) {
                ball.setCounterDegree(-2);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + 0 + MovingSprite.slice * 9+transperantArea + 1
                    && ball.ballLowerBoundx <= MovingSprite.sBlock.getX() + MovingSprite.slice * 10+transperantArea + 1) {
                ball.setCounterDegree(-1);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + 1 + MovingSprite.slice * 10+transperantArea
                    && ball.ballLowerBoundx <= MovingSprite.sBlock.getX() + MovingSprite.slice * 11+transperantArea + 1) {
                ball.setCounterDegree(1);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + 1 + MovingSprite.slice * 11+transperantArea
                    && ball.ballLowerBoundx <= MovingSprite.sBlock.getX() + MovingSprite.slice * 12+transperantArea + 1) {
                ball.setCounterDegree(2);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + 1 + MovingSprite.slice * 12+transperantArea
                    && ball.ballLowerBoundx <= MovingSprite.sBlock.getX() + MovingSprite.slice * 13+transperantArea + 1) {
                ball.setCounterDegree(3);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + 1 + MovingSprite.slice * 13+transperantArea
                    && ball.ballLowerBoundx <= MovingSprite.sBlock.getX() + MovingSprite.slice * 14+transperantArea + 1) {
                ball.setCounterDegree(4);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + 1 + MovingSprite.slice * 14+transperantArea
                    && ball.ballLowerBoundx <= MovingSprite.sBlock.getX() + MovingSprite.slice * 15+transperantArea + 1) {
                ball.setCounterDegree(5);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + 1 + MovingSprite.slice * 15+transperantArea
                    && ball.ballLowerBoundx <= MovingSprite.sBlock.getX() + MovingSprite.slice * 16+transperantArea + 1) {
                ball.setCounterDegree(6);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + MovingSprite.slice * 16+transperantArea + 1
                    && ball.ballLowerBoundx <= MovingSprite.sBlock.getX() + MovingSprite.slice * 17+transperantArea + 1) {
                ball.setCounterDegree(7);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + MovingSprite.slice * 17+transperantArea + 1
                    && ball.ballLowerBoundx <= MovingSprite.sBlock.getX() + MovingSprite.slice * 18+transperantArea + 1) {
                ball.setCounterDegree(8);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + MovingSprite.slice * 18+transperantArea + 1
                    && ball.ballLowerBoundx <= MovingSprite.sBlock.getX() + MovingSprite.slice * 19+transperantArea + 1) {
                ball.setCounterDegree(9);
            } else if (ball.ballLowerBoundx >= MovingSprite.sBlock.getX() + MovingSprite.slice * 19+transperantArea + 1
                    && ball.ballLowerBoundx <= MovingSprite.sBlock.getX() + MovingSprite.slice * 20+transperantArea + 2) {
                ball.setCounterDegree(10);
            }
            // The chosen counter degree goes to setVelocityHyp before the vertical speed is
            // negated, which sends the ball back up.
            ball.setVelocityHyp(ball.getCounterDegree());
            ball.setVelocityY(-ball.getVelocityY());
        }
    }

    /**Check if there is collision between ball and moving sprite
     *:param ball
     *:return 
     */
    public boolean checkCollision(Ball ball) {
        // The paddle box starts 5 pixels below the sprite's top, so the ball must overlap the
        // paddle slightly before it counts as touching; the overlap test is Bonus.intersectRect on
        // the corners of the two boxes.
        int r1x1 = MovingSprite.sBlock.getX();
        int r1x2 = MovingSprite.sBlock.getX() + MovingSprite.sBlock.getWidth();
        int r1y1 = MovingSprite.sBlock.getY() + 5;
        int r1y2 = MovingSprite.sBlock.getY() + MovingSprite.sBlock.getHeight();

        int r2x1 = ball.getX();
        int r2y1 = ball.getY();
        int r2x2 = ball.getX() + ball.getWidth();
        int r2y2 = ball.getY() + ball.getHeight();
        if (Bonus.intersectRect(r1x1, r1y1, r1x2, r1y2, r2x1, r2y1, r2x2, r2y2)) {
            return true;
        }
        return false;

    }

    /**Ball movement in traces on bricks and walls
     *:param ball
     *:exception
     */
    public void move(Ball ball) throws IOException {
        // Fire balls (type 3) advance their animation every seventh step; count is shared by all
        // balls, so with two balls their steps are counted together.
        if (ball.getBallType() == 3 && count % 7 == 0) {
            ball.nextFrame();
        }
        count++;
        // Round the position to two decimals
        ball.setX((int) ((ball.getBallX() + 0.005) * 100) / 100.0);
        ball.setY((int) ((ball.getBallY() + 0.005) * 100) / 100.0);
        ball.setX(ball.getBallX() + ball.getVelocityX());
        ball.setY(ball.getBallY() + ball.getVelocityY());

        //Ball Coordinates..!
        double tm_x, tm_y;
        // Rounds half down: a fractional part above .5 goes up, so 12.75 gives 13, while 12.5 and
        // 12.25 both give 12.
        if (ball.getBallX() * 1000 % 1000 > 500) {
            tm_x = Math.ceil(ball.getBallX());
        } else {
            tm_x = Math.floor(ball.getBallX());
        }
        if (ball.getBallY() * 1000 % 1000 > 500) {
            tm_y = Math.ceil(ball.getBallY());
        } else {
            tm_y = Math.floor(ball.getBallY());
        }

        // The edges are whole numbers taken from the rounded position; with tm_x 40, tm_y 60 and
        // diameter 12 the lower edge y is 72, left x 40, right x 52, and ballLowerBoundx and
        // centerX are both 46, the point reflectFromSprite uses to pick a slice.
        ball.ballLowerBoundy = (int) (Math.ceil(tm_y) + ball.diameter);     // Ball Lower bound in y
        ball.ballLeftBoundx = (int) Math.ceil(tm_x);                        // Ball Left Bound x
        ball.ballRightBoundx = (int) (Math.ceil(tm_x) + ball.diameter);     // Ball Right Bound x
        ball.ballLowerBoundx = ball.ballRightBoundx - ball.diameter / 2;    // Ball Lower Bound x
        ball.centerX = (int) (tm_x + ball.diameter / 2);                    // Ball Center x
        ball.centerY = (int) (tm_y + ball.diameter / 2);                    // Ball Center y

        // The trail records this step's position before the wall and floor checks below run.
        calculateGhostBallCoordinates(ball);

        //set ball x bounds
        if (ball.getBallX() <= 0) {
            ball.setX(0);
            ball.setVelocityX(-ball.getVelocityX());
        } else if (ball.getBallX() >= m_rightBound) {
            ball.setX(m_rightBound);
            ball.setVelocityX(-ball.getVelocityX());
        }

        //set ball y bounds
        if (ball.getBallY() <= 0) {
            ball.setY(0);
            ball.setVelocityY(-ball.getVelocityY());
        } else if (ball.getBallY() > (MovingSprite.sBlock.getY() + 16)) {
            // The ball has passed 16 px below the paddle top. With SHIELD active and not pending
            // removal, it bounces back at that line instead of being lost.
            if (activeBonus == Bonus.SHIELD && bonusToBeErased != Bonus.SHIELD) {
                MainCanvas.gm.ms.shieldCollision(ball);

                // The ball is pinned at that line so that it cannot sink further before the next
                // step.
                ball.setY(MovingSprite.sBlock.getY() + 16);
                ball.setVelocityY(-ball.getVelocityY());
            } else if (ballCount == 1) {
                this.stop();
                Runtime.getRuntime().gc();
                MainCanvas.gm.gameTimer.setBonusTimer(0);
                this.decreaseHealth();
                ball.setBallInitials(true);
                ball.setY(MovingSprite.sBlock.getY());
                ball.setX(MovingSprite.sBlock.getX() + MovingSprite.sBlock.getWidth() / 2);
                ball.setVisible(false);
                MovingSprite.setBoruType(0);
                MovingSprite.sBlock.setImage(MainCanvas.gm.ani.boruAcilisAnimation, 40, 16);
                MovingSprite.sBlock.setFrame(0);
                this.setInitialBoolean(true);
                MainCanvas.gm.levelStart = true;
                startingAnimation = true;
                bonusToBeErased = -1;
                ballTwice = false;
                tileDown = false;
                stickyBall = false;
            } else if (ballCount == 2) {
                move = false;
                ballCount = 1;
                ImageProcessor.getInstance().lmBall.remove(ball);
                ball.alive = false;
                // Ghosts are removed from index 3 down to 0, which needs at least four ghosts and
                // keeps the lower indices valid during removal.
                for (int i = 3; i >= 0; i--) {
                    ImageProcessor.getInstance().lmGhostBalls.remove((Sprite) ball.ghostBalls.elementAt(i));
                    ball.ghostBalls.removeElementAt(i);
                }
                // A running BALLTWICE bonus ends together with the second ball.
                if (activeBonus == Bonus.BALLTWICE) {
                    MainCanvas.gm.gameTimer.setBonusTimer(0);
                }
                balls.removeElement(ball);
                if (ball.ballNo == 0) {
                    ((Ball) balls.lastElement()).ballNo = 0;
                }
                // move is set true here even if it was false before this step, and the return
                // skips every later check for the removed ball.
                move = true;
                return;
            }
        }

        //*********** LEVEL END CODE ****************//
        if (erasedBricks >= ImageProcessor.getInstance().objeCounter - 20 - ImageProcessor.getInstance().metalicBrickCounter - explodeCount - indexOutOfBounds) {
            int i = 0;
            levelEnd = true;
            // The level ends only when no visible non-metal brick is left in the list.
            for (i = 0; i < MapGenerator.getInstance().list.getSize(); i++) {
                if (MapGenerator.getInstance().list.getElement(i).brick.isVisible() && !MapGenerator.getInstance().list.getElement(i).metalic) {
                    levelEnd = false;
                    break;
                }
            }
            // A game that is over ends no level, though the game-over cleanup has emptied the list.
            if (levelEnd && !GameMidlet.gameOver) {
                endLevel(ball);
            }
        }

        /*  ********************      STICKY BALL                 *************************************/

        if (stickyBall && ball.reflect) {
            if (move && ball.isStoped) {
                if (ballStop == 1) {
                    reflectFromSprite(ball);
                    if (ball.getVelocityY() > 0) {
                        ball.setVelocityY(-1 * ball.getVelocityY());
                    }
                    ball.isStoped = false;
                    ballStop = 0;
                    ball.reflect = false;
                }
            }
        }

        // A paddle touch handles the fire ball, the sticky catch and the bounce; the brick layers
        // are tested only when the paddle is not touched.
        if (checkCollision(ball)) {
            metalicStepBackCount = 0;
            // A pending fire ball becomes type 3 here with a 12x12 fire image, and the bonus timer
            // is set to 12.
            if (ball.fireBallSetter) {
                ball.ballType = 3;
                if (ball.getBallType() == 3) {

                    ball.setImage(MapGenerator.getInstance().fireBall, 12, 12);
                }
                ball.setFrame(0);
                MainCanvas.gm.gameTimer.setBonusTimer(12);
                ball.fireBallSetter = false;

            }
            // Only a falling ball that is not already held is caught; it sits 5 pixels above the
            // paddle top and all stepping stops until move is set true again, while a held ball
            // that touches the paddle again is left as it is.
            if (stickyBall && !ball.isStoped&&(ball.getVelocityY() > 0)){
                    ball.isStoped = true;
                    ballStop = 1;
                    ball.setY(MovingSprite.sBlock.getY() - 5);
                    stop();
                    Runtime.getRuntime().gc();
            }
            else if(!stickyBall){
                reflectFromSprite(ball);
            }
        } else {

            //Brick Collisions..!
            if (ball != null && ball.collidesWith(this.getLayer("brick"), true) || ball.ghostBalls.elementAt(3) != null && ((Sprite) ball.ghostBalls.elementAt(3)).collidesWith(this.getLayer("brick"), true) || ball.ghostBalls.elementAt(2) != null && ((Sprite) ball.ghostBalls.elementAt(2)).collidesWith(this.getLayer("brick"), true) || ball.ghostBalls.elementAt(1) != null && ((Sprite) ball.ghostBalls.elementAt(1)).collidesWith(this.getLayer("brick"), true)) {
                // Bricks are scanned from the last list index down, testing the ball first and
                // then ghosts 3, 2 and 1; on a ghost hit the ball is moved onto that ghost before
                // collisionHandler, so the bounce is worked out from the ghost's position, and a
                // brick whose collision flag is set is passed over.
                for (int i = ImageProcessor.getInstance().objeCounter - 1; i >= 0; i--) {
                    if (MapGenerator.getInstance().list.getElement(i).brick != null) {
                        if (ball.collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true) && !MapGenerator.getInstance().list.getElement(i).collides()) {
                            // A fire ball (type 3) skips the bounce and keeps its velocity through
                            // the bricks it clears.
                            if (ball.getBallType() != 3) {
                                this.collisionHandler(i, "brick", ball);
                            }
                            // brickEraser returns true for any brick-layer index, so the scan ends
                            // at the first brick handled whether or not its cell was cleared.
                            if (this.brickEraser(i, "brick", false) == true) {
                                break;
                            }
                        } else if (ball.getBallType() != 3 && (((Sprite) ball.ghostBalls.elementAt(3)).collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true)) && !MapGenerator.getInstance().list.getElement(i).collides()) {
                            this.setGhostBallCollisionCoordinates(3, ball);
                            System.out.println("----------------        LAAAA 3");
                            this.collisionHandler(i, "brick", ball);
                            if (this.brickEraser(i, "brick", false) == true) {
                                break;
                            }
                        } else if (ball.getBallType() != 3 && (((Sprite) ball.ghostBalls.elementAt(2)).collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true)) && !MapGenerator.getInstance().list.getElement(i).collides()) {
                            this.setGhostBallCollisionCoordinates(2, ball);
                            System.out.println("-------------           LAAAA 2");
                            this.collisionHandler(i, "brick", ball);
                            if (this.brickEraser(i, "brick", false) == true) {
                                break;
                            }
                        } else if (ball.getBallType() != 3 && (((Sprite) ball.ghostBalls.elementAt(1)).collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true)) && !MapGenerator.getInstance().list.getElement(i).collides()) {
                            this.setGhostBallCollisionCoordinates(1, ball);
                            System.out.println("-------------------     LAA 1");
                            this.collisionHandler(i, "brick", ball);
                            if (this.brickEraser(i, "brick", false) == true) {
                                break;
                            }
                        }
                    }
                }
                //Metalic Collisions
            } else if (ball.collidesWith(this.getLayer("metalic"), true) || ((Sprite) ball.ghostBalls.elementAt(3)).collidesWith(this.getLayer("metalic"), true) || ((Sprite) ball.ghostBalls.elementAt(2)).collidesWith(this.getLayer("metalic"), true) || ((Sprite) ball.ghostBalls.elementAt(1)).collidesWith(this.getLayer("metalic"), true)) {
                // Metal scan: a plain ball bounces and the cell goes to brickEraser, while a fire
                // ball skips the ghost tests, erases the metal brick outright and clears its cell.
                // No collision flag is checked, so the same metal brick can be hit again on later
                // steps.
                for (int i = ImageProcessor.getInstance().objeCounter - 1; i >= 0; i--) {
                    if (MapGenerator.getInstance().list.getElement(i).brick != null) {

                        if (ball.collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true)) {
                            if (ball.getBallType() != 3) {
                                this.collisionHandler(i, "metalic", ball);
                                if (this.brickEraser(i, "metalic", false) == true) {
                                    break;
                                }
                            } else if (ball.getBallType() == 3) {
                                MapGenerator.getInstance().list.getElement(i).eraseBrick();
                                this.getLayer("metalic").setCell(MapGenerator.getInstance().list.getElement(i).column, MapGenerator.getInstance().list.getElement(i).row, 0);

                                break;
                            }

                        } else if (ball.getBallType() != 3 && (((Sprite) ball.ghostBalls.elementAt(3)).collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true))) {
                            this.setGhostBallCollisionCoordinates(3, ball);
                            System.out.println("--------      LAAAAAAAAAAA metalic TARIK BRICK 3");

                            this.collisionHandler(i, "metalic", ball);
                            if (this.brickEraser(i, "metalic", false) == true) {
                                break;
                            }
                        } else if (ball.getBallType() != 3 && (((Sprite) ball.ghostBalls.elementAt(2)).collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true))) {
                            this.setGhostBallCollisionCoordinates(2, ball);
                            System.out.println("---------         LAAAAAAAAAAAA metalic TARIK BRICK 2");
                            this.collisionHandler(i, "metalic", ball);
                            if (this.brickEraser(i, "metalic", false) == true) {
                                break;
                            }
                        } else if (ball.getBallType() != 3 && (((Sprite) ball.ghostBalls.elementAt(1)).collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true))) {
                            this.setGhostBallCollisionCoordinates(1, ball);
                            System.out.println("---------     LAAAAAAAAAAAAA metalic TARIK BRICK 1");
                            this.collisionHandler(i, "metalic", ball);
                            if (this.brickEraser(i, "metalic", false) == true) {
                                break;
                            }
                        }

                    }

                }

                //Broken Brick Collisions
            } else if (ball.collidesWith(this.getLayer("broken"), true) || ((Sprite) ball.ghostBalls.elementAt(3)).collidesWith(this.getLayer("broken"), true) || ((Sprite) ball.ghostBalls.elementAt(2)).collidesWith(this.getLayer("broken"), true) || ((Sprite) ball.ghostBalls.elementAt(1)).collidesWith(this.getLayer("broken"), true)) {
                // The broken scan works like the normal brick scan, with the bounce skipped for
                // fire balls.
                for (int i = ImageProcessor.getInstance().objeCounter - 1; i >= 0; i--) {
                    if (MapGenerator.getInstance().list.getElement(i).brick != null) {
                        if (ball.collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true) && !MapGenerator.getInstance().list.getElement(i).collides()) {
                            if (ball.getBallType() != 3) {
                                this.collisionHandler(i, "broken", ball);
                            }
                            if (this.brickEraser(i, "broken", false) == true) {
                                break;
                            }

                        } else if (ball.getBallType() != 3 && (((Sprite) ball.ghostBalls.elementAt(3)).collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true)) && !MapGenerator.getInstance().list.getElement(i).collides()) {
                            this.setGhostBallCollisionCoordinates(3, ball);
                            if (ball.getBallType() != 3) {
                                this.collisionHandler(i, "broken", ball);
                            }
                            if (this.brickEraser(i, "broken", false) == true) {
                                break;
                            }
                        } else if (ball.getBallType() != 3 && (((Sprite) ball.ghostBalls.elementAt(2)).collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true)) && !MapGenerator.getInstance().list.getElement(i).collides()) {
                            this.setGhostBallCollisionCoordinates(2, ball);
                            if (ball.getBallType() != 3) {
                                this.collisionHandler(i, "broken", ball);
                            }
                            if (this.brickEraser(i, "broken", false) == true) {
                                break;
                            }
                        } else if (ball.getBallType() != 3 && (((Sprite) ball.ghostBalls.elementAt(1)).collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true)) && !MapGenerator.getInstance().list.getElement(i).collides()) {
                            this.setGhostBallCollisionCoordinates(1, ball);
                            if (ball.getBallType() != 3) {
                                this.collisionHandler(i, "broken", ball);
                            }
                            if (this.brickEraser(i, "broken", false) == true) {
                                break;
                            }
                        }
                    }
                }

                //Colliding Brick Collisions
            } else if (ball.collidesWith(this.getLayer("colliding"), true) || ((Sprite) ball.ghostBalls.elementAt(3)).collidesWith(this.getLayer("colliding"), true) || ((Sprite) ball.ghostBalls.elementAt(2)).collidesWith(this.getLayer("colliding"), true) || ((Sprite) ball.ghostBalls.elementAt(1)).collidesWith(this.getLayer("colliding"), true)) {
                // Colliding scan: a type 14 brick is cracked by brickBreaker and a type 15 one is
                // cleared by brickEraser; a brick of any other type lets the scan go on to lower
                // indices.
                for (int i = ImageProcessor.getInstance().objeCounter - 1; i >= 0; i--) {
                    if (MapGenerator.getInstance().list.getElement(i).brick != null) {
                        if (ball.collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true)) {
                            if (ball.getBallType() != 3) {
                                this.collisionHandler(i, "colliding", ball);
                            }
                            if (MapGenerator.getInstance().list.getElement(i).getType() == 14) {
                                if (this.brickBreaker(i) == true) {
                                    break;
                                }
                            } else if (MapGenerator.getInstance().list.getElement(i).getType() == 15) {
                                if (this.brickEraser(i, "colliding", false) == true) {
                                    break;
                                }
                            }
                        }
                        else if (ball.getBallType() != 3 && (((Sprite) ball.ghostBalls.elementAt(3)).collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true))) {
                            this.setGhostBallCollisionCoordinates(3, ball);

                            if (ball.getBallType() != 3) {
                                this.collisionHandler(i, "colliding", ball);
                            }
                            if (MapGenerator.getInstance().list.getElement(i).getType() == 14) {
                                if (this.brickBreaker(i) == true) {
                                    break;
                                }
                            } else if (MapGenerator.getInstance().list.getElement(i).getType() == 15) {
                                if (this.brickEraser(i, "colliding", false) == true) {
                                    break;
                                }
                            }
                        } else if (ball.getBallType() != 3 && (((Sprite) ball.ghostBalls.elementAt(2)).collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true))) {
                            this.setGhostBallCollisionCoordinates(2, ball);

                            if (ball.getBallType() != 3) {
                                this.collisionHandler(i, "colliding", ball);
                            }
                            if (MapGenerator.getInstance().list.getElement(i).getType() == 14) {
                                if (this.brickBreaker(i) == true) {
                                    break;
                                }
                            } else if (MapGenerator.getInstance().list.getElement(i).getType() == 15) {
                                if (this.brickEraser(i, "colliding", false) == true) {
                                    break;
                                }
                            }
                        } else if (ball.getBallType() != 3 && (((Sprite) ball.ghostBalls.elementAt(1)).collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true))) {
                            this.setGhostBallCollisionCoordinates(1, ball);

                            if (ball.getBallType() != 3) {
                                this.collisionHandler(i, "colliding", ball);
                            }
                            if (MapGenerator.getInstance().list.getElement(i).getType() == 14) {
                                if (this.brickBreaker(i) == true) {
                                    break;
                                }
                            } else if (MapGenerator.getInstance().list.getElement(i).getType() == 15) {
                                if (this.brickEraser(i, "colliding", false) == true) {
                                    break;
                                }
                            }
                        }
                    }
                }
                //Exploding Brick Collisions
            } else if (ball.collidesWith(this.getLayer("explode"), true) || ((Sprite) ball.ghostBalls.elementAt(3)).collidesWith(this.getLayer("explode"), true) || ((Sprite) ball.ghostBalls.elementAt(2)).collidesWith(this.getLayer("explode"), true) || ((Sprite) ball.ghostBalls.elementAt(1)).collidesWith(this.getLayer("explode"), true)) {
                // Explode scan: a direct hit always stops the scan after brickEraser runs, while a
                // ghost hit stops it only when brickEraser returns true.
                for (int i = ImageProcessor.getInstance().objeCounter - 1; i >= 0; i--) {
                    if (MapGenerator.getInstance().list.getElement(i).brick != null) {
                        if (ball.collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true)) {
                            if (ball.getBallType() != 3) {
                                this.collisionHandler(i, "explode", ball);
                            }
                            this.brickEraser(i, "explode", false);
                            break;
                        } else if (ball.getBallType() != 3 && (((Sprite) ball.ghostBalls.elementAt(3)).collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true))) {
                            this.setGhostBallCollisionCoordinates(3, ball);
                            if (ball.getBallType() != 3) {
                                this.collisionHandler(i, "explode", ball);
                            }
                            if (this.brickEraser(i, "explode", false) == true) {
                                break;
                            }
                        } else if (ball.getBallType() != 3 && (((Sprite) ball.ghostBalls.elementAt(2)).collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true))) {
                            this.setGhostBallCollisionCoordinates(2, ball);
                            if (ball.getBallType() != 3) {
                                this.collisionHandler(i, "explode", ball);
                            }
                            if (this.brickEraser(i, "explode", false) == true) {
                                break;
                            }
                        } else if (ball.getBallType() != 3 && (((Sprite) ball.ghostBalls.elementAt(1)).collidesWith(MapGenerator.getInstance().list.getElement(i).brick, true))) {
                            this.setGhostBallCollisionCoordinates(1, ball);
                            if (ball.getBallType() != 3) {
                                this.collisionHandler(i, "explode", ball);
                            }
                            if (this.brickEraser(i, "explode", false) == true) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        // fc.controller follows whether fireList holds anything at the end of each step.
        if (!fireList.isEmpty()) {
            MainCanvas.gm.fc.controller = true;
        } else {
            MainCanvas.gm.fc.controller = false;
        }
    }

    /**
     * Ends the level from inside a step: it stops stepping and the moving flags on fc, mst and
     * ani, keeps the timer and score by calling restart(false), clears every bonus, power-up and
     * fire ball, settles which balls carry over, and raises passLevel last.
     */
    public void endLevel(Ball ball) {
        Runtime.getRuntime().gc();

        this.stop();

        MainCanvas.gm.fc.controller = false;
        MainCanvas.gm.mst.moving = false;
        MainCanvas.gm.ani.moving = false;
        bonusController = false;

        exitState = true;

        ball.setBallInitials(true);
        this.restart(false);

        MainCanvas.gm.gameTimer.setBonusTimer(0);

        activeBonus = -1;
        bonusToBeErased = -1;
        metalicStepBackCount = 0;
        startingAnimation = true;
        bonus = false;

        ballTwice = false;
        tileDown = false;
        stickyBall = false;
        for (int i = 0; i < balls.size(); i++) {
            ((Ball) balls.elementAt(i)).setFireBall(false);
        }
        this.setInitialBoolean(true);
        // With two balls: if both are dead, ball 0 is revived at the paddle's start point with its
        // ghosts moved there, and if both are alive, ball 1 is marked dead. With fewer than two
        // balls elementAt throws, the exception is caught, and the balls stay as they are.
        try {
            if (!((Ball) balls.elementAt(0)).alive && balls.elementAt(1) != null && !((Ball) balls.elementAt(1)).alive) {
                ((Ball) balls.elementAt(0)).alive = true;
                ((Ball) balls.elementAt(0)).setX(MovingSprite.startX);
                ((Ball) balls.elementAt(0)).setY(MovingSprite.startY);
                for (int j = ((Ball) balls.elementAt(0)).ghostBalls.size() - 1; j >= 0; j--) {
                    ((Sprite) ((Ball) balls.elementAt(0)).ghostBalls.elementAt(j)).setPosition(MovingSprite.startX, MovingSprite.startY);
                }

            } else if (((Ball) balls.elementAt(0)).alive && balls.elementAt(1) != null && ((Ball) balls.elementAt(1)).alive) {
                ((Ball) balls.elementAt(1)).alive = false;
            }
        } catch (IndexOutOfBoundsException e) {
        }

        // Dead balls lose their sprite and ghosts from the layer managers and are dropped from
        // balls; the others are reset by setBallToNormal.
        for (int i = 0; i < balls.size(); i++) {
            if (!((Ball) balls.elementAt(i)).alive) {
                ImageProcessor.getInstance().lmBall.remove((Ball) balls.elementAt(i));
                for (int j = ((Ball) balls.elementAt(i)).ghostBalls.size() - 1; j >= 0; j--) {
                    ImageProcessor.getInstance().lmGhostBalls.remove((Sprite) ((Ball) balls.elementAt(i)).ghostBalls.elementAt(j));
                }
                ((Ball) balls.elementAt(i)).ghostBalls.removeAllElements();
                balls.removeElementAt(i);
            }else {
                ((Ball)balls.elementAt(i)).setBallToNormal();
            }
        }

        MainCanvas.passLevel = true;
    }

    /**
     * Moves the ball onto the whole-pixel position of the ghost at ballID, the starting point that
     * collisionHandler then steps back from.
     */
    public void setGhostBallCollisionCoordinates(int ballID, Ball ball) {
        ball.setX(((Sprite) ball.ghostBalls.elementAt(ballID)).getX());
        ball.setY(((Sprite) ball.ghostBalls.elementAt(ballID)).getY());
    }

    public void calculateGhostBallCoordinates(Ball ball) {

        // Each step appends the ball's current position to its own ftPrint. The ghosts are then
        // placed from the older entries, and the list is trimmed back to 4 once it reaches 5.
        double[] coordinates = new double[2];
        // The entry stores the sprite's whole-pixel x and y from getX and getY, not the fractional
        // ball position.
        coordinates[0] = ball.getX();
        coordinates[1] = ball.getY();
        ball.ftPrint.addElement(coordinates);
        // With four entries already present, the fifth is added, ghosts 0 to 3 take entries 0 to 3
        // from oldest to newest, and entry 0 is then dropped; on the second step of a fresh trail
        // only ghost 0 is placed.
        calculatePrints(false, ball);
        if (ball.ftPrint.size() == 5) {
            ball.ftPrint.removeElementAt(0);
        }

    }

    // Burada surekli olarak yapilan vektorel islemlere ait methodlar bulunmaktadir...
    // **************** COLLISION HANDLER   **************** //
    public void collisionHandler(int counter, String type, Ball ball) {
        // Bounces the ball off brick counter by working out which face it came through. It steps
        // the position back by degree times the velocity and checks whether that point lies
        // outside the brick's top or bottom, then its side, reverses that velocity component and
        // keeps the stepped-back point. Example with degree 2: vx -2, vy -3, y 50 and a brick
        // spanning y 30 to 46 give 50 + 6 = 56 ≥ 46, so the hit is from below, vy becomes 3 and y
        // becomes 56.
        double m_velocityX = ball.getVelocityX();
        double m_velocityY = ball.getVelocityY();
        double m_y = ball.getBallY();
        double m_x =ball.getBallX(); 
        double tmpVelocityX = m_velocityX;
        double tmpVelocityY = m_velocityY;
        boolean moveBack = false;

        // The outgoing velocity starts at zero, and exactly one branch below fills it, because the
        // last two branches together cover every type whenever no face branch matched.
        m_velocityX = 0.0;
        m_velocityY = 0.0;

        Sprite brickSprite = MapGenerator.getInstance().list.getElement(counter).brick;

        double degree = 2;
        // Metal and colliding bricks look back 2.5 steps instead of 2; any other type also ends a
        // run of metal fallback hits.
        if (type.equals("metalic") || type.equals("colliding")){
            degree = 2.5;
        }else{
            metalicStepBackCount = 0;
        }
        
        // The branches are grouped by direction (up-left, down-right, up-right, down-left), each
        // testing the top or bottom face before the side face; a zero speed component matches none
        // of them and falls through to a fallback.
        if (tmpVelocityY < 0 && tmpVelocityX < 0 && m_y - degree * tmpVelocityY >= brickSprite.getY() + brickSprite.getHeight() && !moveBack) {
            m_velocityY = -tmpVelocityY;
            m_velocityX = tmpVelocityX;
            moveBack = true;
            m_y -= degree * tmpVelocityY;
        } else if (tmpVelocityY < 0 && tmpVelocityX < 0 && m_x - degree * tmpVelocityX >= brickSprite.getX() + brickSprite.getWidth() && !moveBack) {
            m_velocityX = -tmpVelocityX;
            m_velocityY = tmpVelocityY;
            moveBack = true;
            m_x -= degree * tmpVelocityX;
            
        } else if (tmpVelocityY > 0 && tmpVelocityX > 0 && m_y - degree * tmpVelocityY + diameter <= brickSprite.getY() && !moveBack) {
            m_velocityY = -tmpVelocityY;
            m_velocityX = tmpVelocityX;
            
            moveBack = true;
            m_y -= degree * tmpVelocityY;
        } else if (tmpVelocityY > 0 && tmpVelocityX > 0 && m_x - (degree+1) * tmpVelocityX + diameter <= brickSprite.getX() && !moveBack) {
            m_velocityX = -tmpVelocityX;
            m_velocityY = tmpVelocityY;
            moveBack = true;
            m_x -= degree * tmpVelocityX;
        } else if (tmpVelocityY < 0 && tmpVelocityX > 0 && m_y - (degree+1) * tmpVelocityY >= brickSprite.getY() + brickSprite.getHeight() && !moveBack) {
            moveBack = true;
            m_y -= degree * tmpVelocityY;
            m_velocityY = -tmpVelocityY;
            m_velocityX = tmpVelocityX;
        } else if (tmpVelocityY < 0 && tmpVelocityX > 0 && m_x - degree * tmpVelocityX + diameter <= brickSprite.getX() && !moveBack) {
            m_velocityX = -tmpVelocityX;
            m_velocityY = tmpVelocityY;
            moveBack = true;
            m_x -= degree * tmpVelocityX;

        } else if (tmpVelocityY > 0 && tmpVelocityX < 0 && m_y - degree * tmpVelocityY + diameter <= brickSprite.getY() && !moveBack) {
            m_velocityY = -tmpVelocityY;
            m_velocityX = tmpVelocityX;
            
            moveBack = true;
            m_y -= degree * tmpVelocityY;
        } else if (tmpVelocityY > 0 && tmpVelocityX < 0 && m_x - degree * tmpVelocityX >= brickSprite.getX() + brickSprite.getWidth() && !moveBack) {
            m_velocityX = -tmpVelocityX;
            m_velocityY = tmpVelocityY;
            moveBack = true;
            m_x -= degree * tmpVelocityX;
        } else if (!type.equals("metalic") && !moveBack) {
          System.out.println("WHAT THE FUCK:");
            m_x -= 2 * tmpVelocityX;
            m_y -= 2 * tmpVelocityY;
            m_velocityX = -tmpVelocityX;
            m_velocityY = -tmpVelocityY;
            metalicStepBackCount = 0;
        } else if (type.equals("metalic") && !moveBack) {
            System.out.println("wTF: metalic "+metalicStepBackCount);
            // Push the ball back further on each repeated metallic hit, cycling after 4
            if(metalicStepBackCount==4){
             metalicStepBackCount =0; 
            }
            // Repeated fallback hits on metal move the ball back by more frames each time.
            // metalicStepBackCount goes 1, 2, 3, 4, so the step-back is 4, 5, 6 and then 7 frames,
            // and after 4 the count starts again at 1.
            metalicStepBackCount++;
            m_x -= (3+metalicStepBackCount) * tmpVelocityX;
            m_y -= (3+metalicStepBackCount) * tmpVelocityY;
             
            m_velocityX = -tmpVelocityX;
            m_velocityY = -tmpVelocityY;
        }
        // Position and velocity are written back together, then equalizePrints collapses the trail
        // and ghosts onto the bounced position, so the next ghost tests start from there.
        ball.setX(m_x);
        ball.setY(m_y);
        ball.setVelocityX(m_velocityX);
        ball.setVelocityY(m_velocityY);
        this.equalizePrints(ball);
        // Normal and broken bricks are flagged as collided, so the scans in move pass over them
        // while the flag stays set; metal, colliding and exploding bricks are not flagged here.
        if (type.equals("broken") || type.equals("brick")) {
            MapGenerator.getInstance().list.getElement(counter).setCollision(true);
        }

    }

    /**
     * Cracks a type 14 colliding brick whose cell still shows 15: it shows the white sprite 30
     * pixels below the brick's position, switches the cell to 16 and the type to 15, awards points
     * and moves one brick from the colliding counter to the broken counter. It returns true only
     * in that case; a second hit then finds type 15 and goes to brickEraser, which clears cell 16.
     */
    public boolean brickBreaker(int counter) {
        if (this.getLayer("colliding").getCell(MapGenerator.getInstance().list.getElement(counter).column, MapGenerator.getInstance().list.getElement(counter).row) == 15 && MapGenerator.getInstance().list.getElement(counter).getType() == 14) {
            MainCanvas.gm.ani.sWhite.setPosition(MapGenerator.getInstance().list.getElement(counter).getPositionX(), MapGenerator.getInstance().list.getElement(counter).getPositionY() + 30);
            MainCanvas.whiteActive = true;
            this.getLayer("colliding").setCell(MapGenerator.getInstance().list.getElement(counter).column, MapGenerator.getInstance().list.getElement(counter).row, 16);
            MapGenerator.getInstance().list.getElement(counter).setType(15);
            // Points depend on the bonus state: with no active bonus BRICKPOINT is added,
            // otherwise the current bonus b decides between the good and the bad value.
            if (activeBonus == -1) {
                Points.point += Points.BRICKPOINT;
                Points.totalPoints += Points.BRICKPOINT;
            } else if (b.isGoodBonusActive()) {
                Points.point += Points.BRICKPOINT_GOODBONUS;
                Points.totalPoints += Points.BRICKPOINT_GOODBONUS;
            } else if (!b.isGoodBonusActive()) {
                Points.point += Points.BRICKPOINT_BADBONUS;
                Points.totalPoints += Points.BRICKPOINT_BADBONUS;
            }
            ImageProcessor.getInstance().colBrickCounter--;
            ImageProcessor.getInstance().brokenBrickCounter++;
            collidingBrickHitCount++;
            return true;
        }
        return false;
    }

    /**
     * Clears the brick at list index counter when its cell in the layer named by type shows the
     * value for that type: 1 to 14 for brick, 17 for metalic, 16 for broken and colliding, and 18
     * with brick type 17 for explode. It returns true for all five names whether or not a cell was
     * cleared, and false only for any other name or an explode entry without a sprite.
     */
    public boolean brickEraser(int counter, String type, boolean fireBall) {
        if (type.equals("brick")) {
            if (this.getLayer(type).getCell(MapGenerator.getInstance().list.getElement(counter).getColumn(), MapGenerator.getInstance().list.getElement(counter).getRow()) >= 1 && this.getLayer(type).getCell(MapGenerator.getInstance().list.getElement(counter).getColumn(), MapGenerator.getInstance().list.getElement(counter).getRow()) <= 14) {
                MapGenerator.getInstance().list.getElement(counter).eraseBrick();
                this.getLayer(type).setCell(MapGenerator.getInstance().list.getElement(counter).column, MapGenerator.getInstance().list.getElement(counter).row, 0);
                ((NormalBrick) MapGenerator.getInstance().list.getElement(counter)).kirilma.setVisible(true);
                ((NormalBrick) MapGenerator.getInstance().list.getElement(counter)).kirilmaOn = true;
                brickEraserCount++;
                normalBrickHitCount++;
                // The row passed is always 3, so a bonus from a normal brick starts at y = 3 times
                // tileHeight in the brick's column.
                this.setBonus(MapGenerator.getInstance().list.getElement(counter).column, 3, false);
            }
            return true;
        } else if (type.equals("metalic")) {
            // A metal hit does not erase the brick: the sprite is hidden, the cell emptied and the
            // index kept in metalicBricks, while with fireBall true only the hit is counted.
            if (this.getLayer(type).getCell(MapGenerator.getInstance().list.getElement(counter).getColumn(), MapGenerator.getInstance().list.getElement(counter).getRow()) == 17) {
                metalicBrickHitCount++;
                if (!fireBall) {
                    MainCanvas.gm.ani.sWhite.setPosition(MapGenerator.getInstance().list.getElement(counter).getPositionX(), MapGenerator.getInstance().list.getElement(counter).getPositionY() + 30);
                    MainCanvas.whiteActive = true;
                    MapGenerator.getInstance().list.getElement(counter).brick.setVisible(false);
                    this.getLayer(type).setCell(MapGenerator.getInstance().list.getElement(counter).column, MapGenerator.getInstance().list.getElement(counter).row, 0);
                    metalicBricks.addElement(new Integer(counter));
                }

            }
        return true;
        } else if (type.equals("broken")) {
            if (this.getLayer(type).getCell(MapGenerator.getInstance().list.getElement(counter).column, MapGenerator.getInstance().list.getElement(counter).row) == 16) {
                MapGenerator.getInstance().list.getElement(counter).eraseBrick();
                this.getLayer(type).setCell(MapGenerator.getInstance().list.getElement(counter).column, MapGenerator.getInstance().list.getElement(counter).row, 0);
                MapGenerator.getInstance().list.getElement(counter).setCollision(true);
                normalBrickHitCount++;
                brickEraserCount++;
                this.setBonus(MapGenerator.getInstance().list.getElement(counter).column, 3, false);
                }
            return true;
        } else if (type.equals("colliding")) {
            // Only a colliding brick already cracked by brickBreaker, whose cell now reads 16, is
            // cleared here.
            if (this.getLayer(type).getCell(MapGenerator.getInstance().list.getElement(counter).column, MapGenerator.getInstance().list.getElement(counter).row) == 16) {
                MapGenerator.getInstance().list.getElement(counter).eraseBrick();
                this.getLayer(type).setCell(MapGenerator.getInstance().list.getElement(counter).column, MapGenerator.getInstance().list.getElement(counter).row, 0);
                MapGenerator.getInstance().list.getElement(counter).setCollision(true);
                brickEraserCount++;
                normalBrickHitCount++;
                this.setBonus(MapGenerator.getInstance().list.getElement(counter).column, 3, false);
            }
            return true;
        } else if (type.equals("explode") && MapGenerator.getInstance().list.getElement(counter).brick != null) {
            if (MapGenerator.getInstance().list.getElement(counter).getType() == 17 && this.getLayer(type).getCell(MapGenerator.getInstance().list.getElement(counter).getColumn(), MapGenerator.getInstance().list.getElement(counter).getRow()) == 18) {

                ((ExplodingBrick) MapGenerator.getInstance().list.getElement(counter)).explosion.setVisible(true);

                ((ExplodingBrick) MapGenerator.getInstance().list.getElement(counter)).explosionOn = true;

                MapGenerator.getInstance().list.getElement(counter).eraseBrick();
                brickEraserCount++;

                // The cell is emptied before the neighbours are visited, so a neighbouring
                // explosive that reaches back here finds 0 and the chain reaction cannot loop.
                ImageProcessor.getInstance().explodingBrickLayer.setCell(MapGenerator.getInstance().list.getElement(counter).getColumn(), MapGenerator.getInstance().list.getElement(counter).getRow(), 0);
            }
            // Blow up all eight neighbouring cells
            this.explode(counter, MapGenerator.getInstance().list.getElement(counter).column - 1, MapGenerator.getInstance().list.getElement(counter).row);
            this.explode(counter, MapGenerator.getInstance().list.getElement(counter).column - 1, MapGenerator.getInstance().list.getElement(counter).row - 1);
            this.explode(counter, MapGenerator.getInstance().list.getElement(counter).column - 1, MapGenerator.getInstance().list.getElement(counter).row + 1);
            this.explode(counter, MapGenerator.getInstance().list.getElement(counter).column, MapGenerator.getInstance().list.getElement(counter).row + 1);
            this.explode(counter, MapGenerator.getInstance().list.getElement(counter).column + 1, MapGenerator.getInstance().list.getElement(counter).row);
            this.explode(counter, MapGenerator.getInstance().list.getElement(counter).column + 1, MapGenerator.getInstance().list.getElement(counter).row - 1);
            this.explode(counter, MapGenerator.getInstance().list.getElement(counter).column, MapGenerator.getInstance().list.getElement(counter).row - 1);
            this.explode(counter, MapGenerator.getInstance().list.getElement(counter).column + 1, MapGenerator.getInstance().list.getElement(counter).row + 1);
            // An explosion asks for a bonus at the brick's own row when brickEraserCount ends in 1
            // to 4; for example 23 passes, and since 23 is not a multiple of 4 a bonus drops if
            // none is falling and move is on.
            if (brickEraserCount % 10 >= 1 && brickEraserCount % 10 <= 4) {
                this.setBonus(MapGenerator.getInstance().list.getElement(counter).column, MapGenerator.getInstance().list.getElement(counter).row, true);
            }
            return true;
        }
        return false;
    }

    /**
     * Turns a grid cell into pixels, using 20 in place of a zero x or y.
     */
    public void setBonus(int column, int row, boolean explodedBrick) {
        int x = (column * ImageProcessor.getInstance().tileWidth);
        int y = (row * ImageProcessor.getInstance().tileHeight);
        if (column == 0) {
            x = 20;
        }
        if (row == 0) {
            y = 20;
        }

        // Two ways to spawn, both needing no bonus already falling and move on: a normal clear
        // when brickEraserCount is a nonzero multiple of 12 (12, 24, ...), or an explosion when
        // the count is not a multiple of 4. Each spawn replaces b and appends the new sprite to
        // lmBonus.
        if (((brickEraserCount % 12 == 0) && (brickEraserCount != 0) && (!bonus && move && !explodedBrick)) || (explodedBrick && !bonus && move && brickEraserCount % 4 != 0)) {
            System.out.println("bonus must beeen set!!!");
            b = new Bonus(x, y);
            ImageProcessor.getInstance().lmBonus.append(b.bonus);
            b.bonus.setVisible(true);
        }
    }

    /**
     * Clears whatever sits in one neighbour cell of an explosion, checking the explosive, normal,
     * colliding, broken and metal layers in that order and acting only on the first match. Another
     * explosive (18) goes back through brickEraser, which spreads the blast; the other kinds are
     * erased only when the list holds a brick at that cell, and their counters are raised.
     */
    public void explode(int counter, int column, int row) {
        try {
            if (ImageProcessor.getInstance().brickLayer.getCell(column, row) != 0 || ImageProcessor.getInstance().brokenBrickLayer.getCell(column, row) != 0 || ImageProcessor.getInstance().collidingBrickLayer.getCell(column, row) != 0 || ImageProcessor.getInstance().metalicBrickLayer.getCell(column, row) != 0 || ImageProcessor.getInstance().explodingBrickLayer.getCell(column, row) != 0) {
                if (ImageProcessor.getInstance().explodingBrickLayer.getCell(column, row) == 18) {
                    this.brickEraser(MapGenerator.getInstance().list.getElementIndexWithColRow(column, row), "explode", false);
                } else if (ImageProcessor.getInstance().brickLayer.getCell(column, row) >= 1 && ImageProcessor.getInstance().brickLayer.getCell(column, row) <= 14) {

                    // A neighbour is erased only when the list holds a brick at its cell.
                    if (MapGenerator.getInstance().list.getElementIndexWithColRow(column, row) != -1) {

                        MapGenerator.getInstance().list.getElement(MapGenerator.getInstance().list.getElementIndexWithColRow(column, row)).eraseBrick();
                        ImageProcessor.getInstance().brickLayer.setCell(column, row, 0);
                        brickEraserCount++;
                    }
                } else if (ImageProcessor.getInstance().collidingBrickLayer.getCell(column, row) == 15) {
                    if (MapGenerator.getInstance().list.getElementIndexWithColRow(column, row) != -1) {

                        MapGenerator.getInstance().list.getElement(MapGenerator.getInstance().list.getElementIndexWithColRow(column, row)).eraseBrick();
                        ImageProcessor.getInstance().collidingBrickLayer.setCell(column, row, 0);
                        brickEraserCount++;
                        collidingBrickHitCount++;
                    }
                } else if (ImageProcessor.getInstance().brokenBrickLayer.getCell(column, row) == 16) {
                    if (MapGenerator.getInstance().list.getElementIndexWithColRow(column, row) != -1) {

                        MapGenerator.getInstance().list.getElement(MapGenerator.getInstance().list.getElementIndexWithColRow(column, row)).eraseBrick();
                        ImageProcessor.getInstance().brokenBrickLayer.setCell(column, row, 0);
                        brickEraserCount++;
                        normalBrickHitCount++;
                    }
                } else if (ImageProcessor.getInstance().metalicBrickLayer.getCell(column, row) == 17) {

                    if (MapGenerator.getInstance().list.getElementIndexWithColRow(column, row) != -1) {

                        MapGenerator.getInstance().list.getElement(MapGenerator.getInstance().list.getElementIndexWithColRow(column, row)).eraseBrick();
                        ImageProcessor.getInstance().metalicBrickLayer.setCell(column, row, 0);
                        metalicBrickHitCount++;
                        brickEraserCount++;
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // A column or row outside the grid makes getCell throw; for a brick in column 0 of a
            // middle row, the three neighbours at column -1 each land here and add 3 in all.
            indexOutOfBounds++;
        }
    }

    /**
     * Maps a layer name to its ImageProcessor tiled layer; a name outside the five leaves layer
     * unchanged and returns it.
     */
    public TiledLayer getLayer(String select) {
        if (select.equals("brick")) {
            layer = ImageProcessor.getInstance().brickLayer;
        } else if (select.equals("colliding")) {
            layer = ImageProcessor.getInstance().collidingBrickLayer;
        } else if (select.equals("explode")) {
            layer = ImageProcessor.getInstance().explodingBrickLayer;
        } else if (select.equals("metalic")) {
            layer = ImageProcessor.getInstance().metalicBrickLayer;
        } else if (select.equals("broken")) {
            layer = ImageProcessor.getInstance().brokenBrickLayer;
        }
        return layer;
    }

    public static Move getInstance() {
        return ballMove;

    }

    /**
     * Places ghost i at trail entry i for every entry but the newest, which is the ball's own
     * position.
     */
    public void calculatePrints(boolean clear, Ball ball) {
        double[] footprint = null;
        for (int i = 0; i < ball.ftPrint.size() - 1; i++) {
            footprint = (double[]) ball.ftPrint.elementAt(i);

            ((Sprite) ball.ghostBalls.elementAt(i)).setPosition((int) footprint[0], (int) footprint[1]);
        }
    }

    /**
     * Every trail entry and ghost is moved onto the ball. The ball needs at least as many ghosts
     * as its ftPrint has entries, which is up to 4.
     */
    public void equalizePrints(Ball ball) {

        // Called from collisionHandler after every bounce.
        for (int i = 0; i < ball.ftPrint.size(); i++) {

            ((double[]) ball.ftPrint.elementAt(i))[0] = ball.getBallX();
            ((double[]) ball.ftPrint.elementAt(i))[1] = ball.getBallY();
            ((Sprite) ball.ghostBalls.elementAt(i)).setPosition((int) ball.getBallX(), (int) ball.getBallY());

        }
    }

    /**
     * Paints the same number of ghosts per ball as calculatePrints places, which is one fewer than
     * the entries in its ftPrint.
     */
    public void drawPrints(Graphics g) {
        for (int j = 0; j < balls.size(); j++) {
            for (int i = 0; i < ((Ball) balls.elementAt(j)).ftPrint.size() - 1; i++) {
                ((Sprite) ((Ball) balls.elementAt(j)).ghostBalls.elementAt(i)).paint(g);
            }
        }
    }

    /**
     * Thread body that lives while GameMidlet.startApp is true: it waits in 100 ms sleeps while
     * move is false, then steps every alive ball once per pass and sleeps out the rest of a 15 ms
     * frame.
     */
    public void run() {
        while (GameMidlet.startApp) {
            while (!move && GameMidlet.startApp) {
                try {
                    
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
            frameStart = System.currentTimeMillis();
            try {
                if (GameMidlet.startApp) {
                    for (int i = 0; i < balls.size(); i++) {
                        if (balls.elementAt(i) != null && ((Ball) balls.elementAt(i)).alive) {
                            // Only the first step this instance ever runs is timed; if it finishes
                            // within 35 ms, that ball's velocityConstant and the static velocity
                            // drop by one, and this happens only once.
                            if(threadRun == 0){
					long startTime = System.currentTimeMillis();
				    	this.move((Ball) balls.elementAt(i));
                				velocityOptimizer = System.currentTimeMillis() - startTime;  
                				threadRun ++;
                    				if(velocityOptimizer <= 35){                                                                                      
                   		 	((Ball) balls.elementAt(i)).velocityConstant = ((Ball) balls.elementAt(i)).velocityConstant - 1;                   		 	
                           			 velocity = velocity -1;
                    				}					
				}
			else{
					this.move((Ball) balls.elementAt(i));					
				}
                        }
                    }
                }


            } catch (IOException ex) {
            }
            // An interrupted sleep is caught and the loop simply goes on to its next pass.
            try {
                // Delay before the next iteration 
		 // Aim for one pass every 15 ms. If a pass started at 1000 ms and it is now 1006 ms, the
		 // delay is 9 ms. If it is now 1020 ms, the delay is -5, so the sleep is 0 and the next
		 // pass starts at once.
		 delay = 15 - System.currentTimeMillis() + frameStart;          
                Thread.sleep(delay < 0 ? 0 : delay);
            } catch (InterruptedException ex) {
            }
        }
    }
}
