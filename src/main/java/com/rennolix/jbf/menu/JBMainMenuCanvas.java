/*
 * A canvas with its own polling loop: every 100 ms run asks the manager once for the menu load,
 * then opens node M0, and repaints. paint draws either the intro image or the current node's
 * background, title, elements with a bar behind the selected one, and its status lines. keyPressed
 * maps keys through KeyCodeAdapter and this canvas's game actions, moving the selection, stepping
 * a setting's option and saving it, or queueing an element's action with the manager.
 * setCurrentNode swaps the node and resets the selection.
 */
package com.rennolix.jbf.menu;

import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.util.JBUtil;
import com.rennolix.jbf.util.KeyCodeAdapter;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the intro image until the menu is loaded, then the current menu node. Up and down move the
 * selection; fire runs an element's action; left, right or fire change a setting and save it.
 */
public class JBMainMenuCanvas extends Canvas implements Runnable {
    private static final String INTRO = "si:/res/intro.png";
    private static final int TITLE_Y = 8;
    /**
     * Pixel layout: the title at y 8, the first element at y 40 and each next element 20 lower;
     * status lines follow the elements.
     */
    private static final int FIRST_ELEMENT_Y = 40;
    private static final int ELEMENT_SPACING = 20;

    public boolean isPaused = false;
    private boolean isRunning = true;
    /**
     * Makes the load action be queued once, although the loop keeps running every 100 ms until the
     * manager reports the menu loaded.
     */
    private boolean menuRequested = false;
    /**
     * Null means the intro is shown; paint and keyPressed copy it to a local first, since the run
     * thread may replace it meanwhile.
     */
    private JBMenuNode currentNode;
    private int selected = 0;

    public JBMainMenuCanvas() {
        setFullScreenMode(true);
    }

    /**
     * The state "top:start" shows the saved top and last scores, "check:start" shows that the
     * version check is running, and null shows the node as it is.
     */
    public void setCurrentNode(JBMenuNode node, String state) {
        if ("top:start".equals(state)) {
            // The status is set before the node becomes current, so its first paint already shows
            // it; scores never saved show as 0.
            node.setStatus("Top: " + savedScore("score:mytop") + "\nLast: " + savedScore("score:mylast"));
        } else if ("check:start".equals(state)) {
            node.setStatus("Checking version...");
        }
        currentNode = node;
        // Resetting to 0 keeps the index inside the new node's element list.
        selected = 0;
        repaint();
    }

    private String savedScore(String key) {
        String score = JBManager.getInstance().gameSettings.get(key);
        return score == null ? "0" : score;
    }

    public JBMenuNode getCurrentNode() {
        return currentNode;
    }

    public void stopProcessing() {
        isRunning = false;
    }

    public void run() {
        while (isRunning) {
            if (!isPaused) {
                if (!JBManager.getInstance().isMenuLoaded()) {
                    if (!menuRequested) {
                        menuRequested = true;
                        JBManager.getInstance().addAction(new JBAction(this, "load_menu_xml:"));
                    }
                } else if (currentNode == null) {
                    // After this currentNode is set, so node M0 is opened only once.
                    setCurrentNode(JBManager.getInstance().getMenuNode("M0"), null);
                }
                // Repainting each tick lets status text written by the server threads appear
                // without a key press.
                repaint();
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        JBMenuNode node = currentNode;
        if (node == null) {
            Image intro = JBManager.getInstance().getImage(INTRO);
            if (intro != null) {
                g.drawImage(intro, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
        // The background is drawn first so the title and elements land on top of it.
        Image background = backgroundOf(node);
        if (background != null) {
            g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        int centre = getWidth() / 2;
        g.drawImage(JBManager.getInstance().getTextImage(node.getTitle()), centre, TITLE_Y, Graphics.TOP | Graphics.HCENTER);
        Vector elements = node.getElements();
        int y = FIRST_ELEMENT_Y;
        for (int i = 0; i < elements.size(); i++) {
            Image text = JBManager.getInstance().getTextImage(lineOf((JBElement) elements.elementAt(i)));
            if (i == selected) {
                g.setColor(0x3060C0);
                // The bar reaches 4 pixels past the text on each side and 1 pixel above and below:
                // text 60 by 12 at y 40 gives a bar 68 by 14 from x centre-34, y 39.
                g.fillRect(centre - text.getWidth() / 2 - 4, y - 1, text.getWidth() + 8, text.getHeight() + 2);
            }
            g.drawImage(text, centre, y, Graphics.TOP | Graphics.HCENTER);
            y += ELEMENT_SPACING;
        }
        if (node.getStatus() != null) {
            // Lines begin 4 pixels below the next element slot and sit 14 apart: with three
            // elements y is 100, so lines go at 104, 118 and so on.
            String[] lines = JBUtil.splitText(node.getStatus(), '\n');
            for (int i = 0; i < lines.length; i++) {
                g.drawImage(JBManager.getInstance().getTextImage(lines[i], "font-oyun"), centre, y + 4, Graphics.TOP | Graphics.HCENTER);
                y += ELEMENT_SPACING - 6;
            }
        }
    }

    private static String lineOf(JBElement element) {
        if (element.getAction() == null) {
            // A setting has no action, so its line shows the text, a colon and the chosen option.
            return element.getText() + ": " + element.getSelectedOption();
        }
        return element.getText();
    }

    /**
     * The background is loaded through an "mi" action the first time the node is shown.
     */
    private Image backgroundOf(JBMenuNode node) {
        if (node.getBackground() == null) {
            return null;
        }
        String key = "mi:" + node.getBackground();
        Image image = JBManager.getInstance().getImage(key);
        if (image == null) {
            // The image is handled through handleEvent here rather than queued with addAction, and
            // looked up again straight after; if it is still missing, no background is drawn.
            JBManager.getInstance().handleEvent(new JBAction(this, key));
            image = JBManager.getInstance().getImage(key);
        }
        return image;
    }

    protected void keyPressed(int keyCode) {
        JBMenuNode node = currentNode;
        // An empty element list would make elementAt and the modulo steps below fail, so such a
        // node ignores keys.
        if (isPaused || node == null || node.getElements().isEmpty()) {
            return;
        }
        int gameAction = 0;
        try {
            // getGameAction throws IllegalArgumentException for a code that is not a key; 0 then
            // matches no game action.
            gameAction = getGameAction(keyCode);
        } catch (IllegalArgumentException notAKey) {
        }
        // The adapter needs this canvas to map the arrow and fire keys through game actions.
        KeyCodeAdapter.getInstance().setCanvas(this);
        int code = KeyCodeAdapter.getInstance().adoptKeyCode(keyCode);
        Vector elements = node.getElements();
        // Read before the selection moves, so a setting change acts on the highlighted element.
        JBElement element = (JBElement) elements.elementAt(selected);
        if (code == KeyCodeAdapter.UP) {
            // Adding size-1 instead of subtracting 1 wraps from the top: with 4 elements, 0 goes
            // to 3.
            selected = (selected + elements.size() - 1) % elements.size();
        } else if (code == KeyCodeAdapter.DOWN) {
            selected = (selected + 1) % elements.size();
        } else if (element.getAction() == null
                && (code == KeyCodeAdapter.FIRE || gameAction == LEFT || gameAction == RIGHT)) {
            Vector options = element.getOptions();
            // Stepping back adds size-1: with 3 options and the first chosen, left gives (0 + 2) %
            // 3 = 2.
            int step = gameAction == LEFT ? options.size() - 1 : 1;
            String option = (String) options.elementAt((options.indexOf(element.getSelectedOption()) + step) % options.size());
            element.selectOption(option);
            JBManager.getInstance().saveMenuOption(node, element, option);
        } else if (code == KeyCodeAdapter.FIRE) {
            // An action element's command is queued for the manager rather than run here.
            JBManager.getInstance().addAction(new JBAction(this, element.getAction()));
        }
        repaint();
    }
}
