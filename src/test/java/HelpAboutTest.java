import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The Help pages (How to play scrolls, Keys) and About with the JAD's MIDlet version. */
class HelpAboutTest {

    @Test
    void showsHelpPagesAndAboutWithTheMidletVersion() throws Exception {
        GameHost.start("MIDlet-Version: 2.5.1");    // the later line wins over Game.jad's 1.0.0
        GameHost.press(GameHost.SOFT_LEFT);        // Enable sound? OK: the main menu
        GameHost.type("888");                      // Help
        GameHost.press(GameHost.FIRE);
        assertEquals(4, GameHost.num("focusIndex"));

        open(1, 9, "Spell words of 3 to 7 letters");    // How to play: longer than the page
        long page = GameHost.num("visibleLines");
        assertTrue(GameHost.num("lineCount") > page);
        GameHost.press(GameHost.DOWN);
        assertEquals(page, GameHost.num("topLine"), "DOWN shows the next page");
        GameHost.press(GameHost.UP);
        assertEquals(0, GameHost.num("topLine"));
        GameHost.press(GameHost.SOFT_RIGHT);

        open(2, 10, "Arrows: move.");                   // Keys
        GameHost.press(GameHost.SOFT_RIGHT);

        open(3, 11, "Word Game");                       // About
        assertTrue(GameHost.get("textBuffer").toString().endsWith("\nVersion 2.5.1"),
                "About ends with the MIDlet version: " + GameHost.get("textBuffer"));
        assertEquals(GameHost.num("lineCount"), GameHost.num("visibleLines"), "all of About fits");
        GameHost.press(GameHost.SOFT_RIGHT);
        assertEquals(4, GameHost.num("focusIndex"));
    }

    /** Opens row `row` of Help: screen `screen`, whose page starts with `start` and is drawn. */
    private static void open(int row, int screen, String start) throws Exception {
        while (((int[]) GameHost.get("itemValues"))[4] != row) {
            GameHost.press(GameHost.DOWN);
        }
        GameHost.press(GameHost.FIRE);
        assertEquals(screen, GameHost.num("focusIndex"));
        assertTrue(GameHost.get("textBuffer").toString().startsWith(start), "page of screen " + screen);
        assertTrue(textRows() > 2 * GameHost.num("lineHeight"), "more than two lines of the page are drawn");
    }

    /** Rows of the 128x128 game area holding the page's colour (drawPanel's 0xFCB604). */
    private static int textRows() throws Exception {
        BufferedImage screen = GameHost.screen();
        int rows = 0;
        for (int y = 0; y < 128; y++) {
            for (int x = 0; x < 128; x++) {
                if ((screen.getRGB(x, y) & 0xFFFFFF) == 0xFCB604) {
                    rows++;
                    break;
                }
            }
        }
        return rows;
    }
}
