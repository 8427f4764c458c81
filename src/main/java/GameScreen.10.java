/*
 * Drives a menu screen and a hint-driven mode on top of a GameCanvas, with every piece of state
 * kept in static fields. Menu navigation works over 28 item indices: setCurrentItem records each
 * item's predecessor in screenTable and its chosen slot in selectedSlots, updateSelection turns
 * pressedKeys bits into handleAction codes, and paintMenu draws the current item according to its
 * GameListener.itemTypes value. Action codes below 28 select an item, and higher codes open pages,
 * change volume, save or quit. Hint keys are claimed, used and repeated as bits in animTime and
 * heldKeys, while beginMode and finishMode bracket a run identified by activeMode. initFrame must
 * run before any label is drawn, since drawItemLabel reads leftEdge.
 */
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;

public class GameScreen extends GameCanvas implements BoardListener, GameListener {
    static int screenWidth;
    static int screenHeight;
    static boolean initialized = false;
    static boolean suspended = false;
    /**
     * Fixed-size lookup tables indexed by sprite and text ids; an id outside 0..252 or 0..181
     * throws ArrayIndexOutOfBoundsException.
     */
    static Image[] sprites = new Image[253];
    static String[] texts = new String[182];
    static int textColor = 16777215;
    static int[] formatArgs = new int[10];
    static int inputLength;
    static int inputCapacity;
    static int inputWidth;
    static int inputHeight;
    private static int inputOffset;
    static int[] slotValues = new int[4];
    private static String inputText = "";
    static char[] charBuffer = new char[9];
    static char[] compareBuf = new char[9];
    static int[] mapData = new int[636];
    static String[] texts2;
    static String[] nameTexts;
    static int[] levelTable;
    static int levelIndex;
    static int saveVersion = 0;
    static int volumeLevel = 2;
    static int pressedKeys;
    static int gameMode = -1;
    static int difficulty = -1;
    static final int[] rowCounts = new int[6];
    static char[] nameChars = new char[40];
    static boolean gameOver = false;
    static boolean menuChanged = false;
    static boolean fastMode = false;
    static boolean active = false;
    static boolean activeSeen = false;
    static boolean fastModeSeen = false;
    static boolean keyPressed = false;
    static int guideState = 0;
    static long boardMask = 0L;
    static final long[] counters = new long[9];
    static final long[] stateMasks = new long[17];
    static int[] cellsX = new int[56];
    static int[] cellsY = new int[56];
    static boolean gaugeFull = false;
    static int streak = 0;
    static int highlightIndex = -1;
    static int[] histogramSlots = new int[9];
    static int tipCount;
    static int roundCount;
    static Image bufferImage = null;
    static Graphics graphics;
    static Image overlayImage = null;
    static Image titleImage = null;
    static boolean repaintAll = false;
    static long boardSnapshot = 0L;
    static int flagIndex = 0;
    static int streakTime = 0;
    static int frameCounter;
    static boolean hintsActive;
    static final int[] baseFlags = {32};
    static int hintStep = 0;
    static boolean cellPending = false;
    static int[] scoreTable;
    static int[] actionState = new int[2];
    private static Player musicPlayer = null;
    private static Object[] eventArgs = new Object[2];
    private static String soundName = "";
    static int attempts2;
    /**
     * -1 until beginMode resets it to 0.
     */
    static int attempts = -1;
    /**
     * Set by beginMode and reset to -1 by finishMode; finishMode reads 0 and 1 to choose which
     * completion flags to set.
     */
    static int activeMode = -1;
    static StringBuffer expected = new StringBuffer(5);
    static int hintCell = -1;
    static int mistakes = 0;
    /**
     * Used as a bit set of pending hint keys, not as a time: bit k set means key k was claimed and
     * not yet used.
     */
    static long animTime = 0L;
    /**
     * Bit set of keys already used once; claimKey refuses any key found here until action 44
     * clears it.
     */
    static long heldKeys = 0L;
    static long lastKeyBit = 0L;
    static int pendingItem = -1;
    static int wrongCount;
    static boolean dirtyFlag;
    static boolean volumeChanged = false;
    static int scrollOffset;
    static int slotCount;
    static int animTick;
    static int drawFlags;
    static int lastDrawFlags;
    /**
     * Index of the item on screen, or -1 when no menu item is shown; most menu methods index
     * arrays with it and need it not to be -1.
     */
    static int currentItem = -1;
    /**
     * Per item, the slot last chosen in its list; showItem with returning=true restores it.
     */
    static final int[] selectedSlots = new int[28];
    /**
     * Per item, the item that was current when it was entered, or -1 for none; refreshItem walks
     * back through it.
     */
    static final int[] screenTable = new int[28];
    static int pendingActionA;
    static int pendingActionB;
    /**
     * Per item, whether it must be drawn again; paintMenu clears it for message items after
     * drawing them once.
     */
    public static final boolean[] shownItems = new boolean[28];
    static int borderFrame = 2;
    static int alignFrame = 2;
    static Image leftEdge;
    static Image rightEdge;
    static Image topEdge;
    static Image bottomEdge;
    static int edgesWidth;
    static int frameWidth;
    static int frameHeight;
    static int frameX;
    static int frameY;
    static int wideWidth;
    static int narrowWidth;
    static int blinkTick = 0;
    /**
     * blinkTick counts from 1 to this value and then restarts, so with 8 one cycle spans 8 paint
     * calls.
     */
    static int blinkPeriod = 8;
    static int levelLeft = 5;
    static Image[] levelImages = new Image[3];
    static final String[] levelImagePaths = {"/l5.png", "/l6.png", "/l7.png", "/l8.png"};
    static final Random random = new Random();

    // Marca la pista como pendiente si aún no está pendiente ni se ha mostrado.
    static boolean claimKey(int key) {
        // Key 8 is redirected first: to 13 when no slots remain, otherwise to 16 when
        // stateMasks[6] shares any bit with the mask; only then is the pending or used check made
        // on the final key.
        if (key == 8) {
            if (remainingSlots() <= 0) key = 13;
            else if ((stateMasks[6] & 0x55540000000000L) != 0L) key = 16;
        }
        // The key must be 0..63; Java masks a long shift count to 6 bits, so a larger key would
        // alias a lower bit.
        if ((animTime & (1L << key)) != 0L) return false;
        if ((heldKeys & (1L << key)) != 0L) return false;
        animTime |= (1L << key);
        return true;
    }

    static boolean useSelectedKey() {
        // Takes the key returned by lowestSetBitFrom for the pending set; -1 means nothing is
        // pending and the method returns false without changing state.
        int k = lowestSetBitFrom(animTime, 0);
        if (k != -1) {
            if (k == 8) {
                hintCell = 6;
                setAction(6);
                // formatArgs[0] holds the remaining slot count for text formatting; a count of 1
                // in round 0 plays a different note.
                formatArgs[0] = remainingSlots();
                if (formatArgs[0] == 1 && roundCount == 0) {
                    playNote(144, 5, 0, false, 1);
                } else {
                    playNote(""
                            .charAt(k), 5, 0, false, 1);
                }
            } else if (k == 17) {
                formatArgs[0] = 8;
                playNote(""
                        .charAt(k), 5, 0, false, 1);
                hintCell = 5;
            } else {
                playNote(""
                        .charAt(k), 5, 0, false, 0);
                hintCell = 5;
            }
            // The pending bit is cleared before the key is recorded, so the same key cannot be
            // used twice from one claim.
            animTime &= ~(1L << k);
            // Keys 8 and 13 to 18 are never added to heldKeys, so claimKey can grant them again
            // later; every other key is granted once until action 44 resets heldKeys.
            if (k != 13 && k != 8 && k != 16 && k != 17
                    && k != 14 && k != 15 && k != 18) {
                heldKeys |= (1L << k);
            }
            lastKeyBit = k;
            setGameMode(7);
            setAction(4);
            return true;
        }
        return false;
    }

    static void beginMode(int mode) {
        // Actions are rebuilt in this order on every start: clear, then 7 and 4.
        clearActions();
        setAction(7);
        setAction(4);
        setMenuOpen(true);
        setGameMode(7);
        activeMode = mode;
        hintCell = 0;
        attempts2 = 0;
        attempts = 0;
        mistakes = 0;
        wrongCount = 0;
        // Empties the StringBuffer in place, so its reference stays the same for any code holding
        // it.
        expected.delete(0, expected.length());
        animTime = 0L;
        if (activeMode == 1) {
            playNote("".charAt(attempts2), 5, 0, false, 0);
        } else {
            playNote("".charAt(attempts2), 5, 0, false, 0);
        }
        // boardMask is copied before clearState runs, so boardSnapshot keeps the value from before
        // the mode began.
        boardSnapshot = boardMask;
        clearState();
        hintStep = 0;
        cellPending = false;
    }

    static void closeHints() {
        // hintCell -1 makes repeatHint a no-op until a new hint sets it.
        hintCell = -1;
        hintsActive = false;
        pendingItem = -1;
        applyGroupRule(-1, 0);
        setGameMode(3);
        clearActions();
        setAction(7);
        // With counters[0] still positive only action 0 is added; otherwise hint 9 is tried and
        // guideState moves to 1.
        if (counters[0] > 0L) {
            setAction(0);
        } else {
            tryShowHint(9);
            guideState = 1;
        }
        lastKeyBit = -1L;
    }

    static void finishMode() {
        // Only modes 0 and 1 set completion flags; any other activeMode only reopens the menu and
        // resets.
        if (activeMode == 0) {
            fastMode = true;
            fastModeSeen = true;
        } else if (activeMode == 1) {
            active = true;
            activeSeen = true;
        }
        // saveVersion 2 leaves the menu closed; 0 and 1 reopen it.
        if (saveVersion == 2) {
            setMenuOpen(false);
        } else {
            setMenuOpen(true);
        }
        // When keyPressed is set the run ends by going back to item 4 with no predecessor,
        // skipping level advance and saving.
        if (keyPressed) {
            attempts2 = 0;
            attempts = 0;
            mistakes = 0;
            wrongCount = 0;
            closeHints();
            handleAction(38);
            selectItem(4);
            screenTable[4] = 0;
            keyPressed = false;
        } else {
            // These flags make actions 29 and 28 select items 19 and 18 instead of opening a page.
            if (difficulty == 1) {
                gameOver = true;
            } else {
                menuChanged = true;
            }
            advanceLevel(true, false, false);
            if (activeMode == 0) {
                streak = 0;
                streakTime = 0;
            }
            saveProgress(false, false);
            attempts2 = 0;
            attempts = 0;
            mistakes = 0;
            wrongCount = 0;
            closeHints();
            startGame();
        }
        activeMode = -1;
    }

    static void repeatHint() {
        // Repeats nothing while no hint is set (-1) or for hint 5, which useSelectedKey assigns to
        // every key except 8.
        if (hintCell != -1 && hintCell != 5) {
            if (activeMode == 1) {
                playNote("".charAt(attempts2), 5, 0, false, 0);
            } else {
                playNote("".charAt(attempts2), 5, 0, false, 0);
            }
        }
    }

    static void resetMenu() {
        // clear=true keeps updateItemState from drawing labels while all 28 items are reset to
        // slot 0.
        for (int i = 0; i < 28; i++) {
            selectedSlots[i] = 0;
            updateItemState(i, true);
        }
        selectItem(15);
        // Item 12 is switched to the sound item tables, and volumeLevel starts at 1.
        GameListener.itemTargets[12] = GameListener.soundItemTargets;
        GameListener.itemTexts[12] = GameListener.soundItemTexts;
        volumeLevel = 1;
    }

    static void selectItem(int item) {
        // Selecting the current item again is a no-op, so its slot and predecessor stay as they
        // are.
        if (item == currentItem) return;
        showItem(item, false);
    }

    static void showItem(int item, boolean returning) {
        // Only when returning is the saved slot restored; a fresh visit always starts at slot 0.
        if (returning && item != -1) {
            setCurrentItem(item, selectedSlots[item], returning);
        } else {
            setCurrentItem(item, 0, returning);
        }
        if (item != -1
                && (GameListener.itemTypes[item] == 2 || GameListener.itemTypes[item] == 8)) {
            dirtyFlag = true;
        }
        // Entering item 14 or 27 always stops sound.
        if (item == 14 || item == 27) {
            stopSound(-1, 1);
        }
    }

    static boolean isItemCleared() {
        // animTick advances on every call; the result is true only while no item is shown.
        boolean cleared = true;
        animTick++;
        if (currentItem != -1) cleared = false;
        return cleared;
    }

    static void openPage(int target, boolean returning, int itemPage) {
        selectItemWith(-1, false);
        stopSound(-1, 1);
        // baseFlags[0] is 32, so the OR here evaluates to 0x75.
        handleEvent(baseFlags[0] | 0x20 | 0x40 | 1 | 4 | 0x10, true);
        showPage(target, returning, itemPage);
        playSoundLoop(0, 0, 1);
    }

    static void openPageIndex(int targetIndex) {
        selectItemWith(-1, false);
        stopSound(-1, 1);
        playSoundLoop(0, 0, 1);
        // Unlike openPage, this takes baseFlags[flagIndex] and starts the sound loop before
        // handleEvent rather than after the page is shown.
        handleEvent(baseFlags[flagIndex] | 0x20 | 0x40 | 1 | 4 | 0x10, true);
        restartGame(targetIndex);
    }

    static void updateItemState(int item, boolean clear) {
        if (item == 13) {
            // Item 13's slot mirrors saveVersion for 0, 1 and 2; any other value leaves the slot
            // unchanged.
            if (saveVersion == 0) selectedSlots[item] = 0;
            else if (saveVersion == 1) selectedSlots[item] = 1;
            else if (saveVersion == 2) selectedSlots[item] = 2;
        }
        if (item == 12) {
            if (getVolume() > 0) selectedSlots[item] = 1;
            else selectedSlots[item] = 0;
        }
        if (item == 15) refreshProgress();
        // Labels are drawn only when clear is false: types 10 and 11 at the computed left
        // position, types 5 and 6 right-aligned.
        if (!clear && (GameListener.itemTypes[item] == 10 || GameListener.itemTypes[item] == 11)) {
            drawItemLabel(item, false);
        }
        if (!clear && (GameListener.itemTypes[item] == 6 || GameListener.itemTypes[item] == 5)) {
            drawItemLabel(item, true);
        }
    }

    static void handleAction(int action) {
        boolean sound = false;
        boolean stopClips = false;
        // Codes 0..27 are item indices and just navigate; each higher code is a command.
        if (action < 28) {
            selectItem(action);
        } else if (action == 28) {
            // A finished run sets menuChanged or gameOver, after which these actions show item 18
            // or 19 instead of opening the page.
            if (!menuChanged) {
                openPage(0, false, 0);
            } else {
                selectItem(18);
            }
        } else if (action == 29) {
            if (!gameOver) openPage(1, false, 0);
            else selectItem(19);
        } else if (action == 45) {
            openPageIndex(0);
        } else if (action == 46) {
            openPageIndex(1);
        } else if (action == 47) {
            openPage(0, false, 0);
        } else if (action == 48) {
            openPage(1, false, 0);
        } else if (action == 30) {
            Game.instance.destroyApp(true);
        } else if (action == 38) {
            handleBack();
        } else if (action == 40) {
            saveState(difficulty, true);
            repeatHint();
            // Resetting lastDrawFlags makes the next paintMenu repaint every layer in drawFlags.
            lastDrawFlags = 0;
            refreshItem();
            restoreActions();
            checkSelection();
        } else if (action == 39) {
            refreshItem();
        } else if (action == 54) {
            saveState(difficulty, true);
            refreshItem();
        } else if (action == 41) {
            setVolume(volumeLevel);
            playSoundLoop(0, 0, 1);
            selectItem(0);
            updateItemState(12, false);
            volumeChanged = true;
        } else if (action == 42) {
            volumeLevel = 1;
            saveState(difficulty, true);
            setVolume(0);
            selectItem(0);
            updateItemState(12, false);
            volumeChanged = true;
        } else if (action == 43) {
            initRankTables();
            saveState(difficulty, true);
            refreshItem();
        } else if (action == 44) {
            fastMode = false;
            active = false;
            heldKeys = 0L;
            saveState(difficulty, true);
            refreshItem();
        } else if (action == 35) {
            saveVersion = 0;
            setMenuOpen(true);
        } else if (action == 36) {
            saveVersion = 1;
            setMenuOpen(true);
        } else if (action == 53) {
            saveVersion = 2;
            if (gameMode != 7) setMenuOpen(false);
        } else if (action == 31) {
            setVolume(0);
            stopSound(-1, 1);
        } else if (action == 32) {
            // sound is set only when volume was 0 before turning it on, so the loop restarts just
            // then; action 33 never restarts it.
            if (getVolume() == 0) sound = true;
            stopClips = true;
            setVolume(1);
            volumeLevel = 1;
        } else if (action == 33) {
            setVolume(2);
            volumeLevel = 2;
            stopClips = true;
        } else if (action == 34) {
            if (getVolume() == 0) sound = true;
            stopClips = true;
            setVolume(3);
            volumeLevel = 3;
        } else if (action == 50) {
            refreshItem();
            restoreActions();
            handleMenu(false);
        } else if (action == 51) {
            openPage(0, true, 0);
        } else if (action == 52) {
            openPage(0, true, 1);
        } else if (action == 37) {
            Game.openMore();
        } else if (action == 55) {
            refreshItem();
            // refreshItem can leave currentItem at -1 when the predecessor is -1, and actions are
            // then restored for the screen under the menu.
            if (currentItem == -1) restoreActions();
            Game.instance.showHelp();
        }
        // Checks the type of the current item's predecessor, so currentItem must not be -1 when a
        // volume action sets stopClips.
        if (stopClips && GameListener.itemTypes[screenTable[currentItem]] == 8) {
            stopSound(1, 0);
        } else if (sound) {
            playSoundLoop(0, 0, 1);
        }
    }

    static void drawItemLabel(int item, boolean rightAligned) {
        // Needs leftEdge from initFrame; right-aligned labels instead start levelLeft plus 10
        // pixels from the right screen edge.
        int px = frameWidth - (levelLeft + leftEdge.getWidth()) * 2;
        if (rightAligned) px = screenWidth - levelLeft - 10;
        // If getFontHeight(5) returns 12 on a 208-pixel screen, py = 208 - 10 - 12 - 2 - 8 - 12 =
        // 164.
        int py = screenHeight - levelLeft * 2 - getFontHeight(5) - 2 - 8 - 12;
        // A title too wide for the screen minus both margins takes two lines, so the label moves
        // up one line.
        if (stringWidth(texts[GameListener.itemTitles[item]], 5, false) > screenWidth - levelLeft * 2) {
            py -= getFontHeight(5) + 2;
        }
        int gap = 4;
        // scrollOffset is how many lines of font height plus gap fit above py, for example 164 /
        // 16 = 10; updateSelection scrolls by this amount.
        scrollOffset = py / (getFontHeight(5) + gap);
        if (GameListener.itemTypes[item] == 10 || GameListener.itemTypes[item] == 11) {
            wrapStringById(GameListener.itemTexts[item][0], px, py, 5, true, gap, false, 0);
        } else {
            wrapStringById(GameListener.itemTexts[item][0], px, py, 5, true, gap, false, 0);
        }
    }

    static void restoreDefaultItems() {
        GameListener.itemTexts[0] = GameListener.mainItemTexts;
        GameListener.itemTargets[0] = GameListener.mainItemTargets;
    }

    static void handleBack() {
        // With keyPressed set, back only returns to item 0; otherwise the selection is reset and
        // progress is stored through advanceLevel when the gauge is full, or through saveState
        // when it is not.
        if (keyPressed) {
            selectItem(0);
            keyPressed = false;
        } else {
            resetSelection(false);
            if (gaugeFull) advanceLevel(false, false, false);
            else saveState(difficulty, false);
            selectItem(0);
            // Item 0 gets no predecessor, so a later refreshItem from it sets currentItem to -1
            // and leaves the menu.
            screenTable[0] = -1;
        }
        applyGroupRule(4, 0);
        stopSound(-1, 1);
        handleEvent(29, true);
        playSoundLoop(0, 0, 1);
    }

    static void selectItemWith(int item, boolean clear) {
        setCurrentItem(item, 0, clear);
    }

    static void setCurrentItem(int item, int startSlot, boolean clear) {
        // Recuerda desde qué ítem se llegó, salvo al volver atrás.
        if (item != -1 && !clear) screenTable[item] = currentItem;
        currentItem = item;
        if (item != -1) {
            selectedSlots[currentItem] = startSlot;
            shownItems[currentItem] = true;
            if (GameListener.itemTexts[item] != null) {
                // slotCount keeps its previous value when the item has no text list.
                slotCount = GameListener.itemTexts[item].length;
            }
            drawFlags = GameListener.itemFlags[item];
            lastDrawFlags = 0;
            // Flag bit 0x10 means the item draws with its predecessor's layer flags.
            if ((drawFlags & 0x10) != 0) drawFlags = GameListener.itemFlags[screenTable[item]];
            // List items of type 2 and 8 pass through cycleSlot with direction 0, which keeps the
            // start slot (mod the target count) and can open a type 7 sub-item at once.
            if (GameListener.itemTypes[item] == 8 || GameListener.itemTypes[item] == 2) {
                cycleSlot(item, startSlot, 0);
            }
            onItemChanged(item, clear);
            updateItemState(item, false);
        }
    }

    static void onItemChanged(int item, boolean clear) {
        // && binds tighter than ||: the saved actions come from a type 8 item or item 27 entered
        // with no predecessor, or any type 11 item, and only when not returning.
        if (!clear && (GameListener.itemTypes[item] == 8
                && screenTable[item] == -1 || GameListener.itemTypes[item] == 11
                || item == 27 && screenTable[item] == -1)) {
            pendingActionA = actionState[0];
            pendingActionB = actionState[1];
        }
        // Type 7 items keep the actions of the list they belong to.
        if (GameListener.itemTypes[item] != 7) clearActions();
        if (item == 0) {
            setAction(2);
        } else if ((GameListener.itemTypes[item] == 9 && item != 27)
                || (GameListener.itemTypes[item] == 10 && item != 26)) {
            setAction(6);
            setAction(4);
        } else if (GameListener.itemTypes[item] != 7) {
            setAction(1);
        }
    }

    static boolean updateSelection() {
        // true means no menu item is on screen and the caller handles keys itself.
        if (currentItem == -1) return true;

        int keys = pressedKeys;
        if (keys != 0) shownItems[currentItem] = true;
        // The right and left action bits win over every other key; a type 7 item uses the actions
        // of its parent list.
        if ((keys & 0x800000) != 0) {
            if (GameListener.itemTypes[currentItem] == 7) {
                handleAction(GameListener.rightActions[screenTable[currentItem]]);
            } else {
                handleAction(GameListener.rightActions[currentItem]);
            }
        } else if ((keys & 0x400000) != 0) {
            if (GameListener.itemTypes[currentItem] == 7) {
                handleAction(GameListener.leftActions[screenTable[currentItem]]);
            } else {
                handleAction(GameListener.leftActions[currentItem]);
            }
        } else if (GameListener.itemTypes[currentItem] == 1
                || GameListener.itemTypes[currentItem] == 2
                || GameListener.itemTypes[currentItem] == 8) {
            if ((keys & 0x10000) != 0) {
                handleAction(GameListener.itemTargets[currentItem][selectedSlots[currentItem]]);
            } else if ((keys & 0x8000) != 0) {
                cycleSlot(currentItem, selectedSlots[currentItem], 1);
            } else if ((keys & 0x4000) != 0) {
                cycleSlot(currentItem, selectedSlots[currentItem], -1);
            }
        } else if (GameListener.itemTypes[currentItem] == 7) {
            if ((keys & 0x1000) != 0) {
                // Adding slotCount before the modulo keeps the index positive, for example
                // slotCount 3 and slot 0 gives (0 + 3 - 1) % 3 = 2.
                selectedSlots[currentItem] = (selectedSlots[currentItem] + slotCount - 1) % slotCount;
                handleAction(GameListener.itemTargets[currentItem][selectedSlots[currentItem]]);
            } else if ((keys & 0x2000) != 0 || (keys & 0x10000) != 0) {
                selectedSlots[currentItem] = (selectedSlots[currentItem] + 1) % slotCount;
                handleAction(GameListener.itemTargets[currentItem][selectedSlots[currentItem]]);
            } else if ((keys & 0x4000) != 0) {
                cycleSlot(currentItem, selectedSlots[currentItem], -1);
            } else if ((keys & 0x8000) != 0) {
                cycleSlot(currentItem, selectedSlots[currentItem], 1);
            }
        } else {
            // 0xa000 is the 0x8000 and 0x2000 bits together, 0x5000 the 0x4000 and 0x1000 bits;
            // other item types scroll their text by scrollOffset.
            if ((keys & 0xa000) != 0) {
                scrollBy(scrollOffset);
            } else if ((keys & 0x5000) != 0) {
                scrollBy(-scrollOffset);
            }
        }
        return false;
    }

    static void cycleSlot(int item, int slot, int dir) {
        boolean edgeWrap = false;
        // A type 7 item being moved acts on its parent list and the parent's saved slot.
        if (dir != 0 && GameListener.itemTypes[item] == 7) {
            edgeWrap = true;
            item = screenTable[item];
            slot = selectedSlots[item];
        }
        int n = GameListener.itemTargets[item].length;
        // Wraps both ways: with 3 targets, slot 0 and dir -1 gives (0 + 3 - 1) % 3 = 2, and dir 0
        // keeps the slot.
        int ns = ((slot + n + dir) % n);
        selectedSlots[item] = ns;
        int target = GameListener.itemTargets[item][ns];
        if (target < 28 && GameListener.itemTypes[target] == 7) {
            // currentItem is set first so setCurrentItem records this list, not the previous
            // screen, as the sub-item's predecessor.
            GameScreen.currentItem = item;
            setCurrentItem(target, 0, false);
        } else {
            // Leaving a type 7 sub-item returns to the parent with clear=true, so the parent's own
            // predecessor is not overwritten.
            if (edgeWrap) setCurrentItem(item, ns, true);
            else selectedSlots[item] = ns;
        }
    }

    static void refreshItem() {
        // A type 7 item goes back two levels, to its parent's predecessor, since the parent is
        // drawn with it.
        if (GameListener.itemTypes[currentItem] == 7) {
            int parent = screenTable[currentItem];
            showItem(screenTable[parent], true);
        } else {
            showItem(screenTable[currentItem], true);
        }
    }

    static void restoreActions() {
        clearActions();
        // -1 means no action was saved for that position.
        if (pendingActionA != -1) {
            setAction(pendingActionA);
        }
        if (pendingActionB != -1) {
            setAction(pendingActionB);
        }
    }

    static void invalidateItem() {
        if (currentItem != -1) {
            lastDrawFlags = 0;
            shownItems[currentItem] = true;
        }
    }

    // Prepara el marco del menú: bordes precompuestos a partir de los sprites 116-119.
    static void initFrame() {
        frameWidth = 116;
        frameHeight = 140;
        // Integer percentages of frameWidth: 116 * 9000 / 10000 = 104 for 90% and 116 * 8000 /
        // 10000 = 92 for 80%.
        wideWidth = frameWidth * 100 * 90 / 10000;
        narrowWidth = frameWidth * 100 * 80 / 10000;
        // Centers the frame; on a 176-pixel screen frameX = (176 - 116) / 2 = 30, and frameY sits
        // one pixel above center.
        frameX = (screenWidth - frameWidth) / 2;
        frameY = (screenHeight - frameHeight) / 2 - 1;
        // The inner edges exclude the corner size of sprite 41 at both ends.
        int innerHeight = frameHeight - spriteHeight(41) * 2;
        int innerWidth = frameWidth - spriteWidth(41) * 2;
        leftEdge = Image.createImage(spriteWidth(118), innerHeight);
        rightEdge = Image.createImage(spriteWidth(119), innerHeight);
        topEdge = Image.createImage(innerWidth, spriteHeight(116));
        bottomEdge = Image.createImage(innerWidth, spriteHeight(117));
        edgesWidth = spriteWidth(119) * 2;
        // Each edge image is filled by stamping its sprite once per pixel row or column, so it is
        // built once here instead of tiled on every paint.
        for (int row = 0; row < innerHeight; row++) {
            drawSprite(leftEdge.getGraphics(), 118, 0, row, 20);
            drawSprite(rightEdge.getGraphics(), 119, 0, row, 20);
        }
        for (int col = 0; col < innerWidth; col++) {
            drawSprite(topEdge.getGraphics(), 116, col, 0, 20);
            drawSprite(bottomEdge.getGraphics(), 117, col, 0, 20);
        }
        textColor = 16566811;
    }

    static void paintMenu(Graphics graphics) {
        int flags = 0;
        animateBlink();
        // Las capas de fondo sólo se repintan cuando cambian.
        if (drawFlags != lastDrawFlags) {
            flags = drawFlags;
            lastDrawFlags = drawFlags;
        }
        if ((flags & 0x20) != 0) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        }
        if ((flags & 0x40) != 0) {
            drawBackground(graphics);
        }
        if ((flags & 1) != 0) {
            drawBoard(graphics);
        }
        if ((flags & 4) != 0) {
            drawMenuList(graphics, 1);
        }
        if ((flags & 8) != 0) {
            // The panel is inset 7 pixels on each side of the frame.
            drawPanel(graphics, frameX + 7, frameY + 7, frameWidth - 14, frameHeight - 14);
        }
        // currentItem must not be -1 here, since it indexes itemTypes directly.
        int type = GameListener.itemTypes[currentItem];
        if (type == 1) {
            drawMenuList(graphics, currentItem);
        } else if (type == 7) {
            drawOptions(graphics, screenTable[currentItem], currentItem);
        } else if (type == 2 || type == 8) {
            drawOptions(graphics, currentItem, -1);
        } else if (type == 3) {
            drawTextPage(graphics, currentItem);
        } else if (type == 4) {
            drawImagePage(graphics, currentItem);
        } else if ((type == 6 || type == 5) && shownItems[currentItem]) {
            // Message items of types 5 and 6 are drawn once per shownItems flag, while a type 9
            // title stays flagged and is drawn again each paint.
            drawMessage(graphics, currentItem);
            shownItems[currentItem] = false;
        } else if (type == 9) {
            if (shownItems[currentItem]) {
                drawTitleScreen(graphics, currentItem);
            }
        } else if (type == 10) {
            drawInputBox(graphics, currentItem);
        } else if (type == 11) {
            drawInputPage(graphics, currentItem);
        }
    }

    static void animateBlink() {
        blinkTick++;
        // With blinkPeriod 8, ticks 1 to 3 use frame 3 and ticks 4 to 8 use frame 2; tick 8 resets
        // the count, giving 3 calls on and 5 off.
        if (blinkTick < blinkPeriod / 2) {
            borderFrame = 3;
            alignFrame = 3;
        } else if (blinkTick <= blinkPeriod) {
            borderFrame = 2;
            alignFrame = 2;
            if (blinkTick == blinkPeriod) {
                blinkTick = 0;
            }
        }
    }

    static void drawInputBox(Graphics graphics, int item) {
        int x = (screenWidth - inputWidth) / 2;
        // A full input line is shifted 5 pixels to the right.
        if (inputLength == inputCapacity) {
            x += 5;
        }
        int y = drawTitle(graphics, item, frameX, frameY, frameWidth, frameHeight) + getFontHeight(5);
        graphics.setColor(16561668);
        // The clip keeps the input text inside the box of inputWidth by inputHeight, placed one
        // font height below the title.
        graphics.setClip(x, y, inputWidth, inputHeight);
        drawInputText(graphics, x, y, 2, false);
    }

    static void drawTitleScreen(Graphics graphics, int item) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(11040302);
        String text = texts[GameListener.itemTexts[item][0]];
        int width = stringWidth(text, 2, false);
        // Centers the text on both axes, for example a 100-pixel string on a 176-pixel screen
        // starts at x = 38.
        drawString(graphics, text, (screenWidth - width) / 2, (screenHeight - getFontHeight(2)) / 2, 2, false);
    }
}
