import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Timed: a clock runs; words give time back; when it runs out, each fire tile burns down a row. */
class TimedGameTest {

    @Test
    void wordsGiveTimeBackAndFireTilesBurnDownTillTheGameIsOver() throws Exception {
        GameHost.newGame(1);
        long start = GameHost.num("timerProgress");
        GameHost.frames(10);
        assertTrue(GameHost.num("timerProgress") > start, "the clock runs");

        GameHost.board(1, "cat");
        GameHost.type("228");
        GameHost.set("timerProgress", 100);
        GameHost.play(GameHost.FIRE);
        assertEquals(180L, GameHost.num("totalScore"));
        assertTrue(GameHost.num("timerProgress") < 100, "3 letters give back 45 ticks");

        // at two thirds of the round a bonus tile lights up, once a round
        long[] masks = (long[]) GameHost.get("cellMasks");
        masks[7] |= 1L << 8;
        GameHost.set("timerProgress", (int) GameHost.num("effectTick") - 2);
        GameHost.waitFor("the bonus tile's turn", () -> (Boolean) GameHost.get("effectShown"));
        GameHost.settle();

        masks[6] = 1L << 22; // a fire tile in column 1, row 3
        GameHost.set("timerProgress", GameHost.get("timerMax"));
        GameHost.waitFor("the fire tile to burn", () -> (masks[6] & 1L << 22) == 0);
        GameHost.settle();
        assertEquals(1L << 29, masks[6] & (1L << 22 | 1L << 29), "it burnt the tile below and fell on its place");

        masks[6] = 1L << 42; // on the bottom row of column 0
        GameHost.set("timerProgress", GameHost.get("timerMax"));
        GameHost.until(6); // Game Over
        GameHost.waitFor("the game over summary", () -> GameHost.num("animPhase") == 3);
        GameHost.press(GameHost.FIRE);
        assertEquals(-1L, GameHost.num("state"));
        assertEquals(0L, GameHost.num("focusIndex"), "back in the main menu");
    }
}
