import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Music and effects are played on the Nokia Sound objects, and none when sound is off. */
class SoundTest {

    @Test
    void musicAndEffectsPlayOnlyWithSoundOn() throws Throwable {
        GameHost.start();
        assertEquals(Arrays.asList(), playing());
        GameHost.press(GameHost.SOFT_LEFT); // Enable sound? OK
        assertEquals(Arrays.asList(0), playing(), "the menu music");

        GameHost.press(GameHost.FIRE); // Play
        GameHost.press(GameHost.FIRE); // Classic: a new game starts
        assertEquals(Arrays.asList(2), playing(), "the music stops for the new game's sound");

        GameHost.press(GameHost.SOFT_RIGHT); // the pause menu
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE); // Sound: Off
        assertEquals(Arrays.asList(), playing());

        GameHost.press(GameHost.UP);
        GameHost.press(GameHost.FIRE); // Main menu: asks for the menu music
        assertEquals(0L, GameHost.num("focusIndex"));
        GameHost.press(GameHost.FIRE); // Play
        GameHost.press(GameHost.FIRE); // Classic: Continue or New game?
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE); // New game
        GameHost.press(GameHost.SOFT_LEFT); // the saved game will be lost: OK; asks for the new game's sound
        assertEquals(-1L, GameHost.num("focusIndex"));
        assertEquals(Arrays.asList(), playing(), "nothing plays with sound off");
    }

    /** The indices of MainCanvas.sounds whose Sound reports SOUND_PLAYING. */
    private static List<Integer> playing() throws Throwable {
        Object[] sounds = (Object[]) GameHost.get("sounds");
        List<Integer> playing = new ArrayList<>();
        for (int i = 0; i < sounds.length; i++) {
            if (sounds[i] != null) {
                // a method handle, not Method.invoke: after 15 calls Method.invoke makes an accessor
                // class in the MIDlet's class loader, which cannot load it
                MethodHandle getState = MethodHandles.publicLookup().unreflect(sounds[i].getClass().getMethod("getState"));
                if ((int) getState.invoke(sounds[i]) == 0) {
                    playing.add(i);
                }
            }
        }
        return playing;
    }
}
