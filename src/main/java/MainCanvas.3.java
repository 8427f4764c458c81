import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements BitMask, LookupTables {
    static MainCanvas instance;
    static int screenWidth;
    
    static boolean paused = false;
    static int level = 1;
    static int wave = 0;
    static String message = "";
    static String[] texts = new String[208];
    static int tick;
    static int offset;
    
    static int[] itemIds = new int[4];
    
    static int[] counts=new int[4];
    
    static int boardSize = 4;
    
    static int fontSize = 6;
    static char[] charBufferA = new char[8];
    static char[] charBufferB = new char[8];

    static char[] charBuf3 = new char[8];
    
    static int[] emptyInts = new int[0];
    
    static final int[] alignH = {8, 0, 16};
    
    static Font defaultFont = Font.getDefaultFont();
    static int[] buffer;
    
    static int lastAction = -1;
    static int currentMode = -1;
    static StringBuffer descBuffer = new StringBuffer(16);
    // 棋盘所有可用格子掩码
    static long allMask = 0;
    static int[] cellColors = new int[56];
    static int[] cellDigits = new int[56];
    static final int[] adjacency = new int[480];
    static StringBuffer inputBuffer2 = new StringBuffer(60);
    static int[][] cellCodes = new int[60][7];
    static final long[] history = new long[8];
    static int candidateCount;
    static int currentIndex = 0;
    static long activeMask = 0;
    // 含锁定格的候选词序号，-1 表示无
    static int lockedWord = 0;
    // 多用途格子位掩码集合
    static final long[] boardMasks = new long[17];
    // 已提交格子在各掩码组中的副本
    static final long[] keyTableB = new long[17];
    // 每个格子的下落距离，供下落补格使用
    static int[] blockers = new int[56];
    
    static int[] cellStates = new int[56];
    
    static int comboCount = 0;
    
    static int fadeStep = 0;
    
    static int bestScore2 = 0;
    static int bestLength = 0;
    
    static int[] cache = new int[8];
    
    
    static int[] pathY = new int[8];
    static int altLetterTotal;
    
    static int animFrame;
    static int lenTotal;
    static int[] lenA=new int[""
            .length()];
    static int[] altLetterCounts=new int[""
            .length()];
    static int lastLetterIndex = 0;
    
    static int bonus;
    static boolean gameOver;

    static int bossHp;
    static long bossTime;
    static long bossDeadline;
    static boolean bossAlive;
    static char[] bestWordLetters = new char[8];
    static char[] longestLetters = new char[8];
    static char[] bestValueLetters = new char[8];
    static char[] listNameB = new char[8];
    static char[] nameE = new char[8];
    static int bestScore = 0;
    static int bestScoreLength = 0;
    static int countC = 0;
    static int countD = 0;
    static int countE = 0;
    static int countF = 0;
    static int bombCount = 0;
    static char[] digits = new char[5];

    static int digitCount;
    
    static int comboLevel = 0;
    static int[] pairA = new int[""
            .length() / 2];
    static int[] heightTable = new int[""
            .length() / 2];
    
    static boolean loaded = false;
    static int cellWidth = 0;
    static int cellHeight = 0;
    static int rowOffset = 0;
    
    static long dirtyMask = 0;

    static final int[] cellCounters = new int[56];
    
    
    static int clearCount = 0;
    static boolean clearPending = false;
    static int blinkTimer = 0;
    static int cursorIndex = 0;
    static boolean cursorBlink = false;
    static int eventH;
    
    
    private static boolean selectWord(int column, boolean persist) {
        if (history[0] < 3) {
            bestLength = 0;
            return false;
        }
        boolean ready = false;
        int groupLen = copyCandidateCells(cache, column);
        int st = column * 8;
        long mask = 0;
        for (int i = 1; i <= adjacency[st]; i++) {
            mask |= (long)1 << adjacency[st + i];
        }
        if (decodeGroup(cache, pathY, groupLen)) {
            ready = true;
            int result = scoreWord(column, false);
            boolean better = !(result <= bestLength && ((boardMasks[6] & mask) == 0 || loaded)
                    || lockedWord != -1);
            if (persist || better) {
                bestLength = result;
                activeMask = mask;
                currentIndex = column;
                boardMasks[8] = activeMask;
                if ((boardMasks[6] & mask) != 0) {
                    lockedWord = column;
                }
            }
        }
        return ready;
    }

    //实时更新选字状态
    private static void updateSelection(boolean validate) {
        bestLength = 0;
        inputBuffer2.setLength(0);
        boolean used = false;
        lockedWord = -1;
        loaded = false;
        for (int i = 0; i < candidateCount; i++) {
            if (selectWord(i, false)) {
                used = true;
                inputBuffer2.append((char) i);
                for (int j = 0; j < 7; j++) {
                    cellCodes[i][j] = pathY[j];
                }
            }
        }
        if (!used) {
            boardMasks[8] = 0;
            if (history[0] >= 3) {
                if (blinkTimer == 0 && eventH == -1) 
                {
                    blinkTimer = 1;
                }
            }
        }
        if (used) {
            if (history[0] >= 5) {
                drawBonusText((int) history[0]);
            }
            if (blinkTimer > 0 ) {
                blinkTimer = 0;
            }
        }
        resetRepeat();
        dirtyMask |= activeMask;
        if (activeMask != 0) {
            int head = adjacency[currentIndex * 8];
            cursorIndex = adjacency[currentIndex * 8 + head];
            cursorBlink = false;
        }
        playScoreSound(adjacency[0], loaded, validate);
    }
    
    
    
    // 把给定位并入指定掩码组
    private static void setFlags(long base, int flags) {
        boardMasks[flags] |= base;
    }
    
    // 指定掩码组是否含有给定位中的任意一位
    private static boolean hasFlag(long base, int flags) {
        if ((boardMasks[flags] & base) != 0) {
            return true;
        }
        return false; 
    }
    
    private static void assignLetters(long available, int count, int pattern) {
        for (int i = lowestSetBitFrom(available, 0); i != -1; i = lowestSetBitFrom(available, i + 1)) {
            cellColors[i] = -1;
        }
        int special = -1;
        while (count > 0 && available > 0) {
            long bitSet;
            if ((bitSet = (available & ~boardMasks[6]) & (long)127) == 0) {
                bitSet = (available & ~boardMasks[6]) & ((long)127 << 7);
            }
            int index;
            special = index = lowestSetBitFrom(bitSet, randomIndex(countSetBits(bitSet)));
            available = available & ~((long)1 << index);
            long bitSet2;
            bitSet2 = neighborMask(cellColors, index);
            cellColors[index] = pickLetter(true, bitSet2);
            count--;
            boardMasks[6] |= ((long)1 << index);
        }
        int cur = 0;
        for (int c = 0; c < 7; c++) {
            for (int r = 0; r < 8; r++) {
                if ((( (long)1 << (r * 7 + c)) & available) != 0) {
                    long bitSet;
                    bitSet = neighborMask(cellColors, r * 7 + c);
                    if (pattern == 0) {
                        char[] map = (texts[165].toUpperCase()).toCharArray();
                        cellColors[r * 7 + c] = 10 + map[cur++] - (int)'A';
                    } else if (pattern == 1) {
                        char[] map = (texts[164].toUpperCase()).toCharArray();
                        cellColors[r * 7 + c] = 10 + map[cur++] - (int)'A';
                    } else if (pattern == 2) {
                        char[] map = (texts[168].toUpperCase()).toCharArray();
                        cellColors[r * 7 + c] = 10 + map[cur++] - (int)'A';
                    } else {
                        cellColors[r * 7 + c] = pickLetter(false, bitSet);
                    }
                    cellStates[r * 7 + c] = 1;
                }
            }
        }
        int totalSpecial;
        totalSpecial = bitCountFast(boardMasks[2]) + bitCountFast(boardMasks[3])
            + bitCountFast(boardMasks[4]) + bitCountFast(boardMasks[5]);
        if (totalSpecial >= 2) {
            tryPressKey(4);
        }
        if (special != -1) {
            tryPressKey(6);
        }
    }
    
    private static long neighborMask(int[] letters, int cell) {
        long mask = 0;
        int row = cell % 7;
        int col = cell / 7;
        for (int line = 0; line < 8; line++) {
            if (row != 0) {
                for (int k = 0; k < pairA.length; k++) {
                    if (letters[line * 7 + row - 1] == pairA[k]) {
                        mask |= ((long)1 << heightTable[k]);
                    }
                    if (letters[line * 7 + row - 1] == heightTable[k]) {
                        mask |= ((long)1 << pairA[k]);
                    }
                }
            }
            if (row != (7 - 1)) {
                for (int k = 0; k < heightTable.length; k++) {
                    if (letters[line * 7 + row + 1] == heightTable[k]) {
                        mask |= ((long)1 << pairA[k]);
                    }
                    if (letters[line * 7 + row + 1] == pairA[k]) {
                        mask |= ((long)1 << heightTable[k]);
                    }
                }
            }
            if (col != line) {
                for (int k = 0; k < heightTable.length; k++) {
                    if (letters[line * 7 + row] == pairA[k]) {
                        mask |= ((long)1 << heightTable[k]);
                    }
                    if (letters[line * 7 + row] == heightTable[k]) {
                        mask |= ((long)1 << pairA[k]);
                    }
                }
            }
        }   
        return mask;
    }

    private static void swapTiles() {
        for (int i = 8 * 7 - 1; i >= 0; i--) {
            int space;
            if ((space = blockers[i]) > 0) {
                for (int j = 0; j < space; j++) {
                    int pos = i + j * 7;
                    long srcMask = (long)1 << pos;
                    long dstMask = (long)1 << (pos + 7);
                    int a = cellColors[pos];
                    int b = cellColors[pos + 7];
                    cellColors[pos] = b;
                    cellColors[pos + 7] = a;
                    if (pos < (8 - 1) * 7) {
                        cellCounters[pos + 7] += cellCounters[pos];
                        cellCounters[pos] = cellCounters[pos + 7] - cellCounters[pos];
                        cellCounters[pos + 7] -= cellCounters[pos];
                        blockers[pos + 7] += blockers[pos];
                        blockers[pos] = blockers[pos + 7] - blockers[pos];
                        blockers[pos + 7] -= blockers[pos];
                        cellStates[pos + 7] += cellStates[pos];
                        cellStates[pos] = cellStates[pos + 7] - cellStates[pos];
                        cellStates[pos + 7] -= cellStates[pos];
                    }
                    for (int flag = 0; flag < 17; flag++) {
                        if (flag != 11) {
                            long temp = 0;
                            if ((boardMasks[flag] & srcMask) != 0) {
                                temp |= dstMask;
                            }
                            if ((boardMasks[flag] & dstMask) != 0) {
                                temp |= srcMask;
                            }
                            boardMasks[flag] &= ~(srcMask | dstMask);
                            setFlags(temp, flag);
                        }
                    }
                }
            }
        }
    }
    // 按权重随机选取一个字母编号，避开上次结果与相邻冲突的字母
    private static int pickLetter(boolean empty, long available) {
        int[] arr = altLetterCounts;
        int sum = altLetterTotal;
        // 新放置的格子使用lenA权重
        if (empty) {
            sum = lenTotal;
            arr = lenA;
        }
        int idx = randomIndex(sum);
        int i;
        for (i = 0; i < 26 && (idx -= arr[i]) >= 0; i++) {
        }
        // 字母编号从10开始
        i += 10;
        // 避免连续抽到相同字母
        if (i == lastLetterIndex) {
            return pickLetter(empty, available);
        }
        if ((available & ((long)1 << i)) != 0) {
            altLetterCounts[i - 10] += animFrame;
            altLetterTotal = 0;
            for (int k = 0; k < 26; k++) {
                altLetterCounts[k] = ""
                        .charAt(k);
                altLetterTotal += altLetterCounts[k];
            }
            return pickLetter(empty, available);
        }
        altLetterCounts[i - 10] = ""
                .charAt(i - 10);
        lastLetterIndex = i;
        return i;
    }
    
    // 重置lenA权重，并把若干个最小的非零权重清零
    private static void buildLetterWeights(int count) { 
        int num = 16 - count;
        int letterCount = lenA[0];
        int cacheIndex = 0;
        for (int i = 0; i < lenA.length; i++) {
            lenA[i] = ""
                    .charAt(i);
        }
        // 依次移除权重最小的字母（num+1次）
        for (int i = 0; i <= num; i++) {
            for (int j = 0; j < lenA.length; j++) {
                if ((lenA[j] < letterCount 
                        || lenA[cacheIndex] == 0) && lenA[j] != 0) {
                    cacheIndex = j;
                    letterCount = lenA[j];
                }
            }
            lenA[cacheIndex] = 0;
        }
        lenTotal = 0;
        for (int i = 0; i < altLetterCounts.length; i++) {
            lenTotal += lenA[i];
        }
    }

    // 模式0下检查锁定格：到达底部则结束，否则标记其下方待提交的格子
    private static void checkFreeTiles(long targets) {
        long cacheTarget;
        if (currentMode == 0) {
            for (int i = lowestSetBitFrom(cacheTarget = boardMasks[6] & ~targets, 0); i != -1; i = lowestSetBitFrom(cacheTarget, i + 1)) {
                long tempTarget = (long)1 << (i + 7);
                if ((((long)1 << i) & 0x55540000000000L) != 0) {
                    gameOver = true;
                    resetMode();
                    return;
                }
                boolean flag = (tempTarget & boardMasks[6]) == 0
                        && (tempTarget & targets) == 0;
                if (flag && cellStates[i + 7] == 1) {
                    setFlags(tempTarget, 10);
                    cellStates[i + 7] = 0;
                } else if (cellStates[i + 7] > 1) {
                    cellStates[i + 7]--;
                }
            }
        }
    }
    // 提交待处理的格子：更新标记掩码并记录字母
    private static void commitTiles() {
        long temp = 0;
        for (int i = lowestSetBitFrom(boardMasks[10], 0); i != -1; i = lowestSetBitFrom(boardMasks[10], i + 1)) 
        {
            long bit = (long)1 << i;
            setFlags((long)1 << i, 13);
            setFlags((long)1 << i, 11);
            setFlags((long)1 << (i - 7), 12);
            cellDigits[i] = cellColors[i];
            for (int j = 0; j < 17; j++) {
                if (hasFlag(bit, j)) {
                    keyTableB[j] |= bit;
                }
            }
            clearCount = 0;
            clearPending = true;
        }
        boardMasks[10] = 0;
    }
    // 按锁定格所在行尝试触发按键事件，返回是否有触发
    private static boolean applyBonuses() {
        boolean result = false;
        for (int i = lowestSetBitFrom(boardMasks[6], 0); i != -1; i = lowestSetBitFrom(boardMasks[6], i + 1)) {
            int x = (i + 7) % 7;
            int y = (i + 7) / 7;
            if ((y != 7 || x % 2 != 0) 
                && ((y != 8 || x % 2 != 1))) {
                if ((y < 3 || x % 2 != 0) 
                    && ((y < 4 || x % 2 != 1))) {
                } else {
                    if (tryPressKey(10)) {
                        result = true;
                    }
                }
            } else if (tryPressKey(11)) {
                result = true;
            }
        }
        return result;
    }
    // 重新为棋盘填充字母
    
    private static boolean reshuffle(boolean stage3, boolean force) {
        int n = 0;
        long temp = 0;
        boardMasks[10] = 0;
        long effectiveFree;
        if (stage3) {
            n = shuffleLimit();
            bossHp++;
            bossAlive = true;
            checkFreeTiles(0);
            effectiveFree = allMask & ~boardMasks[6];
        } else {
            bossDeadline = boardMasks[6];
            boardMasks[6] = 0;
            bossAlive = false;
            effectiveFree = allMask;
        }
        assignLetters(effectiveFree, n, 3);
        bossTime = effectiveFree;
        boardMasks[2] = 0;
        boardMasks[3] = 0;
        boardMasks[4] = 0;
        boardMasks[5] = 0;
        boardMasks[0] = allMask;
        clearCells(16, false);
        if (currentMode == 1) {
            initRound();
        }
        if (force) {
            requestSound(4, 0);
        }
        return true;
    }
    // 计算重新填充时可新锁定的格子数上限
    private static int shuffleLimit() {
        int n = 10 - bitCountFast(boardMasks[6]);
        if (n > 0 && n > bossHp + 1) {
            n = bossHp + 1;
        }
        return n;
    }
    //基础计分
    private static int scoreWord(int column, boolean count) {
        int pts = 0;
        int groupLen = copyCandidateCells(cache, column);
        int st = column * 8;
        int index;
        // 字母序列是否与目标序列完全一致
        boolean match = true;
        long mask = 0;
        for (int i = 0; i < groupLen; i++) {
            index = adjacency[st + i + 1];
            mask |= ((long)1 << index);
            pts += ""
                .charAt(cellColors[index] - 10);
            if (comboCount < 3 || groupLen != digitCount || i >= digitCount || digits[i] != symbolAt(index)) {
                match = false;
            }
        }
        if (match) {
            loaded = true;
        }
        int effectPts = pts + comboCount;
        int multiplier = groupLen;
        multiplier += 2 * bitCountFast(boardMasks[2] & mask);
        multiplier += 4 * bitCountFast(boardMasks[3] & mask);
        multiplier += 7 * bitCountFast(boardMasks[4] & mask);
        multiplier += 10 * bitCountFast(boardMasks[5] & mask);
        pts = effectPts * multiplier;
        pts *= 10;
        if (match) {
            pts += 1000 * comboLevel;
        }
        if (count) {
            if (match) {
                advanceStreak();
            }
            if (bestScore <= pts) {
                bestScore = pts;
                bestScoreLength = groupLen;
                toChars(cache, bestWordLetters, groupLen);
            }
            if (countC <= groupLen && pts > countD) {
                countC = groupLen;
                toChars(cache, longestLetters, groupLen);
            }
            if (countE <= pts) {
                countE = pts;
                countF = groupLen;
                toChars(cache, bestValueLetters, groupLen);
            }
            if (bombCount <= groupLen) {
                bombCount = groupLen;
                toChars(cache, listNameB, groupLen);
            }
            if (lastAction != 7) {
                bestScore2 += pts;
                fadeStep += pts;
            }
            index = lowestSetBitFrom(mask, 0);
            int x1 = index % 7;
            int y1 = index / 7;
            int pX1 = 15 + x1 * cellWidth;
            int pY1 = 15 + y1 * cellHeight;
            pY1 += (x1 % 2 == 0) ? rowOffset : 0;
            index = highestSetBit(mask);
            int x2 = index % 7;
            int y2 = index / 7;
            int pX2 = 15 + x2 * cellWidth;
            int pY2 = 15 + y2 * cellHeight;
            pY2 += (x2 % 2 == 0) ? rowOffset : 0;
            int pX = pX1 < pX2 ? (pX1 + Math.abs(pX1 - pX2) / 2) 
                : (pX1 - Math.abs(pX1 - pX2) / 2);
            int pY = pY1 < pY2 ? (pY1 + Math.abs(pY1 - pY2) / 2) 
                : (pY1 - Math.abs(pY1 - pY2) / 2);
            addEntry(pX + cellWidth, pY, pts);
            if ((mask & boardMasks[6]) == 0) {
                if (match) {
                    bonus += groupLen;
                } else {
                    bonus += (groupLen - 5);
                }
            }
            char[] arr = nameE;
            toChars(cache, arr, groupLen);
            insertHighScore(arr, groupLen, pts);
        }
        return pts;
    }
    // 统计每个保留格子下方待清除格子的数量，供下落使用
    private static void countBlockers(long pendingFree) {
        for (int index = 0; index < blockers.length; index++) {
            blockers[index] = 0;
        }
        for (int index = 0; index < 56; index++) {
            long check = (long)1 << index;
            if ((check & 0xaa000000000000L) != 0) {
                continue;
            }
            // 只处理待清除的格子
            if ((pendingFree & check) == 0) {
                continue;
            }
            if (index < 7) {
                continue;
            }
            for (int target = index - 7; target >= 0; target -= 7) {
                if ((pendingFree & ((long)1 << (long)target)) == 0) {
                    blockers[target] += 1;
                }
            }
        }
    }
    
    // 绘制奖励提示文本
    
     private static void drawBonusText(int level) {
        if (level >= 5) {
            level -= 5;
            showMessage("\u00a0\u00a1\u00a2\u00a3".charAt(Math.min(level,
                    "\u00a0\u00a1\u00a2\u00a3".length() - 1)), 7, 15, true, 0);
        }
    }

    // 判断指定词能否由当前棋盘上的格子组成或接续某个候选词
    private static boolean containsWord(int currentAnswer) {
        int wordLen;
        if ((wordLen = appendStringByKey(currentAnswer, descBuffer)) != -1) {
            long bit = packCharset(descBuffer, wordLen);
            long has = 0;
            // 寻找字母属于该词的格子
            for (int j = 0; j < 56; j++) {
                long check = (long)1 << j;
                if ((check & 0xaa000000000000L) != 0) {
                    continue;
                }
                if ((bit & (long)1 << cellColors[j]) == 0) {
                    continue;
                }
                has |= (long)1 << j;
            }
            if (candidateCount == 0) {
                if (has != 0) {
                    return true;
                } else {
                    return false;
                }
            }
            for (int i = 0; i < candidateCount; i++) {
                int st = i * 8;
                int id = adjacency[st] + 1;
                long temp = 0;
                for (int j = 1; j < id; j++) {
                    int index = adjacency[st + j];
                    temp |= ((long)1 << index);
                }
                temp = neighbourMask(adjacency[st + id - 1]) & ~temp;
                temp &= has;
                if (temp != 0) {
                    return true;
                }
            }
        }
        return false;
    }

}
