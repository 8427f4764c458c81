import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Cursor input, chosen in Options: the arrows move over the tiles and fire picks one. */
class CursorWordTest {

    @Test
    void tilesPickedWithTheCursorPlayWhenTheLastIsPickedAgain() throws Exception {
        GameHost.newGameWithControls(2);
        assertEquals(2, ((Number) GameHost.get("inputMode")).intValue(), "Controls: Cursor");
        GameHost.board(0, "tca"); // the cursor starts on the top tile of column 0
        pickDown3();
        GameHost.press(GameHost.FIRE);
        GameHost.settle();
        assertEquals(0L, GameHost.num("totalScore"), "TCA is not in the word list");
        assertEquals(3L, ((long[]) GameHost.get("typedKeys"))[0], "it stays picked");
        for (int i = 0; i < 3; i++) {
            GameHost.press(GameHost.SOFT_LEFT); // Undo, back to the top tile
        }
        assertEquals(0L, ((long[]) GameHost.get("typedKeys"))[0]);

        GameHost.board(0, "dogcat");
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.DOWN);
        pickDown3();
        GameHost.play(GameHost.FIRE); // the T again
        assertEquals(180L, GameHost.num("totalScore"));
        assertEquals("dog", GameHost.letters(21, 28, 35), "DOG fell into the cells of CAT");
    }

    private static void pickDown3() throws Exception {
        GameHost.press(GameHost.FIRE);
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE);
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE);
    }
}
