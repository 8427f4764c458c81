import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * The rules of saveState/loadState (one record, "ws"): what the game keeps comes back as it was
 * saved: the settings and the score tables, and a game in progress for each mode, the Classic
 * game (mode 0) after the tables and the Timed game (mode 1) at its own offset.
 */
class SaveLoadTest {

    static final String[] SETTINGS = {"inputMode", "soundLevel", "shownHints", "gameInProgressMode0",
        "gameInProgressMode1", "tutorialDoneType0", "tutorialDoneType1", "highScoresMode1", "highScoresMode0",
        "highScoreLevelsMode1", "highScoreLevelsMode0", "scoreTableWords", "scoreTableLengths", "scoreTableScores",
        "lengthTableWords", "lengthTableLengths", "lengthTableScores"};

    static final String[] GAME = {"cellLetters", "cellMasks", "levelNumber", "totalScore", "levelScore",
        "levelTarget", "totalTarget", "bonusCountdown", "reshuffleCount", "levelBestLetters", "levelLongestLetters",
        "bestWordLetters", "longestLetters", "targetLetters", "targetWordsFound", "targetLength", "levelBestLength",
        "levelBestScore", "levelLongestLength", "bestScoreLength", "bestScore", "longestWordLength", "longestLength", "cellStates",
        "timerProgress", "bonusTick", "effectTick", "timerMax", "bonusSpawned", "effectShown",
        "tutorialNewType0", "tutorialNewType1"};

    @Test
    void whatTheGameKeepsComesBack() throws Exception {
        GameHost.start(); // on the first screen (a menu), the game loop leaves these fields alone
        fill(SETTINGS, 1);
        fill(GAME, 1);
        String settings = show(SETTINGS);
        String game = show(GAME);
        GameHost.call("saveState", 0, false);
        fill(SETTINGS, 2);
        fill(GAME, 2);
        GameHost.call("loadState", 0);
        assertEquals(settings, show(SETTINGS));
        assertEquals(game, show(GAME));

        // a Timed game is kept beside the Classic one, and saving the settings alone keeps both
        fill(GAME, 3);
        String timed = show(GAME);
        GameHost.call("saveState", 1, false);
        fill(SETTINGS, 4);
        settings = show(SETTINGS);
        fill(GAME, 5);
        GameHost.call("saveState", 0, true);
        fill(SETTINGS, 6);
        GameHost.call("loadState", 1);
        assertEquals(settings, show(SETTINGS));
        assertEquals(timed, show(GAME));
        GameHost.call("loadState", 0);
        assertEquals(game, show(GAME));
    }

    /** Gives each field (or each element of an array field) a value that depends on seed. */
    private static void fill(String[] fields, int seed) throws Exception {
        for (int f = 0; f < fields.length; f++) {
            Field field = GameHost.load("MainCanvas").getDeclaredField(fields[f]);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    Array.set(value, i, value(value.getClass().getComponentType(), seed, f * 65 + i));
                }
            } else if (fields[f].equals("inputMode")) {
                field.set(null, seed % 3); // Keypad, Multi-tap or Cursor
            } else {
                field.set(null, value(field.getType(), seed, f * 65));
            }
        }
    }

    /** Values that fit what the record holds: 2-byte table entries, 1-byte flags, letters. */
    private static Object value(Class<?> type, int seed, int i) {
        if (type == boolean.class) {
            return (seed + i) % 2 == 0;
        } else if (type == char.class) {
            return (char) ('A' + (seed * 7 + i) % 26);
        } else if (type == long.class) {
            return seed * 0x0123456789ABCDEFL + i;
        }
        return (seed * 1000 + i * 37) % 30000 + 1;
    }

    private static String show(String[] fields) {
        StringBuilder text = new StringBuilder();
        for (String field : fields) {
            Object value = GameHost.get(field);
            text.append(field).append('=');
            if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    text.append(Array.get(value, i)).append(' ');
                }
            } else {
                text.append(value);
            }
            text.append('\n');
        }
        return text.toString();
    }
}
