import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Classic, keypad input: a key stands for its letters, picked along paths of touching tiles. */
class KeypadWordTest {

    @Test
    void aListedWordIsScoredAndRefilledAndAnUnlistedOneIsRefused() throws Exception {
        newGame(0);
        // column 1 reads DOGCAT from the top, column 5 BAT: the keys 2 2 8 spell BAT and CAT
        board(1, "dogcat", 5, "bat");
        GameHost.type("228");
        assertEquals(2L, GameHost.num("pathCount"), "BAT and CAT");
        GameHost.press('#'); // from BAT to CAT
        play(GameHost.FIRE);
        // (C 3 + A 1 + T 1 + level 1) x 3 letters x 10
        assertEquals(180L, GameHost.num("totalScore"));
        assertEquals("dog", letters(22, 29, 36), "DOG fell into the cells of CAT");
        assertEquals("bat", letters(5, 12, 19));

        board(3, "tca");
        GameHost.type("822");
        GameHost.press(GameHost.FIRE);
        settle();
        assertEquals(180L, GameHost.num("totalScore"), "TCA is not in the word list");
        assertEquals(3L, ((long[]) GameHost.get("typedKeys"))[0], "it stays picked");
        assertEquals("tca", letters(3, 10, 17));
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

    private static String letters(int... cells) {
        int[] letters = (int[]) GameHost.get("cellLetters");
        StringBuilder word = new StringBuilder();
        for (int cell : cells) {
            word.append((char) ('a' + letters[cell] - 10));
        }
        return word.toString();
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
