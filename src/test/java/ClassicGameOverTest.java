import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Classic: each word makes every fire tile it leaves burn down a row; one on the bottom row ends
 * the game.
 */
class ClassicGameOverTest {

    @Test
    void fireTilesBurnDownWithEachWordAndTheBottomRowEndsTheGame() throws Exception {
        newGame(0);
        long[] masks = (long[]) GameHost.get("cellMasks");
        board(1, "cat");
        masks[6] = 1L << 21; // a fire tile in column 0, row 3
        GameHost.type("228");
        play(GameHost.FIRE);
        assertEquals(180L, GameHost.num("totalScore"));
        assertEquals(1L << 28, masks[6], "it burnt the tile below and fell on its place");

        board(1, "cat");
        masks[6] = 1L << 42; // on the bottom row of column 0
        GameHost.type("228");
        GameHost.press(GameHost.FIRE);
        until(6); // Game Over
        assertTrue((Boolean) GameHost.get("gameOver"));
        GameHost.waitFor("the game over summary", () -> GameHost.num("animPhase") == 3);
        GameHost.press(GameHost.FIRE);
        assertEquals(-1L, GameHost.num("state"));
        assertEquals(0L, GameHost.num("focusIndex"), "back in the main menu");
    }

    /** Starts the MIDlet and a new game of Classic (0) or Timed (1) from the menus. */
    private static void newGame(int mode) throws Exception {
        GameHost.start();
        GameHost.press(GameHost.SOFT_RIGHT); // "Enable sound?" No
        // the tutorials (another job) count as seen: the game starts at once and takes the keypad
        // at level 1
        GameHost.set("tutorialDoneType0", true);
        GameHost.set("tutorialDoneType1", true);
        GameHost.press(GameHost.FIRE); // Play
        if (mode == 1) {
            GameHost.press(GameHost.DOWN);
        }
        GameHost.press(GameHost.FIRE);
        settle();
        assertEquals(mode, ((Number) GameHost.get("gameMode")).intValue());
    }

    /** Z on every tile, then each word down its column from the top row: (column, word) pairs. */
    private static void board(Object... columnWords) throws Exception {
        int[] letters = (int[]) GameHost.get("cellLetters");
        for (int cell = 0; cell < 56; cell++) {
            letters[cell] = 10 + 'z' - 'a';
        }
        for (int i = 0; i < columnWords.length; i += 2) {
            String word = (String) columnWords[i + 1];
            for (int row = 0; row < word.length(); row++) {
                letters[row * 7 + (Integer) columnWords[i]] = 10 + word.charAt(row) - 'a';
            }
        }
        GameHost.set("dirtyMask", GameHost.get("allMask"));
    }

    /** Plays the picked word with the key and waits until it has scored and the board rests. */
    private static void play(int key) throws Exception {
        long score = GameHost.num("totalScore");
        GameHost.press(key);
        GameHost.waitFor("the word to score", () -> GameHost.num("totalScore") != score);
        settle();
    }

    /** Lets a word play out until the board takes keys again. */
    private static void settle() throws Exception {
        until(3);
    }

    /** Runs the game until it rests in the given state; a tip on the way is closed (OK). */
    private static void until(long state) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (at(state)) {
                GameHost.frames(2);
                if (at(state)) {
                    return;
                }
            } else if (GameHost.num("state") == 7) {
                GameHost.press(GameHost.SOFT_LEFT);
            } else {
                GameHost.frames(1);
            }
        }
        assertEquals(state, GameHost.num("state"));
    }

    private static boolean at(long state) {
        return (Long) GameHost.get("pendingTips") == 0L && GameHost.num("state") == state;
    }
}
