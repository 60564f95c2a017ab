/*
 * JUnit test that starts one game, launches the ball and freezes it for the whole class, then
 * catches every bonus kind on the paddle through BonusTest.catchBonus. Effects that happen at once
 * are asserted directly on the paddle type, ball type, speed and flags; effects carried out later
 * on the game threads are polled with waitFor. It also checks that each ball's ghosts follow only
 * that ball and that a speed change with two balls in play applies once.
 */
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class BonusEffectTest extends GameTestBase {

    /**
     * Runs once before the tests, and all of them share the game it starts.
     */
    @BeforeClass
    public static void play() throws Exception {
        startNewGame();
        launchBall();
        freezeBall();
    }

    private static void catchBonus(int kind) {
        BonusTest.catchBonus(kind);
    }

    @Test
    public void eachCaughtBonusTakesEffect() throws Exception {
        Move move = Move.getInstance();
        midlet().mst.moving = false;                  // the paddle thread would undo the last bonus
        try {
            catchBonus(Bonus.LARGEBORU);
            assertEquals(2, MovingSprite.getBoruType());
            catchBonus(Bonus.SMALLBORU);
            assertEquals("from large back to normal", 0, MovingSprite.getBoruType());
            catchBonus(Bonus.SMALLBALL);
            assertEquals(2, ball().getBallType());
            catchBonus(Bonus.LARGEBALL);
            assertEquals(1, ball().getBallType());
            double speed = ball().velocityConstant;
            catchBonus(Bonus.SLOWBALL);
            // Slow and fast undo each other: one point down, then back to the speed read before.
            assertEquals(speed - 1, ball().velocityConstant, 1e-9);
            catchBonus(Bonus.FASTBALL);
            assertEquals(speed, ball().velocityConstant, 1e-9);
            catchBonus(Bonus.STICKYBALL);
            assertTrue(move.stickyBall);
            catchBonus(Bonus.FIREBALL);
            assertTrue(ball().fireBallSetter);
            catchBonus(Bonus.SHIELD);
            assertEquals(13, move.activeBonus);
            assertNotNull(midlet().ms.shieldLayer);
            catchBonus(Bonus.FIRE);
            // The fire bonus replaces the shield's active bonus 13 with 9.
            assertEquals(3, MovingSprite.getBoruType());
            assertEquals(9, move.activeBonus);
        } finally {
            // Restored in finally, so the paddle thread runs again even when an assertion fails.
            midlet().mst.moving = true;
        }

        int health = move.getHealth();
        catchBonus(Bonus.KILLER);
        // Losing and winning a life happen on the game threads, so the test waits, and the active
        // bonus must return to -1.
        waitFor("a life lost", () -> move.getHealth() == health - 1 && move.activeBonus == -1);
        catchBonus(Bonus.INCREASEHEALTH);
        waitFor("a life won", () -> move.getHealth() == health && move.activeBonus == -1);
        catchBonus(Bonus.BALLTWICE);
        waitFor("a second ball", () -> move.balls.size() == 2);

        Ball first = parkBall(), second = (Ball) move.balls.elementAt(1);
        // The balls move only sideways on rows 120 and 140, so after five moves every ghost of the
        // first ball must still be at y 120; one at 140 would come from the second ball.
        first.setX(20); first.setY(120); first.setVelocityX(1); first.setVelocityY(0);
        second.setX(100); second.setY(140); second.setVelocityX(1); second.setVelocityY(0);
        for (int i = 0; i < 5; i++) {
            move.move(first);
            move.move(second);
        }
        for (Object ghost : first.ghostBalls) {
            assertEquals("each ball's ghosts follow its own path", 120, ((Sprite) ghost).getY());
        }
        first.setVelocityX(0);
        move.setMove(true);

        // The paddle thread is paused around this catch as well.
        midlet().mst.moving = false;
        double speed = first.velocityConstant;
        catchBonus(Bonus.LARGEBALL);
        midlet().mst.moving = true;
        // The expected drop is 0.5 from the speed read just before the catch.
        assertEquals("slowed once with two balls in play", speed - 0.5, first.velocityConstant, 1e-9);
        int y = ImageProcessor.getInstance().brickLayer.getY();
        catchBonus(Bonus.TILEDOWN);
        // Tile down moves the brick layer 16 pixels lower, again on the game threads.
        waitFor("the bricks one row down", () -> ImageProcessor.getInstance().brickLayer.getY() == y + 16);
    }
}
