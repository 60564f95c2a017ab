import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GameOverTest extends GameTestBase {

    /** Gives up the ball until the last life is gone, then goes on from the game-over screen. */
    private static void loseEveryLife() throws InterruptedException {
        while (!(shown() instanceof LevelComplete)) {
            launchBall();
            press(KEY_STAR);
        }
        assertEquals(2, ((LevelComplete) shown()).startState);
        press(FIRE);
        waitFor("the top scores", () -> shown() == menu() && menu().getCurrentNode().getId().equals("T0"));
    }

    @Test
    public void theLastLifeEndsTheGameAndTheScoreIsKeptThenANewGameStarts() throws Exception {
        JBManager.getInstance().gameSettings.putAndSave("score:mytop", "50");
        startNewGame();
        Move.getInstance().brickEraser(0, "brick", false);
        loseEveryLife();
        assertEquals("100", JBManager.getInstance().gameSettings.get("score:mylast"));
        assertEquals("beaten", "100", JBManager.getInstance().gameSettings.get("score:mytop"));
        assertEquals("Top: 100\nLast: 100", menu().getCurrentNode().getStatus());

        JBManager.getInstance().handleEvent(new JBAction(menu(), "VN:M0"));
        startNewGame();
        assertEquals(1, MainCanvas.getLevel());
        assertEquals(3, Move.getInstance().getHealth());
        loseEveryLife();
        assertEquals("0", JBManager.getInstance().gameSettings.get("score:mylast"));
        assertEquals("kept", "100", JBManager.getInstance().gameSettings.get("score:mytop"));
    }
}
