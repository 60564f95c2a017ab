/*
 * Starts one game for the class and checks play: the paddle's movement and limits, the launch, the
 * countdown and giving up the ball with the star key. It also checks bounces off the walls, the
 * paddle and a brick with the 100 points of a fruit, and a life lost below the paddle. The
 * collision tests park the ball, place it by an obstacle, call Move.move once, then read the sign
 * of its velocity. A test that launches the ball ends with it given up or lost, so the next one
 * can serve.
 */
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlayTest extends GameTestBase {

    @BeforeClass
    public static void play() throws Exception {
        startNewGame();
    }

    private static int holdUntilStill(int keyCode) throws InterruptedException {
        // The key stays down while the paddle's x is read every 300 ms; once two reads match, the
        // paddle has stopped at a limit and that x is returned.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        int x;
        do {
            x = MovingSprite.sBlock.getX();
            Thread.sleep(300);
        } while (x != MovingSprite.sBlock.getX());
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        return x;
    }

    @Test
    public void thePaddleMovesLeftAndRightWithinTheScreen() throws Exception {
        int start = MovingSprite.sBlock.getX();
        int step = midlet().mst.spriteVelocity;
        int right = holdUntilStill(RIGHT);
        assertTrue(right > start);
        // The paddle may pass the screen by up to one velocity step on the right; on the left it
        // may go up to that step plus 3 pixels past the edge.
        assertTrue(right + MovingSprite.sBlock.getWidth() - 1 <= MainCanvas.width + step);
        int left = holdUntilStill(LEFT);
        assertTrue(left < start);
        assertTrue(left >= -3 - step);
    }

    @Test
    public void fireLaunchesTheBallTheCountdownRunsAndTheStarKeyGivesTheBallUp() throws Exception {
        Ball ball = launchBall();
        assertTrue(ball.isVisible());
        assertTrue(ball.getVelocityY() < 0);
        // The timer is read just after launch, and waitFor then expects it to fall below that
        // value.
        int time = midlet().gameTimer.getValue();
        waitFor("the countdown", () -> midlet().gameTimer.getValue() < time);

        int health = Move.getInstance().getHealth();
        // The star key gives up the ball: one life goes, the ball stops and is hidden, and initial
        // is set for the next serve.
        press(KEY_STAR);
        assertEquals(health - 1, Move.getInstance().getHealth());
        assertFalse(Move.getInstance().retMove());
        assertFalse(ball.isVisible());
        assertTrue(Move.getInstance().initial);
    }

    @Test
    public void theBallBouncesOffWallsPaddleAndBricksAndAFruitGives100Points() throws Exception {
        launchBall();
        Ball ball = parkBall();
        Move move = Move.getInstance();

        // Starting 1 pixel from the left edge and moving left, one step must turn the x velocity
        // positive; the right wall is tested just inside m_rightBound with the ball moving right.
        ball.setX(1); ball.setY(100); ball.setVelocityX(-3); ball.setVelocityY(1);
        move.move(ball);
        assertTrue("left wall", ball.getVelocityX() > 0);
        ball.setX(Move.m_rightBound - 1); ball.setVelocityX(3);
        move.move(ball);
        assertTrue("right wall", ball.getVelocityX() < 0);

        Sprite paddle = MovingSprite.sBlock;
        // Placed 20 pixels along the paddle and 4 above it, falling, the ball must turn upward.
        ball.setX(paddle.getX() + 20); ball.setY(paddle.getY() - 4); ball.setVelocityY(3);
        move.move(ball);
        assertTrue("paddle", ball.getVelocityY() < 0);

        Brick brick = MapGenerator.getInstance().list.getElementWithColRow(4, 2);
        int points = Points.totalPoints;
        // Placed 18 pixels below the position of the brick at (4,2), moving up with a small drift,
        // the ball hits it from beneath: the ball turns down, the brick hides and the total grows
        // by exactly 100.
        ball.setX(brick.getPositionX() + 4); ball.setY(brick.getPositionY() + 18);
        ball.setVelocityX(0.5); ball.setVelocityY(-3);
        move.move(ball);
        assertTrue("brick", ball.getVelocityY() > 0);
        assertFalse(brick.brick.isVisible());
        assertEquals(points + 100, Points.totalPoints);

        // The ball loop is restarted before the star key, so the ball is given up through the
        // running game.
        Move.getInstance().setMove(true);
        press(KEY_STAR);                              // serve again for the next test
    }

    @Test
    public void aBallLostBelowThePaddleCostsALife() throws Exception {
        launchBall();
        Ball ball = parkBall();
        int health = Move.getInstance().getHealth();
        // Placed 16 pixels below the paddle and falling, the ball is lost after one step.
        ball.setY(MovingSprite.sBlock.getY() + 16); ball.setVelocityY(2);
        Move.getInstance().move(ball);
        assertEquals(health - 1, Move.getInstance().getHealth());
        assertFalse(ball.isVisible());
        assertTrue(Move.getInstance().initial);
    }
}
