/*
 * Checks level ends on level 5: one fruit left keeps the level going, the wood may stay, and the
 * last fruit gone moves the game to level 6 with its points. breakAllBut erases bricks directly,
 * then one Move.move on the parked ball lets the game notice the cleared level. The last part
 * clears level 6 as well and checks that repainting level 7's score screen keeps the same picture.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LevelEndTest extends GameTestBase {

    @BeforeClass
    public static void playLevelFive() throws Exception {
        startNewGame();
        pauseAndChoose("RG:restart");                 // a restart on level 1 leaves later level ends as they are
        backInPlay();
        skipToLevel(5);
    }

    /** Breaks every brick that is not wood but the given one, as hits would. */
    private static void breakAllBut(Brick kept) {
        BrickList list = MapGenerator.getInstance().list;
        for (int i = 0; i < list.getSize(); i++) {
            Brick brick = list.getElement(i);
            // Only visible bricks are erased, so a later call leaves the bricks broken earlier
            // alone.
            if (brick != kept && !brick.metalic && brick.brick.isVisible()) {
                brick.eraseBrick();
            }
        }
    }

    @Test
    public void theLastBrickEndsTheLevelWoodAsideAndAKeyLoadsTheNext() throws Exception {
        Ball ball = parkBall();
        Brick last = MapGenerator.getInstance().list.getElementWithColRow(5, 2);
        breakAllBut(last);
        // One step of the parked ball lets Move check the list; with the fruit at (5,2) still
        // there, no level end may be flagged.
        Move.getInstance().move(ball);
        assertFalse("a fruit is left", MainCanvas.passLevel);

        int points = Points.totalPoints;
        breakAllBut(null);
        Move.getInstance().move(ball);
        assertTrue(MainCanvas.passLevel);
        assertTrue("wood stays", MapGenerator.getInstance().list.getElementWithColRow(0, 3).brick.isVisible());

        waitFor("the level-score screen", () -> shown() instanceof LevelComplete);
        assertEquals(1, ((LevelComplete) shown()).startState);
        // The level number already reads 6 while the score screen is up, and the total has grown
        // by at least the bonus levelPointCalculator gives for 6.
        assertEquals(6, MainCanvas.getLevel());
        assertTrue(Points.totalPoints >= points + Points.levelPointCalculator(6));

        press(FIRE);
        waitFor("level 6 in play", () -> shown() == midlet().game && MainCanvas.canvas);
        assertEquals(bricksOf(6), MapGenerator.getInstance().list.getSize());

        ball = parkBall();
        breakAllBut(null);
        Move.getInstance().move(ball);
        // LevelComplete.levelValue selects the picture; level 7's screen is expected on 4, and the
        // repaints check that painting again does not move it on.
        waitFor("level 7's score screen on the fourth picture", () -> shown() instanceof LevelComplete && LevelComplete.levelValue == 4);
        for (int i = 0; i < 3; i++) {
            ((LevelComplete) shown()).repaint();
            Thread.sleep(200);
        }
        assertEquals("painted again, the same picture", 4, LevelComplete.levelValue);
    }
}
