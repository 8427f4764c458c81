/*
 * Starts the MIDlet and checks its text table (208 entries, text 114 ending with the version) and
 * that the first screen is painted.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void loadsAndPaintsTheFirstScreen() throws Exception {
        GameHost.start();
        String[] texts = (String[]) GameHost.get("texts");
        assertEquals(208, texts.length);
        assertTrue(texts[114].endsWith(" 1.0.0"), "About ends with the MIDlet version");
        BufferedImage screen = GameHost.screen();
        int first = screen.getRGB(0, 0);
        boolean drawn = false;
        // Stops at the first pixel in the top-left 128x128 area that differs from the corner; a
        // one-colour screen leaves drawn false.
        for (int y = 0; y < 128 && !drawn; y++) {
            for (int x = 0; x < 128 && !drawn; x++) {
                drawn = screen.getRGB(x, y) != first;
            }
        }
        assertTrue(drawn, "the first screen is painted");
    }
}
