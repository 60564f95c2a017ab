import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertNotSame;

public class ExitTest extends GameTestBase {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        GameMidlet game = midlet();
        press(UP);                                    // Exit, last in the main menu
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(FIRE);   // no release: the MIDlet may be gone by then
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}
