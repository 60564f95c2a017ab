/*
 * Starts one game for the whole class and runs the pause-menu branches that return to play:
 * resume, a pause of the whole app, restart of the level, restart of the game and skip to the next
 * level. The tests share that game, so a test that launches the ball gives it up with the star key
 * at its end and leaves the next serve ready. breakAFruit scores points through brickEraser.
 * assertLevelBuilt checks a rebuilt level: as many bricks as its map has non-zero cells, all of
 * them visible.
 */
import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each branch of the pause menu that returns to play; main menu and exit have tests of their own.
 */
public class PauseMenuTest extends GameTestBase {

    @BeforeClass
    public static void play() throws Exception {
        startNewGame();
    }

    /** Breaks a fruit the way a hit does and returns the points it gave. */
    private static int breakAFruit() {
        int before = Points.totalPoints;
        BrickList list = MapGenerator.getInstance().list;
        for (int i = 0; i < list.getSize(); i++) {
            // The first visible brick that passes the type test is erased and the loop stops; if
            // no such brick is found, nothing changes and the method returns 0.
            if (list.getElement(i).getType() < 14 && list.getElement(i).brick.isVisible()) {
                Move.getInstance().brickEraser(i, "brick", false);
                break;
            }
        }
        return Points.totalPoints - before;
    }

    private static void assertLevelBuilt(int level) {
        BrickList list = MapGenerator.getInstance().list;
        assertEquals(bricksOf(level), list.getSize());
        for (int i = 0; i < list.getSize(); i++) {
            assertTrue(list.getElement(i).brick.isVisible());
        }
    }

    @Test
    public void resumePlaysOnWithTheBallInFlight() throws Exception {
        launchBall();
        // RG:none returns to the same level, and the ball must move again once the game is no
        // longer paused.
        pauseAndChoose("RG:none");
        backInPlay();
        waitFor("the ball moving again", () -> Move.getInstance().retMove() && !midlet().isPaused);
        press(KEY_STAR);                              // serve again for the next test
    }

    @Test
    public void theAppPausedInPlayResumesOnThePauseMenu() throws Exception {
        launchBall();
        // When the app is paused during play and then resumed, it shows the pause menu P0 rather
        // than going straight back to play.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        waitFor("pause menu", () -> shown() == menu() && menu().getCurrentNode().getId().equals("P0"));
        JBManager.getInstance().handleEvent(new JBAction(menu(), "RG:none"));
        backInPlay();
        waitFor("the ball moving again", () -> Move.getInstance().retMove() && !midlet().isPaused);
        press(KEY_STAR);                              // serve again for the next test
    }

    @Test
    public void restartLevelReplaysItWithThreeLivesAndWithoutItsPoints() throws Exception {
        // Points.point is subtracted as well, so the expected total also leaves out what the level
        // had scored before this test; the fruit broken next must vanish after the restart too.
        int total = Points.totalPoints - Points.point;
        assertTrue(breakAFruit() > 0);
        int level = MainCanvas.getLevel();
        pauseAndChoose("RG:restart");
        backInPlay();
        assertEquals(level, MainCanvas.getLevel());
        assertEquals(total, Points.totalPoints);
        assertEquals(3, Move.getInstance().getHealth());
        assertLevelBuilt(level);
        pauseAndChoose("RG:restart");                 // again: the level's points are gone already
        backInPlay();
        assertEquals(total, Points.totalPoints);
    }

    @Test
    public void restartGameGoesBackToLevelOneWithNoPoints() throws Exception {
        // From level 2, with some points scored, restarting the game must return to level 1 with a
        // total of 0 and three lives.
        skipToLevel(2);
        breakAFruit();
        pauseAndChoose("RG:restartgame");
        backInPlay();
        assertEquals(1, MainCanvas.getLevel());
        assertEquals(0, Points.totalPoints);
        assertEquals(3, Move.getInstance().getHealth());
        assertLevelBuilt(1);
    }

    @Test
    public void skipLevelLoadsTheNextLevelReadyToServe() throws Exception {
        // The level in play is read once its opening animation has run, and the skip must load
        // exactly the next one, fully built.
        waitFor("the opening animation", () -> AnimationHandler.fireTheBall);
        int level = MainCanvas.getLevel();
        pauseAndChoose("RG:lastlevel");
        backInPlay();
        assertEquals(level + 1, MainCanvas.getLevel());
        assertLevelBuilt(level + 1);
        launchBall();
        press(KEY_STAR);                              // serve again for the next test
    }
}
