/*
 * Runs on its own thread and reports to a menu node. It reads the saved name and top score, sends
 * them with the game, partner and user ids through request, and writes a progress text, then the
 * rank or a failure text, into the node's status, which the menu canvas paints.
 */
package com.rennolix.jbf.gadget;

import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.menu.JBMenuNode;
import com.rennolix.jbf.util.JBGameConfig;

/**
 * Sends the saved name and top score to the game's server and shows the rank it answers on the
 * node.
 */
public class ScoreCheckerThread extends ServerThread {

    public ScoreCheckerThread(JBMenuNode node) {
        super(node);
    }

    public void run() {
        JBGameConfig config = JBManager.getInstance().getJbGameConfig();
        String name = JBManager.getInstance().gameSettings.get("score:myname");
        String top = JBManager.getInstance().gameSettings.get("score:mytop");
        if (top == null) {
            // With no saved top score, 0 is sent and shown.
            top = "0";
        }
        node.setStatus("Sending score...");
        try {
            // A missing saved name makes encode throw, and an answer that is not a plain integer
            // makes parseInt throw; both end in the failure status.
            String rank = request("score?id=" + encode(config.getGameId())
                    + "&p=" + encode(String.valueOf(config.getPartnerId()))
                    + "&u=" + encode(String.valueOf(config.getUserId()))
                    + "&name=" + encode(name)
                    + "&score=" + encode(top));
            node.setStatus(name + ": " + top + "\nYour rank: " + Integer.parseInt(rank));
        } catch (Exception e) {
            node.setStatus("Score submission failed");
        }
    }
}
