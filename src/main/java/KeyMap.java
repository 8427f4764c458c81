/**
 * Constant menu tables; Menu.dispatchPending passes their entries to GameCanvas. Interface fields
 * are implicitly static final, but only the array references are final, so the elements stay
 * writable.
 */
public interface KeyMap {

    /**
     * Each text list pairs by index with the action list named alike: entry 0 here, text 6, goes
     * with action 1 of mainMenuActions. moreGamesMainMenuTexts and moreGamesMainMenuActions match
     * these in their first four entries and differ only in the last.
     */
    int mainMenuTexts[] = {
        6, 7, 8, 9, 17
    };
    int mainMenuActions[] = {
        1, 2, 3, 4, 15
    };
    int playMenuTexts[] = {
        11, 12
    };
    int playMenuActions[] = {
        27, 28
    };
    int highScoresMenuTexts[] = {
        13, 14, 15
    };
    int highScoresMenuActions[] = {
        5, 6, 7
    };
    int optionsMenuTexts[] = {
        26, 27, 29, 28
    };
    int optionsMenuActions[] = {
        11, 12, 16, 23
    };
    int helpMenuTexts[] = {
        30, 31, 32, 33
    };
    /**
     * dispatchPending sends these four through GameCanvas.handleKey, while the entries of the
     * other action lists go through pressAction.
     */
    int helpMenuActions[] = {
        24, 8, 9, 10
    };
    /**
     * Single-text screens such as this one have no action list, and their slot in
     * screenItemActions is null.
     */
    int howToPlayTexts[] = {
        114
    };
    int keysHelpTexts[] = {
        112
    };
    int aboutTexts[] = {
        113
    };
    int soundLevelTexts[] = {
        22, 18, 19, 20
    };
    int soundOnOffTexts[] = {
        22, 21
    };
    /**
     * soundOnOffActions repeats the first two entries of this list.
     */
    int soundLevelActions[] = {
        30, 31, 32, 33
    };
    int soundOnOffActions[] = {
        30, 31
    };
    int controlsTexts[] = {
        23, 24, 25
    };
    int controlsActions[] = {
        34, 35, 52
    };
    /**
     * Entries 1 and 2 repeat texts 26 and 27 with actions 11 and 12, the same pairs that open
     * optionsMenuTexts and optionsMenuActions.
     */
    int pauseMenuTexts[] = {
        16, 26, 27
    };
    int pauseMenuActions[] = {
        37, 11, 12
    };
    int enableSoundTexts[] = {
        34
    };
    int quitTexts[] = {
        36
    };
    int resetScoresTexts[] = {
        37
    };
    /**
     * The classic and timed menus share texts 41 and 5 but carry different actions: 44 and 19
     * here, 45 and 20 for timed.
     */
    int classicMenuTexts[] = {
        41, 5
    };
    int classicMenuActions[] = {
        44, 19
    };
    int timedMenuTexts[] = {
        41, 5
    };
    int timedMenuActions[] = {
        45, 20
    };
    int classicNewGameTexts[] = {
        40
    };
    int timedNewGameTexts[] = {
        40
    };
    int newBestWordTexts[] = {
        43
    };
    int newLongestWordTexts[] = {
        45
    };
    int resetTipsTexts[] = {
        47
    };
    int scoresScreenTexts[] = {
        12
    };
    int tutorialMenuTexts[] = {
        50, 49
    };
    int tutorialMenuActions[] = {
        50, 51
    };
    int pageNotOpenedTexts[] = {
        52
    };
    int moreGamesMainMenuTexts[] = {
        6, 7, 8, 9, 10
    };
    int moreGamesMainMenuActions[] = {
        1, 2, 3, 4, 36
    };
    int pausedTexts[] = {
        53
    };
    /**
     * screenItemTexts, screenItemActions and the five maps below are parallel: each has 27
     * entries, and index i in one pairs with index i in the others. Null entries carry no items.
     */
    int screenItemTexts[][] = {
        KeyMap.mainMenuTexts, KeyMap.playMenuTexts, KeyMap.highScoresMenuTexts, KeyMap.optionsMenuTexts, KeyMap.helpMenuTexts, KeyMap.scoresScreenTexts, null, null, KeyMap.howToPlayTexts, KeyMap.keysHelpTexts, KeyMap.aboutTexts,
        KeyMap.soundLevelTexts, KeyMap.controlsTexts, KeyMap.pauseMenuTexts, KeyMap.enableSoundTexts, KeyMap.quitTexts, KeyMap.resetScoresTexts, KeyMap.classicMenuTexts, KeyMap.timedMenuTexts, KeyMap.classicNewGameTexts, KeyMap.timedNewGameTexts, KeyMap.newBestWordTexts, KeyMap.newLongestWordTexts,
        KeyMap.resetTipsTexts, KeyMap.tutorialMenuTexts, KeyMap.pageNotOpenedTexts, KeyMap.pausedTexts
    };
    int screenItemActions[][] = {
        KeyMap.mainMenuActions, KeyMap.playMenuActions, KeyMap.highScoresMenuActions, KeyMap.optionsMenuActions, KeyMap.helpMenuActions, null, null, null, null, null, null,
        KeyMap.soundLevelActions, KeyMap.controlsActions, KeyMap.pauseMenuActions, null, null, null, KeyMap.classicMenuActions, KeyMap.timedMenuActions, null, null, null,
        null, null, KeyMap.tutorialMenuActions, null, null
    };
    /**
     * -1 means no left soft-key action. Only indices 14 to 16 and 19 to 23 carry one, and indices
     * 21 and 22 give 49 on both soft keys.
     */
    int leftSoftKeyActions[] = {
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 40, 29, 42, -1,
        -1, 46, 47, 49, 49, 43, -1, -1, -1
    };
    /**
     * Every entry is set. Most are 38, and index 0 gives 15, the same value as the last entry of
     * mainMenuActions.
     */
    int rightSoftKeyActions[] = {
        15, 38, 38, 53, 38, 38, 38, 38, 38, 38, 38, 38, 38, 39, 41, 38, 38, 38,
        38, 38, 38, 49, 49, 38, 38, 38, 54
    };
    int screenTitleTexts[] = {
        5, 5, 7, 8, 9, 11, 14, 15, 31, 32, 33, 26, 27, 8, 26, 35, 38, 11,
        12, 39, 39, 42, 44, 48, 30, 51, 53
    };
    int screenDrawFlags[] = {
        1, 13, 13, 13, 13, 13, 13, 13, 0, 0, 0, 16, 16, 72, 0, 13, 13, 13,
        13, 13, 13, 8, 8, 13, 13, 13, 0
    };
    /**
     * Every index of type 2 has a non-null screenItemActions entry. The only other indices with
     * one are 0, which is type 1, and 13, which is type 8.
     */
    int screenTypes[] = {
        1, 2, 2, 2, 2, 3, 4, 4, 5, 6, 6, 2, 2, 8, 9, 10, 10, 2,
        2, 10, 10, 11, 11, 10, 2, 10, 9
    };
}
