import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The game loop sleeps out each frame of 66 ms, a frame of 0 ms too: about 15 frames a second. */
class FrameRateTest {

    @Test
    void playRunsAtMostSixteenFramesASecond() throws Exception {
        GameHost.newGame(0);
        long start = GameHost.num("stateTicks");
        Thread.sleep(2000);
        long frames = GameHost.num("stateTicks") - start;
        assertTrue(frames <= 32, frames + " frames in 2 s");
    }
}
