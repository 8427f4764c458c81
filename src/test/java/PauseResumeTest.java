import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

/**
 * The game stops and comes back, through the Menu soft key and through the MIDlet's
 * lifecycle (another screen over the canvas: hideNotify/showNotify; pauseApp/startApp, as
 * MicroEmulator calls them when its window is iconified and restored).
 */
class PauseResumeTest {

    @Test
    void theGameStopsWhilePausedAndGoesOnAfterBack() throws Exception {
        GameHost.start();
        GameHost.press(GameHost.SOFT_RIGHT); // Enable sound? No
        // a player who has done the tutorial and seen the tips: no tip stops the clock
        GameHost.set("tutorialDoneType0", true);
        GameHost.set("shownHints", -1L);
        GameHost.press(GameHost.FIRE); // Play
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE); // Timed: its clock (timerProgress) ticks while the game runs
        assertRuns("the timed game");

        GameHost.press(GameHost.SOFT_RIGHT); // Menu
        assertEquals(14L, GameHost.num("focusIndex"), "the game's menu is open");
        assertEquals(1, ((int[]) GameHost.get("softKeySlots"))[1], "its right soft key is Back");
        assertStopped("the game's menu");
        GameHost.press(GameHost.SOFT_RIGHT); // Back
        assertEquals(-1L, GameHost.num("focusIndex"));
        assertEquals(7, ((int[]) GameHost.get("softKeySlots"))[1], "the right soft key is Menu again");
        assertRuns("the game after Back");

        Canvas game = (Canvas) GameHost.get("instance");
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        display.setCurrent(new Canvas() { // another screen: the game's canvas is hidden
            protected void paint(Graphics g) {
            }
        });
        GameHost.waitFor("hideNotify", () -> (Boolean) GameHost.get("suspended"));
        assertStopped("the hidden game");
        display.setCurrent(game); // shown again: showNotify
        GameHost.waitFor("showNotify", () -> !(Boolean) GameHost.get("suspended"));
        assertPausedScreen();

        GameHost.midlet().pauseApp();
        assertStopped("the paused MIDlet");
        GameHost.midlet().startApp();
        assertPausedScreen();
    }

    /** The Paused screen is up, the game stands still, and Back goes on with it. */
    private static void assertPausedScreen() throws Exception {
        GameHost.frames(3);
        assertEquals(27L, GameHost.num("focusIndex"), "the Paused screen is shown");
        assertStopped("the Paused screen");
        GameHost.press(GameHost.SOFT_RIGHT); // Back
        assertEquals(-1L, GameHost.num("focusIndex"));
        assertRuns("the game after Paused");
    }

    private static void assertRuns(String what) throws InterruptedException {
        long clock = GameHost.num("timerProgress");
        GameHost.frames(6);
        assertTrue(GameHost.num("timerProgress") > clock, "the clock runs in " + what);
    }

    private static void assertStopped(String what) throws InterruptedException {
        GameHost.frames(2);
        long clock = GameHost.num("timerProgress");
        GameHost.frames(10);
        assertEquals(clock, GameHost.num("timerProgress"), "the clock stands still in " + what);
    }
}
