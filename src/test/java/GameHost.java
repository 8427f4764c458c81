import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts the real MIDlet Game in MicroEmulator without a window, as org.microemu.app.Headless does,
 * and drives it with key events. One MIDlet per JVM: the pom forks a JVM for each test class.
 * MicroEmulator loads the MIDlet's classes in its own class loader (as it does for a phone's jar),
 * so the game's state is read by reflection on those classes.
 */
final class GameHost {

    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;

    static final List<String> platformRequests = new ArrayList<>();

    static final NoUiDisplayComponent display = new NoUiDisplayComponent();

    private static final EmulatorContext context = new EmulatorContext() {
        private final InputMethod inputMethod = new J2SEInputMethod();
        private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
        private final FontManager fontManager = new J2SEFontManager();

        public DisplayComponent getDisplayComponent() {
            return display;
        }

        public InputMethod getDeviceInputMethod() {
            return inputMethod;
        }

        public DeviceDisplay getDeviceDisplay() {
            return deviceDisplay;
        }

        public FontManager getDeviceFontManager() {
            return fontManager;
        }

        public InputStream getResourceAsStream(String name) {
            return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
        }

        public boolean platformRequest(String url) {
            platformRequests.add(url);
            return false;
        }
    };

    /** Starts Game with the project's JAD, plus the given JAD lines, and waits for the first screen. */
    static void start(String... jadLines) throws Exception {
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        try (FileWriter out = new FileWriter(jad)) {
            out.write(new String(Files.readAllBytes(Paths.get("Game.jad")), "UTF-8"));
            for (String line : jadLines) {
                out.write(line + "\n");
            }
        }
        List<String> params = new ArrayList<>();
        params.add("--rms");
        params.add("memory");
        params.add("--appclasspath");
        params.add("target/classes");
        params.add("Game");
        params.add("--propertiesjad");
        params.add(jad.getPath());
        Common emulator = new Common(context);
        emulator.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                J2SEDevice.class);
        emulator.initMIDlet(true);
        waitFor("the first screen", () -> MIDletBridge.getCurrentMIDlet() != null && (Boolean) get("Game", "started")
                && num("loadingProgress") == -1 && num("focusIndex") != -1);
        frames(5);
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits for about n frames of the game loop (15 a second). */
    static void frames(int n) throws InterruptedException {
        Thread.sleep(70L * n);
    }

    static MIDletAccess midlet() {
        return MIDletBridge.getMIDletAccess();
    }

    /** Presses and releases a key, as a player does, and lets the game run a few frames. */
    static void press(int keyCode) throws InterruptedException {
        midlet().getDisplayAccess().keyPressed(keyCode);
        frames(2);
        midlet().getDisplayAccess().keyReleased(keyCode);
        frames(3);
    }

    static void type(String keys) throws InterruptedException {
        for (char c : keys.toCharArray()) {
            press(c);
        }
    }

    /** What the device shows now. */
    static BufferedImage screen() throws Exception {
        ((Canvas) get("MainCanvas", "instance")).repaint();
        frames(2);
        return (BufferedImage) ((org.microemu.device.j2se.J2SEMutableImage) display.getDisplayImage()).getImage();
    }

    static Class<?> load(String name) throws ClassNotFoundException {
        return Class.forName(name, true, MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
    }

    static Object get(String className, String field) {
        try {
            Field f = load(className).getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void set(String field, Object value) throws Exception {
        Field f = load("MainCanvas").getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A field of MainCanvas. */
    static Object get(String field) {
        return get("MainCanvas", field);
    }

    static long num(String field) {
        return ((Number) get(field)).longValue();
    }

    /** Runs a static method of MainCanvas, the one of that name with that many parameters. */
    static Object call(String method, Object... args) throws Exception {
        for (Method m : load("MainCanvas").getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Starts the MIDlet and a new game of Classic (0) or Timed (1), the tutorials counted as seen. */
    static void newGame(int mode) throws Exception {
        start();
        press(SOFT_RIGHT); // "Enable sound?" No
        // the tutorials count as seen: the game starts at once and takes the keypad
        // at level 1
        set("tutorialDoneType0", true);
        set("tutorialDoneType1", true);
        press(FIRE); // Play
        if (mode == 1) {
            press(DOWN);
        }
        press(FIRE);
        settle();
        assertEquals(mode, ((Number) get("gameMode")).intValue());
    }

    /** Starts the MIDlet, picks the controls in Options (right steps from Keypad), then Classic. */
    static void newGameWithControls(int controlSteps) throws Exception {
        start();
        press(SOFT_RIGHT); // "Enable sound?" No
        press(DOWN);
        press(DOWN);
        press(FIRE); // Options
        press(DOWN); // Controls
        for (int i = 0; i < controlSteps; i++) {
            press(RIGHT);
        }
        press(SOFT_RIGHT); // Back
        press(UP);
        press(UP);
        // the tutorials count as seen: the game starts at once
        set("tutorialDoneType0", true);
        set("tutorialDoneType1", true);
        press(FIRE); // Play
        press(FIRE); // Classic
        settle();
        assertEquals(0, ((Number) get("gameMode")).intValue());
    }

    /** Starts the MIDlet and Classic for a player who has done both tutorials and seen every tip. */
    static void newGameTipsSeen() throws Exception {
        start();
        press(SOFT_RIGHT); // Enable sound? No
        // the game starts at once, takes typed words and shows no tip over the board
        set("tutorialDoneType0", true);
        set("tutorialDoneType1", true);
        set("shownHints", -1L);
        press(FIRE); // Play
        press(FIRE); // Classic
    }

    /** Z on every tile, then each word down its column from the top row: (column, word) pairs. */
    static void board(Object... columnWords) throws Exception {
        int[] letters = (int[]) get("cellLetters");
        for (int cell = 0; cell < 56; cell++) {
            letters[cell] = 10 + 'z' - 'a';
        }
        for (int i = 0; i < columnWords.length; i += 2) {
            String word = (String) columnWords[i + 1];
            for (int row = 0; row < word.length(); row++) {
                letters[row * 7 + (Integer) columnWords[i]] = 10 + word.charAt(row) - 'a';
            }
        }
        set("dirtyMask", get("allMask"));
    }

    /** The letters on the given cells, in that order. */
    static String letters(int... cells) {
        int[] letters = (int[]) get("cellLetters");
        StringBuilder word = new StringBuilder();
        for (int cell : cells) {
            word.append((char) ('a' + letters[cell] - 10));
        }
        return word.toString();
    }

    /** Plays the picked word with the key and waits until it has scored and the board rests. */
    static void play(int key) throws Exception {
        long score = num("totalScore");
        press(key);
        waitFor("the word to score", () -> num("totalScore") != score);
        settle();
    }

    /** Lets a word play out until the board takes keys again. */
    static void settle() throws Exception {
        until(3);
    }

    /** Runs the game until it rests in the given state; a tip on the way is closed (OK). */
    static void until(long state) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (at(state)) {
                frames(2);
                if (at(state)) {
                    return;
                }
            } else if (num("state") == 7) {
                press(SOFT_LEFT);
            } else {
                frames(1);
            }
        }
        assertEquals(state, num("state"));
    }

    /** The game is in the given state with no tip waiting. */
    static boolean at(long state) {
        return (Long) get("pendingTips") == 0L && num("state") == state;
    }

    /** Lays CAT down column 1 of a board of Z, types it and plays it: it scores and the board refills. */
    static void playAWord() throws Exception {
        board(1, "cat");
        type("228");
        play(FIRE);
    }

    /** Ends Game if it runs and starts it anew in the same emulator: fresh statics, the same record store. */
    static void restart() throws Exception {
        if (MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Game")) {
            midlet().destroyApp(true);
        }
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor("the first screen after the restart", () -> MIDletBridge.getCurrentMIDlet() != null
                && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Game")
                && (Boolean) get("Game", "started")
                && num("loadingProgress") == -1 && num("focusIndex") != -1);
        frames(5);
    }

    /** Restarts Game, answers the sound question (No) and continues the saved Classic game. */
    static void restartAndContinue() throws Exception {
        restart();
        press(SOFT_RIGHT); // Enable sound? No
        press(FIRE); // Play
        press(FIRE); // Classic
        assertEquals(18L, num("focusIndex"), "Classic offers Continue");
        press(FIRE); // Continue
    }
}
