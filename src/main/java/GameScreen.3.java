/*
 * Holds the game screen's state in static fields and runs the board selection logic on it. Key
 * input becomes a bit mask of keys, which applyMask or applyMaskBuffer hand to expandCells; that
 * method grows candidate paths of adjacent matching cells, stored as rows in candidateTable, and
 * keeps the longest ones. counters is a stack of up to eight applied masks, which undoMove pops
 * and replays. tryCommit scores and commits the selected path. The remaining methods reset or
 * advance levels, keep the high score tables and switch menu flags. Because candidateCount decides
 * whether expandCells seeds or extends paths, clearState must run before a fresh selection starts.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Every field is static, so all instances and all the static methods below share one copy of the
 * board and score state.
 */
public class GameScreen extends GameCanvas implements BoardListener, GameListener {

	static int viewWidth;
	static Image[] sprites = new Image[253];
	static String[] texts = new String[182];
	static int frameCount;
	private static String emptyText = "";
	static char[] charBuf = new char[9];
	static char[] charBuffer = new char[9];
	static Font defaultFont = Font.getDefaultFont();
	static Font[] fonts;
	static String[] fontGlyphData;
	static String[] fontRanges;
	static int markedCell;
	static int moveCount;
	static int saveVersion = 0;
	static int gameMode = -1;
	static int difficulty = -1;
	static int menuPhase;
	static final int[] rankScores = new int[6];
	static final int[] rankScoresAlt = new int[6];
	static final int[] countsA = new int[6];
	static final int[] countArray = new int[6];
	static char[] charBufferA = new char[40];
	static int[] levelCaps = new int[] {};
	static int[] healthValues = new int[] {200, 200, 200, 200, 200, 200};
	static char[] nameChars = new char[40];
	static int[] altNameValues = new int[] {};
	static int[] ammoCaps = new int[] {};
	static StringBuffer currentLetters = new StringBuffer(16);
	static boolean menuChanged = false;
	static boolean busy = false;
	static boolean active = false;
	static boolean loaded = false;
	static boolean dirty2 = false;
	static boolean gameOver = false;
	static int cursor = 0;
	static int fireKey;
	static boolean dirty;
	static boolean editing;
	static long boardMask = 0L;
	/**
	 * Maps each of the 56 cells to the bit number that expandCells tests in the key mask.
	 */
	static int[] cellBitIndex = new int[56];
	/**
	 * clearMarks writes the value 48 into each marked cell here.
	 */
	static int[] boardCells = new int[56];
	// rows of 9 entries: the row length followed by the cell indices
	static final int[] candidateTable = new int[540];
	static StringBuffer logBuffer = new StringBuffer(60);
	/**
	 * counters[0] is the stack depth, from 0 to 8, and counters[1..depth] hold the applied masks
	 * in order; a depth of 8 means the stack is full.
	 */
	static final long[] counters = new long[9];
	/**
	 * Number of rows in use in candidateTable; with 540 entries and rows of 9, at most 60 rows
	 * fit.
	 */
	static int candidateCount;
	/**
	 * Row index of the selected candidate; clearState sets it to -1, and selectNeighbor compares
	 * it with the characters of logBuffer.
	 */
	static int currentLevel = 0;
	/**
	 * Bit set of the cells in the selected candidate path.
	 */
	static long activeMask = 0L;
	/**
	 * Masks indexed by role: index 0 is the board at reset, 1 the union of every candidate's
	 * cells, 13 the cells being committed and 9 the last committed set.
	 */
	static final long[] stateMasks = new long[17];
	static final long[] cumulativeMasks = new long[17];
	static final int[] angleTable = new int[56];
	static int[] cellFlagsAlt = new int[56];
	static long lockedMask = 0L;
	static int level = 0;
	static boolean gaugeFull = false;
	static int bestScore = 0;
	static int bonusTimer = 0;
	static int bonusTimerAlt = 0;
	static int cursorX;
	static int cursorY;
	static int bestScore2 = 0;
	static int[] candidateRow = new int[9];
	static int[] histogramSlots = new int[9];
	static int letterTotal;
	static int lastAction;
	static int[] letterCodes = new int[""
			.length()];
	static int[] letterCounts = new int[""
			.length()];
	static int lifeCount;
	static boolean active3;
	static int attempts2;
	static long comboTime;
	static boolean dangerZone;
	static int bestTotal = 0;
	static int roundFlag = 0;
	static int cellCountB = 0;
	static int alarmLevel = 0;
	static int blockCounter = 0;
	static int ammoLeft = 0;
	static int doorCount = 0;
	static char[] charBufferH = new char[5];
	static int extraLives;
	static int bonusCounter = 0;
	static int[] pathSlots = new int[9];
	static int[] pairA = new int[""
			.length() / 2];
	static int[] pairB = new int[""
			.length() / 2];
	static int cellHeight = 0;
	static Graphics mainGraphics;
	static boolean suspended = false;
	/**
	 * Set to activeMask before a change, then ORed with the new selection, so it ends as the union
	 * of the old and new selected cells.
	 */
	static long boardSnapshot = 0L;
	static int flagCount = 0;
	static boolean blinkOn = false;
	static int bonus = 0;
	static int originX;
	static int originY;
	static int actionCount = 0;
	static int lastCell = 0;
	static boolean activeFlag = false;
	static boolean cellPending = false;
	private static int keysPressed = 0;
	static int animIndex = -1;
	static int animTimer = -1;
	static int activeSlot = 0;
	private static Object[] eventArgs = new Object[2];
	static int hintCell = -1;
	static long animTime = 0L;
	static boolean showHelp = false;
	static int currentItem = -1;
	static final int[] screenTable = new int[28];
	static int panelY;

    static void handleKey(final int key) {
        // Outside mode 7, a nonzero saveVersion takes the letter path: key 48 is ignored and other
        // keys are appended only when matchesRecipe accepts them.
        if (GameScreen.saveVersion != 0 && GameScreen.gameMode != 7) {
            if (key != 48 && matchesRecipe(key)) {
                appendAnimatedLabel(key, GameScreen.currentLetters);
            }
            return;
        }
        // Returns -1 when nothing was appended; otherwise the letters from that index are turned
        // into a mask and applied.
        final int i = appendDigitLabel(key, GameScreen.currentLetters);
        if (i != -1) {
            if (applyMask(toBitMask(GameScreen.currentLetters, i))) {
                return;
            }
        }
    }

    static void selectNeighbor(final int key) {
        // Nothing happens while saveVersion is 1 and the animation timer is running. Switching
        // also needs at least two candidates and at least three stacked masks.
        if (GameScreen.saveVersion != 1 || GameScreen.animTimer <= 0) {
            if (GameScreen.candidateCount < 2) {
                return;
            }
            if (GameScreen.counters[0] < 3L) {
                return;
            }
            else {
                GameScreen.boardSnapshot = GameScreen.activeMask;
                GameScreen.activeMask = 0L;
                final int previous = GameScreen.currentLevel;
                // Finds the current row index in logBuffer. The fire key steps backward and wraps
                // to the end, and other keys step forward and wrap to 0. Example: logBuffer holds
                // 2, 5, 7 and the current row is 7; a non-fire key gives i=3, which wraps to 0, so
                // row 2 is selected.
                for (int i = 0; i < GameScreen.logBuffer.length(); ++i) {
                    if (GameScreen.currentLevel == GameScreen.logBuffer.charAt(i)) {
                        if (GameScreen.logBuffer.length() < 1) {
                            break;
                        }
                        if (key == GameScreen.fireKey) {
                            if (--i < 0) {
                                i = GameScreen.logBuffer.length() - 1;
                            }
                        }
                        else if (++i >= GameScreen.logBuffer.length()) {
                            i = 0;
                        }
                        GameScreen.currentLevel = GameScreen.logBuffer.charAt(i);
                        break;
                    }
                }
                if (GameScreen.logBuffer.length() >= 2) {
                    startTrack(key, previous);
                }
                // Rebuilds activeMask from the new row, whose first entry is its length; the row's
                // last cell becomes lastCell.
                for (int rowLength = GameScreen.candidateTable[GameScreen.currentLevel * 9], j = 1; j <= rowLength; ++j) {
                    GameScreen.activeMask |= 1L << GameScreen.candidateTable[GameScreen.currentLevel * 9 + j];
                    if (j == rowLength) {
                        GameScreen.lastCell = GameScreen.candidateTable[GameScreen.currentLevel * 9 + j];
                        GameScreen.cellPending = false;
                    }
                }
                GameScreen.bestScore2 = 0;
                // When the new candidate cannot be selected, stateMasks[8] is cleared.
                if (!trySelectCandidate(GameScreen.currentLevel, true)) {
                    GameScreen.stateMasks[8] = 0L;
                }
                GameScreen.boardSnapshot |= GameScreen.activeMask;
            }
        }
    }

    static boolean applyMask(final long n) {
        // With the stack full, claimKey(17) is called and the method returns false.
        if (GameScreen.counters[0] == 8L) {
            claimKey(17);
        }
        else {
            // A zero mask is ignored. The result is true only when expandCells grew or seeded at
            // least one path.
            if (n != 0L) {
                GameScreen.boardSnapshot = GameScreen.activeMask;
                if (expandCells(n, false)) {
                    // Pushes the mask unless it is -1. Example: at depth 2 the depth becomes 3 and
                    // counters[3] holds the mask.
                    if (GameScreen.counters[0] < 8L && n != -1L) {
                        final int i = (int)(GameScreen.counters[0] += 1L);
                        GameScreen.counters[i] = n;
                    }
                    if (GameScreen.counters[0] > 0L) {
                        GameScreen.cursor = 0;
                        setAction(0);
                    }
                    rebuildSelection(false);
                    return true;
                }
            }
        }
        return false;
    }

    static void undoMove() {
        GameScreen.boardSnapshot = GameScreen.activeMask;
        // With masks still stacked, the candidates are dropped so that the replay below rebuilds
        // them from scratch.
        if (GameScreen.counters[0] > 0L) {
            GameScreen.candidateCount = 0;
            GameScreen.stateMasks[1] = 0L;
            GameScreen.activeMask = 0L;
        }
        // At depth 0 this write hits counters[0] itself and stores -1, and Math.max on the next
        // line brings it back to 0.
        GameScreen.counters[(int)GameScreen.counters[0]] = -1L;
        GameScreen.counters[0] = Math.max(0, (int)GameScreen.counters[0] - 1);
        if (GameScreen.counters[0] > 0L) {
            // Replays the remaining masks in push order with b true; for depth 1, expandCells then
            // takes counters[1] directly.
            for (int i = 1; i <= GameScreen.counters[0]; ++i) {
                expandCells(GameScreen.counters[i], true);
            }
            rebuildSelection(true);
            return;
        }
        // Once the stack is empty, the selection is cleared and tryAction(9) runs, with cursor set
        // to 1.
        clearState();
        tryAction(9);
        GameScreen.cursor = 1;
    }

    /**
     * Works like applyMask but builds the mask from the buffer starting at index 1 and resets both
     * animation indexes. It also rebuilds the selection before the cursor and action are set.
     */
    static boolean applyMaskBuffer(StringBuffer somebuffer) {
        long maskbuffer = 0;
        maskbuffer = toBitMask(somebuffer, 1);
        GameScreen.animTimer = -1;
        GameScreen.animIndex = -1;
        if (GameScreen.counters[0] == 8L) {
            claimKey(17);
        } else if (maskbuffer != 0) {
            GameScreen.boardSnapshot = GameScreen.activeMask;
            if (expandCells(maskbuffer,false)) {
                if (GameScreen.counters[0] < 8L && maskbuffer != -1L) {
                    final int i = (int)(GameScreen.counters[0] += 1L);
                    GameScreen.counters[i] = maskbuffer;
                }
                rebuildSelection(false);
                if (GameScreen.counters[0] > 0L) {
                    GameScreen.cursor = 0;
                    setAction(0);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Updates two five-entry tables whose names take 8 chars each, so array needs at least 8
     * chars. dirty reports a change to the score table and editing a change to the level table.
     */
    static void insertScore(final char[] array, final int n, final int score) {
        GameScreen.dirty = false;
        GameScreen.editing = false;
        int slot = 0;
        // The first slot whose score is strictly lower receives the entry. Example: scores 50, 40,
        // 30, 20, 10 with a new score of 35 give slot 2; entries 2 and 3 move to 3 and 4, and 10
        // drops out.
        while (slot < 5) {
            if (score > GameScreen.altNameValues[slot]) {
                GameScreen.dirty = true;
                break;
            }
            ++slot;
        }
        if (GameScreen.dirty) {
            for (int j = 4; j > slot; --j) {
                for (int k = 0; k < 8; ++k) {
                    GameScreen.nameChars[j * 8 + k] = GameScreen.nameChars[j * 8 + k - 8];
                }
                GameScreen.altNameValues[j] = GameScreen.altNameValues[j - 1];
                GameScreen.ammoCaps[j] = GameScreen.ammoCaps[j - 1];
            }
            for (int j = 0; j < 8; ++j) {
                GameScreen.nameChars[slot * 8 + j] = array[j];
            }
            GameScreen.altNameValues[slot] = score;
            GameScreen.ammoCaps[slot] = n;
        }
        int rank = 0;
        // The second table ranks by level n first, then by score at an equal level, where a tie in
        // score still inserts.
        while (rank < 5) {
            if (n == GameScreen.levelCaps[rank] && score >= GameScreen.healthValues[rank]) {
                GameScreen.editing = true;
                break;
            }
            if (n > GameScreen.levelCaps[rank]) {
                GameScreen.editing = true;
                break;
            }
            ++rank;
        }
        if (GameScreen.editing) {
            for (int j = 4; j > rank; --j) {
                for (int k = 0; k < 8; ++k) {
                    GameScreen.charBufferA[j * 8 + k] = GameScreen.charBufferA[j * 8 + k - 8];
                }
                GameScreen.healthValues[j] = GameScreen.healthValues[j - 1];
                GameScreen.levelCaps[j] = GameScreen.levelCaps[j - 1];
            }
            for (int j = 0; j < 8; ++j) {
                GameScreen.charBufferA[rank * 8 + j] = array[j];
            }
            GameScreen.healthValues[rank] = score;
            GameScreen.levelCaps[rank] = n;
        }
        // Saves only when at least one table changed.
        if (GameScreen.editing || GameScreen.dirty) {
            saveState(GameScreen.difficulty, true);
        }
    }

    /**
     * Inserts into the six-entry table for the mode, the alternate pair when mode is 1. Because
     * the test is >=, a tied score goes ahead of the existing one. Example: 90, 80, 80, 70, 0, 0
     * with score 80 takes slot 1.
     */
    static boolean insertRank(final int mode, final int score, final int levelNumber) {
        boolean inserted = false;
        int[] scores = GameScreen.rankScores;
        int[] levels = GameScreen.countsA;
        if (mode == 1) {
            scores = GameScreen.rankScoresAlt;
            levels = GameScreen.countArray;
        }
        int slot = 0;
        while (slot < scores.length) {
            if (score >= scores[slot]) {
                inserted = true;
                break;
            }
            ++slot;
        }
        if (inserted) {
            for (int i = scores.length - 1; i > slot; --i) {
                scores[i] = scores[i - 1];
                levels[i] = levels[i - 1];
            }
            scores[slot] = score;
            levels[slot] = levelNumber;
        }
        return inserted;
    }

    static void blockClear() {
        // Difficulty 0 clears busy and any other difficulty clears menuChanged, then state is
        // saved for that difficulty.
        if (GameScreen.difficulty == 0) {
            GameScreen.busy = false;
        }
        else {
            GameScreen.menuChanged = false;
        }
        saveState(GameScreen.difficulty, false);
    }

    static void setMenuOpen(final boolean dirty) {
        // Acts only in game mode 6 or while active3 is set; cue 38 plays when the argument is
        // true.
        if (GameScreen.gameMode == 6 || GameScreen.active3) {
            if (GameScreen.difficulty == 0) {
                GameScreen.busy = false;
            }
            else {
                GameScreen.menuChanged = false;
            }
            setGameMode(-1);
            GameScreen.active3 = false;
            GameScreen.menuPhase = -1;
            if (dirty) {
                playCue(38);
            }
        }
    }

    static void checkSelection() {
        // Items 14 and 15, and items whose screenTable entry is 14, never start the loop. Item -1
        // starts it only while showHelp is set.
        if (GameScreen.currentItem != 14 && GameScreen.currentItem != 15 && (GameScreen.currentItem == -1 || GameScreen.screenTable[GameScreen.currentItem] != 14)) {
            if (GameScreen.currentItem != -1 && GameScreen.currentItem != 15) {
                playSoundLoop(0, 0, 1);
            }
            else if (GameScreen.showHelp) {
                playSoundLoop(0, 0, 1);
            }
        }
    }

    static void computeLetterStats() {
        GameScreen.letterTotal = 0;
        // Gives letterTotal the sum of the first 26 counts and lastAction their largest value, so
        // letterCounts needs at least 26 entries.
        GameScreen.lastAction = GameScreen.letterCounts[0];
        for (int i = 0; i < 26; ++i) {
            if (GameScreen.letterCounts[i] > GameScreen.lastAction) {
                GameScreen.lastAction = GameScreen.letterCounts[i];
            }
            GameScreen.letterTotal += GameScreen.letterCounts[i];
        }
        loadLetterTables();
    }

    static void resetGame(final boolean b) {
        GameScreen.level = 0;
        GameScreen.attempts2 = 0;
        GameScreen.bestTotal = 0;
        GameScreen.roundFlag = 0;
        GameScreen.cellCountB = 0;
        GameScreen.alarmLevel = 0;
        GameScreen.bonusCounter = 0;
        GameScreen.bestScore = 0;
        GameScreen.bonusTimer = 0;
        GameScreen.bonusTimerAlt = 0;
        GameScreen.cursorX = 0;
        GameScreen.cursorY = 0;
        GameScreen.bestScore2 = 0;
        GameScreen.animTime = 0L;
        // When b is true, the danger, combo, last-cell and animation state survive the reset.
        if (!b) {
            GameScreen.dangerZone = false;
            GameScreen.comboTime = 0L;
            GameScreen.lastCell = 0;
            GameScreen.cellPending = false;
            resetAnimation();
            pruneEntries(true);
            clearPopups(true);
        }
        GameScreen.letterTotal = 0;
        for (int i = 0; i < 26; ++i) {
            GameScreen.letterCounts[i] = ""
                    .charAt(i);
            GameScreen.letterTotal += GameScreen.letterCounts[i];
        }
        for (int j = 0; j < GameScreen.stateMasks.length; ++j) {
            GameScreen.stateMasks[j] = 0L;
            GameScreen.cumulativeMasks[j] = 0L;
        }
        // Cells in the fixed exclusion mask keep their flags; every other cell's flag is reset to
        // 0.
        for (int k = 0; k < 56; ++k) {
            if ((1L << k & 0xAA000000000000L) == 0x0L) {
                GameScreen.cellFlagsAlt[k] = 0;
            }
        }
        GameScreen.boardSnapshot = GameScreen.boardMask;
        GameScreen.stateMasks[0] = GameScreen.boardMask;
        // Candidates are cleared before values are assigned to the whole board. tryAction(9) is
        // the fallback when tryAction(8) fails.
        clearState();
        assignValues(GameScreen.boardMask, 0, false, 3);
        clearActions();
        setAction(7);
        if (!tryAction(8)) {
            tryAction(9);
        }
        GameScreen.loaded = false;
        GameScreen.dirty2 = false;
    }

    static void loadLetterTables() {
        // Splits a string into pairs: even-position chars go to pairA and odd-position chars to
        // pairB.
        for (int i = 0; i < GameScreen.pairA.length; ++i) {
            GameScreen.pairA[i] = ""
                    .charAt(i * 2);
            GameScreen.pairB[i] = ""
                    .charAt(i * 2 + 1);
        }
    }

    static void advanceLevel(final boolean bln, final boolean b1, final boolean skipSave) {
        // When bln is true, the level is restarted without being incremented and without resetting
        // counters.
        if (!bln) {
            ++GameScreen.level;
            // cursorY adds up the previous target before cursorX is replaced below.
            GameScreen.cursorY += GameScreen.cursorX;
            resetPenalty();
            GameScreen.ammoLeft = 0;
            GameScreen.blockCounter = 0;
            GameScreen.doorCount = 0;
            resetPhase();
        }
        selectSmallest(GameScreen.level - 1);
        // Runs before cursorX is overwritten, so it compares bonusTimer with the old target.
        // Example: bonusTimer 3500 against target 3000 leaves 500, and anything up to 3000 leaves
        // 0.
        if (GameScreen.gaugeFull) {
            if (GameScreen.bonusTimer > GameScreen.cursorX) {
                GameScreen.bonusTimer = Math.abs(GameScreen.bonusTimer - GameScreen.cursorX);
                GameScreen.bonusTimerAlt = 0;
            }
            else {
                GameScreen.bonusTimer = 0;
                GameScreen.bonusTimerAlt = 0;
            }
        }
        // Target for the level; level 2 gives 3000.
        GameScreen.cursorX = 1000 + GameScreen.level * 1000;
        GameScreen.gaugeFull = false;
        clearState();
        clearPopups(true);
        GameScreen.active3 = false;
        GameScreen.cursor = 0;
        // The rewards for levels 3 and 4 are given only on a real advance, not on a restart.
        if (GameScreen.level == 3 && !bln) {
            bumpBonus();
            claimKey(12);
        }
        if (GameScreen.level == 4 && !bln) {
            claimKey(7);
        }
        GameScreen.markedCell = -1;
        GameScreen.boardSnapshot = GameScreen.boardMask;
        if (!skipSave) {
            saveState(GameScreen.difficulty, false);
        }
    }

    static void commitCells(final boolean b) {
        // Removes the committed cells from every other mask; clearBits leaves index 13 in place so
        // that it can still be read.
        clearBits(GameScreen.stateMasks[13], GameScreen.stateMasks);
        // With no hint cell, or hint cell 5 or 6, the values use mode 3, and difficulty 0 may
        // raise the hint level. Any other hint cell uses mode 2 with no hint.
        if (GameScreen.hintCell == -1 || GameScreen.hintCell == 5 || GameScreen.hintCell == 6) {
            int i = 0;
            if (b && GameScreen.difficulty == 0) {
                if (GameScreen.level > 1 || GameScreen.active) {
                    i = computeHintLevel();
                }
                assignValues(GameScreen.stateMasks[13], i, b, 3);
            }
            else if (b && GameScreen.difficulty == 1) {
                assignValues(GameScreen.stateMasks[13], 0, b, 3);
            }
            else {
                assignValues(GameScreen.stateMasks[13], 0, b, 3);
            }
        }
        else {
            assignValues(GameScreen.stateMasks[13], 0, false, 2);
        }
        GameScreen.boardSnapshot |= GameScreen.stateMasks[13];
        // Keeps the committed set in index 9 and empties index 13 for the next commit.
        GameScreen.stateMasks[9] = GameScreen.stateMasks[13];
        GameScreen.stateMasks[13] = 0L;
    }

    static void clearBits(final long n, final long[] array) {
        // Needs an array of at least 17 masks; index 13 is skipped because it may be the very mask
        // n passed in.
        for (int i = 0; i < 17; ++i) {
            if (i != 13) {
                array[i] &= ~n;
            }
        }
    }

    static void clearMarks() {
        // Visits each set bit of stateMasks[11] in ascending order through lowestSetBitFrom, which
        // returns -1 once no bit remains.
        for (int i = lowestSetBitFrom(GameScreen.stateMasks[11], 0); i != -1; i = lowestSetBitFrom(GameScreen.stateMasks[11], i + 1)) {
            GameScreen.boardCells[i] = 48;
        }
        clearBits(GameScreen.stateMasks[11], GameScreen.cumulativeMasks);
        GameScreen.stateMasks[11] = 0L;
        GameScreen.flagCount = 0;
        GameScreen.blinkOn = false;
    }

    static int computeHintLevel() {
        int n = 0;
        // A hint is given only when fewer than 10 cells are in stateMasks[6], and never on level 1
        // at difficulty 0. A negative lifeCount gives 2 and a zero lifeCount gives 1, and both
        // reset the penalty; any other case returns 0.
        if (countSetBits(GameScreen.stateMasks[6]) < 10 && (GameScreen.difficulty != 0 || GameScreen.level != 1)) {
            if (GameScreen.lifeCount < 0) {
                n = 2;
                resetPenalty();
            }
            else if (GameScreen.lifeCount == 0) {
                n = 1;
                resetPenalty();
            }
        }
        return n;
    }

    static void resetPenalty() {
        // Goes down with the level but never below 1: level 3 gives 7 and level 12 gives 1.
        GameScreen.lifeCount = Math.max(10 - GameScreen.level, 1);
    }

    // Neighbours of a cell on a board 7 cells wide; odd and even columns are offset.
    static long neighborMask(final int n) {
        long mask = 0L;
        // A cell in the exclusion mask has no neighbours, and excluded cells are never added as
        // neighbours.
        if ((0xAA000000000000L & 1L << n) == 0x0L) {
            final int row = n / 7;
            final int col = n % 7;
            final int max = Math.max(col - 1, 0);
            final int min = Math.min(col + 1, 6);
            final int minRow = Math.max(row - 1, 0);
            // Scans the clamped 3x3 window of rows 0 to 7. The i % 7 test drops cells that wrap
            // into another row.
            for (int maxRow = Math.min(row + 1, 7), i = minRow * 7 + max; i <= maxRow * 7 + min; ++i) {
                if (i % 7 <= min && i % 7 >= max && i != n && (0xAA000000000000L & 1L << i) == 0x0L) {
                    // Odd columns drop the two diagonals below (n+6, n+8) and even columns the two
                    // above (n-8, n-6). Example: cell 15, row 2 and column 1, gives 7, 8, 9, 14,
                    // 16 and 22, provided none are excluded.
                    if (col % 2 == 1) {
                        if (i != n + 7 - 1 && i != n + 7 + 1) {
                            mask |= 1L << i;
                        }
                    }
                    else if (col % 2 == 0 && i != n - 7 - 1 && i != n - 7 + 1) {
                        mask |= 1L << i;
                    }
                }
            }
        }
        return mask;
    }

    static boolean expandCells(final long n, final boolean b) {
        boolean extended = false;
        int groups = 0;
        long matches = 0L;
        long keys = n;
        // When undo replays the first stacked mask, the candidates are reset and counters[1] is
        // used in place of n.
        if (GameScreen.counters[0] == 1L && b) {
            matches = 0L;
            GameScreen.candidateCount = 0;
            GameScreen.stateMasks[1] = 0L;
            GameScreen.activeMask = 0L;
            keys = GameScreen.counters[1];
        }
        // matches holds every non-excluded cell whose cellBitIndex bit is set in keys.
        for (int i = 0; i < 56; ++i) {
            final long bit = 1L << i;
            if ((0xAA000000000000L & bit) == 0x0L) {
                if ((keys & 1L << GameScreen.cellBitIndex[i]) != 0x0L) {
                    matches |= bit;
                }
            }
        }
        if (GameScreen.candidateCount == 0) {
            // every matching cell starts a candidate of length one
            for (int j = lowestSetBitFrom(matches, 0); j != -1; j = lowestSetBitFrom(matches, j + 1)) {
                final int row = GameScreen.candidateCount * 9;
                GameScreen.candidateTable[row] = 1;
                GameScreen.candidateTable[row + 1] = j;
                ++GameScreen.candidateCount;
            }
            if (GameScreen.candidateCount > 0) {
                // In save version 1, the first seeded candidate is selected at once.
                if (GameScreen.saveVersion == 1) {
                    GameScreen.currentLevel = 0;
                    GameScreen.activeMask = 1L << GameScreen.candidateTable[GameScreen.currentLevel * 9 + 1];
                }
                extended = true;
            }
            GameScreen.stateMasks[1] |= matches;
        }
        else {
            int longest = 0;
            for (int k = 0; k < GameScreen.candidateCount; ++k) {
                long candidateMask = 0L;
                int offset = k * 9;
                int currentSize = GameScreen.candidateTable[offset];
                // Only the path's last cell is extended; cells already in the path are removed so
                // that a path never revisits a cell.
                final long neighborMask = neighborMask(GameScreen.candidateTable[offset + currentSize]);
                for (int l = 0; l < currentSize; ++l) {
                    candidateMask |= 1L << GameScreen.candidateTable[offset + l + 1];
                }
                final long nextCells = neighborMask & matches & ~candidateMask;
                if (nextCells != 0L) {
                    int cell = lowestSetBitFrom(nextCells, 0);
                    int branches = 0;
                    // the first matching neighbour extends the candidate, further ones branch into new rows
                    while (cell != -1 && (currentSize < 8 || branches > 0)) {
                        ++branches;
                        if (branches == 1) {
                            ++currentSize;
                        }
                        else if (branches > 1) {
                            ++groups;
                            // New rows go after the current count and are not visited in this
                            // pass, since candidateCount is raised only afterwards.
                            offset = (GameScreen.candidateCount + groups - 1) * 9;
                            // When the table is full, branching stops and the row just reserved is
                            // released.
                            if (offset + 9 > GameScreen.candidateTable.length) {
                                --groups;
                                break;
                            }
                            // Copies the original prefix; position currentSize of row k already
                            // holds the first extension, so it is not copied.
                            for (int pos = 1; pos < currentSize; ++pos) {
                                GameScreen.candidateTable[offset + pos] = GameScreen.candidateTable[k * 9 + pos];
                            }
                        }
                        GameScreen.candidateTable[offset + 0] = currentSize;
                        GameScreen.candidateTable[offset + currentSize] = cell;
                        longest = Math.max(longest, currentSize);
                        cell = lowestSetBitFrom(nextCells, cell + 1);
                    }
                }
            }
            // If no path grew, the table is left unchanged and false is returned.
            if (longest > 0) {
                GameScreen.candidateCount += groups;
                GameScreen.stateMasks[1] = 0L;
                int dropped = 0;
                // keep only the longest candidates, compacting the table
                for (int candidate = 0; candidate < GameScreen.candidateCount; ++candidate) {
                    final int offset = candidate * 9;
                    final int length = GameScreen.candidateTable[offset];
                    // Paths of length 2 or more are checked even when they are about to be
                    // dropped.
                    if (length >= 2) {
                        final int count = fillNeighbourValues(GameScreen.pathSlots, candidate);
                        checkPrefix(GameScreen.pathSlots, count);
                    }
                    // Shorter rows are shifted out. Example: lengths 3, 2, 3 with longest 3 drop
                    // row 1 and move row 2 up into row 1.
                    if (length < longest) {
                        ++dropped;
                    }
                    else if (dropped > 0) {
                        final int to = offset - dropped * 9;
                        for (int pos = 0; pos <= length; ++pos) {
                            GameScreen.candidateTable[to + pos] = GameScreen.candidateTable[offset + pos];
                        }
                    }
                }
                GameScreen.candidateCount -= dropped;
                GameScreen.activeMask = 0L;
                for (int candidate = 0; candidate < GameScreen.candidateCount; ++candidate) {
                    final int offset = candidate * 9;
                    final int length = GameScreen.candidateTable[offset];
                    for (int pos = 0; pos < length; ++pos) {
                        // activeMask comes only from the first remaining candidate, and only when
                        // that candidate has at least 3 cells.
                        if (candidate == 0 && length >= 3) {
                            GameScreen.currentLevel = 0;
                            GameScreen.activeMask |= 1L << GameScreen.candidateTable[offset + pos + 1];
                        }
                        GameScreen.stateMasks[1] |= 1L << GameScreen.candidateTable[offset + pos + 1];
                    }
                }
                extended = true;
            }
        }
        return extended;
    }

    static void clearState() {
        // Zeroes each used row's length; row 0 is zeroed even when no rows are in use.
        for (int i = 0; i < GameScreen.candidateCount; ++i) {
            GameScreen.candidateTable[i * 9] = 0;
        }
        GameScreen.candidateTable[0] = 0;
        GameScreen.candidateCount = 0;
        GameScreen.counters[0] = 0L;
        GameScreen.stateMasks[1] = 0L;
        GameScreen.activeMask = 0L;
        GameScreen.currentLevel = -1;
        GameScreen.stateMasks[8] = 0L;
        resetAnimation2();
        GameScreen.bestScore2 = 0;
        GameScreen.activeFlag = false;
    }

    static boolean tryCommit() {
        // Needs a candidate, a selection and activeSlot 0. Mode 7 commits even when decodeEntry
        // rejects the path.
        if (GameScreen.candidateCount <= 0 || GameScreen.activeMask == 0L || GameScreen.activeSlot != 0) {
            return false;
        }
        final int groupSize = fillNeighbourValues(GameScreen.candidateRow, GameScreen.currentLevel);
        if (decodeEntry(GameScreen.candidateRow, GameScreen.histogramSlots, groupSize) || GameScreen.gameMode == 7) {
            // stateMasks[13] is set first because the group rule, classification and blocking
            // checks read it. clearState does not touch index 13, so it can still be read after
            // the clear.
            GameScreen.stateMasks[13] = GameScreen.activeMask;
            if (groupSize >= 3) {
                applyGroupRule(groupSize, GameScreen.activeMask);
            }
            classifyCells(GameScreen.stateMasks[13] | GameScreen.lockedMask);
            checkBlocked(GameScreen.stateMasks[13]);
            // The candidate index is passed before clearState sets currentLevel to -1.
            scoreCandidate(GameScreen.currentLevel, true);
            clearState();
            if (GameScreen.difficulty == 1) {
                // At difficulty 1 the group mask gets 8 per cell, so 4 cells give 32.
                addGroupMask(groupSize * 8, GameScreen.stateMasks[13]);
            }
            if (GameScreen.gameMode != 7) {
                if (!tryAction(8)) {
                    tryAction(9);
                }
            }
            return true;
        }
        return false;
    }

    static void bumpBonus() {
        if (GameScreen.level >= 3) {
            ++GameScreen.bonusCounter;
            // Extra lives start at 3 and rise by one per 5 bonuses, up to 5: counts 1 to 4 give 3,
            // 5 gives 4, and 10 or more give 5.
            GameScreen.extraLives = Math.min(3 + GameScreen.bonusCounter / 5, 5);
            generateWord(GameScreen.charBufferH, GameScreen.extraLives, true);
            GameScreen.bonus = 0;
        }
    }
}
