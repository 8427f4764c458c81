/**
 * CONSTANT DEFINITIONS
 */
public interface MenuTables {

 	/**
 	 * Each screen's item texts pair by position with its actions: main menu item i shows
 	 * mainMenuTexts[i] and runs mainMenuActions[i], so the two arrays must keep the same length
 	 * and order.
 	 */
 	static int[] mainMenuTexts = {6, 7, 8, 9, 18};
	/**
	 * Several actions open the screen of the same index: Exit's 16 opens screen 16, the quit
	 * question, and Help's 9, 10 and 11 open screens 9 to 11.
	 */
	static int[] mainMenuActions = {1, 2, 3, 4, 16};
	static int[] playMenuTexts = {11, 12};
	static int[] playMenuActions = {28, 29};
	static int[] highScoresMenuTexts = {13, 14, 15, 16};
	static int[] highScoresMenuActions = {5, 6, 7, 8};
	static int[] optionsMenuTexts = {27, 28, 30, 29};
	static int[] optionsMenuActions = {12, 13, 17, 24};
	static int[] helpMenuTexts = {31, 32, 33, 34};
	static int[] helpMenuActions = {25, 9, 10, 11};
	static int[] howToPlayTexts = {115};
	static int[] keysHelpTexts = {113};
	static int[] aboutTexts = {114};
	static int[] soundLevelTexts = {23, 19, 20, 21};
	static int[] soundLevelActions = createSoundLevelActions();
	static int[] controlsTexts = createControlsTexts();
	static int[] controlsActions = {35, 36, 53};
	/**
	 * The pause menu reuses the first two texts and actions of Options (27 with 12, 28 with 13),
	 * so both menus reach the same screens, 12 and 13.
	 */
	static int[] pauseMenuTexts = {17, 27, 28}; 
	static int[] pauseMenuActions = {38, 12, 13}; 
	static int[] enableSoundTexts = {35};
	static int[] quitTexts = {37};
	static int[] resetScoresTexts = {38};
	/**
	 * Classic and Timed show the same texts; their second actions, 20 and 21, match the screen
	 * indices of classicNewGameTexts and timedNewGameTexts.
	 */
	static int[] classicMenuTexts = {42, 5};
	static int[] classicMenuActions = {45, 20};
	static int[] timedMenuTexts = {42, 5};
	static int[] timedMenuActions = {46, 21};
	static int[] classicNewGameTexts = {41};
	static int[] timedNewGameTexts = {41};
	static int[] newBestWordTexts = {44};
	static int[] newLongestWordTexts = {46};
	static int[] resetTipsTexts = {48};
	static int[] scoresScreenTexts = {12};
	static int[] tutorialMenuTexts = {51, 50};
	static int[] tutorialMenuActions = {51, 52};
	static int[] pageNotOpenedTexts = {53};
	static int[] moreGamesMainMenuTexts = {6, 7, 8, 9, 10};
	static int[] moreGamesMainMenuActions = {1, 2, 3, 4, 37};
	static int[] pausedTexts = {54};

	// The texts and the actions of each screen's items, one entry per screen id (28 entries)
	static int[][] screenItemTexts = {MenuTables.mainMenuTexts, MenuTables.playMenuTexts, MenuTables.highScoresMenuTexts, MenuTables.optionsMenuTexts, MenuTables.helpMenuTexts, MenuTables.scoresScreenTexts, MenuTables.scoresScreenTexts, null, null, MenuTables.howToPlayTexts, MenuTables.keysHelpTexts, MenuTables.aboutTexts, MenuTables.soundLevelTexts, MenuTables.controlsTexts,
			MenuTables.pauseMenuTexts, MenuTables.enableSoundTexts, MenuTables.quitTexts, MenuTables.resetScoresTexts, MenuTables.classicMenuTexts, MenuTables.timedMenuTexts, MenuTables.classicNewGameTexts, MenuTables.timedNewGameTexts, MenuTables.newBestWordTexts, MenuTables.newLongestWordTexts, MenuTables.resetTipsTexts, MenuTables.tutorialMenuTexts, MenuTables.pageNotOpenedTexts, MenuTables.pausedTexts};
	/**
	 * A null here means the screen has texts but no action per item; screens 7 and 8 have neither.
	 */
	static int[][] screenItemActions = {MenuTables.mainMenuActions, MenuTables.playMenuActions, MenuTables.highScoresMenuActions, MenuTables.optionsMenuActions, MenuTables.helpMenuActions, null, null, null, null, null, null, null, MenuTables.soundLevelActions, MenuTables.controlsActions,
			MenuTables.pauseMenuActions, null, null, null, MenuTables.classicMenuActions, MenuTables.timedMenuActions, null, null, null, null, null, MenuTables.tutorialMenuActions, null, null};

	/**
	 * leftSoftKeyActions through screenTypes also hold 28 entries each and must stay aligned with
	 * screenItemTexts and screenItemActions.
	 */
	static int[] leftSoftKeyActions = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 41, 30, 43, -1, -1, 47, 48, 50, 50, 44, -1, -1, -1};
	/**
	 * Most screens give the right soft key 39; only the main menu's 16 differs, equal to the Exit
	 * item's action.
	 */
	static int[] rightSoftKeyActions = {16, 39, 39, 54, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 40, 42, 39, 39, 39, 39, 39, 39, 50, 50, 39, 39, 39, 55};
	/**
	 * A title often repeats the text of the item that opens it: screen 2 takes 7, the text of main
	 * menu item 1, whose action is 2.
	 */
	static int[] screenTitleTexts = {5, 5, 7, 8, 9, 13, 14, 15, 16, 32, 33, 34, 27, 28, 8, 27, 36, 39, 11, 12, 40, 40, 43, 45, 49, 31, 52, 54};
	static int[] screenDrawFlags = {1, 13, 13, 13, 13, 13, 13, 13, 13, 0, 0, 0, 16, 16, 72, 0, 13, 13, 13, 13, 13, 13, 8, 8, 13, 13, 13, 0};
	/**
	 * Every screen of type 2 (1 to 4, 18, 19 and 25) has both a text and an action array.
	 */
	static int[] screenTypes = {1, 2, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 7, 7, 8, 9, 10, 10, 2, 2, 10, 10, 11, 11, 10, 2, 10, 9};

	static int[] createSoundLevelActions()
	{
		// Four actions, one per entry of soundLevelTexts, in the same order.
		return new int[] { 31, 32, 33, 34 };
	}
	
	/**
	 * The texts of the controls screen, screenItemTexts index 13.
	 */
	static int[] createControlsTexts() 
	{
		return new int[] { 24, 25, 26 };
	}	
} // end of 'MenuTables'
