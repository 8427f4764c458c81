/*
 * Checks both kinds of high score insertion by calling MainCanvas's static methods directly, with
 * one MIDlet started for the whole class. Each test first overwrites the live tables in place with
 * known rows, so the outcome does not depend on saved scores. It then checks those same arrays,
 * which the calls change in place. Game scores carry a level per row, while words go into a table
 * ranked by points and a table ranked by letters.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules of the high score tables: insertModeScore (game scores) and recordHighScore (words). */
class HighScoreRulesTest {

    @BeforeAll
    static void start() throws Exception {
        GameHost.start();
    }

    @Test
    void aGameScoreTakesItsPlaceAndTiesGoFirst() throws Exception {
        int[] scores = (int[]) GameHost.get("highScoresMode0");
        int[] levels = (int[]) GameHost.get("highScoreLevelsMode0");
        System.arraycopy(new int[] {35000, 25000, 15000, 5000, 3000, 2000}, 0, scores, 0, 6);
        System.arraycopy(new int[] {8, 7, 6, 5, 4, 4}, 0, levels, 0, 6);
        int[] timed = ((int[]) GameHost.get("highScoresMode1")).clone();

        // 20000 lies between 25000 and 15000, so it takes index 2; the rows below shift down with
        // their levels and 2000, the sixth, drops out.
        assertEquals(true, GameHost.call("insertModeScore", 0, 20000, 3));
        assertArrayEquals(new int[] {35000, 25000, 20000, 15000, 5000, 3000}, scores, "in order, the last one out");
        assertArrayEquals(new int[] {8, 7, 3, 6, 5, 4}, levels, "each level moves with its score");

        // 2999 is below the lowest 3000, so the call returns false and nothing moves.
        assertEquals(false, GameHost.call("insertModeScore", 0, 2999, 2), "too low");
        assertArrayEquals(new int[] {35000, 25000, 20000, 15000, 5000, 3000}, scores);

        // 15000 ties index 3 and goes ahead of it with level 9, pushing 3000 out.
        assertEquals(true, GameHost.call("insertModeScore", 0, 15000, 9));
        assertArrayEquals(new int[] {35000, 25000, 20000, 15000, 15000, 5000}, scores);
        assertArrayEquals(new int[] {8, 7, 3, 9, 6, 5}, levels, "a tie goes before the older score");

        assertArrayEquals(timed, (int[]) GameHost.get("highScoresMode1"), "Classic scores leave the Timed table alone");
    }

    @Test
    void bestWordsRankByPointsAndLongestWordsByLettersThenPoints() throws Exception {
        int[] best = (int[]) GameHost.get("scoreTableScores");
        System.arraycopy(new int[] {3000, 2500, 2000, 1500, 1000}, 0, best, 0, 5);
        int[] longest = (int[]) GameHost.get("lengthTableLengths");
        int[] longestPoints = (int[]) GameHost.get("lengthTableScores");
        System.arraycopy(new int[] {7, 7, 6, 6, 6}, 0, longest, 0, 5);
        Arrays.fill(longestPoints, 200);

        // Word rows are 7 chars wide: 1620 ranks fourth of the best words (chars 21 on) and first
        // among the 6-letter rows of 200 points, at index 2 (chars 14 on); 1000 drops out.
        record("zigzag", 6, 1620);
        assertTrue((Boolean) GameHost.get("newHighScore") && (Boolean) GameHost.get("newLongestWord"));
        assertArrayEquals(new int[] {3000, 2500, 2000, 1620, 1500}, best);
        assertEquals("zigzag", new String((char[]) GameHost.get("scoreTableWords"), 21, 6));
        assertArrayEquals(new int[] {7, 7, 6, 6, 6}, longest);
        assertEquals(1620, longestPoints[2], "a 6-letter word goes first among the 6-letter words");
        assertEquals("zigzag", new String((char[]) GameHost.get("lengthTableWords"), 14, 6));

        // 1500 equals the last best word, so it stays out, but among the 6-letter words it falls
        // below 1620 and above 200, at index 3.
        record("quartz", 6, 1500);
        assertFalse((Boolean) GameHost.get("newHighScore"), "a tie with the last best word does not enter");
        assertArrayEquals(new int[] {3000, 2500, 2000, 1620, 1500}, best);
        assertEquals(1500, longestPoints[3], "among 6-letter words, fewer points go lower");
        assertEquals("quartz", new String((char[]) GameHost.get("lengthTableWords"), 21, 6));

        // Seven letters go after the two 7-letter rows, at index 2, despite only 150 points.
        record("example", 7, 150);
        assertArrayEquals(new int[] {7, 7, 7, 6, 6}, longest, "more letters win over points");
        assertEquals(150, longestPoints[2]);

        record("dog", 3, 900);
        assertFalse((Boolean) GameHost.get("newHighScore") || (Boolean) GameHost.get("newLongestWord"), "too short and too low");
        assertArrayEquals(new int[] {7, 7, 7, 6, 6}, longest);
    }

    private static void record(String word, int letters, int points) throws Exception {
        // Arrays.copyOf pads the word with zero chars to the 7-char row width.
        GameHost.call("recordHighScore", Arrays.copyOf(word.toCharArray(), 7), letters, points);
    }
}
