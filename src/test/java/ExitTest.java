import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/**
 * Job 11: Exit through the menu (Exit, confirm) ends the MIDlet; destroyApp, as MicroEmulator
 * calls it when it closes, saves the game in progress, which the next start continues.
 */
class ExitTest {

    @Test
    void exitEndsTheMidletAndDestroyAppSavesTheGame() throws Exception {
        GameHost.start();
        GameHost.press(GameHost.SOFT_RIGHT); // Enable sound? No
        // a player who has done both tutorials and seen the tips (job 9): the game starts at once,
        // takes typed words and shows no tip over the board
        GameHost.set("tutorialDoneType0", true);
        GameHost.set("tutorialDoneType1", true);
        GameHost.set("shownHints", -1L);
        GameHost.press(GameHost.FIRE); // Play
        GameHost.press(GameHost.FIRE); // Classic
        playAWord();
        int[] board = ((int[]) GameHost.get("cellLetters")).clone();

        GameHost.press(GameHost.SOFT_RIGHT); // Menu
        GameHost.press(GameHost.FIRE); // Main menu
        GameHost.press(GameHost.UP); // from Play up to the last row, Exit
        GameHost.press(GameHost.FIRE);
        assertEquals(16L, GameHost.num("focusIndex"), "Exit asks Quit the game?");
        Object game = MIDletBridge.getCurrentMIDlet();
        GameHost.press(GameHost.SOFT_LEFT); // OK
        GameHost.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);

        startAndContinue();
        assertArrayEquals(board, (int[]) GameHost.get("cellLetters"), "the game left before Exit");
        playAWord();
        board = ((int[]) GameHost.get("cellLetters")).clone();
        long score = GameHost.num("totalScore");

        startAndContinue(); // destroys the MIDlet in the middle of the game
        assertArrayEquals(board, (int[]) GameHost.get("cellLetters"), "the game as destroyApp found it");
        assertEquals(score, GameHost.num("totalScore"));
    }

    /**
     * Restarts the MIDlet in this JVM (destroyApp(true) through MicroEmulator if it still runs,
     * then the same emulator, whose memory record store lives on, starts Game again in a new class
     * loader) and continues the Classic game.
     */
    private static void startAndContinue() throws Exception {
        if (MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Game")) {
            GameHost.midlet().destroyApp(true);
        }
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        GameHost.waitFor("the first screen after the restart", () -> MIDletBridge.getCurrentMIDlet() != null
                && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Game")
                && (Boolean) GameHost.get("Game", "m_started")
                && GameHost.num("loadingProgress") == -1 && GameHost.num("focusIndex") != -1);
        GameHost.frames(5);
        GameHost.press(GameHost.SOFT_RIGHT); // Enable sound? No
        GameHost.press(GameHost.FIRE); // Play
        GameHost.press(GameHost.FIRE); // Classic
        assertEquals(18L, GameHost.num("focusIndex"), "Classic offers Continue");
        GameHost.press(GameHost.FIRE); // Continue
        assertEquals(3L, GameHost.num("state"), "the game is on");
    }

    /**
     * Types common three-letter words with the keypad, as a player would, trying each path the
     * keys give (# switches path, 0 plays it), until one scores; then waits for the board to refill.
     */
    private static void playAWord() throws Exception {
        long before = GameHost.num("totalScore");
        for (String keys : new String[] {"843", "263", "832", "283", "273", "738", "663", "836", "733", "668"}) {
            GameHost.type(keys);
            // a key whose letters touch no path so far is not taken
            for (long path = typed() == keys.length() ? GameHost.num("pathCount") : 0; path > 0; path--) {
                GameHost.press('0');
                if (GameHost.num("totalScore") > before) {
                    GameHost.waitFor("the board to refill", () -> GameHost.num("state") == 3);
                    GameHost.frames(5);
                    return;
                }
                GameHost.press('#');
            }
            while (typed() > 0) {
                GameHost.press(GameHost.SOFT_LEFT); // Undo
            }
        }
        fail("no word found on the board");
    }

    private static long typed() {
        return ((long[]) GameHost.get("typedKeys"))[0];
    }
}
