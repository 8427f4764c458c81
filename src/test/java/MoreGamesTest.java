import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

/** More games, in the main menu only with a More-Games-Url in the JAD. */
class MoreGamesTest {

    @Test
    void mainMenuOpensTheMoreGamesUrlOnlyWhenTheJadHasOne() throws Exception {
        GameHost.start();
        GameHost.press(GameHost.SOFT_LEFT);
        assertEquals("Play, High scores, Options, Help, Exit", mainMenu());

        // A second start in this JVM: MicroEmulator loads the MIDlet's classes anew, so the menu
        // tables start from their initial values again.
        MIDletBridge.getMIDletAccess().destroyApp(true);
        GameHost.start("More-Games-Url: http://games.example/more", "More-Games-Url-Params: lang=en",
                "More-Games-Url-Operator: op=7");
        GameHost.press(GameHost.SOFT_LEFT);
        assertEquals("Play, High scores, Options, Help, More games", mainMenu());
        assertTrue(GameHost.platformRequests.isEmpty());
        GameHost.press(GameHost.UP);
        GameHost.press(GameHost.FIRE);
        assertEquals(Collections.singletonList("http://games.example/more?lang=en&op=7"),
                GameHost.platformRequests);
        assertEquals(0, GameHost.num("focusIndex"), "the host did not ask to exit: the menu stays");
    }

    /** The texts of the main menu's rows (LookupTables.screenItemTexts[0]). */
    private static String mainMenu() throws Exception {
        int[][] rows = (int[][]) GameHost.load("LookupTables").getField("screenItemTexts").get(null);
        String[] texts = (String[]) GameHost.get("texts");
        StringBuilder menu = new StringBuilder();
        for (int id : rows[0]) {
            menu.append(menu.length() > 0 ? ", " : "").append(texts[id]);
        }
        return menu.toString();
    }
}
