/*
 * Runs the board logic of a letter-grid word game on a 7-column, 8-row board. Each cell is tracked
 * in per-cell arrays and as one bit of long masks, at position row*7+column. Candidate words are
 * stored as cell lists in wordCells. findWords passes each one to checkWord, which uses scoreWord
 * to score matches and keeps the best in bestWord, bestWordMask and layers[8]. computeDrops and
 * dropCells move letters and layer bits down the columns; refillCells and refillBoard fill cells
 * with weighted letters from randomLetter; awardBonus and addBonusTile put bonus tiles into layers
 * 2 to 5. All state is static and shared, so every method relies on the letter arrays, cell states
 * and layer masks staying in step for each cell.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements BoardListener, GameListener {
    static String[] texts = new String[182];
    static int stateIndex;
    private static String statusText = "";
    /**
     * One slot per entry of baseValues.
     */
    static int[] currentValues = new int[GameScreen.baseValues.length];
    static Font[] fonts;
    static String[] textLines;
    static int tickCounter = 0;
    static int gameMode = -1;
    static int playMode = -1;
    static boolean bonusEnabled = false;
    static boolean active = false;
    static int counter = 0;
    // Board of 7 columns by 8 rows, one bit per cell
    static long boardMask = 0L;
    /**
     * Letter code per cell: refillCells stores 10 plus the offset from 'A', so 'A' is 10, and
     * writes -1 into cells while they are being refilled.
     */
    static int[] cellLetters = new int[56];
    static int[] savedLetters = new int[56];
    // Per word: cell count followed by up to 8 cell indices
    static final int[] wordCells = new int[540];
    static StringBuffer foundWords = new StringBuffer(60);
    static int[][] wordLetters = new int[60][8];
    /**
     * Only element 0 is read here; word checks need it to be at least 3 and the combo banner at
     * least 5.
     */
    static final long[] selectionStats = new long[9];
    static int wordCount;
    static int bestWord = 0;
    static long bestWordMask = 0L;
    static int specialWord = 0;
    /**
     * Bitboards over the 56 cells, one per role: index 6 holds special cells, 2 to 5 bonus tiers,
     * 8 the best word, 10 cells waiting to lock and 13 locked cells; dropCells moves every layer
     * except 11 along with the letters.
     */
    static final long[] layers = new long[17];
    static final long[] savedLayers = new long[17];
    /**
     * Rows each cell must fall, filled by computeDrops and used by dropCells.
     */
    static int[] dropCounts = new int[56];
    /**
     * Per-cell state: applyLayerStates sets 1 to 5 from the layers, refillCells sets 1 and
     * advanceSpecialCells counts it down.
     */
    static int[] cellStates = new int[56];
    static long bonusMask = 0L;
    static int level = 0;
    static int totalScore = 0;
    static int levelScore = 0;
    static int bestScore = 0;
    static int[] wordBuffer = new int[9];
    static int[] matchedWord = new int[9];
    static int letterWeightTotal;
    static int weightBoost;
    static int bonusWeightTotal;
    static int[] bonusWeights = new int[""
            .length()];
    static int[] letterWeights = new int[""
            .length()];
    static int lastLetter = 0;
    static int progress;
    static boolean gameOver;
    static int refillCount;
    static long refilledMask;
    static boolean refilled;
    static char[] bestScoreWord = new char[9];
    static char[] longestScoringWord = new char[9];
    static char[] levelBestWord = new char[9];
    static char[] longestWord = new char[9];
    static char[] lastWord = new char[9];
    static int bestWordScore = 0;
    static int bestWordLength = 0;
    static int longestLength = 0;
    static int longestThreshold = 0;
    static int levelBestScore = 0;
    static int levelBestLength = 0;
    static int longestWordLength = 0;
    static char[] targetWord = new char[5];
    static int targetLength;
    static int targetBonus = 0;
    static int[] pairFirst = new int[""
            .length() / 2];
    static int[] pairSecond = new int[""
            .length() / 2];
    static boolean targetFound = false;
    static int cellWidth = 0;
    static int cellHeight = 0;
    static int columnOffset = 0;
    static Graphics screenGraphics;
    static Graphics bufferGraphics;
    /**
     * Cells to redraw; each change ORs its bits in here.
     */
    static long changedMask = 0L;
    static final int[] cellOffsets = new int[56];
    static int fallTimer = 0;
    static boolean falling = false;
    static int noWordsState = 0;
    static int lastCell = 0;
    static boolean lastCellShown = false;
    private static int animationStep = 0;
    static final int[] effectCells = new int[56];
    static int pendingEffect = -1;

    /**
     * Gives a bonus tile for a long word and possibly a second one for the bonus tiles the word
     * used, but only past level 1 or when bonusEnabled is set. Lengths 5 to 7 map to layers 2 to
     * 4, and 8 or more to layer 5; outside gameMode 7, achievement layer - 2 (0 to 3) follows the
     * same tier.
     */
    static void awardBonus(int length, long mask) {
        if (level > 1 || bonusEnabled) {
            int layer = -1;
            if (length >= 8) {
                layer = 5;
            } else if (length == 7) {
                layer = 4;
            } else if (length == 6) {
                layer = 3;
            } else if (length == 5) {
                layer = 2;
            }
            if (layer != -1) {
                addBonusTile(layer);
                if (gameMode != 7) {
                    markAchievement(layer - 2);
                }
            }
            // The extra tile depends on which tiers the word's cells cover, and the first rule in
            // the order shown wins: two layer-2 tiles alone give layer 3, and one layer-2 tile
            // plus one layer-3 tile also give layer 3, because that rule comes before the
            // layer-2-and-4 rules.
            int extraLayer = -1;
            if (countBits(layers[3] & mask) >= 2 && countBits(layers[4] & mask) >= 1) {
                extraLayer = 5;
            } else if (countBits(layers[4] & mask) >= 2) {
                extraLayer = 5;
            } else if (countBits(layers[2] & mask) >= 2 && countBits(layers[3] & mask) >= 1) {
                extraLayer = 4;
            } else if (countBits(layers[3] & mask) >= 2) {
                extraLayer = 4;
            } else if (countBits(layers[2] & mask) >= 1 && countBits(layers[3] & mask) >= 1) {
                extraLayer = 3;
            } else if (countBits(layers[2] & mask) >= 2) {
                extraLayer = 3;
            } else if (countBits(layers[2] & mask) >= 1 && countBits(layers[4] & mask) >= 1) {
                extraLayer = 4;
            } else if (countBits(layers[3] & mask) >= 1 && countBits(layers[4] & mask) >= 1) {
                extraLayer = 4;
            } else if (countBits(layers[2] & mask) >= 1 && countBits(layers[5] & mask) >= 1) {
                extraLayer = 5;
            } else if (countBits(layers[3] & mask) >= 1 && countBits(layers[5] & mask) >= 1) {
                extraLayer = 5;
            } else if (countBits(layers[4] & mask) >= 1 && countBits(layers[5] & mask) >= 1) {
                extraLayer = 5;
            } else if (countBits(layers[5] & mask) >= 2) {
                extraLayer = 5;
            }
            if (extraLayer != -1) {
                addBonusTile(extraLayer);
            }
        }
    }

    /**
     * Places one bonus tile of the given tier on a board cell, then marks it for redraw and starts
     * its effect.
     */
    static void addBonusTile(int layer) {
        // Shifting left by 7 moves each special bit one row on, so the cells directly below
        // special cells are also skipped.
        long shifted = layers[6] << 7;
        // Skips special cells and the cells under them, layers 7 and 13, and cells that already
        // hold a bonus tier; the scan starts from a random index below 52.
        int cell = nextSetBit(boardMask & ~(shifted | layers[6] | layers[7] | layers[13] | layers[5] | layers[3] | layers[4] | layers[2]), randomInt(52));
        // If no cell qualifies, no tile is placed.
        if (cell != -1) {
            bonusMask |= 1L << cell;
            layers[layer] |= 1L << cell;
            changedMask |= 1L << cell;
            setCellEffect(cell, 16, 0);
            effectCells[0] = cell;
            startEffect(16, 1);
        }
    }

    /**
     * For every cell in mask, copies layer membership into cellStates: layer 13 is checked first,
     * then tiers 2 to 5, so a cell in several layers takes the first match and a cell in none
     * keeps its state; bonusMask is then cleared.
     */
    static void applyLayerStates(long mask) {
        long unusedMask = 0L;
        for (int cell = nextSetBit(mask, 0); cell != -1; cell = nextSetBit(mask, cell + 1)) {
            long bit = 1L << cell;
            if ((layers[13] & bit) != 0L) {
                cellStates[cell] = 1;
            } else if ((layers[2] & bit) != 0L) {
                cellStates[cell] = 2;
            } else if ((layers[3] & bit) != 0L) {
                cellStates[cell] = 3;
            } else if ((layers[4] & bit) != 0L) {
                cellStates[cell] = 4;
            } else if ((layers[5] & bit) != 0L) {
                cellStates[cell] = 5;
            }
        }
        bonusMask = 0L;
    }

    /**
     * Copies the letter codes of the word's cells into target in their stored order and returns
     * the cell count read from the first slot of the word's 9-int record.
     */
    static int copyWordLetters(int[] target, int word) {
        int offset = word * 9;
        int count = wordCells[offset];
        int start = 0;
        for (int k = 0; k < count; k++) {
            target[k + start] = cellLetters[wordCells[offset + k + 1]];
        }
        return count + start;
    }

    /**
     * Looks up one candidate word and returns true for any dictionary match, whether or not the
     * word becomes the best one.
     */
    static boolean checkWord(int wordIndex, boolean force) {
        // With fewer than 3 in selectionStats[0], the lookup is skipped and bestScore is cleared.
        if (selectionStats[0] >= 3L) {
            int length = copyWordLetters(wordBuffer, wordIndex);
            int offset = wordIndex * 9;
            long mask = 0L;
            for (int k = 1; k <= wordCells[offset]; k++) {
                mask |= 1L << wordCells[offset + k];
            }
            if (lookupWord(wordBuffer, matchedWord, length)) {
                int score = scoreWord(wordIndex, false);
                // ?: binds last, so better is 1 only while specialWord is -1 and the word either
                // beats bestScore or touches a special cell before a target is found; once a
                // special word is kept, only force can replace it. Example: bestScore 500, score
                // 480, word over a special cell, targetFound false, specialWord -1 gives better 1.
                int better = score <= bestScore && ((layers[6] & mask) == 0L || targetFound) || specialWord != -1 ? 0 : 1;
                if (force || better != 0) {
                    bestScore = score;
                    bestWordMask = mask;
                    GameScreen.bestWord = wordIndex;
                    // layers[8] holds the best word's cells.
                    layers[8] = bestWordMask;
                    if ((layers[6] & mask) != 0L) {
                        specialWord = wordIndex;
                    }
                }
                return true;
            }
        } else {
            bestScore = 0;
        }
        return false;
    }

    /**
     * Rescans every candidate word after resetting the best-word search, and rebuilds foundWords
     * as chars that hold word indices and wordLetters with each match's letters.
     */
    static void findWords(boolean refresh) {
        bestScore = 0;
        foundWords.delete(0, foundWords.length());
        int found = 0;
        specialWord = -1;
        targetFound = false;
        for (int word = 0; word < wordCount; word++) {
            if (checkWord(word, false)) {
                foundWords.append((char) word);
                // Copies 8 letters per match, although matchedWord has 9 slots.
                for (int k = 0; k < 8; k++) {
                    wordLetters[word][k] = matchedWord[k];
                }
                found = 1;
            }
        }
        // With no match, the best-word layer is cleared; noWordsState is raised only when
        // selectionStats[0] is 3 or more, the flag is not already set and no effect is pending.
        if (found == 0) {
            layers[8] = 0L;
            if (selectionStats[0] >= 3L && noWordsState == 0 && pendingEffect == -1) {
                noWordsState = 1;
            }
        }
        if (found != 0) {
            if (selectionStats[0] >= 5L) {
                showComboEffect((int) selectionStats[0]);
            }
            if (noWordsState > 0) {
                noWordsState = 0;
            }
        }
        // Adds the best word's cells to the redraw set after the list is refreshed.
        refreshWordList();
        changedMask |= bestWordMask;
        if (bestWordMask != 0L) {
            int offset = bestWord * 9;
            // wordCells[offset] is the count, so offset + count points at the word's last listed
            // cell; with a count of 4 it reads offset + 4.
            lastCell = wordCells[offset + wordCells[offset]];
            lastCellShown = false;
        }
    }

    static void addToLayer(long mask, int layer) {
        layers[layer] |= mask;
    }

    static boolean inLayer(long mask, int layer) {
        return (layers[layer] & mask) != 0L;
    }

    /**
     * Refills the cells in mask. First it places up to count special cells with bonus-weighted
     * letters, then fills the rest from texts entry 165, 164 or 168 for source 0, 1 or 2, or with
     * random letters for any other source.
     */
    static void refillCells(long mask, int count, boolean z, int source) {
        // Setting -1 first keeps the old letters of refilled cells out of neighbourPairs.
        for (int cell = nextSetBit(mask, 0); cell != -1; cell++, cell = nextSetBit(mask, cell)) {
            cellLetters[cell] = -1;
        }
        long unusedMask = 0L;
        int specialCell = -1;
        for (; count > 0 && mask > 0L; count--) {
            // Special cells come from non-special cells 0 to 6 of the mask, otherwise from cells 7
            // to 13.
            long candidates = mask & (0x7fL & ~layers[6]);
            if (candidates == 0L) {
                candidates = mask & (0x3f80L & ~layers[6]);
            }
            specialCell = nextSetBit(candidates, randomInt(maskExtent(candidates)));
            // Taking the cell out of mask keeps the normal fill below from overwriting it.
            mask &= ~(1L << specialCell);
            long pairs = neighbourPairs(cellLetters, specialCell);
            cellLetters[specialCell] = randomLetter(true, pairs);
            layers[6] |= 1L << specialCell;
        }
        int next = 0;
        // Columns are the outer loop and rows the inner one, so text letters fill column 0 from
        // top to bottom, then column 1; next counts the letters used.
        for (int column = 0; column < 7; column++) {
            for (int row = 0; row < 8; row++) {
                int cell = row * 7 + column;
                if ((1L << cell & mask) != 0L) {
                    long pairs = neighbourPairs(cellLetters, cell);
                    if (source == 0) {
                        // Upper-case letter minus 65 ('A') plus 10 gives the code, so 'C' becomes
                        // 12.
                        cellLetters[cell] = 10 + texts[165].toUpperCase().charAt(next++) - 65;
                    } else if (source == 1) {
                        cellLetters[cell] = 10 + texts[164].toUpperCase().charAt(next++) - 65;
                    } else if (source == 2) {
                        cellLetters[cell] = 10 + texts[168].toUpperCase().charAt(next++) - 65;
                    } else {
                        cellLetters[cell] = randomLetter(false, pairs);
                    }
                    cellStates[cell] = 1;
                }
            }
        }
        // Achievement 4 is marked when the board holds 2 or more bonus tiles in total; achievement
        // 6 when this call placed at least one special cell.
        if (countBits(layers[2]) + countBits(layers[3]) + countBits(layers[4]) + countBits(layers[5]) >= 2) {
            markAchievement(4);
        }
        if (specialCell != -1) {
            markAchievement(6);
        }
    }

    /**
     * Builds a mask of letter codes, with bit n for code n, that form a listed pair with letters
     * near cell. It looks at every row of the left and right columns and every other row of the
     * cell's own column. Pairs match both ways, so a neighbour holding either half sets the bit of
     * the other half.
     */
    static long neighbourPairs(int[] letters, int cell) {
        long mask = 0L;
        int column = cell % 7;
        int cellRow = cell / 7;
        for (int row = 0; row < 8; row++) {
            if (column != 0) {
                int neighbour = row * 7 + column - 1;
                for (int k = 0; k < pairFirst.length; k++) {
                    if (letters[neighbour] == pairFirst[k]) {
                        mask |= 1L << pairSecond[k];
                    }
                    if (letters[neighbour] == pairSecond[k]) {
                        mask |= 1L << pairFirst[k];
                    }
                }
            }
            if (column != 6) {
                int neighbour = row * 7 + column + 1;
                for (int k = 0; k < pairSecond.length; k++) {
                    if (letters[neighbour] == pairSecond[k]) {
                        mask |= 1L << pairFirst[k];
                    }
                    if (letters[neighbour] == pairFirst[k]) {
                        mask |= 1L << pairSecond[k];
                    }
                }
            }
            if (cellRow != row) {
                int neighbour = row * 7 + column;
                for (int k = 0; k < pairSecond.length; k++) {
                    if (letters[neighbour] == pairFirst[k]) {
                        mask |= 1L << pairSecond[k];
                    }
                    if (letters[neighbour] == pairSecond[k]) {
                        mask |= 1L << pairFirst[k];
                    }
                }
            }
        }
        return mask;
    }

    /**
     * Moves each cell down by its dropCounts value, swapping it with the cell below one row at a
     * time. Cells are visited from 55 down to 0, so cells with higher indices move first. A cell
     * at row 2 with a drop of 2 swaps with row 3, then from row 3 with row 4.
     */
    static void dropCells() {
        for (int cell = 55; cell >= 0; cell--) {
            int drop = dropCounts[cell];
            int start = cell;
            if (drop > 0) {
                for (int step = 0; step < drop; step++) {
                    int current = cell + 7 * step;
                    long currentBit = 1L << current;
                    long belowBit = 1L << current + 7;
                    int currentLetter = cellLetters[current];
                    int belowLetter = cellLetters[current + 7];
                    cellLetters[current] = belowLetter;
                    cellLetters[current + 7] = currentLetter;
                    // a += b; b = a - b; a -= b swaps two values without a temporary: below 5 and
                    // current 3 become 8 and 5, then 3 and 5.
                    if (current < 49) {
                        cellOffsets[current + 7] += cellOffsets[current];
                        cellOffsets[current] = cellOffsets[current + 7] - cellOffsets[current];
                        cellOffsets[current + 7] -= cellOffsets[current];
                        dropCounts[current + 7] += dropCounts[current];
                        dropCounts[current] = dropCounts[current + 7] - dropCounts[current];
                        dropCounts[current + 7] -= dropCounts[current];
                        cellStates[current + 7] += cellStates[current];
                        cellStates[current] = cellStates[current + 7] - cellStates[current];
                        cellStates[current + 7] -= cellStates[current];
                    }
                    // Every layer except 11 swaps the two bits as well, so layer 11 stays with its
                    // cell positions.
                    for (int layer = 0; layer < 17; layer++) {
                        if (layer != 11) {
                            long swapped = 0L;
                            if ((layers[layer] & currentBit) != 0L) {
                                swapped |= belowBit;
                            }
                            if ((layers[layer] & belowBit) != 0L) {
                                swapped |= currentBit;
                            }
                            layers[layer] &= ~(currentBit | belowBit);
                            layers[layer] |= swapped;
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws a weighted random letter code, 10 or more, from letterWeights, or from bonusWeights
     * when special is set.
     */
    static int randomLetter(boolean special, long pairs) {
        int[] weights = letterWeights;
        int total = GameScreen.letterWeightTotal;
        if (special) {
            total = bonusWeightTotal;
            weights = bonusWeights;
        }
        // Weights are subtracted in order until roll goes below zero; that letter index plus 10 is
        // the code.
        int roll = randomInt(total);
        int letter;
        for (letter = 0; letter < 26; letter++) {
            roll -= weights[letter];
            if (roll < 0) {
                break;
            }
        }
        letter += 10;
        // Drawing the previous letter again makes the method recurse for a new draw.
        if (letter == lastLetter) {
            return randomLetter(special, pairs);
        }
        // A letter that pairs with a nearby one (its bit is set in pairs) resets every letter
        // weight and letterWeightTotal from the table and draws again.
        if ((pairs & 1L << letter) != 0L) {
            letterWeights[letter - 10] += weightBoost;
            GameScreen.letterWeightTotal = 0;
            for (int k = 0; k < 26; k++) {
                letterWeights[k] = ""
                        .charAt(k);
                GameScreen.letterWeightTotal += letterWeights[k];
            }
            return randomLetter(special, pairs);
        }
        // The accepted letter's weight goes back to its table value, and the letter becomes
        // lastLetter.
        letterWeights[letter - 10] = ""
                .charAt(letter - 10);
        lastLetter = letter;
        return letter;
    }

    /**
     * Resets bonusWeights from the table, then makes 16 - limit + 1 passes; each pass zeroes the
     * weight at the lowestIndex found by its scan for a smaller non-zero weight. The remaining
     * weights are summed into bonusWeightTotal. With limit 12 there are 5 passes.
     */
    static void setupBonusWeights(int limit) {
        int removeCount = 16 - limit;
        int lowest = bonusWeights[0];
        int lowestIndex = 0;
        for (int k = 0; k < bonusWeights.length; k++) {
            bonusWeights[k] = ""
                    .charAt(k);
        }
        lowest = bonusWeights[0];
        // Zero out the lowest weights
        for (int pass = 0; pass <= removeCount; pass++) {
            for (int k = 0; k < bonusWeights.length; k++) {
                if ((bonusWeights[k] < lowest || bonusWeights[lowestIndex] == 0) && bonusWeights[k] != 0) {
                    lowestIndex = k;
                    lowest = bonusWeights[k];
                }
            }
            bonusWeights[lowestIndex] = 0;
        }
        bonusWeightTotal = 0;
        for (int k = 0; k < letterWeights.length; k++) {
            bonusWeightTotal += bonusWeights[k];
        }
    }

    /**
     * Only in playMode 0, steps every special cell outside mask. A cell in the fixed mask sets
     * gameOver, ends the game and stops. Otherwise the cell below it is queued in layers[10] if it
     * is not special, not in mask and in state 1, or has its state counted down if that is above
     * 1.
     */
    static void advanceSpecialCells(long mask) {
        if (playMode == 0) {
            long special = layers[6] & ~mask;
            for (int cell = nextSetBit(special, 0); cell != -1; cell = nextSetBit(special, cell + 1)) {
                long nextBit = 1L << cell + 7;
                if ((1L << cell & 0x55540000000000L) != 0L) {
                    gameOver = true;
                    endGame();
                    return;
                }
                if ((nextBit & layers[6]) == 0L && (nextBit & mask) == 0L && cellStates[cell + 7] == 1) {
                    layers[10] |= nextBit;
                    cellStates[cell + 7] = 0;
                } else if (cellStates[cell + 7] > 1) {
                    cellStates[cell + 7]--;
                }
            }
            return;
        }
    }

    /**
     * Locks every cell queued in layers[10]: adds it to layers 13 and 11 and the cell one row up
     * to layer 12, copies its letter and layer bits into savedLetters and savedLayers, and
     * restarts the fall timer; the queue is then emptied.
     */
    static void lockMarkedCells() {
        long unusedMask = 0L;
        for (int cell = nextSetBit(layers[10], 0); cell != -1; cell = nextSetBit(layers[10], cell + 1)) {
            long bit = 1L << cell;
            layers[13] |= 1L << cell;
            layers[11] |= 1L << cell;
            layers[12] |= 1L << cell - 7;
            savedLetters[cell] = cellLetters[cell];
            for (int layer = 0; layer < 17; layer++) {
                if (inLayer(bit, layer)) {
                    savedLayers[layer] |= bit;
                }
            }
            fallTimer = 0;
            falling = true;
        }
        layers[10] = 0L;
    }

    /**
     * Returns true if markAchievement returns true for any special cell. row is computed from cell
     * + 7, so it is one more than the cell's row: cell 42 gives column 0 and row 7, which is an
     * even column, so achievement 11 is tried.
     */
    static boolean checkSpecialRows() {
        boolean changed = false;
        for (int cell = nextSetBit(layers[6], 0); cell != -1; cell = nextSetBit(layers[6], cell + 1)) {
            int column = (cell + 7) % 7;
            int row = (cell + 7) / 7;
            if (row == 7 && column % 2 == 0 || row == 8 && column % 2 == 1) {
                if (markAchievement(11)) {
                    changed = true;
                }
            } else if ((row >= 3 && column % 2 == 0 || row >= 4 && column % 2 == 1) && markAchievement(10)) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * With withSpecial, takes count from refillAmount before refillCount goes up, then advances
     * the special cells with an empty mask; otherwise it clears every special cell. Non-special
     * board cells then get random letters (source 3), bonus tiers 2 to 5 are cleared and layer 0
     * covers the whole board. It returns true on every path.
     */
    static boolean refillBoard(boolean withSpecial, boolean z1) {
        int count = 0;
        layers[10] = 0L;
        if (withSpecial) {
            count = refillAmount();
            GameScreen.refillCount++;
            refilled = true;
            advanceSpecialCells(0L);
        } else {
            layers[6] = 0L;
            refilled = false;
        }
        long empty = boardMask & ~layers[6];
        refillCells(empty, count, false, 3);
        // refilledMask records which cells were refilled.
        refilledMask = empty;
        long bonusLayers = layers[2] | layers[3] | layers[4] | layers[5];
        layers[2] = 0L;
        layers[3] = 0L;
        layers[4] = 0L;
        layers[5] = 0L;
        layers[0] = boardMask;
        setState(16, false);
        // notifyRefill runs only in playMode 1.
        if (playMode == 1) {
            notifyRefill();
        }
        return true;
    }

    /**
     * Allows up to 10 special cells in total, capped at refillCount + 1 new ones when positive: 3
     * special cells and refillCount 2 give 7, capped to 3. A result of zero or less places none.
     */
    static int refillAmount() {
        int count = 10 - countBits(layers[6]);
        if (count > 0 && count > refillCount + 1) {
            count = refillCount + 1;
        }
        return count;
    }

    /**
     * Score is (sum of letter values + level) × (length + 2, 4, 7 or 10 for each cell in layers 2
     * to 5) × 10, plus 1000 × targetBonus for the target word. Letter values summing to 12 at
     * level 2, with length 4 and one layer-3 cell, give (12 + 2) × (4 + 4) × 10 = 1120. With apply
     * false, only the score is returned, though targetFound can still be set.
     */
    static int scoreWord(int wordIndex, boolean apply) {
        int letterSum = 0;
        int length = copyWordLetters(wordBuffer, wordIndex);
        int offset = wordIndex * 9;
        long mask = 0L;
        int isTarget = 1;
        for (int k = 0; k < length; k++) {
            int cell = wordCells[offset + k + 1];
            mask |= 1L << cell;
            letterSum += ""
                    .charAt(cellLetters[cell] - 10);
            // A target word needs level 3 or more, length equal to targetLength and every letter
            // matching targetWord in position; one mismatch clears isTarget.
            if (level < 3 || length != targetLength || k >= targetLength || targetWord[k] != letterAt(cell)) {
                isTarget = 0;
            }
        }
        if (isTarget != 0) {
            targetFound = true;
        }
        int score = (letterSum + level)
                * (length + countBits(layers[2] & mask) * 2 + countBits(layers[3] & mask) * 4 + countBits(layers[4] & mask) * 7 + countBits(layers[5] & mask) * 10)
                * 10;
        if (isTarget != 0) {
            score += 1000 * targetBonus;
        }
        // The records compare with <=, so a later word that ties replaces the stored one.
        if (apply) {
            if (isTarget != 0) {
                onTargetWordFound();
            }
            if (bestWordScore <= score) {
                bestWordScore = score;
                bestWordLength = length;
                copyToChars(wordBuffer, bestScoreWord, length);
            }
            // longestScoringWord also needs a score above longestThreshold.
            if (longestLength <= length && score > longestThreshold) {
                longestLength = length;
                copyToChars(wordBuffer, longestScoringWord, length);
            }
            if (levelBestScore <= score) {
                levelBestScore = score;
                levelBestLength = length;
                copyToChars(wordBuffer, levelBestWord, length);
            }
            if (longestWordLength <= length) {
                longestWordLength = length;
                copyToChars(wordBuffer, longestWord, length);
            }
            // In gameMode 7 the score totals stay unchanged.
            if (gameMode != 7) {
                levelScore += score;
                totalScore += score;
            }
            // Place the score popup midway between the first and last cell of the word
            int firstCell = nextSetBit(mask, 0);
            int firstColumn = firstCell % 7;
            int firstRow = firstCell / 7;
            int firstX = 15 + firstColumn * cellWidth;
            int firstY = 15 + firstRow * cellHeight;
            // Even columns are placed columnOffset further down; positions are 15 plus the column
            // or row times the cell size.
            if (firstColumn % 2 == 0) {
                firstY += columnOffset;
            }
            int endCell = lastSetBit(mask);
            int endColumn = endCell % 7;
            int endRow = endCell / 7;
            int endX = 15 + endColumn * cellWidth;
            int endY = 15 + endRow * cellHeight;
            if (endColumn % 2 == 0) {
                endY += columnOffset;
            }
            int centerX;
            // Adding or subtracting half the absolute gap gives the midpoint from either side:
            // firstX 15 and endX 75 give 45.
            if (firstX < endX) {
                centerX = firstX + Math.abs(firstX - endX) / 2;
            } else {
                centerX = firstX - Math.abs(firstX - endX) / 2;
            }
            int centerY;
            if (firstY < endY) {
                centerY = firstY + Math.abs(firstY - endY) / 2;
            } else {
                centerY = firstY - Math.abs(firstY - endY) / 2;
            }
            // The popup is shifted one cellWidth to the right of the midpoint.
            showScorePopup(centerX + cellWidth, centerY, score, 45);
            // Progress counts only words with no special cell: target words add their length,
            // other words add their length minus 5, so a 4-letter word lowers progress by 1.
            if ((mask & layers[6]) == 0L) {
                if (isTarget != 0) {
                    progress += length;
                } else {
                    progress += length - 5;
                }
            }
            copyToChars(wordBuffer, lastWord, length);
            recordWord(lastWord, length, score);
        }
        return score;
    }

    /**
     * Gives each cell outside mask one drop for every mask cell below it in its column, skipping
     * mask cells 0 to 6 and those in the fixed mask. With rows 5 and 6 of a column in mask, row 2
     * of that column gets 2.
     */
    static void computeDrops(long mask) {
        for (int k = 0; k < dropCounts.length; k++) {
            dropCounts[k] = 0;
        }
        for (int cell = 0; cell < 56; cell++) {
            long bit = 1L << cell;
            if ((bit & 0xaa000000000000L) == 0L && (mask & bit) != 0L && cell >= 7) {
                for (int above = cell - 7; above >= 0; above -= 7) {
                    if ((mask & 1L << above) == 0L) {
                        dropCounts[above]++;
                    }
                }
            }
        }
    }

    static void showComboEffect(int length) {
        // For length 5 or more, shows one banner character per length counting up from 5, clamped
        // to the last character for longer words.
        if (length >= 5) {
            length -= 5;
            showBanner("\u00a0\u00a1\u00a2\u00a3".charAt(Math.min(length, "\u00a0\u00a1\u00a2\u00a3".length() - 1)), 5, 15, true, 0);
        }
    }
}
