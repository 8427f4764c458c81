import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A game's score and its best word reach the tables of the High scores screens. */
class HighScoresTest {

    @Test
    void aQualifyingScoreAndWordShowInTheHighScoreScreens() throws Exception {
        GameHost.start();
        GameHost.press(GameHost.SOFT_RIGHT); // no sound
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE); // High scores
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE); // Timed scores
        int[] timedBefore = panel();
        GameHost.press(GameHost.SOFT_RIGHT);
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE); // Best words
        int[] wordsBefore = panel();
        GameHost.press(GameHost.SOFT_RIGHT);
        GameHost.press(GameHost.SOFT_RIGHT);
        GameHost.press(GameHost.UP);
        GameHost.set("tutorialDoneType0", true); // a player who has seen the first tutorial
        GameHost.press(GameHost.FIRE); // Play
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE); // Timed
        assertEquals(1L, GameHost.num("gameMode"));

        // the board is random: lay ZIGZAG along row 1 (cells 7-12, plain tiles) and pick it with the cursor
        int[] letters = (int[]) GameHost.get("cellLetters");
        long[] masks = (long[]) GameHost.get("cellMasks");
        for (int i = 0; i < 6; i++) {
            letters[7 + i] = 10 + "zigzag".charAt(i) - 'a';
            for (int m = 2; m <= 7; m++) {
                masks[m] &= ~(1L << (7 + i));
            }
        }
        GameHost.set("dirtyMask", -1L);
        GameHost.set("timerProgress", -1000); // the clock is held back while the word is picked
        List<Long> tips = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            moveTo(7 + i, tips);
            GameHost.press(GameHost.FIRE);
        }
        GameHost.press(GameHost.FIRE); // the last tile again plays the word
        for (int i = 0; i < 100 && !tips.containsAll(Arrays.asList(14L, 15L)); i++) {
            dismissTips(tips);
            GameHost.frames(1);
        }
        assertTrue(tips.containsAll(Arrays.asList(14L, 15L)), "the best word and longest word tips: " + tips);
        assertEquals(1620L, GameHost.num("bestScore"), "the game's best word, for its summary");

        // a game that has scored 12345, with a fire tile on the bottom row when the clock runs out
        GameHost.set("totalScore", 12345);
        masks[6] |= 1L << 50;
        GameHost.set("timerProgress", (int) GameHost.num("timerMax"));
        for (int i = 0; i < 100 && GameHost.num("state") != 6; i++) {
            dismissTips(tips);
            GameHost.frames(2);
        }
        assertEquals(6L, GameHost.num("state"), "game over");
        GameHost.waitFor("the game over summary", () -> GameHost.num("animPhase") == 3);
        GameHost.press(GameHost.FIRE);
        assertEquals(0L, GameHost.num("focusIndex"), "back at the main menu");

        assertArrayEquals(new int[] {20000, 15000, 12345, 10000, 5000, 3000}, (int[]) GameHost.get("highScoresMode1"));
        assertArrayEquals(new int[] {3000, 2500, 2000, 1620, 1500}, (int[]) GameHost.get("scoreTableScores"));
        assertEquals("zigzag", new String((char[]) GameHost.get("scoreTableWords"), 21, 6));
        assertEquals("zigzag", new String((char[]) GameHost.get("lengthTableWords"), 14, 6));
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE);
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE);
        assertEquals(6L, GameHost.num("focusIndex"));
        assertFalse(Arrays.equals(timedBefore, panel()), "the Timed scores screen shows the new score");
        GameHost.press(GameHost.SOFT_RIGHT);
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE);
        assertEquals(7L, GameHost.num("focusIndex"));
        assertFalse(Arrays.equals(wordsBefore, panel()), "the Best words screen shows the new word");
    }

    /** The inside of the menu panel (frame 116x108 in the 128x128 view), where the table rows are drawn. */
    private static int[] panel() throws Exception {
        BufferedImage screen = GameHost.screen();
        int[] pixels = screen.getRGB(16, 20, 96, 90, null, 0, 96);
        int fill = 0;
        for (int pixel : pixels) {
            fill += (pixel & 0xffffff) == 0x2a160c ? 1 : 0;
        }
        assertTrue(fill > pixels.length / 2, "the panel is drawn (" + fill + " of " + pixels.length + ")");
        return pixels;
    }

    private static void dismissTips(List<Long> tips) throws Exception {
        while (GameHost.num("state") == 7 && GameHost.num("tutorialMode") == 5) {
            tips.add(GameHost.num("lastTipKey"));
            GameHost.press(GameHost.SOFT_LEFT);
        }
    }

    /** Moves the board cursor to a cell (a tile, not a half step between two) with the arrow keys. */
    private static void moveTo(int cell, List<Long> tips) throws Exception {
        for (int i = 0; i < 30; i++) {
            dismissTips(tips);
            int at = (int) GameHost.num("cursorCell");
            boolean between = (Boolean) GameHost.get("cursorHalfRow");
            if (at == cell && !between) {
                return;
            }
            if (at % 7 != cell % 7) {
                GameHost.press(at % 7 < cell % 7 ? GameHost.RIGHT : GameHost.LEFT);
            } else {
                GameHost.press(at / 7 < cell / 7 ? GameHost.DOWN : GameHost.UP);
            }
        }
        throw new AssertionError("the cursor does not reach cell " + cell);
    }
}
