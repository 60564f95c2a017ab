/*
 * Checks that clearing level 30 ends the game. The level's points are added, the game-over screen
 * appears and one key leads to the top scores. A second key sent straight to the old game-over
 * screen is expected to change nothing, and both saved scores must equal the final total. Bricks
 * other than wood are erased directly, and the ball is held still so that the restarted ball loop
 * finds the level cleared without hitting anything.
 */
import com.rennolix.jbf.JBManager;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LastLevelTest extends GameTestBase {

    @Test
    public void clearingLevelThirtyEndsTheGameAndKeepsTheScore() throws Exception {
        startNewGame();
        skipToLevel(30);
        Ball ball = parkBall();
        BrickList list = MapGenerator.getInstance().list;
        for (int i = 0; i < list.getSize(); i++) {
            if (!list.getElement(i).metalic) list.getElement(i).eraseBrick();
        }
        int points = Points.totalPoints;
        ball.setVelocityX(0);
        ball.setVelocityY(0);
        Move.getInstance().setMove(true);            // the ball loop finds the level cleared
        waitFor("the game-over screen", () -> shown() instanceof LevelComplete);
        assertEquals(2, ((LevelComplete) shown()).startState);
        int score = Points.totalPoints;
        assertTrue("the level's points are added", score > points);
        LevelComplete gameOver = (LevelComplete) shown();
        // The key goes through the display; the old LevelComplete object is kept so that a later
        // key can be sent to it directly.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(FIRE);
        waitFor("the menu", () -> shown() == menu());
        assertEquals("the top scores, not the pause menu", "T0", menu().getCurrentNode().getId());
        gameOver.keyPressed(FIRE);                    // a second key on the game-over screen is ignored
        Thread.sleep(1000);
        assertTrue("the top scores stay", shown() == menu() && menu().getCurrentNode().getId().equals("T0"));
        // Both saved scores must equal the total read at the game-over screen.
        assertEquals(Integer.toString(score), JBManager.getInstance().gameSettings.get("score:mylast"));
        assertEquals(Integer.toString(score), JBManager.getInstance().gameSettings.get("score:mytop"));
        press(DOWN, FIRE);                            // Back
        waitFor("the main menu", () -> menu().getCurrentNode().getId().equals("M0"));
    }
}
