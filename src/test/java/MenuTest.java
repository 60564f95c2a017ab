/*
 * Drives the main menu with key presses and direct actions. It checks the intro image and the
 * first node after start, a pause and resume of the app on the menu, moving into Settings and
 * back, and a setting changed by keys that is saved and read back after a reload. Before each test
 * the VN:M0 action returns to the main menu node, so each key sequence starts on M0.
 */
import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.JBRecordStore;
import com.rennolix.jbf.menu.JBElement;
import com.rennolix.jbf.menu.JBMainMenuCanvas;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

public class MenuTest extends GameTestBase {

    private static String node() {
        return menu().getCurrentNode().getId();
    }

    @Before
    public void openMainMenu() {
        JBManager.getInstance().handleEvent(new JBAction(this, "VN:M0"));
    }

    @Test
    public void startShowsTheIntroThenTheMainMenu() {
        // firstNode was recorded by the base class when the main menu first showed after boot.
        assertNotNull(JBManager.getInstance().getImage("si:/res/intro.png"));
        assertEquals("M0", firstNode);
    }

    @Test
    public void theAppPausedAndResumedOnTheMenuKeepsItsMenu() throws Exception {
        JBMainMenuCanvas before = menu();
        // With no game started, a pause and resume must give back the same menu canvas, still on
        // screen and still taking keys.
        MIDletBridge.getMIDletAccess().pauseApp();    // no game started yet
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(before, menu());
        assertSame(before, shown());
        press(DOWN, DOWN, FIRE);                      // Settings
        waitFor("settings node", () -> node().equals("M2"));
    }

    @Test
    public void anActionReachedByKeysOpensASubMenuAndBackReturns() throws Exception {
        press(DOWN, DOWN, FIRE);                      // Settings
        waitFor("settings node", () -> node().equals("M2"));
        // UP from the first entry wraps to the last one, Back, which returns to M0.
        press(UP, FIRE);                              // wraps round to Back
        waitFor("main menu again", () -> node().equals("M0"));
    }

    @Test
    public void aSettingChangedByKeysIsSavedAndRestoredAtTheNextMenuLoad() throws Exception {
        press(DOWN, DOWN, FIRE);                      // Settings
        // Each RIGHT moves the difficulty one option on; the new value is expected in menuSettings
        // and in the MENU_SETTINGS record store at once.
        press(RIGHT, RIGHT);                          // EASY -> NORMAL -> HARD
        press(DOWN, LEFT);                            // vibration ON -> OFF, wrapping left
        assertEquals("HARD", JBManager.getInstance().menuSettings.get("M2-difficulty"));
        assertEquals("HARD", new JBRecordStore("MENU_SETTINGS").get("M2-difficulty"));
        assertEquals("OFF", new JBRecordStore("MENU_SETTINGS").get("M2-vibration"));

        // After the load_menu_xml action, the first element of M2 must again show HARD, read back
        // from the saved settings.
        JBManager.getInstance().handleEvent(new JBAction(this, "load_menu_xml:"));
        JBElement difficulty = (JBElement) JBManager.getInstance().getMenuNode("M2").getElements().elementAt(0);
        assertEquals("HARD", difficulty.getSelectedOption());
    }
}
