import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules under the game, run on MainCanvas's own methods while the MIDlet waits on its first
 * screen. Letters are held as 10 + (letter - 'a'); a path p is pathCells[p * 8] cells, then its
 * cells. (The JVM may call a method through reflection only 15 times before it compiles an
 * accessor that MicroEmulator's class loader refuses, so each method is called sparingly.)
 */
class WordRulesTest {

    @BeforeAll
    static void start() throws Exception {
        GameHost.start();
    }

    @Test
    void theDictionaryHoldsListedWordsOf3To7LettersOnly() throws Exception {
        for (String word : new String[] {"cat", "word", "bread", "garden", "kitchen", "qit"}) {
            assertTrue(isWord(word), word); // qit: QUIT, the Q tile reads QU
        }
        for (String word : new String[] {"tca", "wrod", "bredd", "gardne", "kitchne"}) {
            assertFalse(isWord(word), word);
        }
    }

    @Test
    void aWordScoresItsLetterValuesPlusTheLevelTimesLengthAndBonusTiles() throws Exception {
        long[] masks = (long[]) GameHost.get("cellMasks");
        Arrays.fill(masks, 2, 6, 0L);
        setPath(0, "cat", 1, 8, 15);
        GameHost.set("levelNumber", 1);
        // (C 3 + A 1 + T 1 + level 1) x 3 letters x 10
        assertEquals(180, GameHost.call("scoreWord", 0, false));
        masks[2] = 1L << 8; // bronze adds 2 to the multiplier
        masks[5] = 1L << 15; // diamond adds 10
        assertEquals((5 + 1) * (3 + 2 + 10) * 10, GameHost.call("scoreWord", 0, false));
        Arrays.fill(masks, 2, 6, 0L);
        // from level 3 the bonus word at the bottom gives 1000 a word found so far
        GameHost.set("levelNumber", 3);
        GameHost.set("targetLetters", "cat\0\0".toCharArray());
        GameHost.set("targetLength", 3);
        GameHost.set("targetWordsFound", 2);
        assertEquals((5 + 3) * 3 * 10 + 2000, GameHost.call("scoreWord", 0, false));
    }

    @Test
    void theBonusWordBarFillsUnderAPathOnlyWhileItSpellsTheStartOfTheBonusWord() throws Exception {
        GameHost.set("levelNumber", 3);
        GameHost.set("targetLetters", "plant".toCharArray());
        GameHost.set("targetLength", 5);
        GameHost.set("dotTimer", -1);
        GameHost.set("pathCount", 1);
        GameHost.set("currentPath", 0);
        GameHost.set("currentPathMask", 1L);
        setPath(0, "zz", 0, 7);
        int[] empty = bonusWordBox();
        setPath(0, "pla", 0, 7, 14);
        assertFalse(Arrays.equals(empty, bonusWordBox()), "PLA starts PLANT");
        setPath(0, "plants", 0, 7, 14, 21, 28, 35);
        assertArrayEquals(empty, bonusWordBox(), "PLANTS runs past the bonus word");
    }

    @Test
    void newTilesAreDrawnFromTheCommonestLetters() throws Exception {
        GameHost.call("buildLetterWeights", 0); // level 1: all but the 9 heaviest letters are left out
        int[] weights = (int[]) GameHost.get("lockedLetterWeights");
        String kept = "";
        for (int i = 0; i < 26; i++) {
            kept += weights[i] != 0 ? (char) ('a' + i) : "";
        }
        assertEquals("aeilnorst", kept);
    }

    @Test
    void aTipBoxIsAsWideAsTheWidestLineOfItsText() throws Exception {
        // text, start, length, width, height, font, scroll bar, line spacing, fit width, %d count
        GameHost.call("wrapText", "catalogue", 0, 9, 128, 80, 3, false, 2, true, 0);
        int widest = (Integer) GameHost.get("blockWidth");
        GameHost.call("wrapText", "a\ncatalogue", 0, 11, 128, 80, 3, false, 2, true, 0);
        assertEquals(2L, GameHost.num("lineCount"));
        assertEquals(widest, GameHost.get("blockWidth"), "the last line is the widest");
    }

    @Test
    void pathsRunThroughTouchingTilesOfTheColumnsHalfARowApart() throws Exception {
        // odd columns stand half a row higher than even ones
        assertEquals(cells(0, 1, 2, 7, 9, 15), GameHost.call("neighbours", 8)); // column 1, row 1
        assertEquals(cells(0, 8, 14, 15), GameHost.call("neighbours", 7)); // column 0, row 1
        assertEquals(cells(35, 43, 50), GameHost.call("neighbours", 42)); // column 0, bottom row
        int[] letters = (int[]) GameHost.get("cellLetters");
        Arrays.fill(letters, 10 + 'z' - 'a');
        letters[1] = 10 + 'c' - 'a';
        letters[2] = letters[8] = 10 + 'a' - 'a';
        letters[9] = letters[15] = letters[40] = 10 + 't' - 'a';
        GameHost.call("clearPaths");
        for (char c : "cat".toCharArray()) {
            assertTrue((Boolean) GameHost.call("extendPaths", 1L << (10 + c - 'a'), false));
        }
        assertEquals(new HashSet<>(Arrays.asList("1 2 9", "1 8 9", "1 8 15")), paths(), "T on 40 touches no A");
        assertFalse((Boolean) GameHost.call("extendPaths", 1L << (10 + 's' - 'a'), false), "no S to go on with");
        assertEquals(3L, GameHost.num("pathCount"));
    }

    @Test
    void keysMapToTheirLettersAndToGameKeys() throws Exception {
        assertEquals(1 << 2 | 0x4000, GameHost.call("keyMask", (int) '2'), "2 is also up");
        assertEquals(1 << 5 | 0x10000, GameHost.call("keyMask", (int) '5'), "5 is also fire");
        assertEquals(1, GameHost.call("keyMask", (int) '0'), "0 plays the word");
        assertEquals(GameHost.get("prevPathKey"), GameHost.call("keyMask", (int) '*'));
        assertEquals(GameHost.get("nextPathKey"), GameHost.call("keyMask", (int) '#'));
        assertEquals(0x1000, GameHost.call("keyMask", GameHost.LEFT));
        assertEquals(0x400000, GameHost.call("keyMask", GameHost.SOFT_LEFT), "the left soft key, labelled");
        StringBuffer buffer = new StringBuffer();
        assertEquals(4, GameHost.call("getKeyLetters", (int) '7', buffer));
        assertEquals("pqrs", buffer.toString());
        assertEquals(0xfL << (10 + 'p' - 'a'), GameHost.call("packCharset", buffer, 4));
        // multi-tap: each press of the key moves to its next letter, round again after the last
        String taps = "";
        for (int i = 0; i < 4; i++) {
            GameHost.call("cycleKeyLetter", (int) '2', buffer);
            taps += buffer;
        }
        GameHost.call("resetMultiTap");
        assertEquals("abca", taps);
    }

    @Test
    void longWordsAndBonusTilesUsedTogetherLeaveBetterBonusTiles() throws Exception {
        long[] masks = (long[]) GameHost.get("cellMasks");
        Arrays.fill(masks, 0L);
        GameHost.set("levelNumber", 2);
        GameHost.call("awardBonuses", 5, 0L);
        assertEquals(1, Long.bitCount(masks[2]), "5 letters: bronze");
        GameHost.call("awardBonuses", 8, 0L);
        assertEquals(1, Long.bitCount(masks[5]), "8 letters: diamond");
        masks[2] = 1L << 3 | 1L << 10;
        GameHost.call("awardBonuses", 3, masks[2]);
        assertEquals(1, Long.bitCount(masks[3]), "two bronze tiles in one word: silver");
        // Classic: a fire tile that the word leaves burns the tile below; one in the word does not
        GameHost.set("gameMode", 0);
        int[] states = (int[]) GameHost.get("cellStates");
        states[28] = states[29] = 1;
        masks[6] = 1L << 21 | 1L << 22;
        GameHost.call("advanceLockedCells", 1L << 22);
        assertEquals(1L << 28, masks[10]);
    }

    private static boolean isWord(String word) throws Exception {
        int[] letters = new int[8];
        for (int i = 0; i < word.length(); i++) {
            letters[i] = 10 + word.charAt(i) - 'a';
        }
        return (Boolean) GameHost.call("isWord", letters, new int[8], word.length());
    }

    /** What drawBonusWord draws on a blank screen. */
    private static int[] bonusWordBox() throws Exception {
        int width = (int) GameHost.num("screenWidth");
        int height = (int) GameHost.num("screenHeight");
        Image image = Image.createImage(width, height);
        GameHost.call("drawBonusWord", image.getGraphics());
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    private static void setPath(int path, String word, int... cells) {
        int[] letters = (int[]) GameHost.get("cellLetters");
        int[] pathCells = (int[]) GameHost.get("pathCells");
        pathCells[path * 8] = cells.length;
        for (int i = 0; i < cells.length; i++) {
            pathCells[path * 8 + 1 + i] = cells[i];
            letters[cells[i]] = 10 + word.charAt(i) - 'a';
        }
    }

    private static Set<String> paths() {
        int[] pathCells = (int[]) GameHost.get("pathCells");
        Set<String> paths = new HashSet<>();
        for (int path = 0; path < GameHost.num("pathCount"); path++) {
            StringBuilder cells = new StringBuilder();
            for (int i = 1; i <= pathCells[path * 8]; i++) {
                cells.append(i > 1 ? " " : "").append(pathCells[path * 8 + i]);
            }
            paths.add(cells.toString());
        }
        return paths;
    }

    private static long cells(int... cells) {
        long mask = 0L;
        for (int cell : cells) {
            mask |= 1L << cell;
        }
        return mask;
    }
}
