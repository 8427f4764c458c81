import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Classic, keypad input: a key stands for its letters, picked along paths of touching tiles. */
class KeypadWordTest {

    @Test
    void aListedWordIsScoredAndRefilledAndAnUnlistedOneIsRefused() throws Exception {
        GameHost.newGame(0);
        // column 1 reads DOGCAT from the top, column 5 BAT: the keys 2 2 8 spell BAT and CAT
        GameHost.board(1, "dogcat", 5, "bat");
        GameHost.type("228");
        assertEquals(2L, GameHost.num("pathCount"), "BAT and CAT");
        GameHost.press('#'); // from BAT to CAT
        GameHost.play(GameHost.FIRE);
        // (C 3 + A 1 + T 1 + level 1) x 3 letters x 10
        assertEquals(180L, GameHost.num("totalScore"));
        assertEquals("dog", GameHost.letters(22, 29, 36), "DOG fell into the cells of CAT");
        assertEquals("bat", GameHost.letters(5, 12, 19));

        GameHost.board(3, "tca");
        GameHost.type("822");
        GameHost.press(GameHost.FIRE);
        GameHost.settle();
        assertEquals(180L, GameHost.num("totalScore"), "TCA is not in the word list");
        assertEquals(3L, ((long[]) GameHost.get("typedKeys"))[0], "it stays picked");
        assertEquals("tca", GameHost.letters(3, 10, 17));
    }
}
