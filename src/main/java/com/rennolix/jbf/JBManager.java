/*
 * Holds shared framework state in one eagerly created instance and runs a background thread that
 * executes queued JBActions in order. Each action's value is split on ':' and handleEvent
 * dispatches on the first part; the second part is an image path, a menu node id or a string
 * passed to the MIDlet. Images are cached in hash_image by category, and text rendered with the
 * config's fonts is cached under "ti". Parsed menu nodes live in hash_menu_nodes and are kept in
 * step with the menuSettings record store. jBMIDlet must be set before handlers that use it run.
 */
package com.rennolix.jbf;

import com.rennolix.jbf.gadget.ScoreCheckerThread;
import com.rennolix.jbf.gadget.VersionCheckerThread;
import com.rennolix.jbf.menu.JBElement;
import com.rennolix.jbf.menu.JBMenuNode;
import com.rennolix.jbf.util.JBGameConfig;
import com.rennolix.jbf.util.JBMenuXmlParser;
import com.rennolix.jbf.util.JBUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

public class JBManager implements Runnable {
    /**
     * Created during class initialisation, so the worker thread in run starts the first time the
     * class is used.
     */
    private static final JBManager jBManager = new JBManager();
    protected JBMIDlet jBMIDlet;

    private Hashtable hash_menu_nodes;
    private Hashtable hash_image;
    private volatile boolean isRunning = true;
    /**
     * FIFO of pending actions; addAction appends, and run takes from the front.
     */
    private Vector actionQueue;
    public final JBRecordStore menuSettings;
    public final JBRecordStore gameSettings;
    private JBGameConfig jbGameConfig;
    private boolean isMenuLoaded = false;

    private JBManager() {
        hash_menu_nodes = new Hashtable();
        hash_image = new Hashtable();
        actionQueue = new Vector();
        menuSettings = new JBRecordStore("MENU_SETTINGS");
        gameSettings = new JBRecordStore("GAME_SETTINGS");
        new Thread(this).start();
    }

    public static JBManager getInstance() {
        return jBManager;
    }


    public JBMIDlet getjBMIDlet() {
        return jBMIDlet;
    }

    public void addAction(JBAction jBAction) {
        actionQueue.addElement(jBAction);
    }

    /**
     * Runs on whichever thread calls it: the MIDlet calls it directly during startup, and run
     * calls it for queued actions. A command that matches no branch falls through and does
     * nothing.
     */
    public void handleEvent(JBAction jBAction) {
        System.gc();
        jBAction.getCaller();
        // For example "si:/res/intro.png" splits into "si" and "/res/intro.png".
        String[] value = JBUtil.splitText(jBAction.getValue(), ':');
        try {
            if (value[0].equals("load_config_xml")) {
                loadConfigXML();
                return;
            } else if (value[0].equals("load_menu_xml")) {
                loadMenuXML();
                // Set only after parsing and the record-store sync both finish.
                isMenuLoaded = true;
                return;
            } else if (value[0].equals("si") || value[0].equals("mi")) {
                Hashtable img_hash;
                String imgPath = value[1];
                // The category table is created on first use and each path is loaded once; a
                // repeated request for a path already present does nothing.
                img_hash = (Hashtable) hash_image.get(value[0]);
                if (img_hash == null) {
                    img_hash = new Hashtable();
                    hash_image.put(value[0], img_hash);
                }

                if (img_hash.get(imgPath) == null) {
                    JBImage jBImage = new JBImage(imgPath);
                    img_hash.put(imgPath, jBImage);
                    jBImage.createImage();
                }

                return;
            } else if (value[0].equals("clearti")) {
                ((Hashtable) hash_image.get("ti")).clear();
                return;
            } else if (value[0].equals("VN")) {
                jBMIDlet.jbMainMenuCanvas.setCurrentNode((JBMenuNode) hash_menu_nodes.get(value[1]), null);
                // The cached text images are dropped on a later pass of the queue, after the node
                // switch; CHECK, TOP and SUBMIT do the same.
                addAction(new JBAction(this, "clearti"));
                return;
            } else if (value[0].equals("CHECK")) {
                JBMenuNode node = (JBMenuNode) hash_menu_nodes.get(value[1]);
                jBMIDlet.jbMainMenuCanvas.setCurrentNode(node, "check:start");
                addAction(new JBAction(this, "clearti"));
                VersionCheckerThread versionCheckerThread = new VersionCheckerThread (node);
                versionCheckerThread.start();
                return;
            } else if (value[0].equals("GO")) {
                if (value[1].equals("download")) {
                    jBMIDlet.platformRequest(VersionCheckerThread.UPDATED_VERSION_URL);
                } else if (value[1].equals("related")) {
                    jBMIDlet.platformRequest(VersionCheckerThread.GAME_LIKE_THIS_URL);
                }
                // After opening the URL, the app shuts down through a queued EG action.
                addAction(new JBAction(this, "EG:"));
                return;
            } else if (value[0].equals("MG")) {
                // The query carries the framework, core and game versions, the game and partner
                // ids and the user id, all taken from jbGameConfig.
                String url = new StringBuffer("http://games.example/?vj=").
                                        append(jbGameConfig.getJbfVersion()).append("&vc=").
                                        append(jbGameConfig.getCoreVersion()).append("&vg=").
                                        append(jbGameConfig.getGameVersion()).append("&id=").
                                        append(jbGameConfig.getGameId()).append("&p=").
                                        append(jbGameConfig.getPartnerId()).append("&u=").
                                        append(jbGameConfig.getUserId()).toString();
                jBMIDlet.platformRequest(url);
                addAction(new JBAction(this, "EG:"));
                return;
            } else if (value[0].equals("TOP")) {
                JBMenuNode node = (JBMenuNode) hash_menu_nodes.get(value[1]);
                jBMIDlet.jbMainMenuCanvas.setCurrentNode(node, "top:start");
                addAction(new JBAction(this, "clearti"));
                return;
            } else if (value[0].equals("SUBMIT")) {
                String myName = gameSettings.get("score:myname");
                // With no stored name the user is sent to the name form, whose submit command
                // stores the name and starts the same score check.
                if (myName == null) {
                    jBMIDlet.switchToSubmitForm();
                } else {
                    ScoreCheckerThread scoreCheckerThread = new ScoreCheckerThread(jBMIDlet.jbMainMenuCanvas.getCurrentNode());
                    scoreCheckerThread.start();
                }
                addAction(new JBAction(this, "clearti"));
                return;
            } else if (value[0].equals("RG")) {

                // Frees memory before resuming. The menu is paused, and fonts and si and mi images
                // are released while their JBImage entries stay registered, so getImage can
                // recreate them. Text images are dropped, and a 500 ms sleep gives the collector
                // time before resumeGame.
                jBMIDlet.jbMainMenuCanvas.isPaused = true;
                clearFonts();
                Hashtable siHash;
                Hashtable miHash;
                Enumeration elements;
                siHash = (Hashtable) hash_image.get("si");
                elements = siHash.elements();
                while (elements.hasMoreElements()) {
                    ((JBImage) elements.nextElement()).clearImage();
                }
                miHash = (Hashtable) hash_image.get("mi");
                elements = miHash.elements();
                while (elements.hasMoreElements()) {
                    ((JBImage) elements.nextElement()).clearImage();
                }
                ((Hashtable) hash_image.get("ti")).clear();
                System.gc();
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }

                jBMIDlet.resumeGame(value[1]);
                return;
            } else if (value[0].equals("MM")) {

                clearFonts();
                jBMIDlet.jbMainMenuCanvas.setCurrentNode((JBMenuNode) hash_menu_nodes.get("M0"), null);
                // The game canvas is paused before destroyJBApp and dropped only after it returns,
                // so that method can still reach it.
                jBMIDlet.jbGameCanvas.isPaused = true;

                jBMIDlet.destroyJBApp(true, value[1]);

                jBMIDlet.jbGameCanvas.isRunning = false;
                jBMIDlet.jbGameCanvas = null;

                 addAction(new JBAction(this, "clearti"));
                return;
            } else if (value[0].equals("SG")) {
                // While the menu is paused, SG does nothing. Otherwise it runs the same release as
                // RG, pauses 250 ms and then calls startGame.
                if (!jBMIDlet.jbMainMenuCanvas.isPaused) {
                    jBMIDlet.jbMainMenuCanvas.isPaused = true;
                    clearFonts();

                    Hashtable siHash;
                    Hashtable miHash;
                    Enumeration elements;

                    siHash = (Hashtable) hash_image.get("si");
                    elements = siHash.elements();
                    while (elements.hasMoreElements()) {
                        ((JBImage) elements.nextElement()).clearImage();
                    }
                    miHash = (Hashtable) hash_image.get("mi");
                    elements = miHash.elements();
                    while (elements.hasMoreElements()) {
                        ((JBImage) elements.nextElement()).clearImage();
                    }
                    ((Hashtable) hash_image.get("ti")).clear();
                    System.gc();
                    try {
                        Thread.sleep(250);
                    } catch (Exception e) {
                    }

                    jBMIDlet.startGame(value[1]);
                }
                return;
            } else if (value[0].equals("EG")) {
                try {
                    jBMIDlet.destroyApp(true);
                } catch (MIDletStateChangeException e) {
                    e.printStackTrace();
                }
                return;
            } else if (value[0].equals("ED")) {
                // Queued in this order so MM tears the game down before EG ends the app.
                addAction(new JBAction(this, "MM:"));
                addAction(new JBAction(this, "EG:"));
                return;
            }
        } catch (IOException e) {
            // An IOException from a handler is printed and the action is dropped.
            e.printStackTrace();
            return;
        }


    }


    private void loadConfigXML() throws IOException {
        // Reads the p and u properties from the application descriptor or manifest; each is null
        // when absent.
        String partnerId = jBMIDlet.getAppProperty("p");
        String userId = jBMIDlet.getAppProperty("u");
        jbGameConfig = new JBGameConfig(partnerId, userId);
    }

    public Image getImage(String value) {
        String[] parts = JBUtil.splitText(value, ':');
        // Takes the same "category:path" form as the si and mi actions. Returns null if the
        // category or path is not registered, and reloads an image that RG or SG released.
        Hashtable hash = (Hashtable) hash_image.get(parts[0]);
        if (hash == null) return null;
        JBImage jBImage = (JBImage) hash.get(parts[1]);
        if (jBImage == null) return null;
        Image img = jBImage.getImage();
        if (img == null) {
            jBImage.createImage();
            img = jBImage.getImage();
        }
        return img;
    }

    public Image getTextImage(String text) {
        // The "ti" table is created only in these two methods, so the clearti, RG and SG handlers
        // need a text image to have been requested first.
        Hashtable ti_hash = ((Hashtable) hash_image.get("ti"));
        if (ti_hash == null) {
            ti_hash = new Hashtable();
            hash_image.put("ti", ti_hash);
        }
        Image image = (Image) ti_hash.get(text);
        if (image == null) {
            image = jbGameConfig.getJBFont().getImage(text);
            ((Hashtable) hash_image.get("ti")).put(text, image);
        }
        return image;
    }

    public Image getTextImage(String text, String fontKey) {
        Hashtable ti_hash = ((Hashtable) hash_image.get("ti"));
        if (ti_hash == null) {
            ti_hash = new Hashtable();
            hash_image.put("ti", ti_hash);
        }
        // The key joins text and font key, so "EASY" with "font-oyun" is stored as
        // "EASYfont-oyun", separate from the one-argument entries keyed by text alone.
        Image image = (Image) ti_hash.get(text + fontKey);
        if (image == null) {
            // Needs jbGameConfig, which exists only after load_config_xml has been handled.
            image = jbGameConfig.getJBFont(fontKey).getImage(text);
            ((Hashtable) hash_image.get("ti")).put(text + fontKey, image);
        }
        return image;
    }

    public void clearFonts() {
        jbGameConfig.clearFonts();
    }

    public JBMenuNode getMenuNode(String s) {
        return (JBMenuNode) hash_menu_nodes.get(s);
    }

    private void loadMenuXML() throws IOException {
        new JBMenuXmlParser(hash_menu_nodes);
        syncronizeMenuAndRecordStore();
    }

    private void syncronizeMenuAndRecordStore() {
        Enumeration keys = hash_menu_nodes.keys();
        while (keys.hasMoreElements()) {
            Object element = keys.nextElement();
            JBMenuNode jBMenuNode = (JBMenuNode) hash_menu_nodes.get(element);
            // Only elements without an action are treated as stored options, each keyed as node
            // id, hyphen, element key: node M0 with key k gives "M0-k".
            for (int i = 0; i < jBMenuNode.getElements().size(); i++) {
                JBElement jBelement = (JBElement) jBMenuNode.getElements().elementAt(i);
                if (jBelement.getAction() == null) {
                    String key = new StringBuffer().append(jBMenuNode.getId()).append("-").append(jBelement.getKey()).toString();
                    String savedValue = menuSettings.get(key);
                    // A stored value overrides the parsed default, or else the default is stored;
                    // all puts are written once after the loop.
                    if (savedValue != null) {
                        jBelement.selectOption(savedValue);
                    } else {
                        menuSettings.put(key, jBelement.getSelectedOption());
                    }
                }
            }
        }
        menuSettings.saveRecords();
    }

    public void run() {
        while (isRunning) {
            // Actions queued while draining, such as clearti or EG added by a handler, run in the
            // same pass before the next 100 ms sleep.
            while (actionQueue.size() > 0) {
                JBAction jBAction = (JBAction) actionQueue.elementAt(0);
                actionQueue.removeElementAt(0);
                handleEvent(jBAction);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    public void stopProcessing() {
        // The loop ends after its current drain and sleep, so actions queued after that point are
        // not run.
        isRunning = false;
    }


    public void saveMenuOption(JBMenuNode jBMenuNode, JBElement jBelement, String text) {
        // Uses the same key format as the startup sync and writes the value at once.
        String key = new StringBuffer().append(jBMenuNode.getId()).append("-").append(jBelement.getKey()).toString();
        menuSettings.putAndSave(key, text);
    }

    public JBGameConfig getJbGameConfig() {
        return jbGameConfig;
    }

    public boolean isMenuLoaded() {
        return isMenuLoaded;
    }
}
