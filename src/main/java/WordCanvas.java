import javax.microedition.lcdui.game.GameCanvas;

public final class WordCanvas extends GameCanvas implements BitMask, LookupTables {
    static WordCanvas instance;
    static int screenWidth;
    static int screenHeight;
    static boolean paused = false;
    static int frameCount = 0;
    static boolean keyLocked = false;
    static String statusText = "";
    static int[] digitBuffer = new int[10];
    static int tickCount;
    static int viewX;
    static int viewY;
    static int viewWidth;
    static int viewHeight;
    static int[] boxX = new int[4];
    static int[] boxY = new int[4];
    static int[] boxWidth = new int[4];
    static int[] boxHeight = new int[4];
    static int[] boxColor = new int[4];
    static int[] boxStyle = new int[4];
    static String messageText = null;
    static int spacing = 4;
    static char[] textChars = new char[8];
    static byte[] resourceData = new byte[49005];
    static int[] imageOffsets = new int[0];
    static int resourceIndex;
    static final int[] leftRightOffsetList = {8, 0, 16};
    static int[] glyphWidths;
    static int hintCell;
    static int inputMode = 0;
    static int menuIndex;
    static int state = -1;
    static int gameMode = -1;
    static int pausedState;
    static final int[] highScoresMode0 = new int[6];
    static final int[] highScoresMode1 = new int[6];
    static final int[] highScoreInfoMode0 = new int[6];
    static final int[] highScoreInfoMode1 = new int[6];
    static char[] levelTableNames = new char[35];
    static int[] levelTableLevels = {};
    static int[] levelTableScores = {200, 200, 200, 200, 200, 200};
    static char[] scoreTableNames = new char[35];
    static int[] scoreTableScores = {};
    static int[] scoreTableLevels = {};
    static boolean mode1GameSaved = false;
    static boolean mode0GameSaved = false;
    static boolean bonusUnlocked = false;
    static boolean tipShown = false;
    static boolean bonusTipShown = false;
    static int selectionCleared = 0;
    static int backKey;
    static boolean scoreRecordSet;
    static boolean levelRecordSet;
    static long playableCells = 0L;
    static int[] cellLetters = new int[56];
    static int[] cellCounters = new int[56];
    // 8 ints per path: its length, then up to 7 cell indices
    static final int[] pathCells = new int[480];
    static StringBuffer validPaths = new StringBuffer(60);
    // [0] holds the number of typed keys, [1..7] the key masks
    static final long[] typedKeys = new long[8];
    static int pathCount;
    static int currentPath = 0;
    static long currentPathMask = 0L;
    static final long[] cellMasks = new long[17];
    static final long[] secondaryCellMasks = new long[17];
    static int[] cellTypes = new int[56];
    static long newSpecialCells = 0L;
    static int level = 0;
    static boolean carryScore = false;
    static int totalScore = 0;
    static int levelScore = 0;
    static int displayedScore = 0;
    static int levelTarget;
    static int totalTarget;
    static int pathScroll = 0;
    static int[] wordLetters = new int[8];
    static int[] wordScratch = new int[8];
    static int letterWeightTotal;
    static int letterWeightMax;
    static int[] letterWeights = new int[""
            .length()];
    static int bonusCountdown;
    static boolean gameOverPending;
    static int comboCount;
    static long elapsedTime;
    static long startTime;
    static boolean timerRunning;
    static int gameWordCount = 0;
    static int gameLetterCount = 0;
    static int gameLongestWord = 0;
    static int gameBestWord = 0;
    static int levelBonusCount = 0;
    static int levelWordCount = 0;
    static int levelBestWord = 0;
    static char[] blockerLetters = new char[5];
    static int blockerCount;
    static int blockerRounds = 0;
    static int[] pathLetters = new int[8];
    static int[] letterPairFirst = new int[""
            .length() / 2];
    static int[] letterPairSecond = new int[""
            .length() / 2];
    static long dirtyCells = 0L;
    static int dropTimer = 0;
    static boolean dropActive = false;
    static int blockerTimer = 0;
    static int lastPathCell = 0;
    static boolean pathLocked = false;
    static boolean lastCellShown = false;
    static int pointerX;
    static int pointerY;
    static final int[] effectParams;
    static int animationLock;
    static int activePowerUp;
    static long levelTime;
    static int screenId;
    static final int[] parentScreens;

    // Switches to the previous or next path that spells the typed letters
    private static void cyclePath(int key) {
        int changed = 0;
        if ((inputMode != 1 || pointerY <= 0) && pathCount >= 2 && typedKeys[0] >= 3L) {
            dirtyCells = currentPathMask;
            currentPathMask = 0L;
            int previousPath = currentPath;
            int i = 0;
            while (i < validPaths.length()) {
                if (currentPath != validPaths.charAt(i) || validPaths.length() < 1) {
                    i++;
                    continue;
                }
                if (key == backKey) {
                    if (--i < 0) {
                        i = validPaths.length() - 1;
                    }
                } else {
                    i++;
                    if (i >= validPaths.length()) {
                        i = 0;
                    }
                }
                currentPath = validPaths.charAt(i);
                break;
            }
            if (validPaths.length() >= 2) {
                animatePathChange(key, previousPath);
                changed = 1;
            }
            int length = pathCells[currentPath * 8];
            for (int j = 1; j <= length; j++) {
                currentPathMask |= 1L << pathCells[currentPath * 8 + j];
                if (j == length) {
                    lastPathCell = pathCells[currentPath * 8 + j];
                    lastCellShown = false;
                }
            }
            pathScroll = 0;
            if (!isPathValid(currentPath, true)) {
                cellMasks[8] = 0L;
            }
            dirtyCells |= currentPathMask;
        }
        if (changed != 0) {
            requestSound(7, 0);
            return;
        }
        requestSound(9, 0);
    }

    private static boolean typeKey(long keys) {
        if (typedKeys[0] == 7L) {
            showMessage(17);
        } else if (keys != 0L) {
            dirtyCells = currentPathMask;
            if (extendPaths(keys, false)) {
                if (typedKeys[0] < 7L && keys != -1L) {
                    int count = (int) (typedKeys[0] += 1L);
                    typedKeys[count] = keys;
                }
                if (typedKeys[0] > 0L) {
                    selectionCleared = 0;
                    startAnimation(0);
                }
                refreshSelection(false);
                return true;
            }
        }
        return false;
    }

    private static void undoKey() {
        dirtyCells = currentPathMask;
        if (typedKeys[0] > 0L) {
            pathCount = 0;
            cellMasks[1] = 0L;
            currentPathMask = 0L;
        }
        int count = (int) typedKeys[0];
        typedKeys[count] = -1L;
        typedKeys[0] = Math.max(0, count - 1);
        if (typedKeys[0] > 0L) {
            // rebuild the paths from the remaining keys
            for (int i = 1; i <= typedKeys[0]; i++) {
                extendPaths(typedKeys[i], true);
            }
            refreshSelection(true);
            return;
        }
        clearPaths();
        refreshBoard(0, false, true);
        enqueueEvent(9);
        selectionCleared = 1;
    }

    private static boolean typeBuffer(StringBuffer buffer) {
        long keys = keysFromBuffer(buffer, 1);
        pointerY = -1;
        pointerX = -1;
        if (typedKeys[0] == 7L) {
            showMessage(17);
        } else if (keys != 0L) {
            dirtyCells = currentPathMask;
            if (extendPaths(keys, false)) {
                if (typedKeys[0] < 7L && keys != -1L) {
                    int count = (int) (typedKeys[0] += 1L);
                    typedKeys[count] = keys;
                }
                refreshSelection(false);
                if (typedKeys[0] > 0L) {
                    selectionCleared = 0;
                    startAnimation(0);
                }
                return true;
            }
        }
        return false;
    }

    // Inserts a 7-char name into both high score tables where it qualifies
    private static void recordHighScore(char[] name, int reachedLevel, int score) {
        scoreRecordSet = false;
        levelRecordSet = false;
        int scoreSlot;
        for (scoreSlot = 0; scoreSlot < 5; scoreSlot++) {
            if (score > scoreTableScores[scoreSlot]) {
                scoreRecordSet = true;
                break;
            }
        }
        if (scoreRecordSet) {
            for (int i = 4; i > scoreSlot; i--) {
                int offset = i * 7;
                for (int j = 0; j < 7; j++) {
                    scoreTableNames[offset + j] = scoreTableNames[offset + j - 7];
                }
                scoreTableScores[i] = scoreTableScores[i - 1];
                scoreTableLevels[i] = scoreTableLevels[i - 1];
            }
            int offset = scoreSlot * 7;
            for (int j = 0; j < 7; j++) {
                scoreTableNames[offset + j] = name[j];
            }
            scoreTableScores[scoreSlot] = score;
            scoreTableLevels[scoreSlot] = reachedLevel;
        }
        int levelSlot;
        for (levelSlot = 0; levelSlot < 5; levelSlot++) {
            if (reachedLevel == levelTableLevels[levelSlot] && score >= levelTableScores[levelSlot]) {
                levelRecordSet = true;
                break;
            }
            if (reachedLevel > levelTableLevels[levelSlot]) {
                levelRecordSet = true;
                break;
            }
        }
        if (levelRecordSet) {
            for (int i = 4; i > levelSlot; i--) {
                int offset = i * 7;
                for (int j = 0; j < 7; j++) {
                    levelTableNames[offset + j] = levelTableNames[offset + j - 7];
                }
                levelTableScores[i] = levelTableScores[i - 1];
                levelTableLevels[i] = levelTableLevels[i - 1];
            }
            int offset = levelSlot * 7;
            for (int j = 0; j < 7; j++) {
                levelTableNames[offset + j] = name[j];
            }
            levelTableScores[levelSlot] = score;
            levelTableLevels[levelSlot] = reachedLevel;
        }
        if (levelRecordSet || scoreRecordSet) {
            saveGame(gameMode, true);
        }
    }

    private static boolean insertModeScore(int mode, int score, int info) {
        boolean inserted = false;
        int[] scores = highScoresMode0;
        int[] infos = highScoreInfoMode0;
        if (mode == 1) {
            scores = highScoresMode1;
            infos = highScoreInfoMode1;
        }
        int slot;
        for (slot = 0; slot < scores.length; slot++) {
            if (score >= scores[slot]) {
                inserted = true;
                break;
            }
        }
        if (inserted) {
            for (int i = scores.length - 1; i > slot; i--) {
                scores[i] = scores[i - 1];
                infos[i] = infos[i - 1];
            }
            scores[slot] = score;
            infos[slot] = info;
        }
        return inserted;
    }

    private static void clearSavedGame() {
        if (gameMode == 0) {
            mode0GameSaved = false;
        } else {
            mode1GameSaved = false;
        }
        saveGame(gameMode, false);
    }

    static void endSession(boolean openNext) {
        if (state == 6 || gameOverPending) {
            if (gameMode == 0) {
                mode0GameSaved = false;
            } else {
                mode1GameSaved = false;
            }
            changeState(-1);
            gameOverPending = false;
            pausedState = -1;
            if (openNext) {
                openScreen(38);
            }
        }
    }

    static void updateMusic() {
        if (screenId != 14 && screenId != 15 && (screenId == -1 || parentScreens[screenId] != 14)) {
            if (screenId != -1 && screenId != 15) {
                playMusic(0, 0, 1);
                return;
            }
            if (state == 2 || state == 6 && (pausedState == 2 || pausedState == 3)) {
                playMusic(1, 0, 1);
            }
        }
    }

    static void computeLetterWeights() {
        letterWeightTotal = 0;
        letterWeightMax = letterWeights[0];
        for (int i = 0; i < 26; i++) {
            if (letterWeights[i] > letterWeightMax) {
                letterWeightMax = letterWeights[i];
            }
            letterWeightTotal += letterWeights[i];
        }
        loadLetterPairs();
    }

    private static void resetGame(boolean continuing) {
        level = 0;
        comboCount = 0;
        gameWordCount = 0;
        gameLetterCount = 0;
        gameLongestWord = 0;
        gameBestWord = 0;
        blockerRounds = 0;
        totalScore = 0;
        levelScore = 0;
        displayedScore = 0;
        levelTarget = 0;
        totalTarget = 0;
        pathScroll = 0;
        levelTime = 0L;
        if (!continuing) {
            timerRunning = false;
            elapsedTime = 0L;
            startTime = 0L;
            lastPathCell = 0;
            lastCellShown = false;
            resetTimers();
            resetEffects(true);
            resetInput(true);
        }
        letterWeightTotal = 0;
        for (int i = 0; i < 26; i++) {
            letterWeights[i] = ""
                    .charAt(i);
            letterWeightTotal += letterWeights[i];
        }
        for (int i = 0; i < cellMasks.length; i++) {
            cellMasks[i] = 0L;
            secondaryCellMasks[i] = 0L;
        }
        // 0xaa000000000000L marks the bottom-row cells that are not on the board
        for (int cell = 0; cell < 56; cell++) {
            if ((1L << cell & 0xaa000000000000L) == 0L) {
                cellTypes[cell] = 0;
            }
        }
        dirtyCells = playableCells;
        cellMasks[0] = playableCells;
        clearPaths();
        fillCells(playableCells, 0, 3);
        initBoard();
        startAnimation(7);
        if (!enqueueEvent(8)) {
            enqueueEvent(9);
        }
        tipShown = false;
        bonusTipShown = false;
    }

    private static void loadLetterPairs() {
        for (int i = 0; i < letterPairFirst.length; i++) {
            letterPairFirst[i] = ""
                    .charAt(i * 2);
            letterPairSecond[i] = ""
                    .charAt(i * 2 + 1);
        }
    }

    static void startLevel(boolean replay, boolean skipSave) {
        if (!replay) {
            level++;
            totalTarget += levelTarget;
            resetBonusCountdown();
            levelWordCount = 0;
            levelBonusCount = 0;
            levelBestWord = 0;
            resetLevelBoard();
        }
        loadLevel(level - 1);
        if (carryScore) {
            if (levelScore > levelTarget) {
                levelScore = Math.abs(levelScore - levelTarget);
                displayedScore = 0;
            } else {
                levelScore = 0;
                displayedScore = 0;
            }
        }
        levelTarget = 1000 + level * 1000;
        carryScore = false;
        clearPaths();
        resetInput(true);
        gameOverPending = false;
        selectionCleared = 0;
        if (level == 3 && !replay) {
            addBlockers();
            showMessage(12);
        }
        if (level == 4 && !replay) {
            showMessage(7);
        }
        hintCell = -1;
        dirtyCells = playableCells;
        if (!skipSave) {
            saveGame(gameMode, false);
        }
    }

    private static void removeWordCells(boolean allowBonus) {
        clearMaskBits(cellMasks[13], cellMasks);
        if (activePowerUp != -1 && activePowerUp != 5 && activePowerUp != 6) {
            fillCells(cellMasks[13], 0, 2);
        } else if (allowBonus && gameMode == 0) {
            int bonus = 0;
            if (level > 1 || bonusUnlocked) {
                bonus = takeBonus();
            }
            fillCells(cellMasks[13], bonus, 3);
        } else {
            if (allowBonus && gameMode == 1) {}
            fillCells(cellMasks[13], 0, 3);
        }
        dirtyCells |= cellMasks[13];
        cellMasks[9] = cellMasks[13];
        cellMasks[13] = 0L;
    }

    // Clears the given cells from every mask except the word mask at index 13
    private static void clearMaskBits(long cells, long[] masks) {
        for (int i = 0; i < 17; i++) {
            if (i != 13) {
                masks[i] &= ~cells;
            }
        }
    }

    private static void resetDropCells() {
        for (int cell = nextBit(cellMasks[11], 0); cell != -1; cell = nextBit(cellMasks[11], cell + 1)) {
            cellCounters[cell] = 48;
        }
        clearMaskBits(cellMasks[11], secondaryCellMasks);
        cellMasks[11] = 0L;
        dropTimer = 0;
        dropActive = false;
    }

    private static int takeBonus() {
        int bonus = 0;
        if (bitCount(cellMasks[6]) < 10 && (gameMode != 0 || level != 1)) {
            if (bonusCountdown < 0) {
                bonus = 2;
                resetBonusCountdown();
            } else if (bonusCountdown == 0) {
                bonus = 1;
                resetBonusCountdown();
            }
        }
        return bonus;
    }

    private static void resetBonusCountdown() {
        bonusCountdown = Math.max(10 - level, 1);
    }

    // Neighbours of a cell on the 7-column hex grid; odd and even columns are shifted
    private static long neighbours(int cell) {
        long result = 0L;
        if ((0xaa000000000000L & 1L << cell) == 0L) {
            int row = cell / 7;
            int column = cell % 7;
            int minColumn = Math.max(column - 1, 0);
            int maxColumn = Math.min(column + 1, 6);
            int minRow = Math.max(row - 1, 0);
            int maxRow = Math.min(row + 1, 7);
            for (int other = minRow * 7 + minColumn; other <= maxRow * 7 + maxColumn; other++) {
                if (other % 7 <= maxColumn && other % 7 >= minColumn && other != cell && (0xaa000000000000L & 1L << other) == 0L) {
                    if (column % 2 == 1 && other != cell + 7 - 1 && other != cell + 7 + 1) {
                        result |= 1L << other;
                    } else if (column % 2 == 0 && other != cell - 7 - 1 && other != cell - 7 + 1) {
                        result |= 1L << other;
                    }
                }
            }
        }
        return result;
    }

    // Extends the current paths by the cells whose letters match the typed key
    private static boolean extendPaths(long keys, boolean replay) {
        long matches = 0L;
        boolean extended = false;
        int addedPaths = 0;
        if (typedKeys[0] == 1L && replay) {
            matches = 0L;
            pathCount = 0;
            cellMasks[1] = 0L;
            currentPathMask = 0L;
            keys = typedKeys[1];
        }
        for (int cell = 0; cell < 56; cell++) {
            long bit = 1L << cell;
            if ((bit & 0xaa000000000000L) == 0L && (keys & 1L << cellLetters[cell]) != 0L) {
                matches |= bit;
            }
        }
        if (pathCount == 0) {
            for (int cell = nextBit(matches, 0); cell != -1; cell = nextBit(matches, cell + 1)) {
                int offset = pathCount * 8;
                pathCells[offset] = 1;
                pathCells[offset + 1] = cell;
                pathCount++;
            }
            if (pathCount > 0) {
                if (inputMode == 1) {
                    currentPath = 0;
                    currentPathMask = 1L << pathCells[currentPath * 8 + 1];
                }
                extended = true;
            }
            cellMasks[1] |= matches;
        } else {
            int longest = 0;
            for (int path = 0; path < pathCount; path++) {
                long pathMask = 0L;
                int offset = path * 8;
                int length = pathCells[offset];
                long near = neighbours(pathCells[offset + length]);
                for (int j = 0; j < length; j++) {
                    pathMask |= 1L << pathCells[offset + j + 1];
                }
                long next;
                if ((next = near & matches & ~pathMask) != 0L) {
                    int cell = nextBit(next, 0);
                    int branches = 0;
                    for (; cell != -1 && length <= 7; cell = nextBit(next, cell + 1)) {
                        if (++branches == 1) {
                            length++;
                        } else if (branches > 1) {
                            // copy the path into a new slot for each further branch
                            addedPaths++;
                            if ((offset = (pathCount + addedPaths - 1) * 8) + 8 > pathCells.length) {
                                addedPaths--;
                                break;
                            }
                            for (int k = 1; k < length; k++) {
                                pathCells[offset + k] = pathCells[path * 8 + k];
                            }
                        }
                        pathCells[offset] = length;
                        pathCells[offset + length] = cell;
                        longest = Math.max(longest, length);
                    }
                }
            }
            if (longest > 0) {
                pathCount += addedPaths;
                cellMasks[1] = 0L;
                int dropped = 0;
                // keep only the longest paths
                for (int path = 0; path < pathCount; path++) {
                    int offset = path * 8;
                    int length;
                    if ((length = pathCells[offset]) >= 2) {
                        readPathLetters(pathLetters, path);
                    }
                    if (length < longest) {
                        dropped++;
                    } else if (dropped > 0) {
                        int from = offset;
                        int to = offset - dropped * 8;
                        for (int k = 0; k <= length; k++) {
                            pathCells[to + k] = pathCells[from + k];
                        }
                    }
                }
                pathCount -= dropped;
                currentPathMask = 0L;
                for (int path = 0; path < pathCount; path++) {
                    int offset = path * 8;
                    int length = pathCells[offset];
                    for (int k = 0; k < length; k++) {
                        if (path == 0 && length >= 3) {
                            currentPath = 0;
                            currentPathMask |= 1L << pathCells[offset + k + 1];
                        }
                        cellMasks[1] |= 1L << pathCells[offset + k + 1];
                    }
                }
                extended = true;
            }
        }
        return extended;
    }

    private static void clearPaths() {
        for (int path = 0; path < pathCount; path++) {
            pathCells[path * 8] = 0;
        }
        pathCells[0] = 0;
        pathCount = 0;
        typedKeys[0] = 0L;
        cellMasks[1] = 0L;
        currentPathMask = 0L;
        currentPath = -1;
        cellMasks[8] = 0L;
        resetPathDisplay();
        pathScroll = 0;
        pathLocked = false;
    }

    private static boolean submitWord() {
        if (pathCount > 0 && currentPathMask != 0L && animationLock == 0) {
            int length = readPathLetters(wordLetters, currentPath);
            if (isWord(wordLetters, wordScratch, length) || state == 7) {
                cellMasks[13] = currentPathMask;
                if (length >= 3) {
                    awardBonuses(length, currentPathMask);
                }
                storeCellTypes(cellMasks[13] | newSpecialCells);
                scoreCells(cellMasks[13]);
                scorePath(currentPath, true);
                clearPaths();
                if (gameMode == 1) {
                    showPoints(length * 15, cellMasks[13]);
                }
                if (state != 7 && !enqueueEvent(8)) {
                    enqueueEvent(9);
                }
                return true;
            }
        }
        return false;
    }

    private static void addBlockers() {
        if (level >= 3) {
            blockerRounds++;
            blockerCount = Math.min(3 + blockerRounds / 5, 5);
            randomLetters(blockerLetters, blockerCount, true);
            blockerTimer = 0;
        }
    }

    // Places special cells for long words and for words using special cells
    private static void awardBonuses(int length, long cells) {
        if (level > 1 || bonusUnlocked) {
            int lengthBonus = -1;
            if (length >= 8) {
                lengthBonus = 5;
            } else if (length == 7) {
                lengthBonus = 4;
            } else if (length == 6) {
                lengthBonus = 3;
            } else if (length == 5) {
                lengthBonus = 2;
            }
            if (lengthBonus != -1) {
                placeSpecialCell(lengthBonus);
                if (state != 7) {
                    showMessage(lengthBonus - 2);
                }
            }
            int comboBonus = -1;
            if (bitCount(cellMasks[3] & cells) >= 2 && bitCount(cellMasks[4] & cells) >= 1) {
                comboBonus = 5;
            } else if (bitCount(cellMasks[4] & cells) >= 2) {
                comboBonus = 5;
            } else if (bitCount(cellMasks[2] & cells) >= 2 && bitCount(cellMasks[3] & cells) >= 1) {
                comboBonus = 4;
            } else if (bitCount(cellMasks[3] & cells) >= 2) {
                comboBonus = 4;
            } else if (bitCount(cellMasks[2] & cells) >= 1 && bitCount(cellMasks[3] & cells) >= 1) {
                comboBonus = 3;
            } else if (bitCount(cellMasks[2] & cells) >= 2) {
                comboBonus = 3;
            } else if (bitCount(cellMasks[2] & cells) >= 1 && bitCount(cellMasks[4] & cells) >= 1) {
                comboBonus = 4;
            } else if (bitCount(cellMasks[3] & cells) >= 1 && bitCount(cellMasks[4] & cells) >= 1) {
                comboBonus = 4;
            } else if (bitCount(cellMasks[2] & cells) >= 1 && bitCount(cellMasks[5] & cells) >= 1) {
                comboBonus = 5;
            } else if (bitCount(cellMasks[3] & cells) >= 1 && bitCount(cellMasks[5] & cells) >= 1) {
                comboBonus = 5;
            } else if (bitCount(cellMasks[4] & cells) >= 1 && bitCount(cellMasks[5] & cells) >= 1) {
                comboBonus = 5;
            } else if (bitCount(cellMasks[5] & cells) >= 2) {
                comboBonus = 5;
            }
            if (comboBonus != -1) {
                placeSpecialCell(comboBonus);
            }
        }
    }

    private static void placeSpecialCell(int type) {
        long below = cellMasks[6] << 7;
        long free = playableCells & ~(below | cellMasks[6] | cellMasks[7] | cellMasks[13] | cellMasks[5] | cellMasks[3] | cellMasks[4] | cellMasks[2]);
        int cell = nextBit(free, random(52));
        if (cell != -1) {
            newSpecialCells |= 1L << cell;
            cellMasks[type] |= 1L << cell;
            dirtyCells |= 1L << cell;
            spawnEffect(cell, 16, 0);
            effectParams[0] = cell;
            startEffect(16, 1);
        }
    }

    private static void storeCellTypes(long cells) {
        for (int cell = nextBit(cells, 0); cell != -1; cell = nextBit(cells, cell + 1)) {
            long bit = 1L << cell;
            if ((cellMasks[13] & bit) != 0L) {
                cellTypes[cell] = 1;
            } else if ((cellMasks[2] & bit) != 0L) {
                cellTypes[cell] = 2;
            } else if ((cellMasks[3] & bit) != 0L) {
                cellTypes[cell] = 3;
            } else if ((cellMasks[4] & bit) != 0L) {
                cellTypes[cell] = 4;
            } else if ((cellMasks[5] & bit) != 0L) {
                cellTypes[cell] = 5;
            }
        }
        newSpecialCells = 0L;
    }

    // Copies the letters of a path into the given array and returns their count
    private static int readPathLetters(int[] letters, int path) {
        int offset = path * 8;
        int count = pathCells[offset];
        for (int i = 0; i < count; i++) {
            letters[i] = cellLetters[pathCells[offset + i + 1]];
        }
        return count;
    }
}
