/**
 * Turns touch input into menu actions: uiItems holds a flat list of hit rectangles, five ints per
 * item, which the build methods refill for each screen after the two soft-key items kept at the
 * front. handleTouch finds the first rectangle holding the point and, depending on kind, stores
 * its code for dispatchPending, writes a highlight row into GameCanvas.stateSlots through
 * mapFrame, or scrolls. dispatchPending then turns the stored code into a GameCanvas call, mostly
 * the matching entry of a KeyMap action list. init must run first, since clearItems, addItem and
 * handleTouch all index uiItems.
 */
class Menu implements KeyMap {



    // Ui items description: 5 values: x, y, w, h, event
    public static int[] uiItems;
    /**
     * Count of records in use: addItem writes at this index and then increments it, and clearItems
     * drops it back to baseCount rather than to zero.
     */
    private static int itemCount;
    /**
     * Code stored by the latest hit for dispatchPending. init sets -1, which matches no case
     * there, so dispatching before any touch does nothing.
     */
    public static int pendingAction;
    /**
     * Records below this index survive clearItems. After init it is 2, which covers the two
     * soft-key items.
     */
    private static int baseCount;
    /**
     * True only when the latest handleTouch call had kind 2.
     */
    public static boolean touchMode = false;

    // Slot order for touch selection mapping
    static int slotOrder[] = {0, 7, 14, 21, 28, 35, 42, 1, 8, 15, 22, 29, 36, 43, 50, 2, 9, 16, 23, 30, 37, 44, 3, 10, 17, 24, 31, 38, 45, 52, 4, 11, 18, 25, 32, 39, 46, 5, 12, 19, 26, 33, 40, 47, 54, 6, 13, 20, 27, 34, 41, 48};
    /**
     * Touch y passed to the previous scrollTo call, -1 before the first call; scrollTo measures
     * its step from it.
     */
    static int lastSelected = -1;

    /**
     * Writes the touched item's position within its own screen's list into GameCanvas.stateSlots
     * for the current uiState. Each build method numbers its items from 0 in the order added, so
     * code 14, the third item of buildHelpMenu, stores 2, and code 84, the fourth item of
     * buildShopMenu, stores 3. Codes 0, 1, 29 to 80, 89 and 90 hit the default and change nothing.
     */
    static void mapFrame(int key) {
        switch (key) {

            default:
                break;
            case 28: // '\034'
                GameCanvas.stateSlots[GameCanvas.uiState] = 2;
                break;

            case 27: // '\033'
                GameCanvas.stateSlots[GameCanvas.uiState] = 1;
                break;

            case 26: // '\032'
                GameCanvas.stateSlots[GameCanvas.uiState] = 0;
                break;

            case 25: // '\031'
                GameCanvas.stateSlots[GameCanvas.uiState] = 1;
                break;

            case 24: // '\030'
                GameCanvas.stateSlots[GameCanvas.uiState] = 0;
                break;

            case 23: // '\027'
                GameCanvas.stateSlots[GameCanvas.uiState] = 1;
                break;

            case 22: // '\026'
                GameCanvas.stateSlots[GameCanvas.uiState] = 0;
                break;

            case 21: // '\025'
                GameCanvas.stateSlots[GameCanvas.uiState] = 1;
                break;

            case 20: // '\024'
                GameCanvas.stateSlots[GameCanvas.uiState] = 0;
                break;

            case 19: // '\023'
                GameCanvas.stateSlots[GameCanvas.uiState] = 3;
                break;

            case 18: // '\022'
                GameCanvas.stateSlots[GameCanvas.uiState] = 2;
                break;

            case 17: // '\021'
                GameCanvas.stateSlots[GameCanvas.uiState] = 1;
                break;

            case 16: // '\020'
                GameCanvas.stateSlots[GameCanvas.uiState] = 0;
                break;

            case 15: // '\017'
                GameCanvas.stateSlots[GameCanvas.uiState] = 3;
                break;

            case 14: // '\016'
                GameCanvas.stateSlots[GameCanvas.uiState] = 2;
                break;

            case 13: // '\r'
                GameCanvas.stateSlots[GameCanvas.uiState] = 1;
                break;

            case 12: // '\f'
                GameCanvas.stateSlots[GameCanvas.uiState] = 0;
                break;

            case 11: // '\013'
                GameCanvas.stateSlots[GameCanvas.uiState] = 2;
                break;

            case 10: // '\n'
                GameCanvas.stateSlots[GameCanvas.uiState] = 1;
                break;

            case 9: // '\t'
                GameCanvas.stateSlots[GameCanvas.uiState] = 0;
                break;

            case 8: // '\b'
                GameCanvas.stateSlots[GameCanvas.uiState] = 1;
                break;

            case 7: // '\007'
                GameCanvas.stateSlots[GameCanvas.uiState] = 0;
                break;

            case 6: // '\006'
                GameCanvas.stateSlots[GameCanvas.uiState] = 4;
                break;

            case 5: // '\005'
                GameCanvas.stateSlots[GameCanvas.uiState] = 3;
                break;

            case 4: // '\004'
                GameCanvas.stateSlots[GameCanvas.uiState] = 2;
                break;

            case 3: // '\003'
                GameCanvas.stateSlots[GameCanvas.uiState] = 1;
                break;

            case 2: // '\002'
                GameCanvas.stateSlots[GameCanvas.uiState] = 0;
                break;

            case 83: // 'S'
                GameCanvas.stateSlots[GameCanvas.uiState] = 2;
                break;

            case 82: // 'R'
                GameCanvas.stateSlots[GameCanvas.uiState] = 1;
                break;

            case 81: // 'Q'
                GameCanvas.stateSlots[GameCanvas.uiState] = 0;
                break;

            case 87: // 'W'
                GameCanvas.stateSlots[GameCanvas.uiState] = 2;
                break;

            case 86: // 'V'
                GameCanvas.stateSlots[GameCanvas.uiState] = 1;
                break;

            case 85: // 'U'
                GameCanvas.stateSlots[GameCanvas.uiState] = 0;
                break;

            case 84: // 'T'
                GameCanvas.stateSlots[GameCanvas.uiState] = 3;
                break;
        }
    }

    static void setPending(int code) {
        pendingAction = code;
    }

    /**
     * Runs the action for pendingAction. Codes 2 to 28 and 81 to 87 follow build-method order into
     * the KeyMap action list at the same screen index: code 4, the third item of
     * buildSettingsMenu, presses mainMenuActions[2], which is 3. Codes 89 and 90 scroll one
     * scrollStep up or down, and grid codes 29 to 80 and code 88 do nothing here.
     */
    static void dispatchPending() {
        switch (pendingAction) {
            default:
                break;

            // The two soft-key items, codes 0 and 1, press the first and second characters of the
            // key string as key codes.
            case 0: // '\0'
                GameCanvas.pressKey((short) "\ufffa\ufff9123456789".charAt(0));
                break;

            case 1: // '\001'
                GameCanvas.pressKey((short) "\ufffa\ufff9123456789".charAt(1));
                break;

            case 2: // '\002'
                GameCanvas.pressAction(mainMenuActions[0]);
                break;

            case 3: // '\003'
                GameCanvas.pressAction(mainMenuActions[1]);
                break;

            case 4: // '\004'
                GameCanvas.pressAction(mainMenuActions[2]);
                break;

            case 5: // '\005'
                GameCanvas.pressAction(mainMenuActions[3]);
                break;

            case 6: // '\006'
                GameCanvas.pressAction(mainMenuActions[4]);
                break;

            case 7: // '\007'
                GameCanvas.pressAction(playMenuActions[0]);
                break;

            case 8: // '\b'
                GameCanvas.pressAction(playMenuActions[1]);
                break;

            case 9: // '\t'
                GameCanvas.pressAction(highScoresMenuActions[0]);
                break;

            case 10: // '\n'
                GameCanvas.pressAction(highScoresMenuActions[1]);
                break;

            case 11: // '\013'
                GameCanvas.pressAction(highScoresMenuActions[2]);
                break;

            case 12: // '\f'
                GameCanvas.pressAction(optionsMenuActions[0]);
                break;

            case 13: // '\r'
                GameCanvas.pressAction(optionsMenuActions[1]);
                break;

            case 14: // '\016'
                GameCanvas.pressAction(optionsMenuActions[2]);
                break;

            case 15: // '\017'
                GameCanvas.pressAction(optionsMenuActions[3]);
                break;

            case 16: // '\020'
                GameCanvas.handleKey(helpMenuActions[0]);
                break;

            case 17: // '\021'
                GameCanvas.handleKey(helpMenuActions[1]);
                break;

            case 18: // '\022'
                GameCanvas.handleKey(helpMenuActions[2]);
                break;

            case 19: // '\023'
                GameCanvas.handleKey(helpMenuActions[3]);
                break;

            case 20: // '\024'
                GameCanvas.pressAction(tutorialMenuActions[0]);
                break;

            case 21: // '\025'
                GameCanvas.pressAction(tutorialMenuActions[1]);
                break;

            case 22: // '\026'
                GameCanvas.pressAction(classicMenuActions[0]);
                break;

            case 23: // '\027'
                GameCanvas.pressAction(classicMenuActions[1]);
                break;

            case 24: // '\030'
                GameCanvas.pressAction(timedMenuActions[0]);
                break;

            case 25: // '\031'
                GameCanvas.pressAction(timedMenuActions[1]);
                break;

            case 26: // '\032'
                GameCanvas.pressAction(pauseMenuActions[0]);
                break;

            case 27: // '\033'
                GameCanvas.pressAction(pauseMenuActions[1]);
                break;

            case 28: // '\034'
                GameCanvas.pressAction(pauseMenuActions[2]);
                break;

            case 81:
                GameCanvas.pressAction(soundLevelActions[0]);
                break;

            case 82:
                GameCanvas.pressAction(soundLevelActions[1]);
                break;

            case 83:
                GameCanvas.pressAction(soundLevelActions[2]);
                break;

            case 84:
                GameCanvas.pressAction(soundLevelActions[3]);
                break;

            case 85:
                GameCanvas.pressAction(controlsActions[0]);
                break;

            case 86:
                GameCanvas.pressAction(controlsActions[1]);
                break;

            case 87:
                GameCanvas.pressAction(controlsActions[2]);
                break;

            case 89:
                GameCanvas.scrollBy(-GameCanvas.scrollStep);
                break;

            case 90:
                GameCanvas.scrollBy(GameCanvas.scrollStep);
                break;
        }
    }

    /**
     * Scrolls by a step that grows with how far the touch y moved since the last call: a move of 1
     * to 3 gives 1, 4 to 19 gives 2, and 20 or more gives 3, with the sign following the
     * direction. From lastSelected 100, y 130 gives diff 30 and scrollBy(3), and y 98 gives diff
     * -2 and scrollBy(-1). A diff of 0 makes no call.
     */
    static void scrollTo(int selected) {
        int move = 0;
        // The first call compares against -1, so any y from 19 up scrolls by 3.
        int diff = selected - lastSelected;
        if (Math.abs(diff) > 0 && Math.abs(diff) < 4) {
            move = 1;
        } else if (Math.abs(diff) >= 4 && Math.abs(diff) < 20) {
            move = 2;
        } else if (Math.abs(diff) >= 20) {
            move = 3;
        }
        if (diff > 0) {
            GameCanvas.scrollBy(move);
        } else if (diff < 0) {
            GameCanvas.scrollBy(-move);
        }
        lastSelected = selected;
    }

    static void setSelected(int id) {
        GameCanvas.lastState = id;
        GameCanvas.setState(id);
    }

    /**
     * Reads slotOrder at index - 29, so only grid codes 29 to 80 are in range, and anything else
     * throws ArrayIndexOutOfBoundsException. buildGridMenu numbers cells column by column, and
     * slotOrder renumbers cell c of column r as r + 7 * c: code 36, the first cell of column 1,
     * gives slot 1, and code 37 gives slot 8.
     */
    static int slotFor(int index) {
        return slotOrder[index - 29];
    }

    /**
     * True for exactly 29 to 80, the 52 codes that buildGridMenu hands out. handleTouch uses it so
     * that kind 2 on a grid cell sets pendingAction instead of calling mapFrame.
     */
    static boolean isMenuCode(int src) {
        return (src > 28 && src < 81);
    }

    /**
     * The screen number matches the KeyMap table index whose action list the items dispatch to.
     * Screen 3 builds codes 12 to 15, which dispatchPending sends to optionsMenuActions, entry 3
     * of screenItemActions, and each builder adds as many items as that list has entries. Screen
     * -1 builds the grid, 8 to 10 share the scroll strip, and any other number leaves only the two
     * base items.
     */
    static void buildScreen(int screen) {
        switch (screen) {
            default:
                clearItems();
                break;

            case -1:
                buildGridMenu();
                break;

            case 0: // '\0'
                buildSettingsMenu();
                break;

            case 1: // '\001'
                buildLevelMenu();
                break;

            case 2: // '\002'
                buildOptionsMenu();
                break;

            case 3: // '\003'
                buildHelpMenu();
                break;

            case 4: // '\004'
                buildSoundMenu();
                break;

            case 8: // '\b'
            case 9: // '\t'
            case 10: // '\n'
                buildMainMenu();
                break;

            case 12: // '\f'
                buildAboutMenu();
                break;

            case 17: // '\021'
                buildGameMenu();
                break;

            case 11: // '\013'
                buildShopMenu();
                break;

            case 18: // '\022'
                buildLoseMenu();
                break;

            case 13: // '\r'
                buildPauseMenu();
                break;

            case 24: // '\030'
                buildWinMenu();
                break;
        }
    }

    static void buildSettingsMenu() {
        clearItems();
        addItem(101, 101, 101, 26, 2);
        addItem(30, 130, 130, 43, 3);
        addItem(87, 180, 120, 30, 4);
        addItem(37, 209, 124, 34, 5);
        addItem(54, 244, 155, 40, 6);
    }

    static void buildLevelMenu() {
        clearItems();
        addItem(38, 148, 152, 31, 7);
        addItem(37, 183, 166, 33, 8);
    }

    static void buildOptionsMenu() {
        clearItems();
        addItem(38, 130, 152, 31, 9);
        addItem(41, 166, 165, 30, 10);
        addItem(44, 202, 154, 30, 11);
    }

    static void buildHelpMenu() {
        clearItems();
        addItem(38, 112, 151, 30, 12);
        addItem(41, 146, 164, 34, 13);
        addItem(35, 183, 156, 32, 14);
        addItem(40, 220, 160, 33, 15);
    }

    static void buildSoundMenu() {
        clearItems();
        addItem(38, 112, 151, 31, 16);
        addItem(41, 148, 161, 31, 17);
        addItem(35, 183, 153, 31, 18);
        addItem(41, 220, 159, 31, 19);
    }

    /**
     * Codes 81 to 84 sit above the grid range and dispatch to soundLevelActions, the list at index
     * 11 of screenItemActions.
     */
    static void buildShopMenu() {
        clearItems();
        addItem(39, 111, 152, 32, 81);
        addItem(40, 148, 165, 32, 82);
        addItem(34, 184, 155, 32, 83);
        addItem(40, 220, 162, 32, 84);
    }

    /**
     * Codes 85 to 87 dispatch to controlsActions, the list at index 12.
     */
    static void buildAboutMenu() {
        clearItems();
        addItem(37, 130, 150, 32, 85);
        addItem(40, 165, 164, 32, 86);
        addItem(43, 202, 154, 32, 87);
    }

    /**
     * Codes 20 and 21 dispatch to tutorialMenuActions, the list at index 24.
     */
    static void buildWinMenu() {
        clearItems();
        addItem(38, 148, 151, 33, 20);
        addItem(38, 185, 162, 34, 21);
    }

    /**
     * Same rectangles as buildLoseMenu. Only the codes differ, so dispatchPending picks
     * classicMenuActions here and timedMenuActions there.
     */
    static void buildGameMenu() {
        clearItems();
        addItem(32, 145, 165, 35, 22);
        addItem(33, 181, 170, 38, 23);
    }

    static void buildLoseMenu() {
        clearItems();
        addItem(32, 145, 165, 35, 24);
        addItem(33, 181, 170, 38, 25);
    }

    static void buildPauseMenu() {
        clearItems();
        addItem(37, 130, 153, 29, 26);
        addItem(40, 165, 165, 33, 27);
        addItem(40, 200, 160, 40, 28);
    }

    /**
     * A tall strip at x 208 with code 88, plus 10 by 10 items at its top and bottom with codes 89
     * and 90. Kind 2 on the strip calls scrollTo with the touch y, while 89 and 90 scroll by one
     * scrollStep once dispatched. Touching any of the three sets GameCanvas.flags for the current
     * uiState.
     */
    static void buildMainMenu() {
        clearItems();
        addItem(208, 42, 29, 245, 88);
        addItem(228, 32, 10, 10, 89);
        addItem(228, 286, 10, 10, 90);
    }

    // Staggered grid: odd columns hold 8 cells shifted up by half a cell
    static void buildGridMenu() {
        clearItems();
        int x = 28;
        int y = 48;
        int code = 29;
        int rows = 7;
        // Each pass of r fills one column and then moves x right by cellWidth. Codes rise down
        // each column, so the 7 + 8 + 7 + 8 + 7 + 8 + 7 cells take codes 29 to 80, and column 1
        // starts at code 36 at y 48 - cellHeight / 2.
        for (int r = 0; r < rows; r++) {
            int y2 = y;
            int cols = 7;
            if (r % 2 != 0) {
                cols = 8;
                y2 = y - GameCanvas.cellHeight / 2;
            }
            for (int c = 0; c < cols; c++) {
                addItem(x, y2, GameCanvas.cellWidth, GameCanvas.cellHeight, code++);
                y2 += GameCanvas.cellHeight;
            }
            x += GameCanvas.cellWidth;
        }
    }

    /**
     * capacity must be at least 100, since clearItems writes the code field of records 2 to 99.
     * baseCount is zeroed before clearItems so the soft-key items land in records 0 and 1, and
     * setBase(2) then keeps them through later clears.
     */
    static void init(int capacity) {
        uiItems = new int[capacity * 5];
        pendingAction = -1;
        baseCount = 0;
        clearItems();
        addFixedItems();
        setBase(2);
    }

    /**
     * Only the code field of records 2 to 99 becomes -1, and coordinates stay. Records 0 and 1
     * keep their codes, and the hit test stops at itemCount, so records above it never match.
     */
    static void clearItems() {
        itemCount = baseCount;
        for (int i = 2; i < 100; i++) {
            uiItems[i * 5 + 4] = -1;
        }
    }

    /**
     * Two 43 by 25 items on the row at y 295, at x 0 and x 197. Their codes 0 and 1 press the
     * first two key-string characters once dispatched.
     */
    static void addFixedItems() {
        addItem(0, 295, 43, 25, 0);
        addItem(197, 295, 43, 25, 1);
    }

    static void setBase(int count) {
        baseCount = count;
    }

    /**
     * There is no bounds check, so a record past capacity throws ArrayIndexOutOfBoundsException.
     */
    static void addItem(int x, int y, int w, int h, int code) {
        uiItems[itemCount * 5 + 0] = x;
        uiItems[itemCount * 5 + 1] = y;
        uiItems[itemCount * 5 + 2] = w;
        uiItems[itemCount * 5 + 3] = h;
        uiItems[itemCount * 5 + 4] = code;
        itemCount++;
    }

    /**
     * Kind 0 or 2 on an item highlights it through mapFrame. The exceptions are kind 2 on a grid
     * cell, which sets pendingAction, and kind 2 on the strip with code 88, which scrolls. Any
     * other kind, such as 1, sets pendingAction for every item. Items are tested in list order and
     * the first hit wins, so the soft-key items in records 0 and 1 take priority over screen items
     * that overlap them.
     */
    static void handleTouch(int x, int y, int kind) {
        boolean wasLeft = false;
        boolean wasRight = false;
        boolean wasTop = false;
        boolean wasBottom = false;
        int code = -1;
        if (kind == 2) {
            touchMode = true;
        } else {
            touchMode = false;
        }
        // With inMenu set and uiState -1, a kind 1 touch with y from 134 to 199 presses the first
        // key-string character and skips the hit test.
        if (GameCanvas.inMenu && kind == 1 && y < 200 && y > 133 && GameCanvas.uiState == -1) {
            GameCanvas.pressKey((short) "\ufffa\ufff9123456789".charAt(0));
            System.out.println("STATE= " + GameCanvas.uiState + " UI_STATE_PAUSE_MENU: " + 13);
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            // All four comparisons are strict, so edges miss: the left soft key at x 0 with width
            // 43 accepts x from 1 to 42 only.
            boolean inLeft = uiItems[i * 5 + 0] < x;
            boolean inTop = uiItems[i * 5 + 1] < y;
            boolean inRight = uiItems[i * 5 + 0] + uiItems[i * 5 + 2] > x;
            boolean inBottom = uiItems[i * 5 + 1] + uiItems[i * 5 + 3] > y;
            if (inLeft && inTop && inRight && inBottom) {
                code = uiItems[i * 5 + 4];
                if (kind != 0 && kind != 2) {
                    setPending(code);
                } else if (kind == 2 && isMenuCode(code)) {
                    setPending(code);
                } else if (code != 88) {
                    mapFrame(code);
                } else if (code == 88 && kind == 2) {
                    scrollTo(y);
                }
                if (code == 88 || code == 89 || code == 90) {
                    GameCanvas.flags[GameCanvas.uiState] = true;
                }
                return;
            }
        }
    }
}
