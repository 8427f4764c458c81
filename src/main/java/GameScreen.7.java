/*
 * Runs the board logic of a game canvas: a 56-cell grid of 7 columns and 8 rows, kept as bit masks
 * in longs where bit n is cell n. Key presses become cell moves, and letters are added to or cut
 * from the current path. A timer adds bonus tiles and ages timed cells. The methods share state
 * through static fields: selection and masks[1] hold the chosen cells, paths holds candidate paths
 * in 9-int slots, letterCodes holds the chosen letter codes, and boardSnapshot marks the cells to
 * redraw. The file also draws the loading bar and writes settings, score tables and the running
 * game into one record.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements BoardListener, GameListener {
    static int state;
    static int screenWidth;
    static int screenHeight;
    static boolean messageFlag = false;
    static int messageType = 1;
    static int messageArg = 0;
    static String[] texts = new String[182];
    static int textIndex;
    private static boolean resourcesOpen;
    private static String dataPath = "/d";
    static char[] inputChars = new char[9];
    /**
     * One slot per character of the 36-character digit-and-letter string, so an index is a
     * position in that string.
     */
    static final int[] charValues = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
    static Font font = Font.getDefaultFont();
    static String[] menuItems;
    static String[] menuHints;
    static boolean[] menuEnabled;
    static int menuSize;
    static int soundMode = 0;
    static int difficulty = 2;
    static int gameVariant = -1;
    static int timerState = -1;
    static int timerTicks;
    static final int[] totalScores = new int[6];
    static final int[] highScores = new int[6];
    static final int[] bestLevels = new int[6];
    static final int[] bestWords = new int[6];
    static char[] altNames = new char[40];
    static int[] altLevels = {7, 7, 6, 6, 6};
    static int[] altValues = {200, 200, 200, 200, 200, 200};
    static char[] scoreNames = new char[40];
    static int[] scoreValues = {3000, 2500, 2000, 1500, 1000};
    static int[] scoreLevels = {7, 7, 6, 6, 6};
    static boolean vibrationOn = false;
    static boolean soundOn = false;
    static boolean hintsOn = false;
    static boolean tutorialSeen = false;
    static boolean resumable = false;
    static boolean bonusActive = false;
    static int cursor = 0;
    static boolean paused;
    static boolean repaintAll;
    /**
     * One entry per cell, indexed row * 7 + column; saveGame stores each as a 4-byte int.
     */
    static int[] cellLetters = new int[56];
    // candidate paths, 9 ints each: length followed by the cell indices
    static final int[] paths = new int[540];
    static StringBuffer word = new StringBuffer(60);
    // [0] holds the number of selected letters, the rest their codes
    static final long[] letterCodes = new long[9];
    static int pathCount;
    static int pathIndex = 0;
    static long selection = 0L;
    /**
     * Seventeen cell masks: index 1 mirrors selection, 6 holds the cells aged by tickCellTimers, 7
     * bonus tiles, 10 the cells freed on the last timer tick; saveGame stores each as an 8-byte
     * long.
     */
    static final long[] masks = new long[17];
    /**
     * Per-cell countdowns that tickCellTimers lowers for the cell one row below each masks[6]
     * cell.
     */
    static int[] cellTimers = new int[56];
    static boolean hinting = false;
    static int level = 0;
    static int score = 0;
    static int wordsFound = 0;
    static int longestLength;
    static int bestWordScore;
    static int pendingEvents;
    static int bonusWordsFound;
    static boolean lost;
    static int targetScore;
    static char[] lastWordChars = new char[9];
    static char[] bonusWordChars = new char[9];
    static char[] bestWordChars = new char[9];
    static char[] longestWordChars = new char[9];
    static int tilesUsed = 0;
    static int goldTiles = 0;
    static int silverTiles = 0;
    static int bronzeTiles = 0;
    static int fireTiles = 0;
    static int bonusTiles = 0;
    static int specialTiles = 0;
    static char[] bonusLetters = new char[5];
    static int bonusIndex;
    static int bonusScore = 0;
    static int frame = 0;
    static Graphics offscreen;
    /**
     * Cells whose look changed and must be redrawn; each move sets it before changing selection.
     */
    static long boardSnapshot = 0L;
    static int tick = 0;
    static boolean active = false;
    /**
     * Half-row offset carried from one rotateCell call to the next.
     */
    static boolean cellPending = false;
    static int bonusTick;
    static int effectTick;
    static int timerLength;
    static boolean bonusSpawned;
    static boolean effectShown;
    static Image loadingImage = null;
    static String recordStoreName = "bw";
    static byte[] saveData = new byte[GameScreen.saveSize];
    /**
     * Offset of the game-state area when saveGame is called with mode 1.
     */
    static int gameStateOffset = 2048;
    private static int loadStep = 0;
    static int loadPhase = 0;
    static int loadedBytes = 0;
    static int loadProgress = -1;
    static long startTime = 0L;
    static long totalPlayTime = 0L;
    static short[] textOffsets;

    /**
     * Turns a press on a cell into one of four outcomes, tested in order: commit, continue a
     * stored candidate, restart, or append. reachable is the set of neighbours of the current
     * path's last cell that are not yet chosen; e.g. with pathIndex 0 and paths beginning 3, 10,
     * 11, 18, the last cell is paths[0 + 3] = 18.
     */
    static void processKeyState(int cell) {
        long bit = 1L << cell;
        long reachable = 0L;
        if (selection != 0L && pathCount > 0) {
            int base = pathIndex * 9;
            reachable = neighbourMask(paths[base + paths[base]]) & ~selection;
        }
        // A press on a cell that is already chosen and also in masks[8] tries to commit; the mode
        // changes only if tryCommit returns true.
        if ((selection & bit) != 0L && (masks[8] & bit) != 0L) {
            if (tryCommit()) {
                setGameMode(5);
            }
        } else if (selection == 0L && pathCount >= 0 && letterCodes[0] <= 2L && letterCodes[0] > 0L) {
            for (int p = 0; p < pathCount; p++) {
                int base = p * 9;
                int length = paths[base];
                long pathMask = 0L;
                for (int k = 0; k < length; k++) {
                    pathMask |= 1L << paths[base + k + 1];
                }
                if ((neighbourMask(paths[base + length]) & ~pathMask & bit) != 0L) {
                    selection = pathMask;
                    pathIndex = p;
                    pushMove(cell);
                    return;
                }
            }
            // No stored candidate reaches the cell, so a fresh one-letter search starts there.
            startSearch(cell);
        } else if ((reachable & bit) == 0L && pathCount > 0 && (selection & bit) == 0L) {
            startSearch(cell);
        } else if ((reachable & bit) != 0L || pathCount == 0) {
            // letterCodes has slots 1 to 8 and a path slot holds at most 8 cells, so a ninth
            // letter is refused and claimKey(17) is called instead.
            if (letterCodes[0] < 8L) {
                pushMove(cell);
            } else if (letterCodes[0] == 8L) {
                claimKey(17);
                return;
            }
        }
    }

    /**
     * Appends the cell as the next letter. The chosen candidate is first copied into slot 0, so
     * afterwards exactly one path remains (pathCount 1, pathIndex 0); then its length grows by one
     * and the cell is stored at the new end.
     */
    static void pushMove(int cell) {
        long bit = 1L << cell;
        long code = charToBit(digitAt(cell));
        int count = (int) (letterCodes[0] += 1L);
        letterCodes[count] = code;
        // Computed before selection grows: cells shown as chosen in masks[1] that are no longer
        // selected, plus the new cell, so the redraw covers both dropped and added cells.
        boardSnapshot = masks[1] & ~selection | bit;
        selection |= bit;
        masks[1] = selection;
        // Copies the length and cells of the chosen slot down to slot 0; when the chosen slot is
        // already 0, the copy is skipped.
        if (pathIndex != 0 && pathCount > 0) {
            int base = pathIndex * 9;
            for (int k = 0; k <= paths[base]; k++) {
                paths[k] = paths[base + k];
            }
        }
        pathIndex = 0;
        pathCount = 1;
        active = true;
        // E.g. a slot-0 path of length 2 with cells 9, 16 becomes length 3, with the pressed cell
        // at paths[3].
        int length = ++paths[0];
        paths[length] = cell;
        cursor = 0;
        setAction(0);
        rebuildSelection(false);
    }

    /**
     * Drops the current selection and starts a one-letter path at the cell. boardSnapshot is built
     * from masks[1] before masks[1] is overwritten, so the old path's cells are redrawn along with
     * the new one. clearState runs before the fields are set, so it cannot undo them.
     */
    static void startSearch(int cell) {
        long bit = 1L << cell;
        boardSnapshot = masks[1] | bit;
        clearState();
        active = true;
        long code = charToBit(digitAt(cell));
        int count = 1;
        letterCodes[0] = 1L;
        letterCodes[count] = code;
        selection = bit;
        masks[1] = selection;
        // Cleared so that the commit test in processKeyState fails until masks[8] is set again.
        masks[8] = 0L;
        pathIndex = 0;
        pathCount = 1;
        paths[0] = 1;
        paths[1] = cell;
        word.delete(0, word.length());
        cursor = 0;
        setAction(0);
    }

    /**
     * Cuts the current path back to and including the given cell, then rebuilds slot 0 and
     * selection from the cells that remain. The count in letterCodes[0] is taken to equal the path
     * length.
     */
    static void popMove(int cell) {
        boardSnapshot = selection;
        int base = pathIndex * 9;
        int length = paths[base];
        int last = base + length;
        int removed = 0;
        // drop the letters from the end of the path back to the given cell
        for (int k = 0; k < length; k++) {
            // Counting from the end: with length 4 and the cell second in the path, the match
            // comes at k = 2, so removed = 3 and one letter stays; a cell not on the path removes
            // all 4.
            removed++;
            if (cell == paths[last - k]) {
                break;
            }
        }
        int count = (int) letterCodes[0];
        // Freed letter slots are marked -1.
        for (int k = 0; k < removed; k++) {
            letterCodes[count - k] = -1L;
        }
        letterCodes[0] = Math.max(0L, letterCodes[0] - removed);
        selection = 0L;
        // k = 0 writes the new length into slot 0; the remaining cells are copied from the current
        // slot and OR-ed back into selection.
        for (int k = 0; k <= count - removed; k++) {
            if (k != 0) {
                paths[k] = paths[base + k];
                selection |= 1L << paths[k];
            } else {
                paths[0] = count - removed;
            }
        }
        masks[1] = selection;
        pathIndex = 0;
        // An emptied path leaves no candidates and no active search; otherwise exactly one
        // candidate remains.
        if (letterCodes[0] == 0L) {
            pathCount = 0;
            active = false;
            showEvent(9);
            cursor = 1;
        } else {
            active = true;
            pathCount = 1;
            setAction(0);
        }
        rebuildSelection(true);
    }

    /**
     * Maps key flags to a cell move. Flags are tested in a fixed order and only the first one set
     * counts. A single flag is passed to rotateCell as the direction; each of the four combined
     * flags makes a column step followed by a row - 1 (16384) or row + 1 (32768) step.
     */
    static int applyRotationFlags(int cell, int keyFlags) {
        int start = cell;
        if ((keyFlags & 0x2000) != 0) {
            cell = rotateCell(cell, 8192);
        } else if ((keyFlags & 0x1000) != 0) {
            cell = rotateCell(cell, 4096);
        } else if ((keyFlags & 0x4000) != 0) {
            cell = rotateCell(cell, 16384);
        } else if ((keyFlags & 0x8000) != 0) {
            cell = rotateCell(cell, 32768);
        } else if ((keyFlags & 0x40000) != 0) {
            cell = rotateCell(cell, 4096);
            // Cells 50, 52 and 54 are the odd columns of row 7 (7 * 7 + 1 = 50) and skip the
            // second step; 1, 3 and 5, the odd columns of row 0, do the same below.
            if (start != 50 && start != 52 && start != 54) {
                cell = rotateCell(cell, 16384);
            }
        } else if ((keyFlags & 0x80000) != 0) {
            cell = rotateCell(cell, 8192);
            if (start != 50 && start != 52 && start != 54) {
                cell = rotateCell(cell, 16384);
            }
        } else if ((keyFlags & 0x200000) != 0) {
            cell = rotateCell(cell, 8192);
            if (start != 1 && start != 3 && start != 5) {
                cell = rotateCell(cell, 32768);
            }
        } else if ((keyFlags & 0x100000) != 0) {
            cell = rotateCell(cell, 4096);
            if (start != 1 && start != 3 && start != 5) {
                cell = rotateCell(cell, 32768);
            }
        }
        return cell;
    }

    // Moves a cell index on the 7-column grid; odd columns sit half a row lower.
    static int rotateCell(int cell, int direction) {
        int column = Math.abs(cell % 7);
        int row = Math.abs(cell / 7);
        // shifted starts from the offset left by the previous call and is written back at the end.
        boolean shifted = GameScreen.cellPending;
        // Column steps: leaving an odd column without the offset moves up a row, except that row 0
        // stays put and row 7 moves up, and both of those keep the flag unchanged. Leaving an even
        // column with the offset moves down a row unless at the edge column or row 7. The flag
        // toggles on every step that does not wrap. Example: cell 8 (row 1, column 1) with no
        // offset gives row 0, column 2, offset on, result 2.
        if (direction == 8192) {
            int keepShift = 0;
            if (column % 2 == 1 && !shifted) {
                if (row != 0 && row != 7) {
                    row--;
                } else if (row == 7) {
                    row--;
                    keepShift = 1;
                } else {
                    keepShift = 1;
                }
            } else if (column % 2 == 0 && shifted && column < 6 && row != 7) {
                row++;
            }
            if (++column > 6) {
                column = 0;
            } else if (keepShift == 0) {
                shifted = !shifted;
            }
        } else if (direction == 4096) {
            int keepShift = 0;
            if (column % 2 == 1 && !shifted) {
                if (row != 0 && row != 7) {
                    row--;
                } else if (row == 7) {
                    row--;
                    keepShift = 1;
                } else {
                    keepShift = 1;
                }
            } else if (column % 2 == 0 && shifted && column > 0 && row != 7) {
                row++;
            }
            if (--column < 0) {
                column = 6;
            } else if (keepShift == 0) {
                shifted = !shifted;
            }
        } else if (direction == 32768) {
            if (shifted) {
                shifted = false;
            }
            if (++row > 7) {
                row = 0;
            }
        } else if (direction == 16384) {
            if (shifted) {
                shifted = false;
            } else if (--row < 0) {
                row = 7;
            }
        }
        int result = row * 7 + column;
        // A result in an even column that lies in the fixed skip mask is passed over by moving
        // again in the same direction.
        if (column % 2 == 0 && (0xaa000000000000L & 1L << result) != 0L) {
            result = rotateCell(result, direction);
        }
        GameScreen.cellPending = shifted;
        return result;
    }

    /**
     * Restarts the period only when timerState is 1. Length is (max(21 - level, 5) + cells in
     * masks[6]) * 8; e.g. level 3 with two such cells gives 160 ticks, bonusTick 53 and effectTick
     * 106. timerTicks starts at -1 because updateTimer increments after its checks, so a reset
     * made there lands on 0.
     */
    static void resetTimer() {
        if (timerState == 1) {
            timerTicks = -1;
            timerLength = (Math.max(21 - level, 5) + bitCount(masks[6])) * 8;
            bonusTick = timerLength / 3;
            effectTick = bonusTick * 2;
            bonusSpawned = false;
            effectShown = false;
            masks[7] = 0L;
        }
    }

    /**
     * Called once per tick; the else-if chain allows at most one event per call, and the tick is
     * counted afterwards.
     */
    static void updateTimer() {
        if (timerTicks == bonusTick && !bonusSpawned) {
            spawnBonusTile();
            bonusSpawned = true;
        } else if (timerTicks == effectTick && !effectShown) {
            // At two thirds of the period, the lowest-numbered bonus tile gets an effect and
            // claimKey(6) runs; if no bonus tile exists, nothing happens.
            int bonusCell = nextBit(masks[7], 0);
            if (bonusCell != -1) {
                spawnEffect(bonusCell, 15, 0);
                claimKey(6);
                effectShown = true;
            }
        } else if (timerTicks >= timerLength) {
            tickCellTimers();
            resetTimer();
        }
        timerTicks++;
    }

    /**
     * Ages the cell one row below each masks[6] cell (cell + 7 keeps the column). A masks[6] cell
     * inside the fixed mask ends the game as lost. A cell below with timer 1 that is not itself in
     * masks[6] is freed into masks[10] and its timer zeroed; timers above 1 just count down. Cell
     * indices stay below 56, so masks[10] is positive whenever any bit is set, and only then is
     * the board refreshed.
     */
    static void tickCellTimers() {
        masks[10] = 0L;
        for (int cell = nextBit(masks[6], 0); cell != -1; cell = nextBit(masks[6], cell + 1)) {
            int below = cell + 7;
            if ((0x55540000000000L & 1L << cell) != 0L) {
                lost = true;
                endGame();
            } else if (!inMask(1L << below, 6) && cellTimers[below] == 1) {
                masks[10] |= 1L << below;
                cellTimers[below] = 0;
            } else if (cellTimers[below] > 1) {
                cellTimers[below]--;
            }
        }
        if (masks[10] > 0L) {
            refreshBoard(true);
        }
    }

    /**
     * Only in game variant 3. The timer restarts if the word covers every bonus tile, or covers
     * every masks[6] cell while no bonus tile exists. Otherwise elapsed ticks drop by ticks with a
     * floor of 0, e.g. 40 - 30 = 10 and 40 - 50 gives 0.
     */
    static void extendTimer(int ticks, long cells) {
        if (gameVariant == 3) {
            int hotInWord = bitCount(masks[6] & cells);
            int bonusInWord = bitCount(masks[7] & cells);
            boolean allHot = (masks[6] & cells) != 0L && bitCount(masks[6]) == hotInWord;
            boolean allBonus = (masks[7] & cells) != 0L && bitCount(masks[7]) == bonusInWord;
            if (!allBonus && (!allHot || bitCount(masks[7]) != 0)) {
                timerTicks = Math.max(0, timerTicks - ticks);
            } else {
                resetTimer();
            }
        }
    }

    /**
     * Puts one bonus tile on a cell of the fixed candidate mask that is in none of masks 2 to 7 or
     * 13. The bit search starts at a random index drawn from the free-cell count. The new tile is
     * added to boardSnapshot so it gets drawn; with no free cell nothing changes.
     */
    static void spawnBonusTile() {
        long free = 0x7fL & ~(masks[6] | masks[13] | masks[7] | masks[2] | masks[3] | masks[4] | masks[5]);
        if (free > 0L) {
            long bit = 1L << nextBit(free, random(maskSize(free)));
            masks[7] |= bit;
            boardSnapshot |= bit;
        }
    }

    /**
     * Interpolates each 8-bit channel linearly; percent above 100 is capped, and lower values are
     * not checked. E.g. a channel from 100 to 200 at 25% gives 100 + 100 * 25 / 100 = 125, with
     * integer division truncating. Bits above 24 are dropped.
     */
    static int blendColor(int from, int to, int percent) {
        if (percent > 100) {
            percent = 100;
        }
        int blue = (from & 0xff) + ((to & 0xff) - (from & 0xff)) * percent / 100;
        int green = ((from & 0xff00) >> 8) + (((to & 0xff00) >> 8) - ((from & 0xff00) >> 8)) * percent / 100;
        return ((from & 0xff0000) >> 16) + (((to & 0xff0000) >> 16) - ((from & 0xff0000) >> 16)) * percent / 100 << 16
                | green << 8 | blue;
    }

    /**
     * Draws one 1-pixel line per step, stepping down the height when vertical and across the width
     * otherwise, so that dimension must be non-zero. Each line spans the other dimension from x to
     * x + width or from y to y + height.
     */
    static void drawGradient(Graphics graphics, int x, int y, int width, int height, int red1, int green1, int blue1,
            int red2, int green2, int blue2, boolean vertical) {
        int steps;
        if (vertical) {
            steps = height;
        } else {
            steps = width;
        }
        // colour steps in fixed point, scaled by 10000
        int redStep = 10000 * (red2 - red1) / steps;
        int greenStep = 10000 * (green2 - green1) / steps;
        int blueStep = 10000 * (blue2 - blue1) / steps;
        int red = 10000 * red1;
        int green = 10000 * green1;
        int blue = 10000 * blue1;
        for (int k = 0; k < steps; k++) {
            graphics.setColor(red / 10000, green / 10000, blue / 10000);
            if (vertical) {
                graphics.drawLine(x, y + k, x + width, y + k);
            } else {
                graphics.drawLine(x + k, y, x + k, y + height);
            }
            red += redStep;
            green += greenStep;
            blue += blueStep;
        }
    }

    /**
     * applyMessage runs after all three fields are set, so it reads them together.
     */
    static void setMessage(boolean flag, int type, int arg) {
        messageFlag = flag;
        messageType = type;
        messageArg = arg;
        applyMessage();
    }

    /**
     * Unless paintOverride draws instead, clears to black and draws a bar 10 pixels tall at 80% of
     * the screen width. With the loading image, the image, a 10-pixel gap and the bar form one
     * block centred vertically; without it, the bar alone is centred.
     */
    static void drawLoadingScreen(Graphics graphics) {
        if (!paintOverride(graphics)) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            int barWidth = screenWidth * 80 / 100;
            int barY;
            if (loadingImage != null) {
                int blockHeight = loadingImage.getHeight() + 10 + 10;
                int top = (screenHeight - blockHeight) / 2;
                drawImage(graphics, loadingImage, screenWidth / 2, top, 17);
                // top + blockHeight - 10 puts the bar at the bottom of the block, just after the
                // gap.
                barY = top + (blockHeight - 10);
            } else {
                barY = (screenHeight - 10) / 2;
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(8947848);
            graphics.fillRect((screenWidth - barWidth) / 2, barY, barWidth, 10);
            graphics.drawLine((screenWidth - barWidth) / 2 - 1, barY + 1, (screenWidth - barWidth) / 2 - 1, barY + 10 - 2);
            graphics.drawLine((screenWidth - barWidth) / 2 + barWidth, barY + 1, (screenWidth - barWidth) / 2 + barWidth,
                    barY + 10 - 2);
            // Two mirrored half-width gradients make the bar brightest at its middle.
            drawGradient(graphics, (screenWidth - barWidth) / 2, barY + 1, barWidth / 2, 7, 136, 136, 136, 238, 238, 238,
                    false);
            drawGradient(graphics, (screenWidth - barWidth) / 2 + barWidth / 2, barY + 1, barWidth / 2, 7, 238, 238, 238,
                    136, 136, 136, false);
            // loadProgress is a percentage of the inner width, capped at barWidth - 2; e.g. a
            // 176-pixel screen gives barWidth 140, and 50% fills 50 * 138 / 100 = 69 pixels.
            int filled = Math.min(loadProgress * (barWidth - 2) / 100, barWidth - 2);
            graphics.setColor(13369344);
            graphics.fillRect((screenWidth - barWidth) / 2 + 1, barY + 1, filled, 8);
            graphics.drawLine((screenWidth - barWidth) / 2 + 1 - 1, barY + 1 + 1, (screenWidth - barWidth) / 2 + 1 - 1,
                    barY + 1 + 8 - 2);
            graphics.drawLine((screenWidth - barWidth) / 2 + filled + 1, barY + 1 + 1,
                    (screenWidth - barWidth) / 2 + filled + 1, barY + 1 + 8 - 2);
        }
    }

    /**
     * Resources are opened before the image is read. If the image cannot be created, the exception
     * is swallowed and loadingImage stays null, so drawLoadingScreen draws the bar alone.
     */
    static void startLoading() {
        openResources();
        try {
            loadingImage = Image.createImage("/l.png");
        } catch (Exception e) {}
    }

    /**
     * Counterpart of startLoading: closes the resources and releases the image.
     */
    static void finishLoading() {
        closeResources();
        loadingImage = null;
    }

    /**
     * Fills saveData with settings, score tables and, optionally, the game state, then stores the
     * whole buffer as one record. The stored record is copied in first, so bytes not rewritten
     * this time keep their stored values; this needs the record to be no longer than saveData.
     */
    static void saveGame(int mode, boolean settingsOnly) {
        int offset = 0;
        byte[] stored = readRecord(recordStoreName);
        if (stored != null) {
            for (int k = 0; k < stored.length; k++) {
                saveData[k] = stored[k];
            }
        }
        putInt(saveData, soundMode, offset, 4);
        offset += 4;
        putInt(saveData, difficulty, offset, 4);
        offset += 4;
        putLong(saveData, totalPlayTime, offset, 8);
        offset += 8;
        putInt(saveData, soundOn ? 1 : 0, offset, 1);
        offset++;
        putInt(saveData, vibrationOn ? 1 : 0, offset, 1);
        offset++;
        putInt(saveData, hintsOn ? 1 : 0, offset, 1);
        offset++;
        putInt(saveData, tutorialSeen ? 1 : 0, offset, 1);
        offset++;
        // The settings take the first 20 bytes; the tables then end at offsets 44, 68, 80, 92,
        // 172, 192, 212, 292, 312 and finally 336.
        for (int k = 0; k < highScores.length; k++) {
            putInt(saveData, highScores[k], offset, 4);
            offset += 4;
        }
        for (int k = 0; k < totalScores.length; k++) {
            putInt(saveData, totalScores[k], offset, 4);
            offset += 4;
        }
        for (int k = 0; k < bestWords.length; k++) {
            // bestWords and bestLevels entries take 2 bytes each, and putChar writes each char in
            // 2 bytes.
            putInt(saveData, bestWords[k], offset, 2);
            offset += 2;
        }
        for (int k = 0; k < bestLevels.length; k++) {
            putInt(saveData, bestLevels[k], offset, 2);
            offset += 2;
        }
        for (int k = 0; k < scoreNames.length; k++) {
            putChar(saveData, scoreNames[k], offset);
            offset += 2;
        }
        for (int k = 0; k < scoreLevels.length; k++) {
            putInt(saveData, scoreLevels[k], offset, 4);
            offset += 4;
        }
        for (int k = 0; k < scoreValues.length; k++) {
            putInt(saveData, scoreValues[k], offset, 4);
            offset += 4;
        }
        for (int k = 0; k < altNames.length; k++) {
            putChar(saveData, altNames[k], offset);
            offset += 2;
        }
        for (int k = 0; k < altLevels.length; k++) {
            putInt(saveData, altLevels[k], offset, 4);
            offset += 4;
        }
        for (int k = 0; k < altValues.length; k++) {
            putInt(saveData, altValues[k], offset, 4);
            offset += 4;
        }
        // With settingsOnly, the game-state area keeps what was read from the record. Mode 1
        // writes the game state at offset 2048; any other mode writes it straight after the
        // settings, at 336.
        if (!settingsOnly) {
            if (mode == 1) {
                offset = gameStateOffset;
            }
            // The 56 cell ints (224 bytes) come first, so with mode 1 the 17 masks start at 2272.
            for (int k = 0; k < cellLetters.length; k++) {
                putInt(saveData, cellLetters[k], offset, 4);
                offset += 4;
            }
            for (int k = 0; k < masks.length; k++) {
                putLong(saveData, masks[k], offset, 8);
                offset += 8;
            }
            putInt(saveData, level, offset, 4);
            offset += 4;
            putInt(saveData, score, offset, 4);
            offset += 4;
            putInt(saveData, wordsFound, offset, 4);
            offset += 4;
            putInt(saveData, longestLength, offset, 4);
            offset += 4;
            putInt(saveData, bestWordScore, offset, 4);
            offset += 4;
            putInt(saveData, bonusWordsFound, offset, 4);
            offset += 4;
            putInt(saveData, targetScore, offset, 4);
            offset += 4;
            for (int k = 0; k < bestWordChars.length; k++) {
                putChar(saveData, bestWordChars[k], offset);
                offset += 2;
            }
            for (int k = 0; k < longestWordChars.length; k++) {
                putChar(saveData, longestWordChars[k], offset);
                offset += 2;
            }
            for (int k = 0; k < lastWordChars.length; k++) {
                putChar(saveData, lastWordChars[k], offset);
                offset += 2;
            }
            for (int k = 0; k < bonusWordChars.length; k++) {
                putChar(saveData, bonusWordChars[k], offset);
                offset += 2;
            }
            for (int k = 0; k < bonusLetters.length; k++) {
                putChar(saveData, bonusLetters[k], offset);
                offset += 2;
            }
            putInt(saveData, bonusScore, offset, 4);
            offset += 4;
            putInt(saveData, bonusIndex, offset, 4);
            offset += 4;
            putInt(saveData, bonusTiles, offset, 4);
            offset += 4;
            putInt(saveData, fireTiles, offset, 4);
            offset += 4;
            putInt(saveData, specialTiles, offset, 4);
            offset += 4;
            putInt(saveData, goldTiles, offset, 4);
            offset += 4;
            putInt(saveData, tilesUsed, offset, 4);
            offset += 4;
            putInt(saveData, silverTiles, offset, 4);
            offset += 4;
            putInt(saveData, bronzeTiles, offset, 4);
            offset += 4;
            for (int k = 0; k < cellTimers.length; k++) {
                putInt(saveData, cellTimers[k], offset, 4);
                offset += 4;
            }
            putInt(saveData, timerTicks, offset, 4);
            offset += 4;
            putInt(saveData, bonusTick, offset, 4);
            offset += 4;
            putInt(saveData, effectTick, offset, 4);
            offset += 4;
            putInt(saveData, timerLength, offset, 4);
            offset += 4;
            putInt(saveData, bonusSpawned ? 1 : 0, offset, 1);
            offset++;
            putInt(saveData, effectShown ? 1 : 0, offset, 1);
            offset++;
            putInt(saveData, bonusActive ? 1 : 0, offset, 1);
            offset++;
            putInt(saveData, resumable ? 1 : 0, offset, 1);
            offset++;
        }
        // Writes the whole buffer, including bytes this call did not touch.
        writeRecord(recordStoreName, saveData, 0, saveData.length);
    }
}
