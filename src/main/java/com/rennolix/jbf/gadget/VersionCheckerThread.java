/*
 * Runs on its own thread: sends the game id and built-in version to the server, compares the
 * answer with compareVersions and writes the outcome to the node's status. Any failure in the
 * request or in parsing the version parts shows the failure text.
 */
package com.rennolix.jbf.gadget;

import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.menu.JBMenuNode;
import com.rennolix.jbf.util.JBGameConfig;
import com.rennolix.jbf.util.JBUtil;

/**
 * Asks the game's server for the newest version of this game and shows on the node whether a
 * newer one exists.
 */
public class VersionCheckerThread extends ServerThread {
    public static final String UPDATED_VERSION_URL = "http://games.example/download";
    public static final String GAME_LIKE_THIS_URL = "http://games.example/related";

    public VersionCheckerThread(JBMenuNode node) {
        super(node);
    }

    public void run() {
        JBGameConfig config = JBManager.getInstance().getJbGameConfig();
        try {
            String newest = request("version?id=" + encode(config.getGameId()) + "&v=" + encode(config.getGameVersion()));
            // Only a strictly higher server version counts as new; an equal or older answer shows
            // the up-to-date text.
            if (compareVersions(newest, config.getGameVersion()) > 0) {
                node.setStatus("New version " + newest + "\nis available");
            } else {
                node.setStatus("You have the\nnewest version");
            }
        } catch (Exception e) {
            node.setStatus("Version check failed");
        }
    }

    /**
     * Compares dotted versions number by number; a missing part counts as 0.
     */
    static int compareVersions(String a, String b) {
        // splitText keeps empty pieces, so "1..2" yields an empty part and parseInt throws
        // NumberFormatException, which run catches.
        String[] left = JBUtil.splitText(a, '.');
        String[] right = JBUtil.splitText(b, '.');
        // Parts compare as numbers, not text: "1.10" against "1.9" gives 10 > 9 and returns 1;
        // "1.2" against "1.2.0" pads with 0 and returns 0.
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }
}
