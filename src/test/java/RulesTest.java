/*
 * Checks the game's scoring, bonus picking, launch angles, paddle reflection and brick lookups on
 * the classes of one game started for the whole class. The scoring test changes static state that
 * the running game shares, such as the timer, the point totals and the game-over flag, and
 * restores it when it ends.
 */
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on, driven on the classes of a running game.
 */
public class RulesTest extends GameTestBase {

    @BeforeClass
    public static void play() throws Exception {
        startNewGame();
    }

    @Test
    public void pointsAddTheLevelAndTimePointsOnceAndNothingAfterGameOver() {
        // The game's timer is kept for the finally block; the timer of 30 set here makes level 2's
        // time points 30 * 64 = 1920.
        GameTimer running = midlet().gameTimer;
        midlet().gameTimer = new GameTimer(30);
        try {
            assertEquals(5200, Points.levelPointCalculator(3));
            assertEquals(30 * 64, Points.timePointCalculator(2));
            // From a known total, totalLevelPoint must add 1920 + 5100 = 7020 once; after game
            // over it returns 0 and the total stays 8020.
            Points.totalPoints = 1000;
            assertEquals(30 * 64 + 5100, Points.totalLevelPoint(2));
            assertEquals("added once", 1000 + 30 * 64 + 5100, Points.totalPoints);
            GameMidlet.gameOver = true;
            assertEquals(0, Points.totalLevelPoint(2));
            assertEquals(1000 + 30 * 64 + 5100, Points.totalPoints);
            Points.point = -50;
            assertEquals(0, Points.calculatePoint());
        } finally {
            GameMidlet.gameOver = false;
            Points.point = 0;
            midlet().gameTimer = running;
        }
    }

    @Test
    public void theBonusTablesPickAGoodOrBadKindAndNeverTheSameOneTwice() {
        List<Integer> good = Arrays.asList(12, 5, 6, 7, 8, 9, 10, 11, 13);
        List<Integer> bad = Arrays.asList(4, 0, 1, 2, 3);
        // Each new Bonus leaves its kind in Move's bonusType, so 300 draws check every kind
        // against the one before it; -1 passes every check.
        for (int i = 0; i < 300; i++) {
            int last = Move.getInstance().bonusType;
            Bonus bonus = new Bonus(0, 0);
            int kind = Move.getInstance().bonusType;
            assertTrue(kind + " after " + last, kind != last || last == -1);
            assertTrue(kind + " good " + bonus.isGoodBonusActive(),
                    (bonus.isGoodBonusActive() ? good : bad).contains(kind) || kind == -1);
            assertTrue(!(last == 5 && kind == 9) && !(last == 9 && kind == 5));
            assertTrue(kind == -1 || kind == bonus.bonus.getFrame());
        }
    }

    @Test
    public void eachLaunchAngleKeepsTheBallsSpeedAndItsSide() {
        Ball ball = ball();
        ball.velocityConstant = 4;
        // With velocityConstant 4, each count from -10 to 10 must keep the speed within 3% of 4
        // and give x the count's sign; count 0 alone sends the ball up and left.
        for (int count = -10; count <= 10; count++) {
            ball.setVelocityHyp(count);
            double speed = Math.hypot(ball.getVelocityX(), ball.getVelocityY());
            assertEquals("speed at " + count, 4, speed, 4 * 0.03);
            assertTrue("side at " + count, count == 0 ? ball.getVelocityX() < 0 : Math.signum(ball.getVelocityX()) == Math.signum(count));
            assertTrue("up only at 0", count == 0 ? ball.getVelocityY() < 0 : ball.getVelocityY() > 0);
        }
        // Count 11 is out of range, so count 10's velocity stays, with x = 4 * 0.8 = 3.2.
        ball.setVelocityHyp(11);
        assertTrue("out of range keeps the last", ball.getVelocityX() == 4 * 0.8);
    }

    @Test
    public void thePaddleSlicesTurnTheBallFromFarLeftToFarRight() throws Exception {
        Ball ball = parkBall();
        int x = MovingSprite.sBlock.getX();
        int previous = -11;
        // The ball's lower bound sweeps from the paddle's left edge across 20 slices plus one, and
        // each hit must turn the ball up with a degree that never falls and is never 0, rising
        // from -10 to 10; -11 lets the first check pass.
        for (int offset = 0; offset <= 20 * MovingSprite.slice + 1; offset++) {
            ball.ballLowerBoundx = x + offset;
            ball.setY(MovingSprite.sBlock.getY());
            ball.setVelocityY(2);
            Move.getInstance().reflectFromSprite(ball);
            int degree = ball.getCounterDegree();
            assertTrue(offset + ": " + degree, degree >= previous && degree != 0);
            assertTrue(ball.getVelocityY() < 0);
            previous = degree;
        }
        assertEquals(10, previous);
        ball.ballLowerBoundx = x;
        ball.setVelocityY(2);
        Move.getInstance().reflectFromSprite(ball);
        assertEquals(-10, ball.getCounterDegree());
        // Placed 20 below the paddle's top, the ball keeps the degree set here.
        ball.setY(MovingSprite.sBlock.getY() + 20);
        ball.setVelocityY(2);
        ball.setCounterDegree(3);
        Move.getInstance().reflectFromSprite(ball);
        assertEquals("a ball from below the paddle is not turned", 3, ball.getCounterDegree());
    }

    @Test
    public void brickLookUpsByCellFindTheFirstMatchOrMinusOne() {
        // Lookups on an empty list give -1 and null; a sits at cell 1,1 and b at 2,1.
        BrickList list = new BrickList();
        assertEquals("an empty list", -1, list.getElementIndexWithColRow(1, 1));
        assertNull(list.getElementWithColRow(1, 1));
        Brick a = new Brick(0, 0, 0, 1, 1);
        Brick b = new Brick(1, 1, 0, 2, 1);
        list.addElement(a);
        list.addElement(b);
        assertEquals(1, list.getElementIndexWithColRow(2, 1));
        assertEquals(-1, list.getElementIndexWithColRow(3, 1));
        assertTrue(list.getElementWithColRow(1, 1) == a);
        assertNull("no brick there", list.getElementWithColRow(3, 1));
    }
}
