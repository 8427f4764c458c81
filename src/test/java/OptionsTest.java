import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The options screen (sound, controls, reset tips) and the choices kept across a restart. */
class OptionsTest {

    @Test
    void optionsAreSetAndControlsKeptAcrossARestart() throws Exception {
        GameHost.start();
        assertEquals(15L, GameHost.num("focusIndex"), "the first screen asks Enable sound?");
        GameHost.press(GameHost.SOFT_LEFT); // OK
        assertEquals(true, GameHost.get("soundEnabled"));

        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE); // main menu: Options; its first row, Sound, has the focus
        assertEquals(12L, GameHost.num("focusIndex"));
        GameHost.press(GameHost.FIRE); // Sound: On -> Off
        assertEquals(false, GameHost.get("soundEnabled"));
        assertEquals(0, ((int[]) GameHost.get("itemValues"))[12], "the Sound row shows Off");

        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE); // Controls: Keypad -> Multi-tap
        assertEquals(1L, GameHost.num("inputMode"));

        GameHost.set("shownHints", -1L); // as if every tip had been shown
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE); // Reset tips asks to confirm
        GameHost.press(GameHost.SOFT_LEFT);
        assertEquals(0L, GameHost.num("shownHints"));
        GameHost.press(GameHost.SOFT_RIGHT); // Back saves the settings

        GameHost.restart();
        assertEquals(1L, GameHost.num("inputMode"), "Multi-tap is kept");
        assertEquals(true, GameHost.get("textEntryMode"), "and the digit keys type again");
        assertEquals(15L, GameHost.num("focusIndex"), "sound is asked again at each start");
    }
}
