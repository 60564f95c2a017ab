/*
 * Drives score submission end to end against a local score server. A first submission asks for a
 * name in a form, sends it with the saved top score and shows the returned rank on the menu. A
 * later submission reuses the saved name without showing the form.
 */
import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBManager;

import java.net.URL;
import java.util.Scanner;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class ScoreSubmissionTest extends GameTestBase {

    /** Shadows the base class's boot, so the stand-in runs before the game reads its address. */
    @BeforeClass
    public static void bootGame() throws Exception {
        startServer(0, "1.0.0");
        GameTestBase.bootGame();
    }

    private static String status() {
        return menu().getCurrentNode().getStatus();
    }

    @Test
    public void theNameFormSendsNameAndTopScoreAndTheRankIsShownThenTheFormIsSkipped() throws Exception {
        // Another name scores 5000 first, so 1200 ranks 2 and 9000 ranks 1.
        try (Scanner other = new Scanner(new URL(serverUrl + "score?name=Bob&score=5000").openStream())) {
            assertEquals("1", other.next());
        }
        JBManager.getInstance().gameSettings.putAndSave("score:mytop", "1200");
        JBManager.getInstance().handleEvent(new JBAction(menu(), "TOP:T0"));
        assertEquals("Top: 1200\nLast: 0", status());

        press(FIRE);                                  // Submit Score
        waitFor("name form", () -> shown() instanceof Form);
        Form form = (Form) shown();
        ((TextField) form.get(0)).setString("Ada Lovelace");
        // The form's Submit command is fired through MicroEmulator's display access, as a key
        // press on it would.
        Command submit = new Command("SUBMIT", "Submit", Command.OK, 0);
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(submit, form);
        waitFor("the rank", () -> status().endsWith("Your rank: 2"));
        assertEquals("Ada Lovelace", JBManager.getInstance().gameSettings.get("score:myname"));
        assertSame(menu(), shown());

        // With the name already saved, a higher top score goes straight to the server.
        JBManager.getInstance().gameSettings.putAndSave("score:mytop", "9000");
        press(FIRE);                                  // again: the saved name is used
        waitFor("the new rank", () -> status().endsWith("Your rank: 1"));
        assertSame(menu(), shown());
    }
}
