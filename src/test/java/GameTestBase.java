import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBMIDlet;
import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.menu.JBMainMenuCanvas;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Boots the real game in MicroEmulator's headless host inside this JVM, so a test reaches the
 * running GameMidlet, JBManager and canvases, and presses keys the way the phone delivers them.
 * Each test class runs in a JVM of its own (see the surefire settings).
 */
public abstract class GameTestBase {
    protected static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    protected static final int KEY_STAR = Canvas.KEY_STAR;
    protected static Process server;
    protected static int serverPort;

    /** The server attribute of the JAD; a test that needs the stand-in starts it before boot. */
    protected static String serverUrl = "http://127.0.0.1:1/";
    /** The first menu node that the game showed after its start. */
    protected static String firstNode;

    @BeforeClass
    public static void bootGame() throws Exception {
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        try (FileWriter out = new FileWriter(jad)) {
            out.write("MIDlet-Name: test\nMIDlet-Version: 1.0.0\nMIDlet-Vendor: test\np: 7\nu: 9\nserver: " + serverUrl + "\n");
        }
        Headless.main(new String[] {"--appclassloader", "system", "GameMidlet", "--propertiesjad", jad.getAbsolutePath()});
        waitFor("main menu", () -> menu() != null && menu().getCurrentNode() != null && shown() == menu());
        // The menu's first paint makes the text images; an action that clears them needs them.
        waitFor("the menu's text images", () -> ((Hashtable<?, ?>) field(JBManager.class, JBManager.getInstance(), "hash_image")).get("ti") != null);
        firstNode = menu().getCurrentNode().getId();
    }

    @AfterClass
    public static void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    /**
     * Starts stubs/GameServer.java as the README runs it; port 0 takes a free one.
     */
    protected static void startServer(int port, String newestVersion) throws IOException, InterruptedException {
        stopServer();
        server = new ProcessBuilder("java", "stubs/GameServer.java", Integer.toString(port), newestVersion).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        serverPort = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1, line.indexOf(',')));
        serverUrl = "http://127.0.0.1:" + serverPort + "/";
    }

    protected static GameMidlet midlet() {
        return (GameMidlet) JBManager.getInstance().getjBMIDlet();
    }

    protected static JBMainMenuCanvas menu() {
        return midlet() == null ? null : (JBMainMenuCanvas) field(JBMIDlet.class, midlet(), "jbMainMenuCanvas");
    }

    protected static Object field(Class<?> owner, Object target, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static Displayable shown() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** From the main menu: New Game, the EASY game mode, then two keys past the instructions. */
    protected static void startNewGame() throws InterruptedException {
        press(FIRE);
        waitFor("game-mode dialog", () -> shown() instanceof SoundConfigScreen);
        press(FIRE);
        waitFor("instructions", () -> shown() instanceof LevelComplete);
        press(FIRE, FIRE);
        backInPlay();
    }

    protected static void backInPlay() throws InterruptedException {
        waitFor("play", () -> shown() == midlet().game && MainCanvas.canvas);
    }

    /** Waits for the paddle's opening animation, then launches the ball with the fire key. */
    protected static Ball launchBall() throws InterruptedException {
        waitFor("the opening animation", () -> AnimationHandler.fireTheBall);
        press(FIRE);
        waitFor("the ball in flight", () -> Move.getInstance().retMove());
        return ball();
    }

    /** The number of bricks in a level's map. */
    protected static int bricksOf(int level) {
        int bricks = 0;
        for (byte cell : new Levels().levelArray(level)) {
            if (cell != 0) bricks++;
        }
        return bricks;
    }

    protected static Ball ball() {
        return (Ball) Move.getInstance().balls.elementAt(0);
    }

    /** Stops the ball loop, so a test moves the ball itself, one step at a time. */
    protected static Ball parkBall() throws InterruptedException {
        Move.getInstance().stop();
        Thread.sleep(50);
        return ball();
    }

    /** Keeps the ball loop running with the ball held still in an empty spot. */
    protected static Ball freezeBall() throws InterruptedException {
        Ball ball = parkBall();
        ball.setVelocityX(0);
        ball.setVelocityY(0);
        ball.setX(0);
        ball.setY(100);
        Move.getInstance().setMove(true);
        return ball;
    }

    /** Opens the pause menu with the pause key and chooses one of its actions. */
    protected static void pauseAndChoose(String action) throws InterruptedException {
        press(SOFT_RIGHT);
        waitFor("pause menu", () -> shown() == menu() && menu().getCurrentNode().getId().equals("P0"));
        JBManager.getInstance().handleEvent(new JBAction(menu(), action));
    }

    /** Skips levels with the pause menu, Levels.passLevel carrying the skip past the next one. */
    protected static void skipToLevel(int level) throws InterruptedException {
        Levels.passLevel = level - MainCanvas.getLevel() - 1;
        pauseAndChoose("RG:lastlevel");
        waitFor("level " + level, () -> MainCanvas.getLevel() == level && shown() == midlet().game);
    }

    protected static void press(int... keyCodes) throws InterruptedException {
        for (int keyCode : keyCodes) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
            Thread.sleep(60);
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
            Thread.sleep(120);
        }
    }

    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
