import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** Job 7: a game left through the menus is continued after a restart: the same board, score and level. */
class SaveContinueTest {

    @Test
    void aGameLeftThroughTheMenusContinuesAfterARestart() throws Exception {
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
        long score = GameHost.num("totalScore");
        long level = GameHost.num("levelNumber");

        GameHost.press(GameHost.SOFT_RIGHT); // Menu
        GameHost.press(GameHost.FIRE); // Main menu
        assertEquals(0L, GameHost.num("focusIndex"), "back on the main menu");

        restart();
        GameHost.press(GameHost.SOFT_RIGHT); // Enable sound? No
        GameHost.press(GameHost.FIRE); // Play
        GameHost.press(GameHost.FIRE); // Classic
        assertEquals(18L, GameHost.num("focusIndex"), "Classic offers Continue");
        GameHost.press(GameHost.FIRE); // Continue
        assertEquals(-1L, GameHost.num("focusIndex"));
        assertEquals(3L, GameHost.num("state"), "the game is on");
        assertArrayEquals(board, (int[]) GameHost.get("cellLetters"), "the same board");
        assertEquals(score, GameHost.num("totalScore"), "the same score");
        assertEquals(level, GameHost.num("levelNumber"), "the same level");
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

    /**
     * Restarts the MIDlet in this JVM: MicroEmulator destroys it (destroyApp(true)), then the same
     * emulator (Common), whose memory record store lives on, starts Game again in a new class
     * loader (fresh statics); waits for its first screen as GameHost.start does.
     */
    private static void restart() throws Exception {
        GameHost.midlet().destroyApp(true);
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        GameHost.waitFor("the first screen after the restart", () -> MIDletBridge.getCurrentMIDlet() != null
                && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Game")
                && (Boolean) GameHost.get("Game", "m_started")
                && GameHost.num("loadingProgress") == -1 && GameHost.num("focusIndex") != -1);
        GameHost.frames(5);
    }
}
