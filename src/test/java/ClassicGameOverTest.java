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
        GameHost.newGame(0);
        long[] masks = (long[]) GameHost.get("cellMasks");
        GameHost.board(1, "cat");
        masks[6] = 1L << 21; // a fire tile in column 0, row 3
        GameHost.type("228");
        GameHost.play(GameHost.FIRE);
        assertEquals(180L, GameHost.num("totalScore"));
        assertEquals(1L << 28, masks[6], "it burnt the tile below and fell on its place");

        GameHost.board(1, "cat");
        masks[6] = 1L << 42; // on the bottom row of column 0
        GameHost.type("228");
        GameHost.press(GameHost.FIRE);
        GameHost.until(6); // Game Over
        assertTrue((Boolean) GameHost.get("gameOver"));
        GameHost.waitFor("the game over summary", () -> GameHost.num("animPhase") == 3);
        GameHost.press(GameHost.FIRE);
        assertEquals(-1L, GameHost.num("state"));
        assertEquals(0L, GameHost.num("focusIndex"), "back in the main menu");
    }
}
