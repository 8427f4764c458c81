import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

/**
 * Exit through the menu (Exit, confirm) ends the MIDlet; destroyApp, as MicroEmulator
 * calls it when it closes, saves the game in progress, which the next start continues.
 */
class ExitTest {

    @Test
    void exitEndsTheMidletAndDestroyAppSavesTheGame() throws Exception {
        GameHost.newGameTipsSeen();
        GameHost.playAWord();
        int[] board = ((int[]) GameHost.get("cellLetters")).clone();

        GameHost.press(GameHost.SOFT_RIGHT); // Menu
        GameHost.press(GameHost.FIRE); // Main menu
        GameHost.press(GameHost.UP); // from Play up to the last row, Exit
        GameHost.press(GameHost.FIRE);
        assertEquals(16L, GameHost.num("focusIndex"), "Exit asks Quit the game?");
        Object game = MIDletBridge.getCurrentMIDlet();
        GameHost.press(GameHost.SOFT_LEFT); // OK
        GameHost.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);

        startAndContinue();
        assertArrayEquals(board, (int[]) GameHost.get("cellLetters"), "the game left before Exit");
        GameHost.playAWord();
        board = ((int[]) GameHost.get("cellLetters")).clone();
        long score = GameHost.num("totalScore");

        startAndContinue(); // destroys the MIDlet in the middle of the game
        assertArrayEquals(board, (int[]) GameHost.get("cellLetters"), "the game as destroyApp found it");
        assertEquals(score, GameHost.num("totalScore"));
    }

    /** Restarts the MIDlet in this JVM and continues the Classic game. */
    private static void startAndContinue() throws Exception {
        GameHost.restartAndContinue();
        assertEquals(3L, GameHost.num("state"), "the game is on");
    }
}
