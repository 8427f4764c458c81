import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The first game runs the tutorial step by step, then the game gives its tips. */
class TutorialTest {

    @Test
    void theFirstGameTeachesThenTheIdleTipShows() throws Exception {
        GameHost.start();
        GameHost.press(GameHost.SOFT_RIGHT); // no sound
        String[] texts = (String[]) GameHost.get("texts");
        // Help, Tutorial, Keypad typing: the number-key tutorial, which the game asks for before
        // it takes number keys on level 1
        keys("DDDFFDF");
        GameHost.frames(20);
        assertEquals(texts[148], said());
        keys("SSS7529SPS4663*#PS");
        assertEquals(true, GameHost.get("tutorialDoneType1"));
        assertEquals(4L, GameHost.num("focusIndex"), "back in Help");
        keys("BFF"); // the main menu, Play, Classic
        GameHost.frames(10);
        // each step: the keys that lead to it (S: the soft key OK), then what the character says
        Object[][] steps = {
            {"", 135}, {"S", 136}, {"S", 137}, {"S", 138},
            {"RDF", 139}, {"RDF", 140}, {"RUF", 141}, {"RDF", 142}, // W, O, R, D along row 1
            {"S", 143}, {"P", 145}, {"S", 146}, {"S", 147},
        };
        for (Object[] step : steps) {
            keys((String) step[0]);
            assertEquals(texts[(Integer) step[1]], said(), "after keys " + step[0]);
        }
        GameHost.press(GameHost.SOFT_LEFT);
        assertEquals(3L, GameHost.num("state"), "the tutorial ends in the game");
        assertEquals(true, GameHost.get("tutorialDoneType0"));

        // three typed letters (ZZZ, laid on row 1) that spell no word: after a while the game says
        // so (tip 5, text 121)
        int[] letters = (int[]) GameHost.get("cellLetters");
        for (int i = 0; i < 3; i++) {
            letters[7 + i] = 10 + 'z' - 'a';
        }
        GameHost.frames(5);
        while (GameHost.num("state") == 7) {
            keys("S"); // a tip that came first
        }
        keys("999");
        assertEquals(3L, ((long[]) GameHost.get("typedKeys"))[0]);
        for (int i = 0; i < 200 && !(GameHost.num("state") == 7 && GameHost.num("lastTipKey") == 5); i++) {
            if (GameHost.num("state") == 7) {
                GameHost.press(GameHost.SOFT_LEFT); // another tip came first
            }
            GameHost.frames(1);
        }
        assertEquals(texts[121], said());
        assertTrue((Boolean) GameHost.get("messageActive"));
        GameHost.press(GameHost.SOFT_LEFT);
        assertEquals(3L, GameHost.num("state"), "OK goes back to the game");
    }

    /** The text of the talking character's speech box. */
    private static String said() {
        return GameHost.get("textBuffer").toString();
    }

    /** S: the left soft key, B: the right one, U D L R: arrows, F: fire, P: fire that plays a word, the rest: that key. */
    private static void keys(String keys) throws Exception {
        for (char key : keys.toCharArray()) {
            int code = "SBUDLRFP".indexOf(key) == -1 ? key : new int[] {GameHost.SOFT_LEFT, GameHost.SOFT_RIGHT,
                GameHost.UP, GameHost.DOWN, GameHost.LEFT, GameHost.RIGHT, GameHost.FIRE, GameHost.FIRE}["SBUDLRFP".indexOf(key)];
            GameHost.press(code);
            GameHost.frames(key == 'P' ? 25 : 1);
        }
    }
}
