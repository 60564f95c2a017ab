/*
 * Checks that the menu's version check reports a newer version from the server, then reports the
 * installed one as newest once the server answers 1.0.0.
 */
import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VersionCheckTest extends GameTestBase {

    /** Shadows the base class's boot, so the stand-in runs before the game reads its address. */
    @BeforeClass
    public static void bootGame() throws Exception {
        startServer(0, "1.10.0");
        GameTestBase.bootGame();
    }

    private static String check() throws Exception {
        JBManager.getInstance().handleEvent(new JBAction(menu(), "CHECK:V0"));
        waitFor("the answer", () -> !menu().getCurrentNode().getStatus().startsWith("Checking"));
        return menu().getCurrentNode().getStatus();
    }

    @Test
    public void aNewerVersionAndTheSameVersionAreShownAsSuch() throws Exception {
        assertEquals("New version 1.10.0\nis available", check());
        // The server is restarted on the same port, so the game's stored address still reaches it.
        startServer(serverPort, "1.0.0");
        assertEquals("You have the\nnewest version", check());
    }
}
