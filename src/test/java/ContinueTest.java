/*
 * Checks that the pause menu's main-menu action saves the level and total points to GAME_SETTINGS
 * and drops the game canvas. It then checks that Continue resumes that level rebuilt, with the
 * points scored in it taken off. The first erase is undone by a restart, so the only level points
 * left are those of the second erase.
 */
import com.rennolix.jbf.JBRecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ContinueTest extends GameTestBase {

    @Test
    public void mainMenuLeavesTheGameAndContinuePlaysOnAtTheSavedLevelWithTheSavedPoints() throws Exception {
        startNewGame();
        skipToLevel(3);
        Move.getInstance().brickEraser(0, "brick", false);
        pauseAndChoose("RG:restart");                 // level 3 again, without those points
        backInPlay();
        int total = Points.totalPoints;
        Move.getInstance().brickEraser(0, "brick", false);
        // inLevel holds the points of this one erase; after Continue they are expected to be gone,
        // because the level is played again from its start.
        int inLevel = Points.totalPoints - total;
        total = Points.totalPoints;

        pauseAndChoose("MM:");
        waitFor("main menu", () -> menu().getCurrentNode().getId().equals("M0"));
        assertNull(midlet().getJbGameCanvas());
        // The record store holds the saved level and points as strings.
        JBRecordStore stored = new JBRecordStore("GAME_SETTINGS");
        assertEquals("3", stored.get("lastlevel"));
        assertEquals(Integer.toString(total), stored.get("totalPoints"));

        press(DOWN, FIRE);                            // Continue
        waitFor("game-mode dialog", () -> shown() instanceof SoundConfigScreen);
        press(FIRE);
        waitFor("instructions", () -> shown() instanceof LevelComplete);
        press(FIRE, FIRE);
        backInPlay();
        assertEquals(3, MainCanvas.getLevel());
        assertEquals("the level is played again", total - inLevel, Points.totalPoints);
        assertEquals(bricksOf(3), MapGenerator.getInstance().list.getSize());
    }
}
