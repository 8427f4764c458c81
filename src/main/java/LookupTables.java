/**
 * Parallel tables indexed by the same 28-entry screen id: screenItemTexts, screenItemActions,
 * leftSoftKeyActions, rightSoftKeyActions, screenTitleTexts, screenDrawFlags and screenTypes must
 * all keep the same length and order.
 */
public interface LookupTables {

    /**
     * Text ids for the five main menu items; entries pair by position with mainMenuActions, so the
     * fifth text, 18, goes with action 16.
     */
    static final int[] mainMenuTexts = {
        6, 7, 8, 9, 18
    };
    /**
     * Actions 1 to 4 equal the indices of screens 1 to 4, and action 16 matches
     * rightSoftKeyActions for screen 0.
     */
    static final int[] mainMenuActions = {
        1, 2, 3, 4, 16
    };
    static final int[] playMenuTexts = {
        11, 12
    };
    static final int[] playMenuActions = {
        28, 29
    };
    static final int[] highScoresMenuTexts = {
        13, 14, 15, 16
    };
    /**
     * Actions 5 to 8 equal the indices of screens 5 to 8, whose titles in screenTitleTexts are 13
     * to 16, the same ids as highScoresMenuTexts.
     */
    static final int[] highScoresMenuActions = {
        5, 6, 7, 8
    };
    /**
     * Texts and actions are not in ascending order; position decides the pairing, so text 30 goes
     * with action 17 and text 29 with action 24.
     */
    static final int[] optionsMenuTexts = {
        27, 28, 30, 29
    };
    static final int[] optionsMenuActions = {
        12, 13, 17, 24
    };
    static final int[] helpMenuTexts = {
        31, 32, 33, 34
    };
    /**
     * Actions 9, 10 and 11 equal the indices of screens 9 to 11, whose titles 32 to 34 match the
     * last three help texts.
     */
    static final int[] helpMenuActions = {
        25, 9, 10, 11
    };
    static final int[] howToPlayTexts = {
        115
    };
    static final int[] keysHelpTexts = {
        113
    };
    static final int[] aboutTexts = {
        114
    };
    static final int[] soundLevelTexts = {
        23, 19, 20, 21
    };
    /**
     * Shares its first text id, 23, with soundLevelTexts, but has only two entries against four.
     */
    static final int[] soundOnOffTexts = {
        23, 22
    };
    static final int[] soundLevelActions = {
        31, 32, 33, 34
    };
    static final int[] soundOnOffActions = {
        31, 32
    };
    static final int[] controlsTexts = {
        24, 25, 26
    };
    static final int[] controlsActions = {
        35, 36, 53
    };
    /**
     * Texts 27 and 28 pair with actions 12 and 13 here, just as they do in the options menu.
     */
    static final int[] pauseMenuTexts = {
        17, 27, 28
    };
    static final int[] pauseMenuActions = {
        38, 12, 13
    };
    static final int[] enableSoundTexts = {
        35
    };
    static final int[] quitTexts = {
        37
    };
    static final int[] resetScoresTexts = {
        38
    };
    /**
     * Same texts as timedMenuTexts; only the actions differ, 45 and 20 here against 46 and 21.
     */
    static final int[] classicMenuTexts = {
        42, 5
    };
    static final int[] classicMenuActions = {
        45, 20
    };
    static final int[] timedMenuTexts = {
        42, 5
    };
    static final int[] timedMenuActions = {
        46, 21
    };
    static final int[] classicNewGameTexts = {
        41
    };
    static final int[] timedNewGameTexts = {
        41
    };
    static final int[] newBestWordTexts = {
        44
    };
    static final int[] newLongestWordTexts = {
        46
    };
    static final int[] resetTipsTexts = {
        48
    };
    static final int[] scoresScreenTexts = {
        12
    };
    static final int[] tutorialMenuTexts = {
        51, 50
    };
    static final int[] tutorialMenuActions = {
        51, 52
    };
    static final int[] pageNotOpenedTexts = {
        53
    };
    /**
     * Matches the main menu except for the last entry, which has text 10 and action 37 instead of
     * 18 and 16.
     */
    static final int[] moreGamesMainMenuTexts = {
        6, 7, 8, 9, 10
    };
    static final int[] moreGamesMainMenuActions = {
        1, 2, 3, 4, 37
    };
    static final int[] pausedTexts = {
        54
    };
    /**
     * Screens 5 and 6 share scoresScreenTexts, and screens 7 and 8 hold null. Screens 9 to 11 have
     * texts but no entry in screenItemActions.
     */
    static final int[][] screenItemTexts = {
        mainMenuTexts, playMenuTexts, highScoresMenuTexts, optionsMenuTexts,
        helpMenuTexts, scoresScreenTexts, scoresScreenTexts, null,
        null, howToPlayTexts, keysHelpTexts, aboutTexts,
        soundLevelTexts, controlsTexts, pauseMenuTexts, enableSoundTexts,
        quitTexts, resetScoresTexts, classicMenuTexts, timedMenuTexts,
        classicNewGameTexts, timedNewGameTexts, newBestWordTexts, newLongestWordTexts,
        resetTipsTexts, tutorialMenuTexts, pageNotOpenedTexts, pausedTexts
    };
    /**
     * Most screens have no items to choose and hold null here; only screens with a list of
     * choices fill their slot.
     */
    static final int[][] screenItemActions = {
        mainMenuActions, playMenuActions, highScoresMenuActions, optionsMenuActions,
        helpMenuActions, null, null, null,
        null, null, null, null,
        soundLevelActions, controlsActions, pauseMenuActions, null,
        null, null, classicMenuActions, timedMenuActions,
        null, null, null, null,
        null, tutorialMenuActions, null, null
    };
    /**
     * -1 marks screens with no action; the other entries appear only in screens 15 to 24.
     */
    static final int[] leftSoftKeyActions = {
        -1, -1, -1, -1,
        -1, -1, -1, -1,
        -1, -1, -1, -1,
        -1, -1, -1, 41,
        30, 43, -1, -1,
        47, 48, 50, 50,
        44, -1, -1, -1
    };
    /**
     * All screens hold actions and none are -1, unlike leftSoftKeyActions.
     */
    static final int[] rightSoftKeyActions = {
        16, 39, 39, 54,
        39, 39, 39, 39,
        39, 39, 39, 39,
        39, 39, 40, 42,
        39, 39, 39, 39,
        39, 39, 50, 50,
        39, 39, 39, 55
    };
    /**
     * Title ids by screen index; screens 0 and 1 share title 5, and screens 20 and 21 share title
     * 40.
     */
    static final int[] screenTitleTexts = {
        5, 5, 7, 8,
        9, 13, 14, 15,
        16, 32, 33, 34,
        27, 28, 8, 27,
        36, 39, 11, 12,
        40, 40, 43, 45,
        49, 31, 52, 54
    };
    /**
     * Flag values by screen index; for example, screen 14 (the pause menu) has 72, and screens 22
     * and 23 both have 8.
     */
    static final int[] screenDrawFlags = {
        1, 13, 13, 13,
        13, 13, 13, 13,
        13, 0, 0, 0,
        16, 16, 72, 0,
        13, 13, 13, 13,
        13, 13, 8, 8,
        13, 13, 13, 0
    };
    /**
     * Groups screens that share a type. Type 2 covers screens 1 to 4, 18, 19 and 25; type 10
     * covers screens 16, 17, 20, 21, 24 and 26; screen 0 is the only one of type 1.
     */
    static final int[] screenTypes = {
        1, 2, 2, 2,
        2, 3, 3, 4,
        4, 5, 6, 6,
        7, 7, 8, 9,
        10, 10, 2, 2,
        10, 10, 11, 11,
        10, 2, 10, 9
    };
}
