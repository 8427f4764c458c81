/**
 * Keeps a flat table of rectangular touch zones for the current screen and turns touches on them
 * into menu highlights, screen changes, scrolling and grid-cell picks. initialize creates the
 * table and two permanent soft-key zones in slots 0 and 1. loadGroup then rebuilds the other zones
 * for a screen id, and each builder adds its zones in hit-test priority order. triggerAt finds the
 * first zone that holds a point. In modes 0 and 2 it acts at once, through applyAction or drag
 * scrolling; in any other mode it stores the zone's action in currentAction so that a later
 * dispatchAction call runs it.
 */
final class ObjectManager implements SpriteTables, BitMasks {

    // five ints per touch zone: x, y, width, height, action
    public static int[] objectData;
    /**
     * Number of zones in use. addObject writes at this slot, and triggerAt scans only the slots
     * below it.
     */
    private static int objectCount;
    /**
     * Action stored by triggerAt in its non-immediate modes and run by dispatchAction. It is -1
     * after initialize, and a touch that misses every zone leaves it unchanged.
     */
    public static int currentAction;
    /**
     * Number of leading zones that resetObjects keeps. It is 0 while initialize adds the soft-key
     * zones and 2 from then on.
     */
    private static int objectCapacity;
    /**
     * True only while applyOption is inside GameCanvas.selectOption.
     */
    static boolean suppressUpdates = false;
    /**
     * Set by triggerAt when an immediate touch lands on a grid cell (actions 29 to 80), and
     * cleared at the start of every triggerAt call.
     */
    static boolean hasPendingAction = false;
    /**
     * Set by triggerAt when an immediate touch on action 0 comes while GameCanvas.keyPressTimes[0]
     * is positive. applyAction needs it before action 0 can confirm a selection.
     */
    static boolean fireRequested = false;
    /**
     * Turns a grid zone's position in buildLevel's creation order (action minus 29, so 0 to 51)
     * into the value stored in GameCanvas.selectedCell. It has 52 entries, one per cell.
     */
    static  int[] gridIndexMap = {
            0, 7, 14, 21, 28, 35, 42,
            1, 8, 15, 22, 29, 36, 43,
            50, 2, 9, 16, 23, 30, 37,
            44, 3, 10, 17, 24, 31, 38,
            45, 52, 4, 11, 18, 25, 32,
            39, 46, 5, 12, 19, 26, 33,
            40, 47, 54, 6, 13, 20, 27,
            34, 41, 48
    };
    /**
     * Touch y from the previous drag sample. It is -1 before the first drag, so that drag sees a
     * large delta: y 150 gives delta 151 and a step of 3.
     */
    static int lastScrollPosition = -1;

    /**
     * Gives immediate feedback for a touched zone. For menu zones it writes the item index into
     * menuSelection for the current menu, using the same index dispatchAction later uses in that
     * menu's target array: action 4 highlights item 2, and dispatch opens mainMenuTargets[2].
     * Action 0 confirms only in game state 3, with fireRequested set and pressTimer negative.
     * Actions with no case, including grid cells and the scroll zones, do nothing here.
     */
    private static void applyAction(int action) {
        switch (action) {
            case 0:
                if (GameCanvas.gameState == 3 && fireRequested && GameCanvas.pressTimer < 0L) {
                    GameCanvas.confirmSelection();
                }
                break;
            case 2:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 0;
                break;
            case 3:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 1;
                break;
            case 4:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 2;
                break;
            case 5:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 3;
                break;
            case 6:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 4;
                break;
            case 7:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 0;
                break;
            case 8:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 1;
                break;
            case 10:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 2;
                break;
            case 11:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 3;
                break;
            case 12:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 0;
                break;
            case 14:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 1;
                break;
            case 15:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 2;
                break;
            case 16:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 0;
                break;
            case 17:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 1;
                break;
            case 18:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 2;
                break;
            case 19:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 3;
                break;
            case 20:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 0;
                break;
            case 22:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 0;
                break;
            case 23:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 1;
                break;
            case 24:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 0;
                break;
            case 25:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 1;
                break;
            case 26:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 0;
                break;
            case 27:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 1;
                break;
            case 81:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 0;
                break;
            case 82:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 1;
                break;
            case 85:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 0;
                break;
            case 86:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 1;
                break;
            case 87:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 2;
                break;
            case 92:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 0;
                break;
            case 93:
                GameCanvas.menuSelection[GameCanvas.currentMenu] = 1;
        }
    }

    private static void setCurrentAction(int index) {
        currentAction = index;
    }

    /**
     * Runs the action stored in currentAction. Menu actions open the screen at the matching index
     * of that menu's SpriteTables target array, while actions 17 to 19 pass their target to
     * showMessage instead of openScreen. Grid-cell actions and action 88 have no case and do
     * nothing. currentAction is not cleared here, so a second call repeats the action.
     */
    static void dispatchAction() {
        switch (currentAction) {
            case 0:
                // A pending ignoreNextSoftKey swallows exactly one action-0 dispatch and is then
                // cleared, so the next one goes through.
                if (!GameCanvas.ignoreNextSoftKey) {
                    // The soft key is replayed as a press followed by a release, using the first
                    // character of the key-code string as the key code. Action 1 does the same
                    // with the second character.
                    GameCanvas.handleKeyPress((short) "\uFFFA\uFFF9\uFFF8123456789".charAt(0));
                    GameCanvas.handleKeyRelease((short) "\uFFFA\uFFF9\uFFF8123456789".charAt(0));
                } else {
                    GameCanvas.ignoreNextSoftKey = false;
                }
                break;
            case 1:
                GameCanvas.handleKeyPress((short) "\uFFFA\uFFF9\uFFF8123456789".charAt(1));
                GameCanvas.handleKeyRelease((short) "\uFFFA\uFFF9\uFFF8123456789".charAt(1));
                break;
            case 2:
                GameCanvas.openScreen(mainMenuTargets[0]);
                break;
            case 3:
                GameCanvas.openScreen(mainMenuTargets[1]);
                break;
            case 4:
                GameCanvas.openScreen(mainMenuTargets[2]);
                break;
            case 5:
                GameCanvas.openScreen(mainMenuTargets[3]);
                break;
            case 6:
                // When a more-games address is set, the fifth main-menu item opens screen 37, the
                // last entry of moreGamesMenuTargets, instead of mainMenuTargets[4].
                if (Game.moreGamesUrl != null) {
                    GameCanvas.openScreen(37);
                } else {
                    GameCanvas.openScreen(mainMenuTargets[4]);
                }
                break;
            case 7:
                GameCanvas.openScreen(screen1Targets[0]);
                break;
            case 8:
                GameCanvas.openScreen(screen1Targets[1]);
                break;
            case 10:
                GameCanvas.openScreen(screen2Targets[2]);
                break;
            case 11:
                GameCanvas.openScreen(screen2Targets[3]);
                break;
            case 12:
                GameCanvas.openScreen(screen3Targets[0]);
                break;
            case 14:
                GameCanvas.openScreen(screen3Targets[1]);
                break;
            case 15:
                GameCanvas.openScreen(screen3Targets[2]);
                break;
            case 16:
                GameCanvas.openScreen(screen4Targets[0]);
                break;
            case 17:
                GameCanvas.showMessage(screen4Targets[1]);
                break;
            case 18:
                GameCanvas.showMessage(screen4Targets[2]);
                break;
            case 19:
                GameCanvas.showMessage(screen4Targets[3]);
                break;
            case 20:
                GameCanvas.openScreen(screen25Targets[0]);
                break;
            case 22:
                GameCanvas.openScreen(screen18Targets[0]);
                break;
            case 23:
                GameCanvas.openScreen(screen18Targets[1]);
                break;
            case 24:
                GameCanvas.openScreen(screen19Targets[0]);
                break;
            case 25:
                GameCanvas.openScreen(screen19Targets[1]);
                break;
            case 26:
                GameCanvas.openScreen(screen14Targets[0]);
                break;
            case 27:
                GameCanvas.openScreen(screen14Targets[1]);
                break;
            case 28:
                GameCanvas.openScreen(screen14Targets[2]);
                break;
            case 81:
                GameCanvas.openScreen(screen12Targets[0]);
                break;
            case 82:
                GameCanvas.openScreen(screen12Targets[1]);
                break;
            case 85:
                GameCanvas.openScreen(screen13Targets[0]);
                break;
            case 86:
                GameCanvas.openScreen(screen13Targets[1]);
                break;
            case 87:
                GameCanvas.openScreen(screen13Targets[2]);
                break;
            case 89:
                // The arrow zones scroll by the fixed scrollStep, while dragging scrolls by 1 to 3
                // depending on drag speed.
                GameCanvas.scrollBy(-GameCanvas.scrollStep);
                break;
            case 90:
                GameCanvas.scrollBy(GameCanvas.scrollStep);
                break;
            case 91:
                // Restarting puts the selection back at cell 0,0 and refills timeLeft from
                // timeLimit before restartRound runs.
                GameCanvas.selectionX = 0;
                GameCanvas.selectionY = 0;
                GameCanvas.timeLeft = GameCanvas.timeLimit;
                GameCanvas.restartRound();
                break;
            case 92:
                GameCanvas.openScreen(screen2Targets[0]);
                break;
            case 93:
                GameCanvas.openScreen(screen2Targets[1]);
        }
    }

    /**
     * Turns a drag on the list into a scroll of 1, 2 or 3 units in the drag's direction, chosen
     * from the distance since the previous sample: under 4 pixels gives 1, 4 to 19 gives 2, and 20
     * or more gives 3. For example, with a last position of 100, y 110 gives delta 10 and
     * scrollBy(2), and y 97 gives delta -3 and scrollBy(-1). A zero delta scrolls nothing, but the
     * new position is stored either way.
     */
    private static void updateScroll(int position) {
        int step = 0;
        int delta;
        if (Math.abs(delta = position - lastScrollPosition) > 0 && Math.abs(delta) < 4) {
            step = 1;
        } else if (Math.abs(delta) >= 4 && Math.abs(delta) < 20) {
            step = 2;
        } else if (Math.abs(delta) >= 20) {
            step = 3;
        }
        if (delta > 0) {
            GameCanvas.scrollBy(step);
        } else if (delta < 0) {
            GameCanvas.scrollBy(-step);
        }
        lastScrollPosition = position;
    }

    /**
     * Records the option as selected and applies it. suppressUpdates is raised only for the length
     * of selectOption, so code that checks the flag during that call sees it set.
     */
    static void applyOption(int option) {
        suppressUpdates = true;
        GameCanvas.selectedOption = option;
        GameCanvas.selectOption(option);
        suppressUpdates = false;
    }

    /**
     * Valid only for grid actions 29 to 80, so callers test isActionCode first, as triggerAt does.
     * Example: action 36 gives index 7 and returns 1.
     */
    static int mapActionIndex(int index) {
        return gridIndexMap[index - 29];
    }

    static boolean isActionCode(int code) {
        // 29 to 80 inclusive are the 52 grid-cell actions that buildLevel assigns. Codes from 81
        // up are menu actions again.
        if (code > 28 && code < 81) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the zones for screen id i, where -1 means the game grid. Screens 9, 10 and 11 share
     * the scrolling list layout. Any id without a case just clears back to the two soft-key zones.
     * Every builder starts with resetObjects, so only the permanent two zones carry over from the
     * previous screen.
     */
    static void loadGroup(int i) {
        switch (i) {
            case -1:
                buildLevel();
                break;
            case 0:
                buildLayoutOne();
                break;
            case 1:
                buildLayoutTwo();
                break;
            case 2:
                buildLayoutThree();
                break;
            case 3:
                buildLayoutFour();
                break;
            case 4:
                buildLayoutFive();
                break;
            case 9:
            case 10:
            case 11:
                buildLayoutTwelve();
                break;
            case 12:
                buildLayoutSix();
                break;
            case 13:
                buildLayoutSeven();
                break;
            case 14:
                buildLayoutEleven();
                break;
            case 18:
                buildLayoutNine();
                break;
            case 19:
                buildLayoutTen();
                break;
            case 25:
                buildLayoutEight();
                break;
            default:
                resetObjects();
        }
    }

    /**
     * Zones follow the menu's item order, so actions 2 to 6 highlight items 0 to 4 and open
     * mainMenuTargets 0 to 4.
     */
    private static void buildLayoutOne() {
        resetObjects();
        addObject(107, 78, 87, 27, 2);
        addObject(40, 108, 109, 37, 3);
        addObject(93, 161, 97, 23, 4);
        addObject(52, 194, 92, 22, 5);
        addObject(72, 227, 120, 31, 6);
    }

    private static void buildLayoutTwo() {
        resetObjects();
        addObject(38, 137, 152, 31, 7);
        addObject(37, 172, 166, 33, 8);
    }

    /**
     * Actions 92 and 93 stand for the first two items and 10 and 11 for the third and fourth,
     * matching screen2Targets indices 0 to 3.
     */
    private static void buildLayoutThree() {
        resetObjects();
        addObject(42, 91, 144, 42, 92);
        addObject(51, 139, 140, 40, 93);
        addObject(38, 185, 150, 30, 10);
        addObject(40, 219, 160, 30, 11);
    }

    private static void buildLayoutFour() {
        resetObjects();
        addObject(40, 116, 150, 36, 12);
        addObject(43, 154, 160, 32, 14);
        addObject(45, 189, 153, 34, 15);
    }

    /**
     * Action 16 opens a screen, while actions 17 to 19 lead to showMessage in dispatchAction.
     */
    private static void buildLayoutFive() {
        resetObjects();
        addObject(38, 101, 151, 31, 16);
        addObject(41, 137, 161, 31, 17);
        addObject(35, 172, 153, 31, 18);
        addObject(41, 209, 159, 31, 19);
    }

    private static void buildLayoutSix() {
        resetObjects();
        addObject(40, 140, 152, 32, 81);
        addObject(40, 175, 190, 25, 82);
    }

    private static void buildLayoutSeven() {
        resetObjects();
        addObject(37, 119, 150, 32, 85);
        addObject(40, 144, 164, 32, 86);
        addObject(43, 191, 154, 32, 87);
    }

    private static void buildLayoutEight() {
        resetObjects();
        addObject(47, 153, 147, 33, 20);
    }

    /**
     * Uses the same rectangles as buildLayoutTen; only the actions differ, so the two screens
     * dispatch into screen18Targets and screen19Targets.
     */
    private static void buildLayoutNine() {
        resetObjects();
        addObject(32, 134, 165, 35, 22);
        addObject(33, 170, 170, 38, 23);
    }

    private static void buildLayoutTen() {
        resetObjects();
        addObject(32, 134, 165, 35, 24);
        addObject(33, 170, 170, 38, 25);
    }

    private static void buildLayoutEleven() {
        resetObjects();
        addObject(37, 135, 153, 32, 26);
        addObject(36, 172, 165, 33, 27);
    }

    /**
     * Zone 88 covers the list area for dragging. Zones 89 and 90 scroll by scrollStep; they lie
     * inside zone 88, so they come first to take a tap on them.
     */
    private static void buildLayoutTwelve() {
        resetObjects();
        addObject(224, 36, 16, 12, 89);
        addObject(224, 245, 15, 15, 90);
        addObject(0, 32, 240, 234, 88);
    }

    /**
     * Lays out the 52 grid cells and numbers them with actions 29 to 80 in creation order. The
     * outer loop variable named row advances x by cellWidth from 32, so each pass builds one
     * column running down by cellHeight. Four 7-cell and three 8-cell columns give 4 × 7 + 3 × 8 =
     * 52 cells, the length of gridIndexMap.
     */
    static void buildLevel() {
        resetObjects();
        int action = 29;
        int x = 32;
        // even columns hold 7 cells, odd columns 8 cells shifted up by half a cell
        for (int row = 0; row < 7; ++row) {
            int columns;
            int y;
            if (row % 2 == 0) {
                columns = 7;
                y = 50;
            } else {
                columns = 8;
                y = 50 - GameCanvas.cellHeight / 2;
            }
            for (int col = 0; col < columns; ++col) {
                addObject(x, y, GameCanvas.cellWidth, GameCanvas.cellHeight, action);
                y += GameCanvas.cellHeight;
                ++action;
            }
            x += GameCanvas.cellWidth;
        }
        // Action 91 restarts the round in dispatchAction.
        addObject(51, 271, 144, 26, 91);
    }

    /**
     * Sizes the table for capacity zones. resetObjects writes slots up to 99, so capacity must be
     * at least 100. The order matters: capacity 0 makes resetObjects start the count at 0, so the
     * soft-key zones land in slots 0 and 1, and setCapacity(2) afterwards keeps them through every
     * later reset.
     */
    static void initialize(int capacity) {
        objectData = new int[5 * capacity];
        currentAction = -1;
        objectCapacity = 0;
        resetObjects();
        addStartObjects();
        setCapacity(2);
    }

    /**
     * Drops every zone above the permanent ones by moving the count back. It writes -1 into the
     * action of slots 2 to 99 and leaves their coordinates as they were.
     */
    private static void resetObjects() {
        objectCount = objectCapacity;
        for (int i = 2; i < 100; ++i) {
            objectData[i * 5 + 4] = -1;
        }
    }

    private static void addStartObjects() {
        // Left and right soft-key zones along the bottom edge, with actions 0 and 1.
        addObject(0, 263, 43, 32, 0);
        addObject(197, 263, 43, 32, 1);
    }

    private static void setCapacity(int capacity) {
        objectCapacity = capacity;
    }

    /**
     * Appends a zone at slot objectCount without a bounds check, so callers must stay within the
     * capacity given to initialize.
     */
    private static void addObject(int x, int y, int width, int height, int action) {
        objectData[objectCount * 5] = x;
        objectData[objectCount * 5 + 1] = y;
        objectData[objectCount * 5 + 2] = width;
        objectData[objectCount * 5 + 3] = height;
        objectData[objectCount * 5 + 4] = action;
        ++objectCount;
    }

    /**
     * Handles only the first zone, in table order, that strictly holds the point; points on an
     * edge miss. For example, the zone at 0, 263 sized 43 by 32 takes x 1 to 42 and y 264 to 294.
     * If nothing is hit, only the two flags are cleared.
     */
    static void triggerAt(int x, int y, int mode) {
        hasPendingAction = false;
        fireRequested = false;

        for (int index = 0; index < objectCount; ++index) {
            boolean startsBeforeX = objectData[index * 5] < x;
            boolean startsBeforeY = objectData[index * 5 + 1] < y;
            boolean endsAfterX = objectData[index * 5] + objectData[index * 5 + 2] > x;
            boolean endsAfterY = objectData[index * 5 + 1] + objectData[index * 5 + 3] > y;
            if (startsBeforeX && startsBeforeY && endsAfterX && endsAfterY) {
                int action = objectData[index * 5 + 4];
                if (mode == 0 || mode == 2) {
                    // The drag area only scrolls, and only in mode 2. A mode 0 touch on it just
                    // marks the menu touched.
                    if (action == 88) {
                        if (action == 88 && mode == 2) {
                            updateScroll(y);
                        }
                    } else {
                        if (isActionCode(action)) {
                            hasPendingAction = true;
                            GameCanvas.selectedCell = mapActionIndex(action);
                        }
                        if (action == 0 && GameCanvas.keyPressTimes[0] > 0L) {
                            fireRequested = true;
                        }
                        applyAction(action);
                    }
                } else {
                    // This makes pressTimer negative, which applyAction requires before action 0
                    // can confirm.
                    if (GameCanvas.pressTimer > 0L) {
                        GameCanvas.pressTimer = -1L;
                    }
                    setCurrentAction(action);
                }
                // Touching the list or its arrows, in any mode, marks the current menu as touched.
                if (action == 88 || action == 89 || action == 90) {
                    GameCanvas.menuTouched[GameCanvas.currentMenu] = true;
                }
                return;
            }
        }
    }
}
