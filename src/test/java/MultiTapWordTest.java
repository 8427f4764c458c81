import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Multi-tap input, chosen in Options: presses of one key step through its letters. */
class MultiTapWordTest {

    @Test
    void pressesOfAKeyPickOneLetterAndTheZeroKeyPlaysTheWord() throws Exception {
        GameHost.newGameWithControls(1);
        assertEquals(1, ((Number) GameHost.get("inputMode")).intValue(), "Controls: Multi-tap");
        // column 1 reads DOGCAT from the top, column 5 BAT
        GameHost.board(1, "dogcat", 5, "bat");
        tap("222"); // C
        tap("2"); // A
        tap("8"); // T
        assertEquals(1L, GameHost.num("pathCount"), "CAT only, not BAT");
        GameHost.play('0');
        assertEquals(180L, GameHost.num("totalScore"));
        assertEquals("dog", GameHost.letters(22, 29, 36), "DOG fell into the cells of CAT");
    }

    /** Presses a key as often as given; its letter is taken when the key rests. */
    private static void tap(String presses) throws Exception {
        GameHost.type(presses);
        GameHost.waitFor("the letter to be taken", () -> GameHost.num("multiTapTimer") < 0);
    }
}
