import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Multi-tap input, chosen in Options: presses of one key step through its letters. */
class MultiTapWordTest {

    @Test
    void pressesOfAKeyPickOneLetterAndTheZeroKeyPlaysTheWord() throws Exception {
        newGame(1);
        assertEquals(1, ((Number) GameHost.get("inputMode")).intValue(), "Controls: Multi-tap");
        // column 1 reads DOGCAT from the top, column 5 BAT
        board(1, "dogcat", 5, "bat");
        tap("222"); // C
        tap("2"); // A
        tap("8"); // T
        assertEquals(1L, GameHost.num("pathCount"), "CAT only, not BAT");
        play('0');
        assertEquals(180L, GameHost.num("totalScore"));
        assertEquals("dog", letters(22, 29, 36), "DOG fell into the cells of CAT");
    }

    /** Presses a key as often as given; its letter is taken when the key rests. */
    private static void tap(String presses) throws Exception {
        GameHost.type(presses);
        GameHost.waitFor("the letter to be taken", () -> GameHost.num("multiTapTimer") < 0);
    }

    /** Starts the MIDlet, picks the controls in Options (right steps from Keypad), then Classic. */
    private static void newGame(int controlSteps) throws Exception {
        GameHost.start();
        GameHost.press(GameHost.SOFT_RIGHT); // "Enable sound?" No
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE); // Options
        GameHost.press(GameHost.DOWN); // Controls
        for (int i = 0; i < controlSteps; i++) {
            GameHost.press(GameHost.RIGHT);
        }
        GameHost.press(GameHost.SOFT_RIGHT); // Back
        GameHost.press(GameHost.UP);
        GameHost.press(GameHost.UP);
        // the tutorials (another job) count as seen: the game starts at once
        GameHost.set("tutorialDoneType0", true);
        GameHost.set("tutorialDoneType1", true);
        GameHost.press(GameHost.FIRE); // Play
        GameHost.press(GameHost.FIRE); // Classic
        settle();
        assertEquals(0, ((Number) GameHost.get("gameMode")).intValue());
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
