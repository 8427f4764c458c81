/**
 * Holds constant int tables that describe a set of screens: per-screen lists of item values,
 * action values paired with them, and per-screen soft-key, title, drawing-flag and type values.
 * The small arrays declared first are gathered by screenItemTexts and screenItemActions into one
 * row per screen, so a single screen index selects a row in each table. Interface fields are
 * implicitly public static final, so every class that uses them shares the same array objects,
 * whose elements can still be changed.
 */
public interface Tables {
   /**
    * Position i here goes with position i of mainMenuActions; both hold 5 entries, so item 2 pairs
    * 8 with 3.
    */
   int[] mainMenuTexts = new int[]{6, 7, 8, 9, 17};
   int[] mainMenuActions = new int[]{1, 2, 3, 4, 15};
   int[] playMenuTexts = new int[]{11, 12};
   int[] playMenuActions = new int[]{27, 28};
   int[] highScoresMenuTexts = new int[]{13, 14, 15};
   int[] highScoresMenuActions = new int[]{5, 6, 7};
   int[] optionsMenuTexts = new int[]{24, 27, 26};
   int[] optionsMenuActions = new int[]{11, 16, 23};
   int[] helpMenuTexts = new int[]{28, 29, 30, 31};
   int[] helpMenuActions = new int[]{50, 8, 9, 10};
   int[] howToPlayTexts = new int[]{111};
   int[] keysHelpTexts = new int[]{109};
   int[] aboutTexts = new int[]{110};
   int[] soundLevelTexts = new int[]{22, 18, 19, 20};
   int[] soundOnOffTexts = new int[]{22, 21};
   int[] soundLevelActions = new int[]{30, 31, 32, 33};
   int[] soundOnOffActions = new int[]{30, 31};
   int[] controlsTexts = new int[]{23};
   /**
    * Holds 3 entries while controlsTexts holds 1, so these two arrays do not line up one to one.
    */
   int[] controlsActions = new int[]{34, 35, 52};
   int[] pauseMenuTexts = new int[]{16, 24};
   int[] pauseMenuActions = new int[]{37, 11};
   int[] enableSoundTexts = new int[]{32};
   int[] quitTexts = new int[]{34};
   int[] resetScoresTexts = new int[]{35};
   int[] classicMenuTexts = new int[]{39, 5};
   int[] classicMenuActions = new int[]{44, 19};
   /**
    * Holds the same values as classicMenuTexts but is a separate array, so changing one leaves the
    * other as it is.
    */
   int[] timedMenuTexts = new int[]{39, 5};
   int[] timedMenuActions = new int[]{45, 20};
   int[] classicNewGameTexts = new int[]{38};
   int[] timedNewGameTexts = new int[]{38};
   int[] newBestWordTexts = new int[]{41};
   int[] newLongestWordTexts = new int[]{43};
   int[] resetTipsTexts = new int[]{45};
   int[] scoresScreenTexts = new int[]{12};
   int[] tutorialMenuTexts = new int[]{47};
   int[] tutorialMenuActions = new int[]{50, 51};
   int[] pageNotOpenedTexts = new int[]{49};
   int[] moreGamesMainMenuTexts = new int[]{6, 7, 8, 9, 10};
   int[] moreGamesMainMenuActions = new int[]{1, 2, 3, 4, 36};
   int[] pausedTexts = new int[]{50};
   /**
    * screenItemTexts to screenTypes are parallel tables of 27 entries, read with the same index
    * from 0 to 26.
    */
   int[][] screenItemTexts = new int[][]{mainMenuTexts, playMenuTexts, highScoresMenuTexts, optionsMenuTexts, helpMenuTexts, scoresScreenTexts, null, null, howToPlayTexts, keysHelpTexts, aboutTexts, soundLevelTexts, controlsTexts, pauseMenuTexts, enableSoundTexts, quitTexts, resetScoresTexts, classicMenuTexts, timedMenuTexts, classicNewGameTexts, timedNewGameTexts, newBestWordTexts, newLongestWordTexts, resetTipsTexts, tutorialMenuTexts, pageNotOpenedTexts, pausedTexts};
   /**
    * Rows are null where a screen has no action list, such as index 5, so code reading a row has
    * to handle null.
    */
   int[][] screenItemActions = new int[][]{mainMenuActions, playMenuActions, highScoresMenuActions, optionsMenuActions, helpMenuActions, null, null, null, null, null, null, soundLevelActions, controlsActions, pauseMenuActions, null, null, null, classicMenuActions, timedMenuActions, null, null, null, null, null, tutorialMenuActions, null, null};
   /**
    * Index 14 gives 40 here and 41 in rightSoftKeyActions; 19 of the 27 entries here are -1.
    */
   int[] leftSoftKeyActions = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 40, 29, 42, -1, -1, 46, 47, 49, 49, 43, -1, -1, -1};
   int[] rightSoftKeyActions = new int[]{15, 38, 38, 53, 38, 38, 38, 38, 38, 38, 38, 38, 38, 39, 41, 38, 38, 38, 38, 38, 38, 49, 49, 38, 38, 38, 54};
   int[] screenTitleTexts = new int[]{5, 5, 7, 8, 9, 11, 14, 15, 29, 30, 31, 24, 25, 8, 24, 33, 36, 11, 12, 37, 37, 40, 42, 46, 28, 48, 50};
   int[] screenDrawFlags = new int[]{1, 13, 13, 13, 13, 13, 13, 13, 0, 0, 0, 16, 16, 72, 0, 13, 13, 13, 13, 13, 13, 8, 8, 13, 13, 13, 0};
   /**
    * Tracing index 13 through the tables gives pauseMenuTexts, pauseMenuActions, left -1, right
    * 39, title 8, flags 72 and type 8.
    */
   int[] screenTypes = new int[]{1, 2, 2, 2, 2, 3, 4, 4, 5, 6, 6, 2, 2, 8, 9, 10, 10, 2, 2, 10, 10, 11, 11, 10, 2, 10, 9};
}
