/*
 * Checks that the pause menu's ED: action, taken during play, ends the MIDlet, seen as a change of
 * the current MIDlet.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseExitTest extends GameTestBase {

    @Test
    public void exitFromThePauseMenuEndsTheMidlet() throws Exception {
        startNewGame();
        GameMidlet game = midlet();
        pauseAndChoose("ED:");
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
    }
}
