/*
 * Plays games until the lives run out and checks what the game-over path keeps: the last score,
 * the top score only when it is beaten, and the status line of the top-scores node. Each test
 * starts from the main menu. leaveGameOver expects the game-over screen, a LevelComplete in start
 * state 2, before a key leads to node T0. The second test drives Move.move by hand on an already
 * emptied brick list, to check that losing the last ball there ends the game and passes no level.
 */
import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBManager;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameOverTest extends GameTestBase {

    @Before
    public void mainMenu() {
        // Returning to M0 before each test means startNewGame's first key lands on New Game,
        // whatever the previous test left on screen.
        JBManager.getInstance().handleEvent(new JBAction(menu(), "VN:M0"));
    }

    /** Gives up the ball until the last life is gone, then goes on from the game-over screen. */
    private static void loseEveryLife() throws InterruptedException {
        // Each round serves the ball and gives it up with the star key, until the game-over screen
        // replaces the canvas.
        while (!(shown() instanceof LevelComplete)) {
            launchBall();
            press(KEY_STAR);
        }
        leaveGameOver();
    }

    private static void leaveGameOver() throws InterruptedException {
        waitFor("the game-over screen", () -> shown() instanceof LevelComplete);
        assertEquals(2, ((LevelComplete) shown()).startState);
        press(FIRE);
        waitFor("the top scores", () -> shown() == menu() && menu().getCurrentNode().getId().equals("T0"));
    }

    @Test
    public void theLastLifeEndsTheGameAndTheScoreIsKeptThenANewGameStarts() throws Exception {
        // A stored top of 50 is below the 100 points that the single erase below yields, so the
        // test can see the top replaced.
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
        // The second game starts over on level 1 with three lives; with nothing broken it ends on
        // 0, so the top of 100 must stay.
        assertEquals(3, Move.getInstance().getHealth());
        loseEveryLife();
        assertEquals("0", JBManager.getInstance().gameSettings.get("score:mylast"));
        assertEquals("kept", "100", JBManager.getInstance().gameSettings.get("score:mytop"));
    }

    @Test
    public void theLastBallLostAfterTheGameOverCleanupEndsNoLevel() throws Exception {
        startNewGame();
        Ball ball = launchBall();
        parkBall();
        // With health at 0 and the list emptied, a ball moved 20 pixels below the paddle is lost,
        // and the game must end without reading the empty list as a cleared level.
        Move.getInstance().health = 0;
        // The list as the game-over cleanup leaves it, when it runs before the step ends.
        MapGenerator.getInstance().list.removeAll();
        ImageProcessor.getInstance().objeCounter = 0;
        ball.setY(MovingSprite.sBlock.getY() + 20);
        Move.getInstance().move(ball);
        assertTrue(GameMidlet.gameOver);
        assertFalse(MainCanvas.passLevel);
        leaveGameOver();
        // A last score of 0 shows that the lost ball added neither a level bonus nor time points.
        assertEquals("no level or time points", "0", JBManager.getInstance().gameSettings.get("score:mylast"));
    }
}
