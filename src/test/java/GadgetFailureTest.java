/*
 * Checks that a version check and a score submission, each started by a menu action, end with a
 * failure status on the current menu node when no server answers. A player name is saved before
 * the Top Scores node is opened and Submit Score is pressed.
 */
import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBManager;

import org.junit.Test;

/**
 * The JAD's server address has no server listening.
 */
public class GadgetFailureTest extends GameTestBase {

    @Test
    public void versionCheckAndScoreSubmissionShowTheirFailure() throws Exception {
        JBManager.getInstance().handleEvent(new JBAction(menu(), "CHECK:V0"));
        waitFor("version failure", () -> "Version check failed".equals(menu().getCurrentNode().getStatus()));

        JBManager.getInstance().gameSettings.putAndSave("score:myname", "Ada");
        JBManager.getInstance().handleEvent(new JBAction(menu(), "TOP:T0"));
        press(FIRE);                                  // Submit Score
        waitFor("submission failure", () -> "Score submission failed".equals(menu().getCurrentNode().getStatus()));
    }
}
