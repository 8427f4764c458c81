import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The menus of LookupTables: move, select, open each screen and go back; the soft keys. */
class MenusTest {

    @Test
    void opensEachMenuScreenAndGoesBack() throws Exception {
        GameHost.start();
        at(15, -1, "OK|No");                    // Enable sound?
        GameHost.press(GameHost.SOFT_LEFT);
        at(0, 0, "|Exit");
        assertTrue(rightLabelDrawn(), "the right soft key label is on the screen");
        GameHost.press(GameHost.UP);            // moving wraps round
        at(0, 4, "|Exit");
        GameHost.press(GameHost.DOWN);
        GameHost.press('8');                    // the keypad moves too
        at(0, 1, "|Exit");
        GameHost.press(GameHost.UP);

        openAndBack(0, 0, 1);                   // Play: Classic, Timed
        select(0, 1);                           // High scores
        at(2, 0, "|Back");
        for (int row = 0; row < 4; row++) {
            openAndBack(2, row, 5 + row);       // the four score tables
        }
        GameHost.press(GameHost.SOFT_RIGHT);
        at(0, 1, "|Exit");
        select(0, 2);                           // Options: the Sound row (screen 12) takes the cursor
        at(12, -1, "|Back");
        GameHost.press(GameHost.DOWN);
        at(13, -1, "|Back");                    // Controls
        openAndBack(3, 2, 17);                  // Reset scores?
        openAndBack(3, 3, 24);                  // Reset tips?
        GameHost.press(GameHost.SOFT_RIGHT);
        at(0, 2, "|Exit");
        select(0, 3);                           // Help
        int[] help = {25, 9, 10, 11};           // Tutorial, How to play, Keys, About
        for (int row = 0; row < 4; row++) {
            openAndBack(4, row, help[row]);
        }
        GameHost.press(GameHost.SOFT_RIGHT);
        at(0, 3, "|Exit");
        GameHost.press(GameHost.SOFT_RIGHT);    // Exit asks first
        at(16, -1, "OK|No");
        GameHost.press(GameHost.SOFT_RIGHT);
        at(0, 3, "|Exit");
    }

    /** From the list screen `screen`, selects `row` (FIRE, or '5' on the keypad) and goes back. */
    private static void openAndBack(int screen, int row, int target) throws Exception {
        select(screen, row);
        boolean confirm = target == 17 || target == 24;
        at(target, -1, confirm ? "OK|No" : "|Back");
        GameHost.press(GameHost.SOFT_RIGHT);
        at(screen, row, screen == 0 ? "|Exit" : "|Back");
    }

    private static void select(int screen, int row) throws Exception {
        while (values()[screen] != row) {
            GameHost.press(GameHost.DOWN);
        }
        GameHost.press(row % 2 == 0 ? GameHost.FIRE : '5');
    }

    private static int[] values() {
        return (int[]) GameHost.get("itemValues");
    }

    /** The open screen, its cursor row (-1: any) and the soft key labels "left|right". */
    private static void at(int screen, int row, String labels) {
        assertEquals(screen, GameHost.num("focusIndex"), "screen");
        if (row >= 0) {
            assertEquals(row, values()[screen], "row of screen " + screen);
        }
        assertEquals(labels, label(0) + "|" + label(1), "soft keys of screen " + screen);
    }

    private static String label(int side) {
        int slot = ((int[]) GameHost.get("softKeySlots"))[side];
        return slot < 0 ? "" : ((String[]) GameHost.get("softKeyLabels"))[slot];
    }

    /** White label pixels (font 1) in the right half of the soft key bar, none in the left half. */
    private static boolean rightLabelDrawn() throws Exception {
        BufferedImage screen = GameHost.screen();
        int width = (int) GameHost.num("screenWidth");
        int bottom = (int) GameHost.num("screenHeight");
        int left = 0;
        int right = 0;
        for (int y = bottom - 12; y < bottom; y++) {
            for (int x = 0; x < width; x++) {
                if ((screen.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF) {
                    if (x < width / 2) {
                        left++;
                    } else {
                        right++;
                    }
                }
            }
        }
        return left == 0 && right > 0;
    }
}
