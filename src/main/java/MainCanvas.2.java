/*
 * Loads font resources and then measures and draws text, holds the game's shared static state, and
 * runs its per-frame update. Fonts come from one resource stream: bitmap fonts come first, then
 * system fonts, and both share one index space that every width and draw method resolves the same
 * way. The update reads keys, sends them to a handler chosen by the current state number, and then
 * advances state-specific logic and timers. Almost all state is held in static fields that these
 * methods read and change in place, so the order of calls matters.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements BitMask, LookupTables {

    /**
     * Single shared canvas; every other member is static and acts as global state.
     */
    static MainCanvas instance;

    static int screenWidth;

    static int screenHeight;

    static boolean paused = false;

    static int status = 0;

    static boolean dirty = false;

    static boolean dirty2 = false;

    static boolean soundOn = false;

    /**
     * Image slots addressed by index; glyph sheets for bitmap fonts are looked up here through
     * glyphImageIndex.
     */
    static Image[] images = new Image[245];

    static String[] texts = new String[208];

    static int textColor = 0xFFFFFF;

    static StringBuffer textBuffer = new StringBuffer(2800);

    static int[] digits2 = new int[10];

    static int cameraX;

    static int cameraY;

    static int cursorX;

    static int blockWidth;

    static int elapsedSeconds;

    static int blockHeight;

    static int frameIndex;

    static int[] counts = new int[4];

    static int[] ages = new int[4];

    static int[] endTimes = new int[4];

    static String pendingText = null;

    static int fontSize = 6;

    static char[] charBufferA = new char[8];

    static char[] charBufferB = new char[8];

    /**
     * Fixed-capacity byte store sized to its full content length at creation.
     */
    static byte[] tileData = new byte[49005];

    static int[] tileMap = new int[636];

    static int[] glyphData = new int[2246];

    static int[] emptyInts = new int[0];

    static int[] glyphCopy = new int[glyphData.length];

    /**
     * Indexed by the lowest set bit of a font's first descriptor byte; the values match the MIDP
     * SIZE_SMALL, SIZE_MEDIUM and SIZE_LARGE constants.
     */
    static final int[] alignH = { 8, 0, 16 };

    /**
     * Every set bit of the second descriptor byte ORs in one entry; these are the MIDP PLAIN,
     * BOLD, ITALIC and UNDERLINED style bits.
     */
    static final int[] alignV = { 0, 1, 2, 4 };

    /**
     * Indexed by the lowest set bit of the third descriptor byte; these are the MIDP SYSTEM,
     * MONOSPACE and PROPORTIONAL face constants.
     */
    static final int[] anchors = { 0, 32, 64 };

    /**
     * Fallback for any character a bitmap font has no range for, both in measuring and in drawing.
     */
    static Font defaultFont = Font.getDefaultFont();

    /**
     * System fonts, addressed as font index minus glyphCount.
     */
    static Font[] fonts;

    /**
     * Per bitmap font, three chars per glyph: x offset into the sheet, y offset into the sheet,
     * and advance width.
     */
    static String[] labels;

    /**
     * Per bitmap font, pairs of first and last characters that list which glyphs exist, in sheet
     * order.
     */
    static String[] glyphRanges;

    static int[] glyphImageIndex;

    static int[] glyphHeights;

    /**
     * Per system font, the text color read with it; a negative value leaves the current Graphics
     * color unchanged when drawing.
     */
    static int[] buffer;

    /**
     * Per bitmap font, true when characters are upper-cased before lookup.
     */
    static boolean[] chainFlags;

    /**
     * Count of bitmap fonts; font indices below this are bitmap fonts and the rest are system
     * fonts.
     */
    static int glyphCount;

    static int fontCount;

    static int frameCount;

    /**
     * Number of consecutive updates in which the same non-zero held-key state was seen; it drops
     * to 0 when the state changes or goes empty.
     */
    static int repeatCount;

    static int keyState;

    static int inputMode = 0;

    static int cursorStep = 2;

    static int pressedKeys;

    /**
     * Held-key state from the previous update, used to detect repeats.
     */
    static int heldKeys;

    static int lastKeyCode;

    /**
     * Current state number; update and handleInput2 branch on it, and only setState assigns it.
     */
    static int lastAction = -1;

    static int currentMode = -1;

    /**
     * Set to -1 by setState and raised once at the end of each ticking update, so the first tick
     * in a new state ends at 0.
     */
    static int stateTicks;

    static int animPhase;

    /**
     * Six-entry default tables that initHintTables fills in descending order.
     */
    static final int[] bestTimes = new int[6];

    static final int[] bestScores = new int[6];

    static final int[] bestScores2 = new int[6];

    static final int[] bestLines = new int[6];

    /**
     * Five rows of seven chars; row r starts at r * 7, filled from emptyList counts.
     */
    static char[] nameChars = new char[35];

    static int[] emptyList = { 7, 7, 6, 6, 6 };

    static int[] healthList = { 200, 200, 200, 200, 200, 200 };

    /**
     * Same five-by-seven layout as nameChars, filled from hintCounts.
     */
    static char[] altNameChars = new char[35];

    static int[] timeBonuses = { 3000, 2500, 2000, 1500, 1000 };

    static int[] hintCounts = { 7, 7, 6, 6, 6 };

    static StringBuffer inputBuffer = new StringBuffer(16);

    static boolean confirmed = false;

    static boolean modeZeroStarted = false;

    static boolean firstTutorialSeen = false;

    static boolean advancedMode = false;

    static boolean secondTutorialSeen = false;

    static boolean tutorialDisabled = false;

    static boolean resumed = false;

    /**
     * Zero means idle; once non-zero it counts frames in updateTimers2 and wraps to 0 after
     * passing 30.
     */
    static int bufferIndex = 0;

    /**
     * Key bit masks set by initKeyMasks and tested against pressedKeys in handleInput2.
     */
    static int confirmKey;

    static int cancelKey;

    static int keyMaskFire;

    static int keyMaskSpecial;

    static int kills;

    static int deaths;

    static char[] keyChars = new char[8];

    /**
     * Sound ids that playSound picks from at random for kinds 5, 6 and 7.
     */
    static int[] keyCodesA = { 10, 11, 12, 13, 14, 15 };

    static int[] keyCodesB = { 16, 17, 18 };

    static int[] keyCodesC = { 19, 20 };

    /**
     * Indexed by combo count minus one; the last four entries repeat, so every combo from 8 to 11
     * plays the same id.
     */
    static int[] keyCodesD = {
        23, 24, 25, 26, 27, 28, 29, 30, 30, 30, 30
    };

    static boolean newHighScore;

    static boolean newBestTime;

    /**
     * Bit set for each of the 56 cell positions that is clear in the fixed exclusion constant;
     * built once in initState.
     */
    static long allMask = 0L;

    /**
     * Eight ints per index; handleInput2 reads slot 8 * currentIndex to find a further index into
     * this same array.
     */
    static final int[] adjacency = new int[480];

    /**
     * Entry 0 gates several inputs: a shuffle needs it to be at most 0, and a value placement
     * needs it above 2.
     */
    static final long[] history = new long[8];

    static int candidateCount;

    static int currentIndex = 0;

    static long activeMask = 0L;

    /**
     * Cell bit masks shared by the board routines; the code shown uses slots 0, 1, 6, 9, 10, 11
     * and 13.
     */
    static final long[] boardMasks = new long[17];

    /**
     * One entry per cell bit position 0 to 55, cleared together with cellValues when a layout
     * finishes.
     */
    static final int[] cellFlags = new int[56];

    static final int[] cellValues = new int[56];

    static int comboCount = 0;

    static boolean bonusActive = false;

    static int fadeStep = 0;

    static int bestScore2 = 0;

    static int bonusRemainder = 0;

    static boolean gameOver;

    static long bossTime;

    static boolean bossAlive;

    static boolean layoutDone = false;

    static long dirtyMask = 0L;

    static int coinCount = 0;

    static int layoutStep;

    static int layoutTimer;

    static int direction = -1;

    static int blinkTimer = 0;

    static int stateDelay;

    static int cursorIndex = 0;

    static boolean cursorActive = false;

    static boolean cursorBlink = false;

    static int cycleTimer;

    static int pendingEvents;

    static int eventType;

    static long pressedBits;

    static int cursorMode;

    /**
     * Reads resource "/f" as a byte count of bitmap fonts, then for each a short image index, a
     * byte height, a byte upper-case flag and two UTF strings (metrics and ranges). After that
     * comes a byte count of system fonts, then for each three descriptor bytes and an int color.
     * An exception leaves any arrays allocated so far in place, and stops loading there.
     */
    private static void loadFonts() {
        try {
            Runtime.getRuntime().gc();
            InputStream resourceStream = "/f".getClass().getResourceAsStream("/f");
            DataInputStream stream = new DataInputStream(resourceStream);
            // Bitmap fonts: glyph image, height, upper-case flag, glyph metrics and character ranges
            int bitmapCount;
            // The unsigned byte allows up to 255 bitmap fonts; a count of 0 leaves the bitmap
            // arrays unallocated.
            glyphCount = bitmapCount = stream.readByte() & 255;
            if (bitmapCount > 0) {
                labels = new String[bitmapCount];
                glyphRanges = new String[bitmapCount];
                glyphHeights = new int[bitmapCount];
                chainFlags = new boolean[bitmapCount];
                glyphImageIndex = new int[bitmapCount];
                for (int i2 = 0; i2 < bitmapCount; i2++) {
                    glyphImageIndex[i2] = 0xFFFF & stream.readShort();
                    glyphHeights[i2] = 255 & stream.readByte();
                    chainFlags[i2] = (255 & stream.readByte()) != 0;
                    labels[i2] = stream.readUTF();
                    glyphRanges[i2] = stream.readUTF();
                }
            }
            // System fonts: size, style and face as bit flags, followed by a color
            int systemCount;
            fontCount = systemCount = stream.readByte() & 255;
            if (systemCount > 0) {
                fonts = new Font[systemCount];
                buffer = new int[fontCount];
                // Example: descriptor bytes 2, 1 and 4 give size alignH[1] = medium, style
                // alignV[0] = plain, and face anchors[2] = proportional.
                for (int i4 = 0; i4 < systemCount; i4++) {
                    byte i5 = stream.readByte();
                    int i6 = 0;
                    // Size takes only the lowest set bit; if no bit is set it stays 0, the medium
                    // size.
                    for (int i7 = 0; i7 < alignH.length; i7++) {
                        if ((i5 & 1 << i7) != 0) {
                            i6 = alignH[i7];
                            break;
                        }
                    }
                    int i8 = 0;
                    byte i9 = stream.readByte();
                    // Style bits add up, so byte 3 yields bold and italic together.
                    for (int i10 = 0; i10 < alignV.length; i10++) {
                        if ((i9 & 1 << i10) != 0) {
                            i8 |= alignV[i10];
                        }
                    }
                    int i10 = 0;
                    byte i11 = stream.readByte();
                    for (int i12 = 0; i12 < anchors.length; i12++) {
                        if ((i11 & 1 << i12) != 0) {
                            i10 = anchors[i12];
                            break;
                        }
                    }
                    buffer[i4] = stream.readInt();
                    // Font.getFont takes face, style and size in that order, which is why the
                    // loops' outputs are passed as i10, i8 and i6.
                    fonts[i4] = Font.getFont(i10, i8, i6);
                }
            }
            stream.close();
            Runtime.getRuntime().gc();
        } catch (Exception exception2) {
        }
    }

    /**
     * Returns the position of the glyph's metric triple in labels, or -1 when the character lies
     * in no range. Example: ranges "AZaz" with 'c' skip 26 glyphs for A to Z, and then return (26
     * + 2) * 3 = 84.
     */
    private static int glyphIndex(char character, int fontIndex) {
        // Upper-casing lets a font with only capital glyphs show lower-case text; the sharp s is
        // kept as it is.
        if (chainFlags[fontIndex] && character != '\u00df') {
            character = Character.toUpperCase(character);
        }
        // Ranges are pairs of first and last character; each glyph takes three metric chars
        String ranges = glyphRanges[fontIndex];
        int length = ranges.length();
        int glyph = 0;
        for (int offset = 0; offset < length; offset += 2) {
            char startChar = ranges.charAt(offset);
            char endChar = ranges.charAt(offset + 1);
            if (character >= startChar && character <= endChar) {
                return (glyph + character - startChar) * 3;
            }
            // Counts the glyphs of each range passed over, so the glyph number runs on across
            // ranges in sheet order.
            glyph += endChar - startChar + 1;
        }
        return -1;
    }

    /**
     * Bitmap fonts use the height read from the resource; system fonts ask the Font object.
     */
    private static int fontHeight(int fontIndex) {
        if (fontIndex < glyphCount) {
            return glyphHeights[fontIndex];
        }
        return fonts[fontIndex - glyphCount].getHeight();
    }

    /**
     * Advance width for one character under the shared font index; it must match what drawChar
     * advances, so that measured and drawn text line up.
     */
    private static int charWidth2(char character, int fontIndex, boolean doubleWidth) {
        int charAt;
        if (fontIndex < glyphCount) {
            int i4;
            if ((i4 = glyphIndex(character, fontIndex)) >= 0) {
                charAt = labels[fontIndex].charAt(i4 + 2);
            } else {
                charAt = defaultFont.charWidth(character);
            }
        } else {
            charAt = fonts[fontIndex - glyphCount].charWidth(character);
        }
        // In double mode a 'q' or 'Q' also counts the width of 'u', as drawChar draws a 'u' after
        // it; the nested call ends because 'u' is not 'q'.
        if (doubleWidth && Character.toLowerCase(character) == 'q') {
            charAt += charWidth2('u', fontIndex, doubleWidth);
        }
        return charAt;
    }

    /**
     * Each width helper below sums charWidth2 over its characters, so a text's width equals what
     * the matching draw call returns.
     */
    private static int charsWidth(char[] chars, int offset, int length, int fontIndex, boolean doubleWidth) {
        int totalWidth = 0;
        int endIndex = offset + length;
        for (int i = offset; i < endIndex; i++) {
            totalWidth += charWidth2(chars[i], fontIndex, doubleWidth);
        }
        return totalWidth;
    }

    private static int stringWidth(String text, int fontIndex, boolean doubleWidth) {
        int totalWidth = 0;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            totalWidth += charWidth2(text.charAt(i), fontIndex, doubleWidth);
        }
        return totalWidth;
    }

    private static int bufferWidth(StringBuffer buffer, int fontIndex, boolean doubleWidth) {
        int totalWidth = 0;
        int length = buffer.length();
        for (int i = 0; i < length; i++) {
            totalWidth += charWidth2(buffer.charAt(i), fontIndex, doubleWidth);
        }
        return totalWidth;
    }

    private static int substringWidth(String text, int offset, int length, int fontIndex, boolean doubleWidth) {
        int totalWidth = 0;
        int endIndex = offset + length;
        for (int i = offset; i < endIndex; i++) {
            totalWidth += charWidth2(text.charAt(i), fontIndex, doubleWidth);
        }
        return totalWidth;
    }

    private static int bufferSubstringWidth(StringBuffer buffer, int offset, int length, int fontIndex, boolean doubleWidth) {
        int totalWidth = 0;
        int endIndex = offset + length;
        for (int i = offset; i < endIndex; i++) {
            totalWidth += charWidth2(buffer.charAt(i), fontIndex, doubleWidth);
        }
        return totalWidth;
    }

    /**
     * Draws one character with its top-left at x, y (anchor 20 is Graphics.TOP | LEFT) and returns
     * the pixels to advance.
     */
    private static int drawChar(Graphics graphics, char character, int x, int y, int fontIndex, boolean doubleWidth) {
        int charWidth;
        if (fontIndex < glyphCount) {
            int i5;
            if ((i5 = glyphIndex(character, fontIndex)) >= 0) {
                charWidth = labels[fontIndex].charAt(i5 + 2);
                int clipX = graphics.getClipX();
                int clipY = graphics.getClipY();
                int clipWidth = graphics.getClipWidth();
                int clipHeight = graphics.getClipHeight();
                // The clip is narrowed to the glyph cell, and the whole sheet is drawn shifted by
                // the glyph's stored offsets so that only this glyph shows; the saved clip is then
                // put back so later drawing is not cut.
                graphics.clipRect(x, y, charWidth, glyphHeights[fontIndex]);
                int imageIndex = glyphImageIndex[fontIndex];
                drawSprite(graphics, imageIndex, x - labels[fontIndex].charAt(i5 + 0), y - labels[fontIndex].charAt(i5 + 1), 20);
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            } else {
                graphics.setFont(defaultFont);
                graphics.drawChar(character, x, y, 20);
                charWidth = defaultFont.charWidth(character);
            }
        } else {
            int i = fontIndex - glyphCount;
            Font font = fonts[i];
            graphics.setFont(font);
            // A system font sets its own color only when its stored color is non-negative.
            if (buffer[i] >= 0) {
                graphics.setColor(buffer[i]);
            }
            graphics.drawChar(character, x, y, 20);
            charWidth = font.charWidth(character);
        }
        if (doubleWidth && Character.toLowerCase(character) == 'q') {
            // The extra 'u' is drawn with double mode off, so it cannot start another pair.
            charWidth += drawChar(graphics, 'u', x + charWidth, y, fontIndex, false);
        }
        return charWidth;
    }

    /**
     * Each draw helper passes the running width as the next x offset, so characters sit side by
     * side, and returns the total advance.
     */
    private static int drawChars(Graphics graphics, char[] chars, int offset, int length, int x, int y, int fontIndex, boolean doubleWidth) {
        int totalWidth = 0;
        int endIndex = offset + length;
        for (int i = offset; i < endIndex; i++) {
            totalWidth += drawChar(graphics, chars[i], x + totalWidth, y, fontIndex, doubleWidth);
        }
        return totalWidth;
    }

    private static int drawString(Graphics graphics, String text, int x, int y, int fontIndex, boolean doubleWidth) {
        return drawSubstring(graphics, text, 0, text.length(), x, y, fontIndex, doubleWidth);
    }

    private static int drawSubstring(Graphics graphics, String text, int offset, int length, int x, int y, int fontIndex, boolean doubleWidth) {
        int totalWidth = 0;
        int endIndex = offset + length;
        for (int i = offset; i < endIndex; i++) {
            totalWidth += drawChar(graphics, text.charAt(i), x + totalWidth, y, fontIndex, doubleWidth);
        }
        return totalWidth;
    }

    private static int drawBuffer(Graphics graphics, StringBuffer buffer, int offset, int length, int x, int y, int fontIndex, boolean doubleWidth) {
        int totalWidth = 0;
        int endIndex = offset + length;
        for (int i = offset; i < endIndex; i++) {
            totalWidth += drawChar(graphics, buffer.charAt(i), x + totalWidth, y, fontIndex, doubleWidth);
        }
        return totalWidth;
    }

    /**
     * Builds allMask before the other tables are set up, and must run before any code that reads
     * allMask, cell arrays or key masks.
     */
    static void initState() {
        for (int bit = 0; bit < 56; bit++) {
            // Example: a bit that is set in the constant is left out, so allMask holds only the
            // cell positions the constant leaves clear.
            if ((1L << bit & 0xaa000000000000L) == 0L) {
                allMask |= 1L << bit;
            }
        }
        initGrid();
        initHintTables();
        initKeyMasks();
    }

    private static void initKeyMasks() {
        confirmKey = 1024;
        cancelKey = 2048;
        keyMaskFire = 4194304;
        keyMaskSpecial = 1;
    }

    /**
     * Fills the 35-char name tables row by row, then resets every default score table; it can be
     * called again to restore defaults.
     */
    private static void initHintTables() {
        for (int row = 0; row < 5; row++) {
            int pos = row * 7;
            // The count is capped at 7 so a row cannot spill into the next row's seven slots or
            // past keyChars.
            if (hintCounts[row] > 7) {
                hintCounts[row] = 7;
            }
            // Only the first hintCounts[row] entries of keyChars are copied, so slots past that
            // count keep their old contents.
            decodeChars(keyChars, hintCounts[row], true);
            for (int k = 0; k < hintCounts[row]; k++) {
                altNameChars[pos] = keyChars[k];
                pos++;
            }
            if (emptyList[row] > 7) {
                emptyList[row] = 7;
            }
            pos = row * 7;
            decodeChars(keyChars, emptyList[row], true);
            for (int k = 0; k < emptyList[row]; k++) {
                nameChars[pos] = keyChars[k];
                pos++;
            }
        }
        timeBonuses[0] = 3000;
        timeBonuses[1] = 2500;
        timeBonuses[2] = 2000;
        timeBonuses[3] = 1500;
        timeBonuses[4] = 1000;
        bestTimes[0] = 35000;
        bestTimes[1] = 25000;
        bestTimes[2] = 15000;
        bestTimes[3] = 5000;
        bestScores[0] = 20000;
        bestScores[1] = 15000;
        bestScores[2] = 10000;
        bestScores[3] = 5000;
        // bestScores2 and bestLines always hold the same values after this call.
        bestScores2[0] = bestLines[0] = 8;
        bestScores2[1] = bestLines[1] = 7;
        bestScores2[2] = bestLines[2] = 6;
        bestScores2[3] = bestLines[3] = 5;
        bestTimes[4] = 3000;
        bestTimes[5] = 2000;
        bestScores[4] = 3000;
        bestScores[5] = 2000;
        bestScores2[4] = bestLines[4] = 4;
        bestScores2[5] = bestLines[5] = 4;
    }

    /**
     * A fresh start (restore false) marks mode 1 as confirmed and starts a round, and marks any
     * other mode as zero-started; a restore skips both. The state is set to 3 before the level is
     * prepared, and value is passed on to tryAction.
     */
    private static void startLevel(int levelIndex, boolean restore, int value) {
        resumed = restore;
        currentMode = levelIndex;
        if (!restore) {
            if (currentMode == 1) {
                confirmed = true;
                initRound();
            } else {
                modeZeroStarted = true;
            }
        }
        setState(3);
        prepareLevel(false);
        tryAction(false, value);
        nextLevel(false, restore);
    }

    /**
     * Rebuilds a level from saved state: loadState has to run before comboCount is read, because
     * the action index and the applyLevel argument come from it.
     */
    private static void restartLevel(int levelIndex) {
        currentMode = levelIndex;
        setState(3);
        prepareLevel(true);
        loadState(levelIndex);
        int levelValue = 0;
        // A combo count of exactly 2 selects action 1; any other count uses action 0.
        if (comboCount == 2) {
            levelValue = 1;
        }
        tryAction(true, levelValue);
        nextLevel(true, false);
        applyLevel(comboCount - 1);
        // Every cell starts marked, and board slot 0 is full while slot 1 is empty.
        dirtyMask = allMask;
        boardMasks[0] = allMask;
        boardMasks[1] = 0L;
        bonusRemainder = bestScore2;
        coinCount = fadeStep;
        removeSprites(true);
    }

    /**
     * Action 0 opens when the first tutorial is unseen and not disabled, with combo count at most
     * 1. Action 1 opens only on a forward call, without advanced mode, at combo count 2, with the
     * second tutorial unseen. Otherwise input is just reset, unless the level was resumed, which
     * always enters input mode.
     */
    private static void tryAction(boolean forward, int actionIndex) {
        int flagA = !firstTutorialSeen && actionIndex == 0 && comboCount <= 1 && !tutorialDisabled ? 1 : 0;
        int flagB = forward && !advancedMode && actionIndex == 1 && comboCount == 2 && !secondTutorialSeen ? 1 : 0;
        if (flagA == 0 && flagB == 0 && !resumed) {
            resetInput2();
            return;
        }
        // Move state, sprites and entries are cleared before letters are given to every cell, so
        // no earlier marks stay behind.
        resetMoveState();
        removeSprites(true);
        removeEntries(true);
        assignLetters(allMask, 0, actionIndex);
        startInputMode(actionIndex);
    }

    /**
     * Runs once per frame. It samples input, tracks key repeat, then sends input on or discards
     * it. When nextTick allows, it runs the logic of the current state, then the timers, and the
     * frame counter last.
     */
    static void update() {
        pressedKeys = takePressed();
        keyState = getHeldKeys();
        lastKeyCode = validChar(takeLastKey());
        if (keyState != 0 && keyState == heldKeys) {
            repeatCount++;
        } else {
            repeatCount = 0;
        }
        heldKeys = keyState;
        // When input is not being taken, all three input values are zeroed, so later checks in
        // this frame see no keys.
        if (!handleInputFlag()) {
            pressedKeys = 0;
            keyState = 0;
            lastKeyCode = 0;
        } else {
            handleInput2();
        }
        if (nextTick()) {
            // State 3: a pending key bit is committed first; failing that, bonus or game over each
            // moves on only when no events are pending and direction is not 0.
            if (lastAction == 3) {
                if (pressedBits != 0L) {
                    commitKey();
                } else if (bonusActive && pendingEvents == 0 && direction != 0) {
                    setState(2);
                } else if (gameOver && pendingEvents == 0 && direction != 0) {
                    insertBestTime(currentMode, fadeStep, comboCount);
                    setState(6);
                }
            } else if (lastAction == 5) {
                applyMask(boardMasks[13]);
                swapTiles();
                commitSelection(true);
                setState(4);
            } else if (lastAction == 4) {
                if (layoutDone) {
                    // Clears the value and flags of every cell in allMask, from cell 55 down to 0,
                    // before the board slots are emptied.
                    for (int threshold = 55; threshold >= 0; threshold--) {
                        if ((1L << threshold & 0xaa000000000000L) == 0L) {
                            cellValues[threshold] = 0;
                            cellFlags[threshold] = 0;
                        }
                    }
                    boardMasks[13] = 0L;
                    boardMasks[9] = 0L;
                    handleExit(false);
                }
            } else if (lastAction == 6) {
                updateGameOverAnim();
            } else if (lastAction == 2) {
                frameCount++;
            } else if (lastAction == 7 && eventType == 6) {
                if (cursorMode == 0) {
                    resetInput2();
                } else if (cursorMode == 1) {
                    resetInput2();
                    reshuffle(true, true);
                    tryPressKey(9);
                }
            }
            // A live boss whose time has reached 0 triggers an exit once, and is then marked as
            // not alive.
            if (bossAlive && bossTime == 0L) {
                handleExit(false);
                bossAlive = false;
            }
            updateTimers2();
            updateTimers();
            updateFrame();
            // Round updates run only in mode 1 and only while the state is 3.
            if (currentMode == 1 && lastAction == 3) {
                updateRound();
            }
            stateTicks++;
        }
    }

    /**
     * Runs the bufferIndex countdown: after it passes 30 it resets, and prompt 9 is tried if
     * prompt 8 is not shown. Separately, when prompt 8 is not shown but the board or boss
     * conditions hold in state 3, prompt 9 is tried.
     */
    private static void updateTimers2() {
        // Example: bufferIndex at 1 passes 30 on the 30th call, so the prompt check comes about 30
        // frames later.
        if (lastAction == 3 && bufferIndex > 0 && ++bufferIndex > 30) {
            bufferIndex = 0;
            if (!checkPrompt(8)) {
                checkPrompt(9);
            }
        }
        if (!checkPrompt(8) && (bitCountFast(boardMasks[6]) >= 10 || bossTime != 0L || bossAlive || (boardMasks[6] & 0x55540000000000L) != 0L || bonusActive) && lastAction == 3
                && history[0] <= 0L) {
            checkPrompt(9);
        }
    }

    /**
     * Returns true when the prompt's pointer was set. Prompt 8 needs state 3, no active event, a
     * zero counter, history[0] at most 0, fewer than 10 bits in board slot 6, and no boss or
     * bonus. Prompt 9 only needs an advanced or later combo state, and clears pointer 0 otherwise.
     * Any other index is a no-op that returns true.
     */
    private static boolean checkPrompt(int promptIndex) {
        if (promptIndex == 8) {
            int show = comboCount <= 1 && !advancedMode || bufferIndex != 0 || history[0] > 0L || lastAction != 3 || eventType != -1 || bitCountFast(boardMasks[6]) >= 10
                    || (boardMasks[6] & 0x55540000000000L) != 0L || bossTime != 0L || bossAlive || bonusActive ? 0 : 1;
            if (show != 0) {
                setPointer(promptIndex);
                return true;
            }
            return false;
        }
        if (promptIndex == 9) {
            int show = comboCount <= 1 && !advancedMode ? 0 : 1;
            if (show != 0) {
                setPointer(promptIndex);
                return true;
            }
            clearPointer(0);
            return false;
        }
        return true;
    }

    /**
     * Runs the entry work for the given state before storing it, so that work still sees the
     * previous lastAction.
     */
    private static void setState(int state) {
        switch(state) {
            case 2:
                clearPointers();
                setPointer(4);
                setPointer(7);
                stateDelay = 0;
                startGameOverAnim();
                initRound();
                requestSound(-1, 1);
                requestSoundAt(1, 0, 1);
                break;
            case 4:
                layoutDone = false;
                layoutStep = 0;
                layoutTimer = 0;
                break;
            case 5:
                requestSound(32, 0);
                // State 5 stores the number of bits in board slot 13 in kills.
                kills = countSetBits(boardMasks[13]);
                break;
            case 6:
                clearPointers();
                setPointer(7);
                resetAnim();
                resetBoard();
                break;
            default:
                break;
        }
        lastAction = state;
        stateTicks = -1;
    }

    /**
     * Kinds 3 and 4 are silent; 5, 6 and 7 each pick at random from their own table; any other
     * kind plays id 21.
     */
    private static void playSound(int soundIndex) {
        switch(soundIndex) {
            case 3:
            case 4:
                break;
            case 5:
                requestSound(keyCodesA[randomIndex(6)], 0);
                break;
            case 6:
                requestSound(keyCodesB[randomIndex(3)], 0);
                break;
            case 7:
                requestSound(keyCodesC[randomIndex(2)], 0);
                break;
            default:
                requestSound(21, 0);
        }
    }

    /**
     * Time-up wins over victory, and victory wins over a combo sound; a combo index of 0 or below
     * is silent, and the index must stay within 1 to 11 to fit keyCodesD.
     */
    private static void playScoreSound(int comboIndex, boolean timeUp, boolean victory) {
        if (timeUp) {
            requestSound(22, 0);
        } else if (victory) {
            requestSound(5, 0);
        } else if (comboIndex > 0) {
            requestSound(keyCodesD[comboIndex - 1], 0);
        }
    }

    /**
     * Commits and relayouts the board when mode 1 asks for the next round, or when mode 0 has bits
     * in board slot 10, in both cases only with no event active. Otherwise it shows at most one
     * pending notice per call (high score first, then best time), or moves into the event state,
     * or applies bonuses and goes back to state 3.
     */
    private static void handleExit(boolean nextRound) {
        if ((currentMode == 1 && nextRound || currentMode == 0 && boardMasks[10] != 0L) && eventType == -1) {
            commitTiles();
            if (activeMask != 0L) {
                // Active cells are added to dirtyMask before resetBoard runs.
                dirtyMask |= activeMask;
            }
            resetBoard();
            applyMask(boardMasks[13]);
            swapTiles();
            commitSelection(false);
            setState(4);
            if (currentMode == 1 && nextRound) {
                requestSound(8, 0);
            }
        } else {
            if (newHighScore) {
                tryPressKey(14);
                newHighScore = false;
                return;
            }
            if (newBestTime) {
                tryPressKey(15);
                newBestTime = false;
                return;
            }
            // Event types 5 and 6 stop after entering state 7 and do not advance input.
            if (eventType != -1) {
                setState(7);
                if (eventType == 5 || eventType == 6) {
                    return;
                }
                advanceInput();
            } else {
                applyBonuses();
                if (boardMasks[11] != 0L) {
                    clearNotes();
                }
                setState(3);
            }
        }
    }

    /**
     * Sends this frame's pressed keys to an action chosen by lastAction. In state 3, i2 records
     * whether any key did something, so that blinkTimer can be reset; all actions there except the
     * first two key checks are blocked while a bonus is active.
     */
    private static void handleInput2() {
        if (lastAction == 3) {
            int i2 = 0;
            if ((pressedKeys & 4194304) != 0 && history[0] <= 0L) {
                if (isPointerAt(0, 9)) {
                    requestSound(9, 0);
                }
                // A shuffle is allowed only in an advanced or later combo state and with no boss
                // or bonus; it runs only when the counter is idle and key prompt 8 was not taken.
                int i3 = comboCount <= 1 && !advancedMode || bossTime != 0L || bossAlive || bonusActive ? 0 : 1;
                if (i3 != 0 && bufferIndex == 0 && !tryPressKey(8)) {
                    reshuffle(true, true);
                }
                i2 = 1;
            }
            if ((pressedKeys & 8388608) != 0) {
                if (lastAction != 6 && gameOver && currentMode == 0) {
                    setState(6);
                }
                selectItem(14);
                i2 = 1;
            }
            if (!bonusActive) {
                if ((pressedKeys & confirmKey) != 0) {
                    moveCursor(confirmKey);
                    i2 = 1;
                }
                if ((pressedKeys & cancelKey) != 0) {
                    moveCursor(cancelKey);
                    i2 = 1;
                }
                if ((pressedKeys & keyMaskFire) != 0) {
                    // In input mode 1 with a running cycle, the key resets the cycle; otherwise,
                    // with candidates present, it undoes a move when the cursor is off, or drops
                    // the chain at the linked adjacency entry when it is on.
                    if (inputMode == 1 && cycleTimer > 0) {
                        resetCycle();
                    } else if (candidateCount > 0) {
                        if (!cursorActive) {
                            undoMove();
                        } else {
                            int idx = adjacency[8 * currentIndex];
                            dropChain(adjacency[idx]);
                        }
                    }
                    i2 = 1;
                }
                if (inputMode == 2) {
                    if ((pressedKeys & 3985408) != 0) {
                        cursorIndex = applyBonus(cursorIndex, pressedKeys);
                        i2 = 1;
                    }
                    if ((pressedKeys & 65536) != 0 && !cursorBlink) {
                        handleMove(cursorIndex);
                        i2 = 1;
                    }
                } else if (lastKeyCode != 0 && (char) lastKeyCode != '1') {
                    int i3 = !advancedMode && comboCount < 2 ? 0 : 1;
                    if (i3 != 0) {
                        handleKey(lastKeyCode);
                    }
                } else if ((pressedKeys & 61440) != 0) {
                    cursorIndex = shiftCell(cursorIndex, pressedKeys);
                } else if ((pressedKeys & 65536) != 0 && !cursorBlink) {
                    handleMove(cursorIndex);
                    i2 = 1;
                }
                if (i2 != 0 && blinkTimer > 0) {
                    blinkTimer = 0;
                }
                // With history[0] at most 2 a notice is shown; otherwise a successful placement
                // goes to state 5 and returns before the sound plays.
                if ((pressedKeys & keyMaskSpecial) != 0) {
                    if (history[0] <= 2L) {
                        tryPressKey(18);
                    } else if (tryPlaceValue()) {
                        setState(5);
                        return;
                    }
                    requestSound(9, 0);
                }
            }
        } else if (lastAction == 7) {
            if (handleKeyInput(pressedKeys, lastKeyCode) && (pressedKeys & 8388608) == 0) {
                requestSound(9, 0);
            }
        } else if (lastAction == 2) {
            int i2 = (pressedKeys & 65536) == 0 && (pressedKeys & 4194304) == 0 ? 0 : 1;
            if ((pressedKeys & 8388608) == 0) {
                // After more than 10 frames in state 2, each confirming key raises deaths, and the
                // level moves on only when the count reaches exactly 3.
                if (frameCount > 10 && i2 != 0 && ++deaths == 3) {
                    requestSound(-1, 1);
                    nextLevel(false, false);
                    if (comboCount == 2 && !advancedMode) {
                        assignLetters(allMask, 0, 1);
                        startInputMode(1);
                        return;
                    }
                    setPointer(7);
                    if (!checkPrompt(8)) {
                        checkPrompt(9);
                    }
                    setState(3);
                }
            } else {
                requestSound(-1, 1);
                selectItem(14);
            }
        } else if (lastAction == 6) {
            // In state 6, a confirming key finishes the round only once animPhase has reached 3.
            if (animPhase == 3 && ((pressedKeys & 65536) != 0 || (pressedKeys & 4194304) != 0)) {
                finishRound(true);
            }
            if ((pressedKeys & 8388608) != 0) {
                requestSound(-1, 1);
                selectItem(14);
            }
        }
    }

    /**
     * In input mode 0 or state 7, the key adds text to inputBuffer and the result is applied;
     * sound 3 plays only when the entry is rejected. In other modes, key code 48 is ignored, and
     * other keys cycle a character only when they are valid, with sound 9 otherwise.
     */
    private static void handleKey(int keyCode) {
        if (inputMode == 0 || lastAction == 7) {
            int index = appendStringByKey(keyCode, inputBuffer);
            if (index != -1) {
                if (applyEntry(packCharset(inputBuffer, index))) {
                    return;
                }
                requestSound(3, 0);
            }
        } else if (keyCode != 48) {
            if (containsWord(keyCode)) {
                appendCharByCycle(keyCode, inputBuffer);
            } else {
                requestSound(9, 0);
            }
        }
    }

}
