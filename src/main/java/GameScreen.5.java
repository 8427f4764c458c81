import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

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
    static int[] cellBitIndex = new int[56];
    static final int[] candidateTable = new int[540];
    static int candidateCount;
    static long activeMask = 0L;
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
    static long boardSnapshot = 0L;
    static Image[] frameImages2 = new Image[7];
    static Image[] gradientImages = new Image[4];
    static int[] gradientPixels = new int[196];
    static int modeOne = 1;
    static int modeTwo = 2;
    static int barWidth = 0;
    static int barHeight = 0;
    static int barX = 0;
    static int barY = 0;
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
    static int currentItem = -1;
    static Image[] frameImages = new Image[3];
    static Image[] barImages = new Image[4];

    static boolean matchesRecipe(final int n) {
        final int append = appendDigitLabel(n, GameScreen.labelBuffer);
        if (append == -1) {
            return false;
        }
        final long bitMask = toBitMask(GameScreen.labelBuffer, append);
        long n2 = 0L;
        for (int i = 0; i < 56; ++i) {
            if ((0x1L << i & 0xAA000000000000L) == 0x0L && (bitMask & 0x1L << GameScreen.cellBitIndex[i]) != 0x0L) {
                n2 |= 0x1L << i;
            }
        }
        if (GameScreen.candidateCount == 0) {
            return n2 != 0x0L;
        }
        for (int j = 0; j < GameScreen.candidateCount; ++j) {
            final int n3 = j * 9;
            final int n4 = GameScreen.candidateTable[n3];
            long n5 = 0L;
            for (int k = 0; k < n4; ++k) {
                n5 |= 0x1L << GameScreen.candidateTable[n3 + k + 1];
            }
            if ((neighborMask(GameScreen.candidateTable[n3 + n4]) & ~n5 & n2) != 0x0L) {
                return true;
            }
        }
        return false;
    }

    static void initImages2() {
        GameScreen.cellOffsetX = 7;
        GameScreen.rowOffset = 7;
        GameScreen.cellWidth = 14;
        GameScreen.cellHeight = 14;
        GameScreen.iconEmpty = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconEmpty, GameScreen.cellWidth, GameScreen.cellHeight, "", 12098659, 0);
        GameScreen.iconRed = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconRed, GameScreen.cellWidth, GameScreen.cellHeight, "", -1, 0);
        GameScreen.iconBlue = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconBlue, GameScreen.cellWidth, GameScreen.cellHeight, "", -1, 0);
        GameScreen.iconGold = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconGold, GameScreen.cellWidth, GameScreen.cellHeight, "", -1, 0);
        GameScreen.iconGreen = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconGreen, GameScreen.cellWidth, GameScreen.cellHeight, "", 771083, 0);
        buildPanels(GameScreen.scratchGraphics, GameScreen.cellWidth, GameScreen.cellHeight);
        GameScreen.iconPlain = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconPlain, GameScreen.cellWidth, GameScreen.cellHeight, "", 16439419, 0);
        GameScreen.iconPurple = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconPurple, GameScreen.cellWidth, GameScreen.cellHeight, "", -1, 0);
        GameScreen.iconOrange = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconOrange, GameScreen.cellWidth, GameScreen.cellHeight, "", -1, 0);
        GameScreen.iconWhite = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconWhite, GameScreen.cellWidth, GameScreen.cellHeight, "", -1, 0);
        GameScreen.iconPink = createFrameImage(GameScreen.scratchGraphics, GameScreen.iconPink, GameScreen.cellWidth, GameScreen.cellHeight, "", 1371412, 0);
        drawBackgroundTiles(GameScreen.scratchGraphics);

        GameScreen.arrowImage = createFrameImage(GameScreen.scratchGraphics, GameScreen.arrowImage, 19, 12, "", 7092234, 0);
        GameScreen.bottomBarImage = createFrameImage(GameScreen.scratchGraphics, GameScreen.bottomBarImage, GameScreen.screenWidth - 42, getImageHeight(110), "", 7092234, 1);
        GameScreen.hudSlotWidth = getImageWidth(173) + 2 * getImageWidth(148);
        GameScreen.rightBarImage = createFrameImage(GameScreen.scratchGraphics, GameScreen.rightBarImage, GameScreen.hudSlotWidth, 14, "", 1378816, 0);
        GameScreen.barWidth = getImageWidth(241) * 2 + getImageWidth(120);
        GameScreen.barHeight = getImageHeight(241);
        GameScreen.barX = GameScreen.barWidth;
        GameScreen.barY = GameScreen.barHeight + 0;
        GameScreen.overlayImage = createFrameImage(GameScreen.scratchGraphics, GameScreen.overlayImage, GameScreen.barWidth, GameScreen.barHeight, "", -1, 2);
        createGradientImages();

        for (int i = 0; i < 7; ++i) {
            if (i % 2 == 0) {
                GameScreen.frameImages2[i] = Image.createImage(14, 98);
            }
            else {
                GameScreen.frameImages2[i] = Image.createImage(14, 112);
            }
        }
        GameScreen.loadingStep = 0 + GameScreen.frameImages[1].getWidth() + 1;
        GameScreen.sideBarY = GameScreen.screenHeight - 26 - (GameScreen.frameImages[2].getHeight() + GameScreen.barImages[0].getHeight()) / 2;

        createTintedImage(19, 12);
        GameScreen.initialized = true;
    }

    static void createTintedImage(final int n, final int n2) {
        final int[] array = new int[n * n2];
        final int n3 = Math.min(125, 255) << 24;
        for (int i = 0; i < n * n2; ++i) {
            array[i] = n3;
        }
        GameScreen.blankImage = Image.createRGBImage(array, n, n2, true);

        final Object o = null;
    }

    static void drawBackgroundTiles(final Graphics graphics) {
        final int n = 0;
        final int n2 = 0;
        final int imageWidth = getImageWidth(73);
        GameScreen.backBuffer = Image.createImage(GameScreen.screenWidth, getImageHeight(73));
        final Graphics graphics2 = GameScreen.backBuffer.getGraphics();
        final int n3 = screenWidth / imageWidth;
        int n4 = n2;
        for (int i = 0; i < n3; ++i) {
            drawSprite(graphics2, 73, n4, 0, 20);
            n4 += imageWidth;
        }
        int n5 = n;
        final int imageWidth2 = getImageWidth(184);
        GameScreen.fontImage = Image.createImage(GameScreen.screenWidth, getImageHeight(184));
        final Graphics graphics3 = GameScreen.fontImage.getGraphics();
        final int n6 = screenWidth / imageWidth2;
        int n7 = n5;
        for (int j = 0; j < n6; ++j) {
            drawSprite(graphics3, 184, n7, 0, 20);
            n7 += imageWidth2;
        }
    }

    static void createGradientImages() {
        final int n = 0;
        final int n2 = 0;
        for (int i = 0; i < 4; ++i) {
            final int n7 = i * 20 / 4 << 24;

            for (int j = 0; j < 196; ++j) {
                final int n8 = 14 - j / 14;
                GameScreen.gradientPixels[j] = 0xFF0000 + n7 + (n8 * 15 << 24);
            }
            GameScreen.gradientImages[i] = Image.createRGBImage(GameScreen.gradientPixels, 14, 14, true);
        }
    }

    static void reserved() {
    }

    static Image createFrameImage(final Graphics graphics, final Image image, final int n, final int n2, final String s, final int n3, final int n4) {
        return createFrameImage(graphics, image, n, n2, s, n3, n4, true);
    }

    static Image createFrameImage(final Graphics graphics, final Image image, final int n, final int n2, final String s, final int n3, final int n4, final boolean b) {
        final Image image2 = Image.createImage(n, n2);
        final Graphics graphics2 = image2.getGraphics();
        if (n3 != -1) {
            graphics2.setColor(n3);
            graphics2.fillRect(0, 0, n, n2);
        }
        int imageWidth = 0;
        int imageWidth2 = 0;
        int imageWidth3 = 0;
        int imageWidth4 = 0;
        int imageHeight = 0;
        int imageHeight2 = 0;
        int imageHeight3 = 0;
        int imageHeight4 = 0;
        final int n13 = 0;
        final int n14 = 0;
        final int n15 = 0;
        final int n16 = 0;
        if (n4 == 0) {
            imageWidth = getImageWidth(s.charAt(6));
            imageWidth2 = getImageWidth(s.charAt(7));
            imageWidth3 = getImageWidth(s.charAt(4));
            imageWidth4 = getImageWidth(s.charAt(5));
            imageHeight = getImageHeight(s.charAt(6));
            imageHeight2 = getImageHeight(s.charAt(7));
            imageHeight3 = getImageHeight(s.charAt(4));
            imageHeight4 = getImageHeight(s.charAt(5));
            getImageWidth(s.charAt(2));
            getImageWidth(s.charAt(3));
            getImageHeight(s.charAt(0));
            getImageHeight(s.charAt(1));
        }
        final int imageWidth5 = getImageWidth(s.charAt(2));
        final int imageWidth6 = getImageWidth(s.charAt(3));
        final int imageHeight5 = getImageHeight(s.charAt(0));
        final int imageHeight6 = getImageHeight(s.charAt(1));
        final int n27 = (n - (imageWidth + imageWidth2)) / imageWidth5;
        final int n28 = (n - (imageWidth3 + imageWidth4)) / imageWidth6;
        final int n29 = (n2 - (imageHeight + imageHeight3)) / imageHeight5;
        final int n30 = (n2 - (imageHeight2 + imageHeight4)) / imageHeight6;
        final int n31 = 0;
        final int n32 = 0;

        if (n4 == 0) {
            drawSprite(graphics2, s.charAt(6), n31, n32, 20);
            drawSprite(graphics2, s.charAt(7), n31 + n, n32, 24);
            drawSprite(graphics2, s.charAt(4), n31, n32 + n2, 36);
            drawSprite(graphics2, s.charAt(5), n31 + n, n32 + n2, 40);
        }

        if (b) {
            int n33 = imageWidth;
            for (int i = 0; i < n27; ++i) {
                drawSprite(graphics2, s.charAt(2), n33, n32, 20);
                n33 += imageWidth5;
            }
        }

        int n34 = imageWidth3;
        for (int j = 0; j < n28; ++j) {
            drawSprite(graphics2, s.charAt(3), n34, n32 + n2, 36);
            n34 += imageWidth6;
        }
        int n35 = 0;
        int n36 = imageHeight;
        for (int k = 0; k < n29; ++k) {
            drawSprite(graphics2, s.charAt(0), n35, n36, 20);
            n36 += imageHeight5;
        }

        int n37 = 0;
        int n38 = imageHeight2;

        for (int l = 0; l < n30; ++l) {
            drawSprite(graphics2, s.charAt(1), n37 + n, n38, 24);
            n38 += imageHeight6;
        }

        if (n4 == 2) {
            final int n39 = getImageWidth(s.charAt(0));
            int imageHeight9 = getImageHeight(s.charAt(2));
            final int imageHeight10 = getImageHeight(s.charAt(3));
            final int imageHeight11 = getImageHeight(s.charAt(4));
            final int n40 = n39;
            int n41 = imageHeight9;
            final int n42 = (n2 - (imageHeight10 + imageHeight9)) / imageHeight11;
            for (int n43 = 0; n43 < n42; ++n43) {
                drawSprite(graphics2, s.charAt(4), n40, n41, 20);
                n41 += imageHeight11;
            }
        }
        else if (n3 == -1) {
            final int imageWidth9 = getImageWidth(s.charAt(0));
            final int imageHeight12 = getImageHeight(s.charAt(2));
            int n44 = imageWidth9;
            int n45 = imageHeight12;
            graphics2.setClip(imageWidth9, imageHeight12, n - 2 * imageWidth9, n2 - 2 * imageHeight12);
            drawSprite(graphics2, s.charAt(8), n / 2, n2 / 2, 3);
        }
        return image2;
    }

    static void buildPanels(final Graphics graphics, final int n, final int n2) {
        int n3 = 0;
        final int n4 = 0;
        final int n5 = 7 * n + 2 * getImageWidth(234) - 2 * getImageWidth(85);
        GameScreen.arrowImage2 = Image.createImage(n5, getImageHeight(53));
        GameScreen.backBuffer2 = GameScreen.arrowImage2.getGraphics();

        final int imageWidth = getImageWidth(53);
        final int n7 = n5 / imageWidth;

        for (int i = 0; i < n7; ++i) {
            drawSprite(GameScreen.backBuffer2, 53, n3, 0, 20);
            n3 += imageWidth;
        }
        final int n8 = 7 * n + 2 * getImageWidth(234);
        final int n9 = getImageHeight(212);
        GameScreen.panelBackImage = Image.createImage(n8, n9);
        GameScreen.panelBackGraphics = GameScreen.panelBackImage.getGraphics();
        GameScreen.panelBackGraphics.setColor(0);
        GameScreen.panelBackGraphics.fillRect(0, 0, n8, n9);
        int n10 = getImageWidth(212);
        final int imageWidth2 = getImageWidth(54);
        final int n11 = (n8 - 2 * getImageWidth(212)) / imageWidth2;

        for (int j = 0; j < n11; ++j) {
            drawSprite(GameScreen.panelBackGraphics, 53, n10, n9, 36);
            n10 += imageWidth2;
        }
        final int n12 = n9 - getImageHeight(54);

        GameScreen.tempImage = createFrameImage(graphics, GameScreen.tempImage, n, GameScreen.rowOffset, "", 7882525, 0);
        drawImageAnchored(GameScreen.panelBackGraphics, GameScreen.tempImage, getImageWidth(235), n12, 36);
        final int n13 = getImageWidth(235) + GameScreen.tempImage.getWidth() + n;
        GameScreen.tempImage = createFrameImage(graphics, GameScreen.tempImage, n, GameScreen.rowOffset, "", 4472603, 0);
        drawImageAnchored(GameScreen.panelBackGraphics, GameScreen.tempImage, n13, n12, 36);
        final int n14 = n13 + (GameScreen.tempImage.getWidth() + n);
        GameScreen.tempImage = createFrameImage(graphics, GameScreen.tempImage, n, GameScreen.rowOffset, "", 7356692, 0);
        drawImageAnchored(GameScreen.panelBackGraphics, GameScreen.tempImage, n14, n12, 36);
        final int n15 = n14 + (GameScreen.tempImage.getWidth() + n);
        GameScreen.tempImage = createFrameImage(graphics, GameScreen.tempImage, n, GameScreen.rowOffset, "", 6506793, 0);
        drawImageAnchored(GameScreen.panelBackGraphics, GameScreen.tempImage, n15, n12, 36);
        final int n17 = getImageWidth(212) + n11 * imageWidth2;
        drawSprite(GameScreen.panelBackGraphics, 213, n17, 0, 20);
        drawSprite(GameScreen.panelBackGraphics, 212, 0, 0, 20);
        final int n18 = 7 * n + 2 * getImageWidth(234) - 2 * getImageWidth(212);
        GameScreen.background = Image.createImage(n18, getImageHeight(54));
        GameScreen.mainGraphics = GameScreen.background.getGraphics();
        int n19 = 0;
        final int imageWidth3 = getImageWidth(54);
        final int n20 = n18 / imageWidth3;

        for (int k = 0; k < n20; ++k) {
            drawSprite(GameScreen.mainGraphics, 54, n19, 0, 20);
            n19 += imageWidth3;
        }
        final int imageWidth4 = getImageWidth(235);
        final int n21 = 8 * n2 - GameScreen.panelBackImage.getHeight() - GameScreen.arrowImage2.getHeight();
        GameScreen.panelLeftImage = Image.createImage(imageWidth4, n21);
        GameScreen.graphics = GameScreen.panelLeftImage.getGraphics();
        GameScreen.panelLeftBackImage = Image.createImage(imageWidth4, n21);
        GameScreen.panelLeftBackGraphics = GameScreen.panelLeftBackImage.getGraphics();
        int n22 = 0;
        final int imageHeight = getImageHeight(235);
        final int n23 = n21 / imageHeight;

        for (int l = 0; l < n23; ++l) {
            drawSprite(GameScreen.graphics, 234, 0, n22, 20);
            drawSprite(GameScreen.panelLeftBackGraphics, 235, 0, n22, 20);
            n22 += imageHeight;
        }
    }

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

    static void paintScene(final Graphics graphics) {
        graphics.setClip(0, 0, GameScreen.viewWidth, GameScreen.viewHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameScreen.viewWidth, GameScreen.viewHeight);
        if (GameScreen.boardSnapshot != 0L) {
            renderIcons(GameScreen.boardSnapshot);
            GameScreen.boardSnapshot = 0L;
        }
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
        if (GameScreen.gameMode == 2 || (GameScreen.menuPhase == 3 && GameScreen.idleFrames >= 0)) {
            drawSummary(graphics, GameScreen.selected);
        }
        if (GameScreen.messageTicks > 0 || (GameScreen.pending && GameScreen.gameMode != 4 && GameScreen.activeSlot == 0)) {
            drawHeader(graphics);
        }
    }

    static void drawCursor(final Graphics graphics) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        final int n = Math.abs(GameScreen.lastCell) % 7;
        final int n2 = Math.abs(GameScreen.lastCell) / 7;
        final int n3 = 15 + n * GameScreen.cellWidth + GameScreen.cellOffsetX;
        int n4 = 15 + n2 * GameScreen.cellHeight + GameScreen.rowOffset;
        if (n % 2 == 0) {
            n4 += GameScreen.rowOffset;
        }
        if (GameScreen.cellPending) {
            n4 += GameScreen.rowOffset;
        }
        int n5 = GameScreen.cursorFrame;

        if ((GameScreen.stateMasks[8] & 0x1L << GameScreen.lastCell) != 0x0L) {
            if (n5 >= 2) {
                n5 = 4 - n5;
            }
            n5 = Math.min(n5, 2);
        }
        else if (n5 >= 4) {
            n5 = 8 - n5;
        }

        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        if ((GameScreen.stateMasks[8] & 0x1L << GameScreen.lastCell) != 0x0L && !GameScreen.cellPending) {
            drawSprite(graphics, "".charAt(n5), n3, n4, 3);
        }
        else {
            drawSprite(graphics, "".charAt(n5), n3, n4, 3);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    static void drawHud(final Graphics graphics, final int n, final int n2) {
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

        final int n3 = 15 - GameScreen.panelLeftImage.getWidth();
        final int n4 = 15 - GameScreen.arrowImage2.getHeight();
        drawSideLabels(graphics, n3, n4);
        drawSideBars(graphics, false, true);

        final int n5 = 0;
        final int n6 = GameScreen.screenHeight - 0;
        drawImageAnchored(graphics, GameScreen.bottomBarImage, 64, n6, 33);
        int n7 = n6 - (GameScreen.bottomBarImage.getHeight() + 1);
        drawImageAnchored(graphics, GameScreen.backBuffer, 0, n7 + 1 + n5, 36);
        --n7;
        n7 -= GameScreen.fontImage.getHeight() + 1 - 3;
        drawImageAnchored(graphics, GameScreen.rightBarImage, GameScreen.screenWidth - 1, n7, 40);
        n7 -= GameScreen.rightBarImage.getHeight();
        --n7;
        drawSprite(graphics, 15, 0, n7 + 1 + n5, 20);
        n7 = n7 - GameScreen.backBuffer.getHeight() + 1;
        drawSprite(graphics, 61, 0, n7, 36);
        drawSprite(graphics, 60, GameScreen.screenWidth, n7, 40);

        drawSidePanel(graphics, n, n2, true, false);
        int n8 = n2 - getImageHeight(53);
        drawSprite(graphics, 58, 0, n8, 20);
        drawSprite(graphics, 59, GameScreen.screenWidth, n8, 24);
        n8 = drawTopBar(graphics, 0, 0);
        ++n8;
        drawImageAnchored(graphics, GameScreen.overlayImage, 0, 0, 20);
    }

    static void drawSideBars(final Graphics graphics, final boolean b, final boolean b2) {
        if (b2) {
            drawImageAnchored(graphics, GameScreen.arrowImage, 0 + 1, GameScreen.screenHeight - 0 - GameScreen.arrowImage.getHeight(), 20);
            drawImageAnchored(graphics, GameScreen.arrowImage, GameScreen.screenWidth - 1 - GameScreen.arrowImage.getWidth(), GameScreen.screenHeight - 0 - GameScreen.arrowImage.getHeight(), 20);
        }
        if (b) {
            graphics.setClip(0 + 1, GameScreen.screenHeight - 0 - GameScreen.arrowImage.getHeight(), GameScreen.arrowImage.getWidth(), GameScreen.arrowImage.getHeight());
            graphics.drawImage(GameScreen.blankImage, 0 + 1, GameScreen.screenHeight - 0 - GameScreen.arrowImage.getHeight(), 20);
            graphics.setClip(GameScreen.screenWidth - 1 - GameScreen.arrowImage.getWidth(), GameScreen.screenHeight - 0 - GameScreen.arrowImage.getHeight(), GameScreen.arrowImage.getWidth(), GameScreen.arrowImage.getHeight());
            graphics.drawImage(GameScreen.blankImage, GameScreen.screenWidth - 1 - GameScreen.arrowImage.getWidth(), GameScreen.screenHeight - 0 - GameScreen.arrowImage.getHeight(), 20);
        }
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    static int drawTopBar(final Graphics graphics, final int n, final int n2) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        final int width = GameScreen.screenWidth - GameScreen.barWidth;
        final int n3 = GameScreen.screenWidth - n - width;
        final int n4 = n2;
        final int barHeight = GameScreen.barHeight;
        graphics.setClip(n3, n4, width, barHeight);
        graphics.setColor(1378816);
        graphics.fillRect(n3, n4, width, barHeight);
        drawImageAnchored(graphics, GameScreen.fontImage, n3, n4, 20);
        final int n5 = n4 + GameScreen.fontImage.getHeight();
        drawSprite(graphics, 150, GameScreen.screenWidth, n5, 24);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        return n5 + getImageHeight(150);
    }

    static void drawSidePanel(final Graphics graphics, final int n, final int n2, final boolean b, final boolean b2) {
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        final int n3 = n - GameScreen.panelLeftImage.getWidth();
        final int n4 = n2 - GameScreen.arrowImage2.getHeight();
        drawSprite(graphics, 85, n3, n4, 20);
        final int n5 = n3 + getImageWidth(85);
        if (!b2) {
            drawImageAnchored(graphics, GameScreen.arrowImage2, n5, n4, 20);
        }
        drawSprite(graphics, 86, n5 + GameScreen.arrowImage2.getWidth(), n4, 20);
        if (!b2) {
            final int n6 = n;
            final int n7 = n4 + getImageHeight(85);
            drawImageAnchored(graphics, GameScreen.panelLeftImage, n6, n7, 24);
            drawImageAnchored(graphics, GameScreen.panelLeftBackImage, n6 + 7 * GameScreen.cellWidth, n7, 20);
            final int n8 = n - GameScreen.panelLeftImage.getWidth();
            final int n9 = n2 + 8 * GameScreen.cellHeight + GameScreen.arrowImage2.getHeight();
            if (b) {
                drawImageAnchored(graphics, GameScreen.panelBackImage, n8, n9, 36);
            }
            else {
                drawSprite(graphics, 212, n8, n9, 36);
                final int imageWidth = n8 + getImageWidth(212);
                drawImageAnchored(graphics, GameScreen.background, imageWidth, n9, 36);
                drawSprite(graphics, 213, imageWidth + GameScreen.background.getWidth(), n9, 36);
            }
        }
    }


}
