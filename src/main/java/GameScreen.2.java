/*
 * Runs a turn-based board game on an MIDP GameCanvas and draws its text in a mix of bitmap glyph
 * fonts and system fonts. tick is the per-frame entry point: it samples keys and characters,
 * passes them to handleInput when input is allowed, and on due ticks advances a mode state machine
 * held in gameMode. Within that machine, setGameMode runs each mode's entry work and finishTurn
 * decides what follows a turn. All shown state is static and shared, including 56-cell arrays and
 * long bit masks indexed by cell number. loadFontData must fill the font tables before any width
 * or draw call, since every text routine indexes them and sends each font index either to glyph
 * sprites or to a system Font.
 */
import java.io.DataInputStream;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.control.VolumeControl;

public class GameScreen extends GameCanvas implements GameConstants, GameSettings {
    static Graphics screenGraphics;
    static GameScreen instance;
    static int viewWidth;
    static boolean musicEnabled = false;
    static int layoutMode = 1;
    static boolean paused = false;
    static Image[] sprites = new Image[253];
    static String[] texts = new String[182];
    static int[] formatArgs = new int[10];
    static int frameCount;
    private static int[] charIndexMap = new int[128];
    static int[] popupSlots = new int[4];
    static int[] colorSlots = new int[4];
    private static String emptyText = "";
    static char[] compareBuf = new char[9];
    static char[] charBuffer = new char[9];
    /**
     * Values match the MIDP Font size constants SIZE_SMALL, SIZE_MEDIUM and SIZE_LARGE.
     * loadFontData passes the chosen one as the size argument of Font.getFont.
     */
    static final int[] fontStyles = new int[] { 0x8, 0x0, 0x10 };
    /**
     * Values match the MIDP style constants plain, bold, italic and underlined. loadFontData ORs
     * them together, so several may apply at once.
     */
    static final int[] fontFaceFlags = new int[] { 0x0, 0x1, 0x2, 0x4 };
    /**
     * Values match the MIDP face constants system, monospace and proportional. loadFontData passes
     * the chosen one as the face argument of Font.getFont.
     */
    static final int[] fontSizeIds = new int[] { 0x0, 0x20, 0x40 };
    static Font defaultFont = Font.getDefaultFont();
    static Font[] fonts;
    /**
     * Per glyph font, three chars per glyph: sprite x offset, sprite y offset and advance width.
     * findGlyphIndex returns the offset of the first of the three.
     */
    static String[] fontGlyphData;
    /**
     * Per glyph font, pairs of first and last characters. Glyphs are numbered consecutively across
     * the pairs in order.
     */
    static String[] fontRanges;
    static int[] glyphImageIds;
    static int[] glyphHeights;
    /**
     * Per system font, the colour set before drawing. A negative value leaves the current Graphics
     * colour unchanged.
     */
    static int[] fontColors;
    /**
     * Per glyph font, when true, characters are upper-cased before lookup.
     */
    static boolean[] flagSet;
    static int glyphFontCount; // number of font entries that use glyph sprites
    static int fontCount; // number of font entries backed by system fonts
    static int idleFrames;
    static int moveCount;

    static int currentInput;
    static int saveVersion = 0;
    static int pendingMoves = 0;
    static int pressedKeys;
    static int lastInput;
    /**
     * Lower-case letter or digit typed this tick, or 0 when none was typed or the character fell
     * outside that set.
     */
    static int pendingChar;
    static int gameMode = -1;
    static int difficulty = -1;
    /**
     * Set to -1 by setGameMode and incremented at the end of each due tick, so it reads 0 after
     * the first due tick in a new mode.
     */
    static int tickCount;
    static int menuPhase;
    static final int[] rankScores = new int[6];
    static final int[] rankScoresAlt = new int[6];
    static final int[] countsA = new int[6];
    static final int[] countArray = new int[6];
    static char[] charBufferA = new char[40];
    static int[] levelCaps = new int[] { 
    };
    static char[] nameChars = new char[40];
    static int[] ammoCaps = new int[] { 
    };
    static boolean gameOver = false;

    static boolean menuChanged = false;

    static boolean fastMode = false;
    
    static boolean active = false;
    static boolean loaded = false;
    static boolean dirty2 = false;
    static boolean keyPressed = false;
    /**
     * Zero when idle. Once positive, updateHints counts it up each tick in mode 3 and resets it
     * after it passes 8.
     */
    static int cursor = 0;
    static int altKey;
    static int keyRotateBit;
    static int keyDropBit;
    static int fireKey;
    static int pieceBonus;
    /**
     * Counts confirm presses in mode 2. Player setup starts when it reaches 3.
     */
    static int selected;
    static char[] parseBuffer = new char[9];
    static boolean promptPending;
    static boolean warningPending;
    static char[] codeChars = new char[5];
    static long boardMask = 0L;
    static int[] cellValues = new int[56];
    /**
     * Read in rows of 9 ints. The first int of a row is itself an index back into this table.
     */
    static final int[] moveTable = new int[540];
    static StringBuffer textBuffer = new StringBuffer(60);
    static int[][] historyTable = new int[60][8];
    static final long[] timers = new long[9];
    static int selectionCount;
    static int selectionIndex = 0;
    static long extraMask = 0L;
    static final long[] stateMasks = new long[17];
    static final int[] cellStates = new int[56];
    static final int[] cellOwners = new int[56];
    static int[] cellFlags = new int[56];
    static int[] cellMarks = new int[56];
    static int playMode = 0;
    static boolean endPending = false;
    static int turnState = 0;
    static int turnValue = 0;
    static int savedTurnValue = 0;
    static int messageId;
    static int[] scratch = new int[""
            .length()];
    static boolean finishPending;
    static int stepCount;
    static long animMask;
    static boolean animPending;
    static char[] inputChars = new char[9];
    static int[] inputValues = new int[9];
    static Image offscreen = null;
    static Graphics offscreenGraphics;
    static boolean resultShown = false;
    static long initialMask = 0L;
    static int savedTurnState = 0;
    static int resultTimer;
    static int resultStep;
    static int scrollPos;
    static int remaining = -1;
    static int idleTicks = 0;
    static int hintLevel = 0;
    static int introStep;
    static int cursorIndex = 0;
    static boolean selectionLocked = false;
    static boolean inputLocked = false;
    private static int soundLevel = 0;
    static int pendingItem = -1;
    static int animFrames = 0;
    private static VolumeControl volumeControl;
    static StringBuffer numberBuffer = new StringBuffer(5);
    static int popupType = -1;
    static long popupTimer = 0L;
    static int popupChoice = -1;
    static int popupParam;
    static int popupValue;
    static Image[] overlayImages = new Image[3];

    /**
     * Each of the first limit characters sets the bit equal to its position in the alphabet
     * string, so "a1" sets bits 10 and 1. Upper-case and other characters add nothing, and
     * repeated characters set the same bit again. The 36 positions fit in a long because the shift
     * uses 1L. limit must not exceed the buffer length.
     */
    static long toBitMask(StringBuffer s, int limit) {
        long r = 0L;
        final String alpha = "0123456789abcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < limit; i++) {
            for (int j = 0; j < alpha.length(); j++) {
                if (alpha.charAt(j) == s.charAt(i)) {
                    r |= 1L << j;
                    break;
                }
            }
        }
        return r;
    }

    /**
     * Returns a mask with at most one bit set, at c's position in the digit-then-lower-case
     * alphabet, or 0 if c is not in it.
     */
    static long charToBit(char c) {
        long result = 0L;
        final String alpha = "0123456789abcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < alpha.length(); i++) {
            if (alpha.charAt(i) == c) {
                result |= 1L << i;
                break;
            }
        }
        return result;
    }

    /**
     * Passes c through if it is a digit or lower-case letter and returns 0 otherwise, so 0 doubles
     * as "no character".
     */
    static int validateChar(int c) {
        final String alpha = "0123456789abcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < alpha.length(); i++) {
            if (c == alpha.charAt(i)) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Reads, in order, a byte count of glyph fonts with one record each, then a byte count of
     * system fonts with three selector bytes and an int colour each. Counts are read unsigned, so
     * at most 255 of each kind. An exception at any point is caught here, and values assigned
     * before it stay in place. The gc calls run before and after the stream is used.
     */
    static void loadFontData() {
        try {
            int k;
            Runtime.getRuntime().gc();
            DataInputStream dis = new DataInputStream(
                "".getClass().getResourceAsStream(""));
            int gCount = dis.readByte() & 0xFF;
            glyphFontCount = gCount;
            if (gCount > 0) {
                fontGlyphData = new String[gCount];
                fontRanges = new String[gCount];
                glyphHeights = new int[gCount];
                flagSet = new boolean[gCount];
                glyphImageIds = new int[gCount];
                for (int idx = 0; idx < gCount; idx++) {
                    glyphImageIds[idx] = 0xFFFF & dis.readShort();
                    glyphHeights[idx] = 0xFF & dis.readByte();
                    flagSet[idx] = (0xFF & dis.readByte()) != 0;
                    fontGlyphData[idx] = dis.readUTF();
                    fontRanges[idx] = dis.readUTF();
                }
            }
            int tc = dis.readByte() & 0xFF;
            fontCount = tc;
            if (tc > 0) {
                fonts = new Font[tc];
                fontColors = new int[fontCount];
                int sf, si, code;
                int j = 0;
                while (j < tc) {
                    // First selector byte: the lowest set bit among bits 0 to 2 picks the size.
                    // With none set, sf stays 0, which equals SIZE_MEDIUM.
                    code = dis.readByte();
                    sf = 0;
                    for (k = 0; k < fontStyles.length; k++) {
                        if ((code & (1 << k)) != 0) {
                            sf = fontStyles[k];
                            break;
                        }
                    }
                    si = 0;
                    // Second selector byte: each set bit among bits 0 to 3 ORs in a style, and bit
                    // 0 maps to plain, which adds nothing.
                    code = dis.readByte();
                    for (k = 0; k < fontFaceFlags.length; k++) {
                        if ((code & (1 << k)) != 0) {
                            si |= fontFaceFlags[k];
                        }
                    }
                    int sz = 0;
                    // Third selector byte: the lowest set bit among bits 0 to 2 picks the face.
                    // With none set, the face is the system face.
                    code = dis.readByte();
                    for (k = 0; k < fontSizeIds.length; k++) {
                        if ((code & (1 << k)) != 0) {
                            sz = fontSizeIds[k];
                            break;
                        }
                    }
                    fontColors[j] = dis.readInt();
                    // Font.getFont takes face, style, size, so sz is the face, si the style and sf
                    // the size here.
                    fonts[j++] = Font.getFont(sz, si, sf);
                }
            }
            dis.close();
            dis = null;
            Runtime.getRuntime().gc();
        } catch (Exception ex) {
        }
    }

    private static int findGlyphIndex(char ch, int fontIdx) {
        // U+00DF (sharp s) is left as it is when folding to upper case.
        if (flagSet[fontIdx] && ch != 0xDF) {
            ch = Character.toUpperCase(ch);
        }
        // ranges hold pairs of (first, last) characters
        String ranges = fontRanges[fontIdx];
        int rangeLen = ranges.length();
        int res = 0;
        int i = 0;
        while (i < rangeLen) {
            char lo = ranges.charAt(i);
            char hi = ranges.charAt(i + 1);
            if (ch >= lo && ch <= hi) {
                // Example: with ranges "AZaz" and ch 'c', the first pair misses and adds 26, the
                // second hits at offset 2, giving (26+2)*3 = 84. The ranges string is assumed to
                // have even length, because i+1 is read unchecked.
                return (res + (ch - lo)) * 3;
            }
            res += hi - lo + 1;
            i += 2;
        }
        return -1;
    }

    /**
     * Font indices below glyphFontCount refer to glyph fonts. Higher ones refer to fonts with that
     * count subtracted. For example, with 2 glyph fonts, index 3 uses fonts[1].
     */
    static int getFontHeight(int fontIdx) {
        if (fontIdx < glyphFontCount) {
            return glyphHeights[fontIdx];
        }
        fontIdx -= glyphFontCount;
        return fonts[fontIdx].getHeight();
    }

    /**
     * A glyph font takes its width from the third char of the glyph record. Characters missing
     * from its ranges fall back to the default font's width, matching what drawChar draws for
     * them. The recursive call for 'u' ends at once, because 'u' is not 'q'.
     */
    static int charAdvance(char ch, int fontIdx, boolean recurse) {
        int advance = 0;
        if (fontIdx < glyphFontCount) {
            int glyphIdx = findGlyphIndex(ch, fontIdx);
            if (glyphIdx >= 0) {
                advance = (int)fontGlyphData[fontIdx].charAt(glyphIdx + 2);
            } else {
                advance = defaultFont.charWidth(ch);
            }
        } else {
            advance = fonts[fontIdx - glyphFontCount].charWidth(ch);
        }
        // a 'q' is always followed by a 'u'
        if (recurse && Character.toLowerCase(ch) == 'q') {
            advance += charAdvance('u', fontIdx, recurse);
        }
        return advance;
    }

    /**
     * Each width helper sums charAdvance over a span, so with adjust true a 'q' also counts the
     * width of the 'u' that drawChar adds after it.
     */
    static int charArrayWidth(char[] arr, int offset, int len,
            int fontIdx, boolean adjust) {
        int w = 0;
        int limit = offset + len;
        for (int i = offset; i < limit; i++) {
            w += charAdvance(arr[i], fontIdx, adjust);
        }
        return w;
    }

    static int stringWidth(String s, int fontIdx, boolean adjust) {
        int w = 0;
        int len = s.length();
        for (int i = 0; i < len; i++) {
            w += charAdvance(s.charAt(i), fontIdx, adjust);
        }
        return w;
    }

    static int bufferWidth(StringBuffer sb, int fontIdx, boolean adjust) {
        int w = 0;
        int len = sb.length();
        for (int i = 0; i < len; i++) {
            w += charAdvance(sb.charAt(i), fontIdx, adjust);
        }
        return w;
    }

    static int substringWidth(String s, int start, int len, int fontIdx,
            boolean adjust) {
        int w = 0;
        int limit = start + len;
        for (int i = start; i < limit; i++) {
            w += charAdvance(s.charAt(i), fontIdx, adjust);
        }
        return w;
    }

    static int bufferSubstringWidth(StringBuffer sb, int start, int len,
            int fontIdx, boolean adjust) {
        int w = 0;
        int limit = start + len;
        for (int i = start; i < limit; i++) {
            w += charAdvance(sb.charAt(i), fontIdx, adjust);
        }
        return w;
    }

    /**
     * Returns the advance so callers can place the next character at x plus the result. Anchor 20
     * is Graphics.TOP|LEFT.
     */
    static int drawChar(Graphics g, char ch, int x, int y, int fontIdx,
            boolean advance) {
        int adv = 0;
        if (fontIdx < glyphFontCount) {
            int parts = findGlyphIndex(ch, fontIdx);
            if (parts >= 0) {
                adv = (int)fontGlyphData[fontIdx].charAt(parts + 2);
                // The clip is saved so the glyph can be cut out of a shared sprite image and the
                // caller's clip restored afterwards.
                int sx = g.getClipX();
                int sy = g.getClipY();
                int sw = g.getClipWidth();
                int sh = g.getClipHeight();
                g.clipRect(x, y, adv, glyphHeights[fontIdx]);
                // The sprite is shifted back by the glyph's offsets, so only that glyph's cell
                // shows inside the clip rectangle at x, y.
                drawSprite(g, glyphImageIds[fontIdx],
                    x - (int)fontGlyphData[fontIdx].charAt(parts + 0),
                    y - (int)fontGlyphData[fontIdx].charAt(parts + 1), 20);
                g.setClip(sx, sy, sw, sh);
            } else {
                g.setFont(defaultFont);
                g.drawChar(ch, x, y, 20);
                adv = defaultFont.charWidth(ch);
            }
        } else {
            int idx = fontIdx - glyphFontCount;
            Font f = fonts[idx];
            g.setFont(f);
            if (fontColors[idx] >= 0) {
                g.setColor(fontColors[idx]);
            }
            g.drawChar(ch, x, y, 20);
            adv = f.charWidth(ch);
        }
        if (advance && Character.toLowerCase(ch) == 'q') {
            // false stops any further recursion, and the added width matches what charAdvance
            // reports for the same 'q'.
            adv += drawChar(g, 'u', x + adv, y, fontIdx, false);
        }
        return adv;
    }

    /**
     * Each draw helper places characters one after another from x and returns the total width
     * drawn, which equals the matching width helper's result for the same arguments.
     */
    static int drawCharArray(Graphics g, char[] arr, int offset, int len,
            int x, int y, int fontIdx, boolean adjust) {
        int total = 0;
        int limit = offset + len;
        for (int i = offset; i < limit; i++) {
            total += drawChar(g, arr[i], x + total, y, fontIdx, adjust);
        }
        return total;
    }

    static int drawStyledString(Graphics g, String s, int x, int y,
            int fontIdx, boolean adjust) {
        return drawStringRange(g, s, 0, s.length(), x, y, fontIdx, adjust);
    }

    static int drawStringRange(Graphics g, String s, int offset, int len,
            int x, int y, int fontIdx, boolean adjust) {
        int total = 0;
        int limit = offset + len;
        for (int i = offset; i < limit; i++) {
            total += drawChar(g, s.charAt(i), x + total, y, fontIdx, adjust);
        }
        return total;
    }

    static int drawBuffer(Graphics g, StringBuffer sb, int offset,
            int len, int x, int y, int fontIdx, boolean adjust) {
        int total = 0;
        int limit = offset + len;
        for (int i = offset; i < limit; i++) {
            total += drawChar(g, sb.charAt(i), x + total, y, fontIdx, adjust);
        }
        return total;
    }

    /**
     * boardMask is built by ORing, so calling this again sets the same bits and adds no new ones.
     * Rank tables and key constants follow the board mask.
     */
    static void initTables2() {
        for (int i = 0; i < 56; i++) {
            // cells whose bit is set in this mask are excluded from the board
            if (((1L << i) & 0xaa000000000000L) == 0L) {
                boardMask |= 1L << i;
            }
        }
        initTables();
        initRankTables();
        initConstants();
    }

    static void initConstants() {
        altKey = 1024;
        keyRotateBit = 2048;
        // 4194304 is 0x400000, the same bit handleInput tests for its auto-move branch, so in mode
        // 3 one such press can reach both that branch and the drop branch.
        keyDropBit = 4194304;
        fireKey = 1;
    }

    static void initRankTables() {
        int gi;
        int lim;
        // Each of the 5 groups owns an 8-char segment of nameChars and charBufferA (5 times 8 =
        // 40). Lengths are clamped to 8 so a word cannot spill into the next segment.
        for (gi = 0; gi < 5; gi++) {
            int base = gi * 8;
            if (ammoCaps[gi] > 8) ammoCaps[gi] = 8;
            generateWord(parseBuffer, ammoCaps[gi], true);
            for (lim = 0; lim < ammoCaps[gi]; lim++) {
                nameChars[base++] = parseBuffer[lim];
            }
            if (levelCaps[gi] > 8) levelCaps[gi] = 8;
            base = gi * 8;
            generateWord(parseBuffer, levelCaps[gi], true);
            for (lim = 0; lim < levelCaps[gi]; lim++) {
                charBufferA[base++] = parseBuffer[lim];
            }
        }
        // Thresholds are stored in descending order. countsA and countArray get identical values
        // from chained assignment.
        rankScores[0] = 35000;
        rankScores[1] = 25000;
        rankScores[2] = 15000;
        rankScores[3] = 5000;
        rankScoresAlt[0] = 20000;
        rankScoresAlt[1] = 15000;
        rankScoresAlt[2] = 10000;
        rankScoresAlt[3] = 5000;
        countsA[0] = countArray[0] = 8;
        countsA[1] = countArray[1] = 7;
        countsA[2] = countArray[2] = 6;
        countsA[3] = countArray[3] = 5;
        rankScores[4] = 3000;
        rankScores[5] = 2000;
        rankScoresAlt[4] = 3000;
        rankScoresAlt[5] = 2000;
        countsA[4] = countArray[4] = 4;
        countsA[5] = countArray[5] = 4;
    }

    static void startGame(int newDifficulty, boolean resumed, int round) {
        // keyPressed set from resumed lets prepareRound start the round even when neither of its
        // start conditions holds.
        GameScreen.keyPressed = resumed;
        GameScreen.difficulty = newDifficulty;
        // Only a fresh start changes menu state: difficulty 1 sets gameOver and refreshes the
        // menu, and any other difficulty sets menuChanged.
        if (!resumed) {
            if (GameScreen.difficulty == 1) {
                gameOver = true;
                updateMenu();
            } else {
                menuChanged = true;
            }
        }
        setGameMode(3);
        initBoard(false);
        prepareRound(false, round);
        setupPlayers(false, false, resumed);
    }

    static void resumeGame(int newDifficulty) {
        GameScreen.difficulty = newDifficulty;
        setGameMode(3);
        initBoard(true);
        loadDifficulty(newDifficulty);
        // playMode 2 resumes into round 1, and every other mode resumes into round 0.
        int round = 0;
        if (playMode == 2) {
            round = 1;
        }
        prepareRound(true, round);
        setupPlayers(true, false, false);
        selectPlayer(playMode - 1);
        // After setup, the current board mask and turn values are kept as the starting snapshot,
        // and stateMasks[1] is cleared.
        initialMask = boardMask;
        stateMasks[0] = boardMask;
        stateMasks[1] = 0L;
        savedTurnValue = turnValue;
        savedTurnState = turnState;
        setInputEnabled(true);
    }

    static void prepareRound(boolean resuming, int round) {
        // freshStart needs round 0 and playMode 0 or 1, and resumedStart needs round 1 and
        // playMode 2. Because startGame passes resuming false, only resumeGame can satisfy
        // resumedStart.
        boolean freshStart = !fastMode && round == 0 && playMode <= 1 && !dirty2;
        boolean resumedStart = resuming && !active && round == 1 && playMode == 2 && !loaded;
        if (!freshStart && !resumedStart && !keyPressed) {
            returnToMenu();
        } else {
            clearMessages();
            setInputEnabled(true);
            enableHints(true);
            applyMask(boardMask, 0, false, round);
            startTurn(round);
        }
    }

    static void tick() {
        pressedKeys = readKeys();
        currentInput = readInput();
        pendingChar = validateChar(readChar());
        // Example: the same nonzero input on three ticks in a row gives moveCount 0, 1, 2, since
        // lastInput still holds the previous tick's value at the comparison.
        if (currentInput != 0 && currentInput == lastInput) {
            moveCount++;
        } else {
            moveCount = 0;
        }
        lastInput = currentInput;
        // The repeat count is updated before this check, so it still advances on ticks where input
        // is discarded.
        if (!isInputAllowed()) {
            pressedKeys = 0;
            currentInput = 0;
            pendingChar = 0;
        } else {
            handleInput();
        }
        if (isTickDue()) {
            if (gameMode == 3) {
                // Within mode 3, a running popup timer takes priority over both end-of-round and
                // finish handling, and those two wait until animFrames is 0.
                if (popupTimer != 0L) {
                    updatePopupTimer();
                } else if (endPending && animFrames == 0 && remaining != 0) {
                    setGameMode(2);
                } else if (finishPending && animFrames == 0 && remaining != 0) {
                    restoreGame(difficulty, turnState, playMode);
                    setGameMode(6);
                }
            } else if (gameMode == 5) {
                applyResult(stateMasks[13]);
                saveProgress();
                showResult(true);
                setGameMode(4);
            } else if (gameMode == 4) {
                if (resultShown) {
                    // Clears owner and state only for cells outside the excluded mask, the same
                    // cells initTables2 puts in boardMask.
                    for (int i = 55; i >= 0; i--) {
                        if (((1L << i) & 0xaa000000000000L) == 0L) {
                            cellOwners[i] = 0;
                            cellStates[i] = 0;
                        }
                    }
                    stateMasks[13] = 0L;
                    stateMasks[9] = 0L;
                    finishTurn(false);
                }
            } else if (gameMode == 6) {
                updateEnding();
            } else if (gameMode == 2) {
                updateIntro(++idleFrames, true);
            } else if (gameMode == 7 && popupType == 6) {
                if (popupChoice == 0) {
                    returnToMenu();
                } else if (popupChoice == 1) {
                    returnToMenu();
                    tryAutoMove(true, true);
                    showMessage(9);
                }
            }
            // A deferred turn end completes only once every animation bit has cleared.
            if (animPending && animMask == 0L) {
                finishTurn(false);
                animPending = false;
            }
            updateHints();
            updateAnimations();
            updateEffects();
            if (difficulty == 1 && gameMode == 3) {
                updateOpponent();
            }
            tickCount++;
        }
    }

    static void updateHints() {
        // The pre-increment runs only while cursor is positive, so from 1 it takes 8 ticks to pass
        // 8 and reset.
        if (gameMode == 3 && cursor > 0 && ++cursor > 8) {
            cursor = 0;
            if (!trySetPanel(8)) {
                trySetPanel(9);
            }
        }
        // trySetPanel(8) is called here for its effect, and panel 9 is shown instead while the
        // board is busy and the first timer has run out.
        if (!trySetPanel(8) && (countBits(stateMasks[6]) >= 10 || animMask != 0L || animPending
                || (stateMasks[6] & 0x55540000000000L) != 0L || endPending) && gameMode == 3
                && timers[0] <= 0L) {
            trySetPanel(9);
        }
    }

    /**
     * Panel 8 is set only when every blocking condition is false. Panel 9 is set unless playMode
     * is 0 or 1 while inactive, in which case panel 0 is cleared. Any other panel value does
     * nothing and returns true.
     */
    static boolean trySetPanel(int panel) {
        if (panel == 8) {
            if (!(playMode <= 1 && !active || cursor != 0 || timers[0] > 0L || gameMode != 3 || popupType != -1
                    || countBits(stateMasks[6]) >= 10 || (stateMasks[6] & 0x55540000000000L) != 0L
                    || animMask != 0L || animPending || endPending)) {
                setPanel(panel);
                return true;
            }
            return false;
        }
        if (panel == 9) {
            if (!(playMode <= 1 && !active)) {
                setPanel(panel);
                return true;
            }
            clearPanel(0);
            return false;
        }
        return true;
    }

    /**
     * Entry work runs before gameMode changes, so it still sees the previous mode. Modes without a
     * case, such as 3 and 7, only change the mode and reset tickCount.
     */
    static void setGameMode(int mode) {
        switch (mode) {
            case 2:
                resetView();
                setPanel(4);
                setPanel(7);
                introStep = 0;
                startIntro();
                updateMenu();
                break;
            case 4:
                resultShown = false;
                resultTimer = 0;
                resultStep = 0;
                break;
            case 5:
                pieceBonus = computeScore(stateMasks[13]);
                break;
            case 6:
                resetView();
                setPanel(7);
                prepareEnding();
                clearSelection();
                break;
            default:
                break;
        }
        gameMode = mode;
        tickCount = -1;
    }

    static void finishTurn(boolean forced) {
        // Checks run in priority order: results first, then the one-shot prompt and warning
        // messages, then an open popup, and only then the next turn. Popup types 5 and 6 switch to
        // mode 7 without openPopup; type 6 is resolved in tick from popupChoice.
        if ((difficulty == 1 && forced || difficulty == 0 && stateMasks[10] != 0L) && popupType == -1) {
            storeBoard();
            if (extraMask != 0L) {
                initialMask |= extraMask;
            }
            clearSelection();
            applyResult(stateMasks[13]);
            saveProgress();
            showResult(false);
            setGameMode(4);
        } else if (promptPending) {
            showMessage(14);
            promptPending = false;
        } else if (warningPending) {
            showMessage(15);
            warningPending = false;
        } else if (popupType != -1) {
            setGameMode(7);
            if (popupType != 5 && popupType != 6) {
                openPopup();
            }
        } else {
            nextTurn();
            if (stateMasks[11] != 0L) {
                applyPending();
            }
            setGameMode(3);
        }
    }

    static void handleInput() {
        if (gameMode == 3) {
            boolean handled = false;
            if ((pressedKeys & 0x400000) != 0 && timers[0] <= 0L) {
                checkTimer(0, 9);
                // The first timer is checked before the auto-move, which runs only when nothing
                // blocks it and showMessage(8) returns false.
                if (!(playMode <= 1 && !active || animMask != 0L || animPending || endPending) && cursor == 0
                        && !showMessage(8)) {
                    tryAutoMove(true, true);
                }
                handled = true;
            }
            if ((pressedKeys & 0x800000) != 0) {
                if (gameMode != 6 && finishPending && difficulty == 0) {
                    setGameMode(6);
                }
                triggerAction(14);
                handled = true;
            }
            if (!endPending) {
                if ((pressedKeys & altKey) != 0) {
                    moveCursor(altKey);
                    handled = true;
                }
                if ((pressedKeys & keyRotateBit) != 0) {
                    moveCursor(keyRotateBit);
                    handled = true;
                }
                if ((pressedKeys & keyDropBit) != 0) {
                    if (saveVersion == 1 && pendingItem > 0) {
                        usePendingItem();
                    } else if (selectionCount > 0) {
                        if (!selectionLocked) {
                            startSelection();
                        } else {
                            // Example: selectionIndex 2 reads moveTable[18], then uses that value
                            // as a second index into moveTable.
                            int entry = moveTable[9 * selectionIndex];
                            selectMove(moveTable[entry]);
                        }
                    }
                    handled = true;
                }
                if (saveVersion == 2) {
                    if ((pressedKeys & 0x3cf000) != 0) {
                        cursorIndex = navigateGrid(cursorIndex, pressedKeys);
                        handled = true;
                    }
                    if ((pressedKeys & 0x10000) != 0 && !inputLocked) {
                        activateCell(cursorIndex);
                        handled = true;
                    }
                } else if (pendingChar != 0 && (char) pendingChar != '1') {
                    if (active || playMode >= 2) {
                        enterChar(pendingChar);
                    }
                } else if ((pressedKeys & 0xf000) != 0) {
                    cursorIndex = navigateRow(cursorIndex, pressedKeys);
                } else if ((pressedKeys & 0x10000) != 0 && !inputLocked) {
                    activateCell(cursorIndex);
                    handled = true;
                }
                // Character entry and row navigation do not set handled, so they leave idleTicks
                // as it is.
                if (handled && idleTicks > 0) {
                    idleTicks = 0;
                }
                if ((pressedKeys & fireKey) != 0) {
                    // With the first timer at 2 or less, message 18 is shown instead of the score
                    // mode.
                    if (timers[0] <= 2L) {
                        showMessage(18);
                    } else if (canShowScore()) {
                        setGameMode(5);
                    }
                }
            }
        } else if (gameMode == 7) {
            handlePopupInput(pressedKeys, pendingChar);
        } else if (gameMode == 2) {
            boolean confirm = (pressedKeys & 0x10000) != 0 || (pressedKeys & 0x400000) != 0;
            if ((pressedKeys & 0x800000) != 0) {
                triggerAction(14);
            } else if (idleFrames > 10 && confirm && ++selected == 3) {
                setupPlayers(false, true, false);
                if (playMode == 2 && !active) {
                    applyMask(boardMask, 0, false, 1);
                    startTurn(1);
                } else {
                    setPanel(7);
                    if (!trySetPanel(8)) {
                        trySetPanel(9);
                    }
                    setGameMode(3);
                }
            }
        } else if (gameMode == 6) {
            // The ending closes only on a confirm press while menuPhase is 3.
            if (menuPhase == 3 && ((pressedKeys & 0x10000) != 0 || (pressedKeys & 0x400000) != 0)) {
                closeEnding(true);
            }
            if ((pressedKeys & 0x800000) != 0) {
                triggerAction(14);
            }
        }
    }
}
