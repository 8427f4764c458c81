import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Classic: a full bar ends the level; the summary pages lead to the next level. */
class LevelUpTest {

    @Test
    void theLevelTargetLeadsThroughTheSummaryToTheNextLevel() throws Exception {
        newGame(0);
        assertEquals(2000L, GameHost.num("levelTarget"));
        GameHost.set("levelScore", 1900);
        board(1, "cat");
        GameHost.type("228");
        GameHost.press(GameHost.FIRE); // 180 points
        until(2); // the level summary, page 1 (rank and next target)
        assertEquals(1L, GameHost.num("deaths"));
        GameHost.waitFor("the summary to take keys", () -> GameHost.num("summaryFrames") > 10);
        GameHost.press(GameHost.FIRE);
        assertEquals(2L, GameHost.num("deaths"), "page 2: best and longest word");
        GameHost.press(GameHost.FIRE);
        settle();
        assertEquals(2L, GameHost.num("levelNumber"));
        assertEquals(3000L, GameHost.num("levelTarget"));
        assertEquals(80L, GameHost.num("levelScore"), "the points over the target are kept");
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
