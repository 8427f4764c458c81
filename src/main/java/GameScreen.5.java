/*
 * Prepares off-screen images for a staggered 7-column grid game and paints each frame from them,
 * keeping its state in static fields shared with the rest of the class. initImages2 must run
 * first: it fixes the 14-pixel cell size, then builds icons, panel strips, tiled bars and
 * translucent overlays through createFrameImage, buildPanels, drawBackgroundTiles and the gradient
 * and tint builders, and only then sets initialized. paintFrame sends each repaint to paintScreen
 * or paintScene, and paintScene clears the view and draws the frame, HUD, cursor and overlays in a
 * fixed back-to-front order, so later layers cover earlier ones. matchesRecipe separately tests a
 * key against the cell mapping and candidate paths held in the shared tables.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Every field is static, so all drawing helpers share one set of images and counters; each
 * Graphics field draws into the mutable image created beside it.
 */
public class GameScreen extends GameCanvas implements BoardListener, GameListener {
    static int viewWidth;
    static int viewHeight;
    static int screenWidth;
    static int screenHeight;
    static boolean busy2 = false;
    static Image[] sprites = new Image[253];
    static String[] texts = new String[182];
    static int boxHeight;
    private static String emptyText = "";
    static char[] charBuf = new char[9];
    static byte[] dataBytes = new byte[68000];
    static int[] table3 = new int[636];
    static Font defaultFont = Font.getDefaultFont();
    static String[] fontGlyphData;
    static String[] fontRanges;
    static int idleFrames;
    static int gameMode = -1;
    static int difficulty = -1;
    static int tickCount;
    static int menuPhase;
    static final int[] rankScores = new int[6];
    static char[] nameChars = new char[40];
    static StringBuffer labelBuffer = new StringBuffer(16);
    static boolean loaded = false;
    static int cursor = 0;
    static int selected;
    static char[] charBufferC = new char[5];
    /**
     * Maps each of the 56 grid cells to the bit position that matchesRecipe tests in the mask
     * built from labelBuffer.
     */
    static int[] cellBitIndex = new int[56];
    /**
     * Candidate paths stored as fixed 9-int records: slot 0 holds the path length and the
     * following slots hold cell indices, so the 540 entries fit at most 60 records; candidateCount
     * says how many are in use.
     */
    static final int[] candidateTable = new int[540];
    static int candidateCount;
    /**
     * Must be non-zero, with candidateCount above zero, for paintScene to draw the word tiles.
     */
    static long activeMask = 0L;
    /**
     * Per-state 56-bit cell sets; drawCursor checks index 8 for the cursor cell to choose between
     * its two frame sequences.
     */
    static final long[] stateMasks = new long[17];
    static final int[] angleTable = new int[56];
    static int[] cellTypes = new int[56];
    static Image iconEmpty = null;
    static Image iconRed = null;
    static Image iconBlue = null;
    static Image iconGold = null;
    static Image iconGreen = null;
    static Image iconPlain = null;
    static Image iconPurple = null;
    static Image iconOrange = null;
    static Image iconWhite = null;
    static Image iconPink = null;
    static Image blankImage = null;
    /**
     * Cell size and half-cell offsets stay zero until initImages2 sets them to 14 and 7; the
     * cursor position and the panel layout are both computed from them.
     */
    static int cellWidth = 0;
    static int cellHeight = 0;
    static int cellOffsetX = 0;
    static int rowOffset = 0;
    static Graphics scratchGraphics = null;
    static Image panelLeftImage = null;
    static Graphics graphics;
    static Image arrowImage2 = null;
    static Graphics backBuffer2;
    static Image panelLeftBackImage = null;
    static Graphics panelLeftBackGraphics;
    static Image panelBackImage = null;
    static Graphics panelBackGraphics;
    static Image tempImage = null;
    static Image background = null;
    static Graphics mainGraphics;
    static Image arrowImage = null;
    static Image bottomBarImage = null;
    static Image rightBarImage = null;
    static Image backBuffer = null;
    static Image fontImage = null;
    static Image overlayImage = null;
    /**
     * A non-zero value asks the next paintScene for one renderIcons call, after which it is reset
     * to zero.
     */
    static long boardSnapshot = 0L;
    static Image[] frameImages2 = new Image[7];
    static Image[] gradientImages = new Image[4];
    /**
     * Scratch 14x14 pixel buffer, refilled for each of the four gradient images.
     */
    static int[] gradientPixels = new int[196];
    static int modeOne = 1;
    static int modeTwo = 2;
    static int barWidth = 0;
    static int barHeight = 0;
    static int barX = 0;
    static int barY = 0;
    /**
     * Set only at the end of initImages2; until then paintFrame skips the game scene.
     */
    static boolean initialized = false;
    static int hudSlotWidth = 0;
    static boolean blinkOn = false;
    static boolean pending;
    static int messageTicks = 0;
    static int wobbleTicks = 0;
    static int streakTicks;
    static int cursorFrame = 0;
    static int lastCell = 0;
    static boolean activeFlag = false;
    static boolean cellPending = false;
    static int activeSlot = 0;
    static int loadingStep = 0;
    static int sideBarY = 0;
    /**
     * -1 means no item screen; any other value makes paintFrame call paintScreen instead of
     * paintScene.
     */
    static int currentItem = -1;
    static Image[] frameImages = new Image[3];
    static Image[] barImages = new Image[4];

    /**
     * Writes a digit label for key into labelBuffer, turns it into a bit mask and collects the
     * grid cells whose mapped bit is set, skipping cells in the fixed exclusion mask. If the label
     * cannot be built (-1) the answer is false. With no candidate paths, any matching cell is
     * enough. Otherwise it returns true as soon as some path's last cell has a matching neighbour
     * that is not already on that path, and false when none does.
     */
    static boolean matchesRecipe(final int key) {
        final int append = appendDigitLabel(key, GameScreen.labelBuffer);
        if (append == -1) {
            return false;
        }
        final long bitMask = toBitMask(GameScreen.labelBuffer, append);
        long keyCellMask = 0L;
        // keyCellMask is indexed by cell number, while bitMask is indexed through cellBitIndex, so
        // two cells mapped to one bit both match.
        for (int i = 0; i < 56; ++i) {
            if ((0x1L << i & 0xAA000000000000L) == 0x0L && (bitMask & 0x1L << GameScreen.cellBitIndex[i]) != 0x0L) {
                keyCellMask |= 0x1L << i;
            }
        }
        if (GameScreen.candidateCount == 0) {
            return keyCellMask != 0x0L;
        }
        for (int j = 0; j < GameScreen.candidateCount; ++j) {
            // Example: for j = 2 the record starts at 18; if candidateTable[18] is 3, the cells
            // sit at 19, 20 and 21, and base + pathLength = 21 is the last cell.
            final int base = j * 9;
            final int pathLength = GameScreen.candidateTable[base];
            long pathMask = 0L;
            for (int k = 0; k < pathLength; ++k) {
                pathMask |= 0x1L << GameScreen.candidateTable[base + k + 1];
            }
            // Removing the path's own cells keeps a path from extending back onto a cell it
            // already uses.
            if ((neighborMask(GameScreen.candidateTable[base + pathLength]) & ~pathMask & keyCellMask) != 0x0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must run before the scene is painted. The cell size is set first because buildPanels and
     * several widths below depend on it, and frameImages and barImages must already hold images
     * because their sizes are read near the end.
     */
    static void initImages2() {
        GameScreen.cellOffsetX = 7;
        GameScreen.rowOffset = 7;
        GameScreen.cellWidth = 14;
        GameScreen.cellHeight = 14;
        // Each icon is a new cell-sized image from createFrameImage; a colour of -1 leaves it
        // unfilled, so only the spec sprites and the centred sprite show.
        GameScreen.iconEmpty = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconEmpty, GameScreen.cellWidth, GameScreen.cellHeight, "", 12098659, 0);
        GameScreen.iconRed = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconRed, GameScreen.cellWidth, GameScreen.cellHeight, "", -1, 0);
        GameScreen.iconBlue = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconBlue, GameScreen.cellWidth, GameScreen.cellHeight, "", -1, 0);
        GameScreen.iconGold = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconGold, GameScreen.cellWidth, GameScreen.cellHeight, "", -1, 0);
        GameScreen.iconGreen = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconGreen, GameScreen.cellWidth, GameScreen.cellHeight, "", 771083, 0);
        // Placed after the cell fields are set because buildPanels sizes its strips from cellWidth
        // and uses rowOffset as the height of its small frames.
        buildPanels(GameScreen.scratchGraphics, GameScreen.cellWidth, GameScreen.cellHeight);
        GameScreen.iconPlain = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconPlain, GameScreen.cellWidth, GameScreen.cellHeight, "", 16439419, 0);
        GameScreen.iconPurple = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconPurple, GameScreen.cellWidth, GameScreen.cellHeight, "", -1, 0);
        GameScreen.iconOrange = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconOrange, GameScreen.cellWidth, GameScreen.cellHeight, "", -1, 0);
        GameScreen.iconWhite = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconWhite, GameScreen.cellWidth, GameScreen.cellHeight, "", -1, 0);
        GameScreen.iconPink = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconPink, GameScreen.cellWidth, GameScreen.cellHeight, "", 1371412, 0);
        drawBackgroundTiles(GameScreen.scratchGraphics);

        GameScreen.arrowImage = createFrameImage(GameScreen.scratchGraphics, GameScreen.arrowImage, 19, 12, "", 7092234, 0);
        GameScreen.bottomBarImage = createFrameImage(GameScreen.scratchGraphics, GameScreen.bottomBarImage, GameScreen.screenWidth - 42, getImageHeight(110), "", 7092234, 1);
        // One sprite-173 width plus two sprite-148 widths; the same value is the width of
        // rightBarImage.
        GameScreen.hudSlotWidth = getImageWidth(173) + 2 * getImageWidth(148);
        GameScreen.rightBarImage = createFrameImage(GameScreen.scratchGraphics, GameScreen.rightBarImage, GameScreen.hudSlotWidth, 14, "", 1378816, 0);
        GameScreen.barWidth = getImageWidth(241) * 2 + getImageWidth(120);
        GameScreen.barHeight = getImageHeight(241);
        // barX and barY only copy the bar size, and overlayImage, built in mode 2, has exactly
        // that size.
        GameScreen.barX = GameScreen.barWidth;
        GameScreen.barY = GameScreen.barHeight + 0;
        GameScreen.overlayImage = createFrameImage(GameScreen.scratchGraphics, GameScreen.overlayImage, GameScreen.barWidth, GameScreen.barHeight, "", -1, 2);
        createGradientImages();

        // Even slots get 98-pixel-high images and odd slots 112, which is seven and eight 14-pixel
        // cells.
        for (int i = 0; i < 7; ++i) {
            if (i % 2 == 0) {
                GameScreen.frameImages2[i] = Image.createImage(14, 98);
            }
            else {
                GameScreen.frameImages2[i] = Image.createImage(14, 112);
            }
        }
        GameScreen.loadingStep = 0 + GameScreen.frameImages[1].getWidth() + 1;
        // Centres the pair of frameImages[2] and barImages[0] heights on the screenHeight - 26
        // line that paintScene also passes to drawSideButtons.
        GameScreen.sideBarY = GameScreen.screenHeight - 26 - (GameScreen.frameImages[2].getHeight() + GameScreen.barImages[0].getHeight()) / 2;

        // Matches the 19x12 size of arrowImage, so drawSideBars can dim each corner arrow exactly.
        createTintedImage(19, 12);
        GameScreen.initialized = true;
    }

    /**
     * Fills width*height pixels with alpha 125 and zero RGB, giving translucent black; 19x12 gives
     * 228 pixels. Math.min keeps the alpha within the 0..255 byte.
     */
    static void createTintedImage(final int width, final int height) {
        final int[] array = new int[width * height];
        final int alphaColor = Math.min(125, 255) << 24;
        for (int i = 0; i < width * height; ++i) {
            array[i] = alphaColor;
        }
        GameScreen.blankImage = Image.createRGBImage(array, width, height, true);

        final Object o = null;
    }

    /**
     * Builds two screen-wide strips one sprite high: backBuffer tiled with sprite 73 and fontImage
     * tiled with sprite 184. The tile count uses integer division, so when screenWidth is not a
     * multiple of the sprite width the rightmost remainder is left unpainted; 176 pixels with
     * 30-pixel tiles draws 5 tiles and leaves 26.
     */
    static void drawBackgroundTiles(final Graphics graphics) {
        final int startX2 = 0;
        final int startX = 0;
        final int tileW = getImageWidth(73);
        GameScreen.backBuffer = Image.createImage(GameScreen.screenWidth, getImageHeight(73));
        final Graphics backBufferGraphics = GameScreen.backBuffer.getGraphics();
        final int tileCount = screenWidth / tileW;
        int x = startX;
        for (int i = 0; i < tileCount; ++i) {
            drawSprite(backBufferGraphics, 73, x, 0, 20);
            x += tileW;
        }
        int x2Start = startX2;
        final int tileW2 = getImageWidth(184);
        GameScreen.fontImage = Image.createImage(GameScreen.screenWidth, getImageHeight(184));
        final Graphics fontImageGraphics = GameScreen.fontImage.getGraphics();
        final int tileCount2 = screenWidth / tileW2;
        int x2 = x2Start;
        for (int j = 0; j < tileCount2; ++j) {
            drawSprite(fontImageGraphics, 184, x2, 0, 20);
            x2 += tileW2;
        }
    }

    /**
     * Builds four 14x14 red images that fade toward the bottom, each a little more opaque than the
     * last.
     */
    static void createGradientImages() {
        final int n = 0;
        final int n2 = 0;
        for (int i = 0; i < 4; ++i) {
            // i*20/4 is evaluated before the shift, giving alpha steps of 0, 5, 10 and 15 for i =
            // 0..3.
            final int baseAlpha = i * 20 / 4 << 24;

            for (int j = 0; j < 196; ++j) {
                final int row = 14 - j / 14;
                // row runs from 14 on the top pixel row down to 1 on the bottom one, adding 210
                // down to 15 of alpha. Example: i = 3, j = 0 gives 15 + 210 = 225, still within
                // the alpha byte, so no carry spills out.
                GameScreen.gradientPixels[j] = 0xFF0000 + baseAlpha + (row * 15 << 24);
            }
            GameScreen.gradientImages[i] = Image.createRGBImage(GameScreen.gradientPixels, 14, 14, true);
        }
    }

    static void reserved() {
    }

    /**
     * Shortcut that always tiles the top edge (fill = true).
     */
    static Image createFrameImage(final Graphics graphics, final Image image, final int width, final int height, final String spec, final int bgColor, final int mode) {
        return createFrameImage(graphics, image, width, height, spec, bgColor, mode, true);
    }

    /**
     * Builds a new width x height image, optionally filled with bgColor, then frames it with
     * sprites named by spec characters: 0 and 1 for the left and right edges, 2 and 3 for top and
     * bottom, 4..7 for the bottom-left, bottom-right, top-left and top-right corners, and 8 for a
     * centre sprite. The new image is returned, so callers must store the result.
     */
    static Image createFrameImage(final Graphics graphics, final Image image, final int width, final int height, final String spec, final int bgColor, final int mode, final boolean fill) {
        final Image panelImage = Image.createImage(width, height);
        final Graphics panelGraphics = panelImage.getGraphics();
        if (bgColor != -1) {
            panelGraphics.setColor(bgColor);
            panelGraphics.fillRect(0, 0, width, height);
        }
        int tlW = 0;
        int trW = 0;
        int blW = 0;
        int brW = 0;
        int tlH = 0;
        int trH = 0;
        int blH = 0;
        int brH = 0;
        final int n13 = 0;
        final int n14 = 0;
        final int n15 = 0;
        final int n16 = 0;
        // Only mode 0 measures corners; in the other modes the corner sizes stay zero, so the edge
        // tiles start right at the image borders.
        if (mode == 0) {
            tlW = getImageWidth(spec.charAt(6));
            trW = getImageWidth(spec.charAt(7));
            blW = getImageWidth(spec.charAt(4));
            brW = getImageWidth(spec.charAt(5));
            tlH = getImageHeight(spec.charAt(6));
            trH = getImageHeight(spec.charAt(7));
            blH = getImageHeight(spec.charAt(4));
            brH = getImageHeight(spec.charAt(5));
            getImageWidth(spec.charAt(2));
            getImageWidth(spec.charAt(3));
            getImageHeight(spec.charAt(0));
            getImageHeight(spec.charAt(1));
        }
        final int stepTop = getImageWidth(spec.charAt(2));
        final int stepBottom = getImageWidth(spec.charAt(3));
        final int stepLeft = getImageHeight(spec.charAt(0));
        final int stepRight = getImageHeight(spec.charAt(1));
        // Edge tile counts use integer division, leaving any remainder gap unfilled. Example:
        // width 14, corners 3 wide, top tile 4 wide gives (14 - 6) / 4 = 2 tiles at x = 3 and 7.
        final int topCount = (width - (tlW + trW)) / stepTop;
        final int bottomCount = (width - (blW + brW)) / stepBottom;
        final int leftCount = (height - (tlH + blH)) / stepLeft;
        final int rightCount = (height - (trH + brH)) / stepRight;
        final int originX = 0;
        final int originY = 0;

        // Anchors 20, 24, 36 and 40 are TOP|LEFT, TOP|RIGHT, BOTTOM|LEFT and BOTTOM|RIGHT, so each
        // corner sprite is pinned to its own image corner regardless of its size.
        if (mode == 0) {
            drawSprite(panelGraphics, spec.charAt(6), originX, originY, 20);
            drawSprite(panelGraphics, spec.charAt(7), originX + width, originY, 24);
            drawSprite(panelGraphics, spec.charAt(4), originX, originY + height, 36);
            drawSprite(panelGraphics, spec.charAt(5), originX + width, originY + height, 40);
        }

        if (fill) {
            int topX = tlW;
            for (int i = 0; i < topCount; ++i) {
                drawSprite(panelGraphics, spec.charAt(2), topX, originY, 20);
                topX += stepTop;
            }
        }

        int bottomX = blW;
        for (int j = 0; j < bottomCount; ++j) {
            drawSprite(panelGraphics, spec.charAt(3), bottomX, originY + height, 36);
            bottomX += stepBottom;
        }
        int leftX = 0;
        int leftY = tlH;
        for (int k = 0; k < leftCount; ++k) {
            drawSprite(panelGraphics, spec.charAt(0), leftX, leftY, 20);
            leftY += stepLeft;
        }

        int rightX = 0;
        int rightY = trH;

        for (int l = 0; l < rightCount; ++l) {
            drawSprite(panelGraphics, spec.charAt(1), rightX + width, rightY, 24);
            rightY += stepRight;
        }

        // Mode 2 adds one column of sprite 4 tiles inside the left edge, between the top and
        // bottom insets.
        if (mode == 2) {
            final int insetX = getImageWidth(spec.charAt(0));
            int insetTop = getImageHeight(spec.charAt(2));
            final int insetBottom = getImageHeight(spec.charAt(3));
            final int stepY = getImageHeight(spec.charAt(4));
            final int fillX = insetX;
            int fillY = insetTop;
            final int fillCount = (height - (insetBottom + insetTop)) / stepY;
            for (int tile = 0; tile < fillCount; ++tile) {
                drawSprite(panelGraphics, spec.charAt(4), fillX, fillY, 20);
                fillY += stepY;
            }
        }
        else if (bgColor == -1) {
            final int marginX = getImageWidth(spec.charAt(0));
            final int marginY = getImageHeight(spec.charAt(2));
            int innerX = marginX;
            int innerY = marginY;
            panelGraphics.setClip(marginX, marginY, width - 2 * marginX, height - 2 * marginY);
            drawSprite(panelGraphics, spec.charAt(8), width / 2, height / 2, 3);
        }
        return panelImage;
    }

    /**
     * Builds the board frame pieces sized from the cell size: a header strip, a bottom panel with
     * four small coloured frames and end caps, a bottom strip for the narrow layout, and the two
     * side columns. The widths all come from 7 cells plus side margins, so they line up when
     * drawSidePanel places them around the board.
     */
    static void buildPanels(final Graphics graphics, final int width, final int height) {
        int x = 0;
        final int startX2 = 0;
        // The header fits between the two sprite-85 corner pieces that drawSidePanel draws at its
        // ends.
        final int headerWidth = 7 * width + 2 * getImageWidth(234) - 2 * getImageWidth(85);
        GameScreen.arrowImage2 = Image.createImage(headerWidth, getImageHeight(53));
        GameScreen.backBuffer2 = GameScreen.arrowImage2.getGraphics();

        final int tileW = getImageWidth(53);
        final int tileCount = headerWidth / tileW;

        for (int i = 0; i < tileCount; ++i) {
            drawSprite(GameScreen.backBuffer2, 53, x, 0, 20);
            x += tileW;
        }
        final int barW = 7 * width + 2 * getImageWidth(234);
        final int barH = getImageHeight(212);
        GameScreen.panelBackImage = Image.createImage(barW, barH);
        GameScreen.panelBackGraphics = GameScreen.panelBackImage.getGraphics();
        // Filled black first because the tiles and caps below do not cover the whole panel.
        GameScreen.panelBackGraphics.setColor(0);
        GameScreen.panelBackGraphics.fillRect(0, 0, barW, barH);
        int x2 = getImageWidth(212);
        final int stepX = getImageWidth(54);
        final int count = (barW - 2 * getImageWidth(212)) / stepX;

        for (int j = 0; j < count; ++j) {
            drawSprite(GameScreen.panelBackGraphics, 53, x2, barH, 36);
            x2 += stepX;
        }
        final int rowY = barH - getImageHeight(54);

        // The four small frames sit one after another along the bottom tile row, each followed by
        // a one-cell gap: with width 14, the second starts 28 pixels after the first, the third 56
        // and the fourth 84.
        GameScreen.tempImage = createFrameImage(graphics, GameScreen.tempImage, width, GameScreen.rowOffset, "", 7882525, 0);
        drawImageAnchored(GameScreen.panelBackGraphics, GameScreen.tempImage, getImageWidth(235), rowY, 36);
        final int x3 = getImageWidth(235) + GameScreen.tempImage.getWidth() + width;
        GameScreen.tempImage = createFrameImage(graphics, GameScreen.tempImage, width, GameScreen.rowOffset, "", 4472603, 0);
        drawImageAnchored(GameScreen.panelBackGraphics, GameScreen.tempImage, x3, rowY, 36);
        final int x4 = x3 + (GameScreen.tempImage.getWidth() + width);
        GameScreen.tempImage = createFrameImage(graphics, GameScreen.tempImage, width, GameScreen.rowOffset, "", 7356692, 0);
        drawImageAnchored(GameScreen.panelBackGraphics, GameScreen.tempImage, x4, rowY, 36);
        final int x5 = x4 + (GameScreen.tempImage.getWidth() + width);
        GameScreen.tempImage = createFrameImage(graphics, GameScreen.tempImage, width, GameScreen.rowOffset, "", 6506793, 0);
        drawImageAnchored(GameScreen.panelBackGraphics, GameScreen.tempImage, x5, rowY, 36);
        final int endX = getImageWidth(212) + count * stepX;
        drawSprite(GameScreen.panelBackGraphics, 213, endX, 0, 20);
        drawSprite(GameScreen.panelBackGraphics, 212, 0, 0, 20);
        // The same panel width minus the two end caps, so drawSidePanel can put caps 212 and 213
        // on either side of this strip.
        final int stripW = 7 * width + 2 * getImageWidth(234) - 2 * getImageWidth(212);
        GameScreen.background = Image.createImage(stripW, getImageHeight(54));
        GameScreen.mainGraphics = GameScreen.background.getGraphics();
        int x6 = 0;
        final int stepX2 = getImageWidth(54);
        final int count2 = stripW / stepX2;

        for (int k = 0; k < count2; ++k) {
            drawSprite(GameScreen.mainGraphics, 54, x6, 0, 20);
            x6 += stepX2;
        }
        final int sideW = getImageWidth(235);
        // Eight cell heights minus the top header and bottom panel heights, so header, side
        // columns and bottom panel together span the eight-row board height.
        final int sideH = 8 * height - GameScreen.panelBackImage.getHeight() - GameScreen.arrowImage2.getHeight();
        GameScreen.panelLeftImage = Image.createImage(sideW, sideH);
        GameScreen.graphics = GameScreen.panelLeftImage.getGraphics();
        GameScreen.panelLeftBackImage = Image.createImage(sideW, sideH);
        GameScreen.panelLeftBackGraphics = GameScreen.panelLeftBackImage.getGraphics();
        int y = 0;
        final int stepY = getImageHeight(235);
        final int rows = sideH / stepY;

        for (int l = 0; l < rows; ++l) {
            drawSprite(GameScreen.graphics, 234, 0, y, 20);
            drawSprite(GameScreen.panelLeftBackGraphics, 235, 0, y, 20);
            y += stepY;
        }
    }

    /**
     * Paints nothing while Game.paintEnabled is false. Any exception thrown while drawing ends
     * that frame silently, leaving whatever was drawn so far.
     */
    final static void paintFrame(final Graphics graphics) {
        if (Game.paintEnabled) {
            try {
                if (GameScreen.currentItem != -1) {
                    paintScreen(graphics);
                } else if (GameScreen.initialized) {
                    paintScene(graphics);
                }
            } catch (final Exception ex) {}
        }
    }

    /**
     * The draw order is the layering: background and frame first, then board contents and cursor,
     * then bars, counters, popups, summary and header on top.
     */
    static void paintScene(final Graphics graphics) {
        graphics.setClip(0, 0, GameScreen.viewWidth, GameScreen.viewHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameScreen.viewWidth, GameScreen.viewHeight);
        // One-shot request: icons are rebuilt once for the stored snapshot and the field is
        // cleared so later frames skip the work.
        if (GameScreen.boardSnapshot != 0L) {
            renderIcons(GameScreen.boardSnapshot);
            GameScreen.boardSnapshot = 0L;
        }
        // Mode 4 draws the board as two column passes with the compact side panel; every other
        // mode draws letter slots, word tiles and the word bar instead.
        if (GameScreen.gameMode == 4) {
            drawHud(graphics, 15, 15);
            drawColumns(graphics, GameScreen.tickCount, 15, 15, GameScreen.cellTypes, GameScreen.modeOne, true);
            drawColumns(graphics, GameScreen.tickCount, 15, 15, GameScreen.cellTypes, GameScreen.modeTwo, false);
            drawSidePanel(graphics, 15, 15, true, true);
            if (GameScreen.blinkOn) {
                GameScreen.blinkOn = false;
            }
            if (GameScreen.gameMode != 6) {
                drawCursor(graphics);
            }
        }
        else {
            drawHud(graphics, 15, 15);
            drawLetterSlots(graphics, 15, 15);
            if (GameScreen.gameMode != 6) {
                drawCursor(graphics);
            }
            if (GameScreen.candidateCount > 0 && GameScreen.activeMask != 0L) {
                drawWordTiles(graphics, 15, 15, GameScreen.wobbleTicks);
            }
            drawWordBar(graphics);
            drawSideArrows(graphics);
        }
        drawSubtitle(graphics);
        // The status label appears only after streakTicks passes 30.
        if (GameScreen.streakTicks > 30) {
            drawStatusLabel(graphics);
        }
        drawProgressBar(graphics);
        if (GameScreen.difficulty == 1) {
            drawGauge(graphics);
        }
        drawCounter(graphics);
        drawScore(graphics);
        drawSideButtons(graphics, 0, GameScreen.screenHeight - 26);
        drawPopups(graphics);
        // The summary is drawn in mode 2, or during menu phase 3 once idleFrames is non-negative.
        if (GameScreen.gameMode == 2 || (GameScreen.menuPhase == 3 && GameScreen.idleFrames >= 0)) {
            drawSummary(graphics, GameScreen.selected);
        }
        // The header shows while a message is timing out, or when a pending item exists outside
        // mode 4 with activeSlot 0.
        if (GameScreen.messageTicks > 0 || (GameScreen.pending && GameScreen.gameMode != 4 && GameScreen.activeSlot == 0)) {
            drawHeader(graphics);
        }
    }

    /**
     * Draws the cursor sprite over lastCell, saving the caller's clip and restoring it afterwards
     * so the cursor may overhang the current clip.
     */
    static void drawCursor(final Graphics graphics) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        // The grid is 7 cells wide, and each cell's sprite is centred, hence the half-cell
        // offsets. Example with 14-pixel cells: lastCell 23 gives col 2, row 3, x = 15 + 28 + 7 =
        // 50 and y = 15 + 42 + 7 = 64, plus 7 because col 2 is even, giving 71.
        final int col = Math.abs(GameScreen.lastCell) % 7;
        final int row = Math.abs(GameScreen.lastCell) / 7;
        final int x = 15 + col * GameScreen.cellWidth + GameScreen.cellOffsetX;
        int y = 15 + row * GameScreen.cellHeight + GameScreen.rowOffset;
        // Even columns sit half a cell lower than odd ones; a pending cell adds another half-cell
        // drop.
        if (col % 2 == 0) {
            y += GameScreen.rowOffset;
        }
        if (GameScreen.cellPending) {
            y += GameScreen.rowOffset;
        }
        int frame = GameScreen.cursorFrame;

        // Cells in state set 8 play frames back and forth around 2 (frame 3 becomes 1) and cap at
        // 2; other cells mirror around 4, so frames 5, 6 and 7 become 3, 2 and 1.
        if ((GameScreen.stateMasks[8] & 0x1L << GameScreen.lastCell) != 0x0L) {
            if (frame >= 2) {
                frame = 4 - frame;
            }
            frame = Math.min(frame, 2);
        }
        else if (frame >= 4) {
            frame = 8 - frame;
        }

        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        if ((GameScreen.stateMasks[8] & 0x1L << GameScreen.lastCell) != 0x0L && !GameScreen.cellPending) {
            drawSprite(graphics, "".charAt(frame), x, y, 3);
        }
        else {
            drawSprite(graphics, "".charAt(frame), x, y, 3);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Builds the HUD from the bottom of the screen upward: each piece's y comes from the one below
     * it through currentY, so changing one image height shifts everything above it. The board
     * frame and top bar come next, and overlayImage is drawn last so it covers the top-left
     * corner.
     */
    static void drawHud(final Graphics graphics, final int x, final int y) {
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

        final int frameX = 15 - GameScreen.panelLeftImage.getWidth();
        final int frameY = 15 - GameScreen.arrowImage2.getHeight();
        drawSideLabels(graphics, frameX, frameY);
        drawSideBars(graphics, false, true);

        final int offsetY = 0;
        final int bottom = GameScreen.screenHeight - 0;
        // Anchor 33 is BOTTOM|HCENTER, so the bottom bar is centred on x = 64 and touches the
        // screen bottom.
        drawImageAnchored(graphics, GameScreen.bottomBarImage, 64, bottom, 33);
        int currentY = bottom - (GameScreen.bottomBarImage.getHeight() + 1);
        // currentY + 1 equals the bottom bar's top edge, so the backBuffer strip sits directly on
        // it.
        drawImageAnchored(graphics, GameScreen.backBuffer, 0, currentY + 1 + offsetY, 36);
        --currentY;
        // Net step is the font strip height minus 2, making the right bar overlap the strip above
        // by two pixels.
        currentY -= GameScreen.fontImage.getHeight() + 1 - 3;
        drawImageAnchored(graphics, GameScreen.rightBarImage, GameScreen.screenWidth - 1, currentY, 40);
        currentY -= GameScreen.rightBarImage.getHeight();
        --currentY;
        drawSprite(graphics, 15, 0, currentY + 1 + offsetY, 20);
        currentY = currentY - GameScreen.backBuffer.getHeight() + 1;
        drawSprite(graphics, 61, 0, currentY, 36);
        drawSprite(graphics, 60, GameScreen.screenWidth, currentY, 40);

        // The full (non-compact) side panel draws the header strip, both side columns and the wide
        // bottom panel.
        drawSidePanel(graphics, x, y, true, false);
        int bottomY = y - getImageHeight(53);
        drawSprite(graphics, 58, 0, bottomY, 20);
        drawSprite(graphics, 59, GameScreen.screenWidth, bottomY, 24);
        bottomY = drawTopBar(graphics, 0, 0);
        ++bottomY;
        drawImageAnchored(graphics, GameScreen.overlayImage, 0, 0, 20);
    }

    /**
     * Draws the two corner arrows 1 pixel in from the screen edges at the bottom, then optionally
     * darkens each by drawing the translucent blankImage inside a clip of the same box. It always
     * leaves the clip at the full screen rather than restoring the caller's clip.
     */
    static void drawSideBars(final Graphics graphics, final boolean dimCorners, final boolean drawCorners) {
        if (drawCorners) {
            drawImageAnchored(graphics, GameScreen.arrowImage, 0 + 1, GameScreen.screenHeight - 0 - GameScreen.arrowImage.getHeight(), 20);
            drawImageAnchored(graphics, GameScreen.arrowImage, GameScreen.screenWidth - 1 - GameScreen.arrowImage.getWidth(), GameScreen.screenHeight - 0 - GameScreen.arrowImage.getHeight(), 20);
        }
        if (dimCorners) {
            graphics.setClip(0 + 1, GameScreen.screenHeight - 0 - GameScreen.arrowImage.getHeight(), GameScreen.arrowImage.getWidth(), GameScreen.arrowImage.getHeight());
            graphics.drawImage(GameScreen.blankImage, 0 + 1, GameScreen.screenHeight - 0 - GameScreen.arrowImage.getHeight(), 20);
            graphics.setClip(GameScreen.screenWidth - 1 - GameScreen.arrowImage.getWidth(), GameScreen.screenHeight - 0 - GameScreen.arrowImage.getHeight(), GameScreen.arrowImage.getWidth(), GameScreen.arrowImage.getHeight());
            graphics.drawImage(GameScreen.blankImage, GameScreen.screenWidth - 1 - GameScreen.arrowImage.getWidth(), GameScreen.screenHeight - 0 - GameScreen.arrowImage.getHeight(), 20);
        }
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * Fills a band of height barHeight on the right of the screen, starting barWidth pixels from
     * the left when x is 0, and draws the font strip in it clipped to that band. The caller's clip
     * is restored, and the return value is the y just below sprite 150.
     */
    static int drawTopBar(final Graphics graphics, final int x, final int y) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        final int width = GameScreen.screenWidth - GameScreen.barWidth;
        final int left = GameScreen.screenWidth - x - width;
        final int top = y;
        final int barHeight = GameScreen.barHeight;
        graphics.setClip(left, top, width, barHeight);
        graphics.setColor(1378816);
        graphics.fillRect(left, top, width, barHeight);
        drawImageAnchored(graphics, GameScreen.fontImage, left, top, 20);
        final int bottom = top + GameScreen.fontImage.getHeight();
        drawSprite(graphics, 150, GameScreen.screenWidth, bottom, 24);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        return bottom + getImageHeight(150);
    }

    /**
     * Places the board frame around the cell area whose top-left inner corner is (x, y): corner
     * sprites 85 and 86 and the header above, side columns left of x and right of 7 cell widths,
     * and the bottom panel below 8 cell heights. Compact mode draws only the two corner sprites,
     * still spaced as if the header were there. The wide flag picks the prebuilt bottom panel;
     * otherwise the bottom is assembled from caps 212 and 213 around the background strip.
     */
    static void drawSidePanel(final Graphics graphics, final int x, final int y, final boolean wide, final boolean compact) {
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        final int frameX = x - GameScreen.panelLeftImage.getWidth();
        final int frameY = y - GameScreen.arrowImage2.getHeight();
        drawSprite(graphics, 85, frameX, frameY, 20);
        final int headerX = frameX + getImageWidth(85);
        if (!compact) {
            drawImageAnchored(graphics, GameScreen.arrowImage2, headerX, frameY, 20);
        }
        drawSprite(graphics, 86, headerX + GameScreen.arrowImage2.getWidth(), frameY, 20);
        if (!compact) {
            final int baseX = x;
            final int rowY = frameY + getImageHeight(85);
            drawImageAnchored(graphics, GameScreen.panelLeftImage, baseX, rowY, 24);
            drawImageAnchored(graphics, GameScreen.panelLeftBackImage, baseX + 7 * GameScreen.cellWidth, rowY, 20);
            final int leftX = x - GameScreen.panelLeftImage.getWidth();
            final int bottomY = y + 8 * GameScreen.cellHeight + GameScreen.arrowImage2.getHeight();
            if (wide) {
                drawImageAnchored(graphics, GameScreen.panelBackImage, leftX, bottomY, 36);
            }
            else {
                drawSprite(graphics, 212, leftX, bottomY, 36);
                final int rightX = leftX + getImageWidth(212);
                drawImageAnchored(graphics, GameScreen.background, rightX, bottomY, 36);
                drawSprite(graphics, 213, rightX + GameScreen.background.getWidth(), bottomY, 36);
            }
        }
    }


}
