/**
 * Constant key tables; Menu.dispatchPending passes their entries to GameCanvas. Interface fields
 * are implicitly static final, but only the array references are final, so the elements stay
 * writable.
 */
public interface KeyMap {

    int navKeysA[] = {
        6, 7, 8, 9, 17
    };
    int navKeysB[] = {
        1, 2, 3, 4, 15
    };
    int actionKeysA[] = {
        11, 12
    };
    int actionKeysB[] = {
        27, 28
    };
    int actionKeysC[] = {
        13, 14, 15
    };
    int softKeysA[] = {
        5, 6, 7
    };
    int softKeysB[] = {
        26, 27, 29, 28
    };
    int softKeysC[] = {
        11, 12, 16, 23
    };
    int digitKeysA[] = {
        30, 31, 32, 33
    };
    int digitKeysB[] = {
        24, 8, 9, 10
    };
    int menuKeyCode[] = {
        114
    };
    int backKeyCode[] = {
        112
    };
    int selectKeyCode[] = {
        113
    };
    int fireKeysA[] = {
        22, 18, 19, 20
    };
    int fireKeysB[] = {
        22, 21
    };
    int digitKeysC[] = {
        30, 31, 32, 33
    };
    int digitKeysD[] = {
        30, 31
    };
    int arrowKeysA[] = {
        23, 24, 25
    };
    int arrowKeysB[] = {
        34, 35, 52
    };
    int arrowKeysC[] = {
        16, 26, 27
    };
    int stateKeysA[] = {
        37, 11, 12
    };
    int stateKeyCode[] = {
        34
    };
    int stateKeyCodeAlt[] = {
        36
    };
    int stateKeyCodeThird[] = {
        37
    };
    int levelKeysA[] = {
        41, 5
    };
    int levelKeysB[] = {
        44, 19
    };
    int levelKeysC[] = {
        41, 5
    };
    int levelKeysD[] = {
        45, 20
    };
    /**
     * pauseKeyCode and pauseKeyAlt are separate arrays with equal contents, so writing one does
     * not change the other.
     */
    int pauseKeyCode[] = {
        40
    };
    int pauseKeyAlt[] = {
        40
    };
    int resumeKeyCode[] = {
        43
    };
    int exitKeyCode[] = {
        45
    };
    int helpKeyCode[] = {
        47
    };
    int volumeKeyCode[] = {
        12
    };
    int scoreKeysA[] = {
        50, 49
    };
    int scoreKeysB[] = {
        50, 51
    };
    int scoreKeyCode[] = {
        52
    };
    int shopKeysA[] = {
        6, 7, 8, 9, 10
    };
    int shopKeysB[] = {
        1, 2, 3, 4, 36
    };
    int infoKeyCode[] = {
        53
    };
    /**
     * keyMapPrimary, keyMapSecondary and the five level maps below are parallel: each has 27
     * entries, and index i in one pairs with index i in the others. Null entries carry no keys.
     */
    int keyMapPrimary[][] = {
        KeyMap.navKeysA, KeyMap.actionKeysA, KeyMap.actionKeysC, KeyMap.softKeysB, KeyMap.digitKeysA, KeyMap.volumeKeyCode, null, null, KeyMap.menuKeyCode, KeyMap.backKeyCode, KeyMap.selectKeyCode,
        KeyMap.fireKeysA, KeyMap.arrowKeysA, KeyMap.arrowKeysC, KeyMap.stateKeyCode, KeyMap.stateKeyCodeAlt, KeyMap.stateKeyCodeThird, KeyMap.levelKeysA, KeyMap.levelKeysC, KeyMap.pauseKeyCode, KeyMap.pauseKeyAlt, KeyMap.resumeKeyCode, KeyMap.exitKeyCode,
        KeyMap.helpKeyCode, KeyMap.scoreKeysA, KeyMap.scoreKeyCode, KeyMap.infoKeyCode
    };
    int keyMapSecondary[][] = {
        KeyMap.navKeysB, KeyMap.actionKeysB, KeyMap.softKeysA, KeyMap.softKeysC, KeyMap.digitKeysB, null, null, null, null, null, null,
        KeyMap.digitKeysC, KeyMap.arrowKeysB, KeyMap.stateKeysA, null, null, null, KeyMap.levelKeysB, KeyMap.levelKeysD, null, null, null,
        null, null, KeyMap.scoreKeysB, null, null
    };
    /**
     * -1 marks an index with no value.
     */
    int levelIndexMap[] = {
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 40, 29, 42, -1,
        -1, 46, 47, 49, 49, 43, -1, -1, -1
    };
    int levelRowMap[] = {
        15, 38, 38, 53, 38, 38, 38, 38, 38, 38, 38, 38, 38, 39, 41, 38, 38, 38,
        38, 38, 38, 49, 49, 38, 38, 38, 54
    };
    int levelColumnMap[] = {
        5, 5, 7, 8, 9, 11, 14, 15, 31, 32, 33, 26, 27, 8, 26, 35, 38, 11,
        12, 39, 39, 42, 44, 48, 30, 51, 53
    };
    int levelFlagMap[] = {
        1, 13, 13, 13, 13, 13, 13, 13, 0, 0, 0, 16, 16, 72, 0, 13, 13, 13,
        13, 13, 13, 8, 8, 13, 13, 13, 0
    };
    int levelGroupMap[] = {
        1, 2, 2, 2, 2, 3, 4, 4, 5, 6, 6, 2, 2, 8, 9, 10, 10, 2,
        2, 10, 10, 11, 11, 10, 2, 10, 9
    };
}
