/*
 * Plays a word in a new game whose tips count as seen, then snapshots the board letters, total
 * score and level. It leaves through the game's menu to the main menu, restarts with
 * restartAndContinue, and checks that the game runs again with the same three values.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A game left through the menus is continued after a restart: the same board, score and level. */
class SaveContinueTest {

    @Test
    void aGameLeftThroughTheMenusContinuesAfterARestart() throws Exception {
        GameHost.newGameTipsSeen();
        GameHost.playAWord();
        // A copy, so later writes to the live array cannot change the snapshot.
        int[] board = ((int[]) GameHost.get("cellLetters")).clone();
        long score = GameHost.num("totalScore");
        long level = GameHost.num("levelNumber");

        GameHost.press(GameHost.SOFT_RIGHT); // Menu
        GameHost.press(GameHost.FIRE); // Main menu
        assertEquals(0L, GameHost.num("focusIndex"), "back on the main menu");

        GameHost.restartAndContinue();
        assertEquals(-1L, GameHost.num("focusIndex"));
        assertEquals(3L, GameHost.num("state"), "the game is on");
        assertArrayEquals(board, (int[]) GameHost.get("cellLetters"), "the same board");
        assertEquals(score, GameHost.num("totalScore"), "the same score");
        assertEquals(level, GameHost.num("levelNumber"), "the same level");
    }
}
