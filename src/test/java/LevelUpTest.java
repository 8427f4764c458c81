import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Classic: a full bar ends the level; the summary pages lead to the next level. */
class LevelUpTest {

    @Test
    void theLevelTargetLeadsThroughTheSummaryToTheNextLevel() throws Exception {
        GameHost.newGame(0);
        assertEquals(2000L, GameHost.num("levelTarget"));
        GameHost.set("levelScore", 1900);
        GameHost.board(1, "cat");
        GameHost.type("228");
        GameHost.press(GameHost.FIRE); // 180 points
        GameHost.until(2); // the level summary, page 1 (rank and next target)
        assertEquals(1L, GameHost.num("summaryPage"));
        GameHost.waitFor("the summary to take keys", () -> GameHost.num("summaryFrames") > 10);
        GameHost.press(GameHost.FIRE);
        assertEquals(2L, GameHost.num("summaryPage"), "page 2: best and longest word");
        GameHost.press(GameHost.FIRE);
        GameHost.settle();
        assertEquals(2L, GameHost.num("levelNumber"));
        assertEquals(3000L, GameHost.num("levelTarget"));
        assertEquals(80L, GameHost.num("levelScore"), "the points over the target are kept");
    }
}
