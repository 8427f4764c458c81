import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements BitMask, LookupTables {
  static MainCanvas instance;
  static int bufferWidth, bufferHeight, screenWidth, screenHeight;
  static boolean started = false;
  static int level = 1;
  static int frame = 0;
  static boolean dirty = false;
  static boolean dirty2 = false;
  static boolean soundOn = false;
  static String message = "";

  static Image[] images = new Image[245];
  static String[] texts = new String[208];
  static int textColor = 0xffffff;
  static StringBuffer textBuffer = new StringBuffer(2800);

  static int cameraX;
  static char[] charBuf4 = new char[8];
  static int cursor;
  static int lastAction = -1;
  static int currentMode = -1;
  static int animPhase;
  static int deaths;
  static int candidateCount;
  static long activeMask = 0;
  static final long[] boardMasks = new long[17];
  static int[] blockers = new int[56];

  static Image bannerImage = null;
  static Image imgFront = null;
  static Image imgHero = null;
  static Image frameImage = null;
  static Image barImage = null;
  static Image imgIcon = null;
  static Image glowImage = null;
  static Image arrowImage2 = null;
  static Image cornerImage = null;
  static Image edgeImage = null;
  static Image imgCursor = null;
  static int cellWidth = 0;
  static int cellHeight = 0;
  static int cellOffsetX = 0;
  static int rowOffset = 0;

  static Graphics gBack = null;
  static Image bufferImage = null;
  static Graphics gBuffer;
  static Image headerImage2 = null;
  static Graphics gCanvas;
  static Image imgTemp = null;
  static Graphics gTemp;
  static Image bottomStrip = null;
  static Graphics bottomStripGraphics;
  static Image imgMap = null;
  static Image bottomRightStrip = null;
  static Graphics bottomRightStripGraphics;
  static Image arrowImage = null;
  static Image footerImage = null;
  static Image headerImage = null;
  static Image imgPanel = null;
  static Image imgWin = null;
  static Image imgLose = null;
  static long dirtyMask = 0;

  static Image[] columnImages = new Image[7];
  static Graphics[] columnGraphics = new Graphics[7];
  static Image[] cursorImage = new Image[1];
  static int[] rowPixels = new int[154];

  static int drawBackgroundBit = 1;
  static int drawContentBit = 2;
  static int panelWidth = 0;
  static int panelHeight = 0;
  static int barX = 0;
  static int barY = 0;
  static boolean imagesReady = false;
  static int headerBarWidth = 0;
  static boolean clearPending = false;
  static boolean editing;
  static int dirX = 0;
  static int fillLevel = 0;
  static int messageDelay;
  static int animFrame2 = 0;
  static int cursorIndex = 0;
  static boolean cursorBlink = false;
  static int overlayMode;
  static int arrowX;
  static int arrowY;

  static int focusIndex;
  static Image[] arrowImages;
  static Image[] bigIcons;

  static void buildImages() {
    int i;
    i = 0;
    cellOffsetX = 7;
    rowOffset = 5;
    cellWidth = 14;
    cellHeight = 11;

    bannerImage = createPanel(gBack, bannerImage, cellWidth, cellHeight, "", 0xb89c63, 0);
    imgFront = createPanel(gBack, imgFront, cellWidth, cellHeight, "", -1, 0);
    imgHero = createPanel(gBack, imgHero, cellWidth, cellHeight, "", -1, 0);
    frameImage = createPanel(gBack, frameImage, cellWidth, cellHeight, "", -1, 0);
    barImage = createPanel(gBack, barImage, cellWidth, cellHeight, "", 0x0bc40b, 0);
    imgIcon = createPanel(gBack, imgIcon, cellWidth, cellHeight, "", 0xef905e, 0);
    buildFrame(gBack, cellWidth, cellHeight);

    glowImage = createPanel(gBack, glowImage, cellWidth, cellHeight, "", 0xfad87b, 0);
    arrowImage2 = createPanel(gBack, arrowImage2, cellWidth, cellHeight, "", -1, 0);
    cornerImage = createPanel(gBack, cornerImage, cellWidth, cellHeight, "", -1, 0);
    edgeImage = createPanel(gBack, edgeImage, cellWidth, cellHeight, "", -1, 0);
    imgCursor = createPanel(gBack, imgCursor, cellWidth, cellHeight, "", 0x14ed14, 0);

    buildStrips(gBack);

    arrowImage = createPanel(gBack, arrowImage, 19, 10, "", 0x6c380a, 0);

    int footerX = screenWidth - 42;
    footerImage = createPanel(gBack, footerImage, footerX, getImageHeight(108), "", 0x6c380a, 1);

    headerBarWidth = getImageWidth(167) + 2 * getImageWidth(147);

    headerImage = createPanel(gBack, headerImage, headerBarWidth, 10, "", 0x150a00, 0, false);
    panelWidth = getImageWidth(233) * 2 + getImageWidth(119);
    panelHeight = getImageHeight(233);
    barX = panelWidth;
    barY = panelHeight + 0;

    imgLose = createPanel(gBack, imgLose, panelWidth, panelHeight, "", -1, 2);

    buildRowImage();

    for (i = 0; i < 7; i++) {
      if (i % 2 == 0) {
        columnImages[i] = Image.createImage(14, 77);
        columnGraphics[i] = columnImages[i].getGraphics();
      } else {
        columnImages[i] = Image.createImage(14, 88);
        columnGraphics[i] = columnImages[i].getGraphics();
      }
    }

    arrowX = 0 + arrowImages[1].getWidth() + 1;
    arrowY = screenHeight - 20 - (arrowImages[2].getHeight() + bigIcons[0].getHeight()) / 2;
    imagesReady = true;
  }

  private static void buildStrips(Graphics graphics) {
    int x;
    int i;
    int tileW;
    int width;
    x = 0;

    tileW = getImageWidth(73);
    width = getImageHeight(73);
    imgPanel = Image.createImage(screenWidth, width);
    Graphics imgGraphics = imgPanel.getGraphics();
    for (i = 0; i < screenWidth / tileW; i++) {
      drawSprite(imgGraphics, 73, x, 0, 20);
      x += tileW;
    }
    int x2 = 0;

    tileW = getImageWidth(179);
    width = getImageHeight(179);
    imgWin = Image.createImage(screenWidth, width);
    Graphics winGraphics = imgWin.getGraphics();
    for (i = 0; i < screenWidth / tileW; i++) {
      drawSprite(winGraphics, 179, x2, 0, 20);
      x2 += tileW;
    }

  }

  private static void buildRowImage() {
    int i;
    int x;
    int row;
    i = 0;
    for (i = 0; i < 1; i++) {
      for (x = 0; x < 154; x++) {
        row = 11 - x / 14;
        // red pixels whose alpha fades towards the bottom rows
        rowPixels[x] = (255 << 16) + 0 + (row * 3 << 24);
      }
      cursorImage[0] = Image.createRGBImage(rowPixels, 14, 11, true);
    }
  }

  private static Image createPanel(Graphics graphics, Image image, int width, int height, String spec, int bgColor, int mode) {
    return createPanel(graphics, image, width, height, spec, bgColor, mode, true);
  }

  // Builds a framed panel from sprite tiles; each character of spec selects a sprite.
  private static Image createPanel(Graphics graphics, Image image, int width, int height, String spec, int bgColor, int mode, boolean fill) {
    Graphics panelGraphics;
    int tlW, trW, blW, brW;
    int tlH, trH, blH, brH;
    int stepTop, stepBottom, stepLeft, stepRight;
    int topCount, bottomCount, leftCount, rightCount;
    int unused1, unused2, unused3, unused4;
    Image panel = image = Image.createImage(width, height);
    panelGraphics = image.getGraphics();

    if (bgColor != -1) {
      panelGraphics.setColor(bgColor);
      panelGraphics.fillRect(0, 0, width, height);
    }
    tlW = trW = blW = brW = 0;
    tlH = trH = blH = brH = 0;
    unused1 = unused2 = unused3 = unused4 = 0;
    if (mode == 0) {
      tlW = getImageWidth(spec.charAt(6));
      trW = getImageWidth(spec.charAt(7));
      blW = getImageWidth(spec.charAt(4));
      brW = getImageWidth(spec.charAt(5));

      tlH = getImageHeight(spec.charAt(6));
      trH = getImageHeight(spec.charAt(7));
      blH = getImageHeight(spec.charAt(4));
      brH = getImageHeight(spec.charAt(5));

      unused1 = getImageWidth(spec.charAt(2));
      unused2 = getImageWidth(spec.charAt(3));
      unused3 = getImageHeight(spec.charAt(0));
      unused4 = getImageHeight(spec.charAt(1));
    }

    stepTop = getImageWidth(spec.charAt(2));
    stepBottom = getImageWidth(spec.charAt(3));
    stepLeft = getImageHeight(spec.charAt(0));
    stepRight = getImageHeight(spec.charAt(1));

    topCount = (width - (tlW + trW)) / stepTop;
    bottomCount = (width - (blW + brW)) / stepBottom;
    leftCount = (height - (tlH + blH)) / stepLeft;
    rightCount = (height - (trH + brH)) / stepRight;
    if (mode == 0) {
      drawSprite(panelGraphics, spec.charAt(6), 0, 0, 20);
      drawSprite(panelGraphics, spec.charAt(7), 0 + width, 0, 24);
      drawSprite(panelGraphics, spec.charAt(4), 0, 0 + height, 36);
      drawSprite(panelGraphics, spec.charAt(5), 0 + width, 0 + height, 40);
    }
    int x;
    int i;
    if (fill) {
      x = tlW;
      for (i = 0; i < topCount; i++) {
        drawSprite(panelGraphics, spec.charAt(2), x, 0, 20);
        x += stepTop;
      }
    }

    x = blW;
    for (i = 0; i < bottomCount; i++) {
      drawSprite(panelGraphics, spec.charAt(3), x, height, 36);
      x += stepBottom;
    }

    i = tlH;
    for (int j = 0; j < leftCount; j++) {
      drawSprite(panelGraphics, spec.charAt(0), 0, i, 20);
      i += stepLeft;
    }

    i = trH;
    for (int k = 0; k < rightCount; k++) {
      drawSprite(panelGraphics, spec.charAt(1), width, i, 24);
      i += stepRight;
    }

    if (mode == 2) {
      int startW = getImageWidth(spec.charAt(0));
      int startH = getImageHeight(spec.charAt(2));
      int stepH = getImageHeight(spec.charAt(3));
      int stepV = getImageHeight(spec.charAt(4));
      int sx = startW;
      int sy = startH;
      int count = (height - (stepH + startH)) / stepV;
      for (i = 0; i < count; i++) {
        drawSprite(panelGraphics, spec.charAt(4), sx, sy, 20);
        sy += stepV;
      }
    } else if (bgColor == -1) {
      int startW = getImageWidth(spec.charAt(0));
      int startH = getImageHeight(spec.charAt(2));
      panelGraphics.setClip(startW, startH, width - 2 * startW, height - 2 * startH);
      drawSprite(panelGraphics, spec.charAt(8), width / 2, height / 2, 3);
    }
    return panel;
  }

  private static void buildFrame(Graphics graphics, int width, int height) {
    int x = 0;
    int x2 = 0;

    int headerWidth = 7 * width + 2 * getImageWidth(226) - 2 * getImageWidth(85);
    headerImage2 = Image.createImage(headerWidth, getImageHeight(53));
    gCanvas = headerImage2.getGraphics();
    int tileW = getImageWidth(53);
    int tileCount = headerWidth / tileW;
    for (int t = 0; t < tileCount; t++) {
      drawSprite(gCanvas, 53, x, 0, 20);
      x += tileW;
    }

    int barW = 7 * width + 2 * getImageWidth(226);
    int barH = getImageHeight(208);
    bottomStrip = Image.createImage(barW, barH);
    bottomStripGraphics = bottomStrip.getGraphics();
    bottomStripGraphics.setColor(0);
    bottomStripGraphics.fillRect(0, 0, barW, barH);
    x2 = getImageWidth(208);
    int stepX = getImageWidth(54);
    int count = (barW - 2 * getImageWidth(208)) / stepX;
    for (int t = 0; t < count; t++) {
      drawSprite(bottomStripGraphics, 53, x2, barH, 36);
      x2 += stepX;
    }

    int rowY = barH - getImageHeight(54);
    imgMap = createPanel(graphics, imgMap, width, rowOffset, "", 0x78471d, 0);
    drawImageFlags(bottomStripGraphics, imgMap, getImageWidth(227), rowY, 36);
    int x3 = getImageWidth(227) + imgMap.getWidth() + width;
    imgMap = createPanel(graphics, imgMap, width, rowOffset, "", 0x443f1b, 0);
    drawImageFlags(bottomStripGraphics, imgMap, x3, rowY, 36);
    int x4 = x3 + (imgMap.getWidth() + width);
    imgMap = createPanel(graphics, imgMap, width, rowOffset, "", 0x704114, 0);
    drawImageFlags(bottomStripGraphics, imgMap, x4, rowY, 36);
    int x5 = x4 + (imgMap.getWidth() + width);
    imgMap = createPanel(graphics, imgMap, width, rowOffset, "", 0x634929, 0);
    drawImageFlags(bottomStripGraphics, imgMap, x5, rowY, 36);

    int endX = getImageWidth(208) + count * stepX;
    drawSprite(bottomStripGraphics, 209, endX, 0, 20);
    drawSprite(bottomStripGraphics, 208, 0, 0, 20);

    int stripW = 7 * width + 2 * getImageWidth(226) - 2 * getImageWidth(208);
    bottomRightStrip = Image.createImage(stripW, getImageHeight(54));
    bottomRightStripGraphics = bottomRightStrip.getGraphics();
    int x6 = 0;
    int stepX2 = getImageWidth(54);
    int count2 = stripW / stepX2;
    for (int k = 0; k < count2; k++) {
      drawSprite(bottomRightStripGraphics, 54, x6, 0, 20);
      x6 += stepX2;
    }

    int sideW = getImageWidth(227);
    int sideH = 8 * height - bottomStrip.getHeight() - headerImage2.getHeight();
    bufferImage = Image.createImage(sideW, sideH);
    gBuffer = bufferImage.getGraphics();
    imgTemp = Image.createImage(sideW, sideH);
    gTemp = imgTemp.getGraphics();
    int stepY = getImageHeight(227);
    int rows = sideH / stepY;
    int y = 0;
    for (int r = 0; r < rows; r++) {
      drawSprite(gBuffer, 226, 0, y, 20);
      drawSprite(gTemp, 227, 0, y, 20);
      y += stepY;
    }
  }

  private static void safePaint(Graphics graphics) {
    if (Game.running) {
      try {
        if (focusIndex == -1) {
          if (imagesReady)
            paintScene(graphics);
        } else {
          paintScene2(graphics);
        }
      } catch (Exception exception) {
        // a failed frame is skipped
      }
    }
  }

  private static void paintScene(Graphics graphics) {
    graphics.setClip(0, 0, bufferWidth, bufferHeight);
    graphics.setColor(0);
    graphics.fillRect(0, 0, bufferWidth, bufferHeight);
    if (dirtyMask != 0) {
      drawMarkedCells(dirtyMask);
      dirtyMask = 0;
    }

    if (lastAction == 4) {
      drawSidebars(graphics, 15, 15);
      drawBoard(graphics, blockers, drawBackgroundBit, true);
      drawBoard(graphics, blockers, drawContentBit, false);
      drawFooter(graphics, 15, 15, true, true);
      if (clearPending)
        clearPending = false;
      if (lastAction != 6)
        drawCellMarker(graphics);
    } else {
      drawSidebars(graphics, 15, 15);
      drawProgressBar(graphics);
      if (lastAction != 6)
        drawCellMarker(graphics);
      if (candidateCount > 0 && activeMask != 0) {
        drawCellGrid(graphics, 15, 15, fillLevel);
      }
      drawWordBar(graphics);
      drawSideArrows(graphics);
    }

    drawHintBox(graphics);
    if (messageDelay > 30) {
      drawMessageBox(graphics);
    }
    drawHeader(graphics);
    if (currentMode == 1) {
      drawTimerBar(graphics);
    }
    drawBrCounter(graphics);
    drawCoinCount(graphics);

    drawArrows(graphics, 0, screenHeight - 20);
    drawSprites(graphics);
    drawCounters(graphics);
    if (lastAction == 2 || (animPhase == 3 && cursor >= 0)) {
      drawSettingsDialog(graphics, deaths);
    }
    if (dirX > 0 || (editing && lastAction != 4 && overlayMode == 0)) {
      drawOverlay(graphics);
    }
  }

  private static void drawCellMarker(Graphics graphics) {
    int cameraX;
    int cameraY;
    int cameraWidth;
    int cameraHeight;
    int col;
    int row;
    int x;
    int y;
    int frame;
    cameraX = graphics.getClipX();
    cameraY = graphics.getClipY();
    cameraWidth = graphics.getClipWidth();
    cameraHeight = graphics.getClipHeight();
    col = Math.abs(cursorIndex) % 7;
    row = Math.abs(cursorIndex) / 7;
    x = 15 + col * cellWidth + cellOffsetX;
    y = 15 + row * cellHeight + rowOffset;
    // even columns sit half a cell lower
    if (col % 2 == 0)
      y += rowOffset;
    if (cursorBlink)
      y += rowOffset;
    frame = animFrame2;
    if ((boardMasks[8] & (1L << cursorIndex)) != 0) {
      if (frame >= 2)
        frame = 4 - frame;
      frame = Math.min(frame, 2);
    } else if (frame >= 4)
      frame = 8 - frame;
    graphics.setClip(0, 0, screenWidth, screenHeight);
    if ((boardMasks[8] & (1L << cursorIndex)) != 0 && !cursorBlink) {
      drawSprite(graphics, "".charAt(frame), x, y, 3);
    } else {
      drawSprite(graphics, "".charAt(frame), x, y, 3);
    }
    graphics.setClip(cameraX, cameraY, cameraWidth, cameraHeight);
  }

  private static void drawSidebars(Graphics graphics, int x, int y) {
    int count;
    graphics.setClip(0, 0, screenWidth, screenHeight);
    count = 0;
    drawPanelSides(graphics, 15 - bufferImage.getWidth(), 15 - headerImage2.getHeight());
    drawEdges(graphics, true);
    int bottom = screenHeight - 0;
    drawImageFlags(graphics, footerImage, 64, bottom, 33);
    int footerTop = bottom - (footerImage.getHeight() + 0);
    int panelTop = footerTop - (imgWin.getHeight() + 0 - 1);
    drawImageFlags(graphics, headerImage, screenWidth - 1, panelTop, 40);
    int headerTop = panelTop - headerImage.getHeight();
    headerTop += 0;
    drawSprite(graphics, 15, 0, headerTop + 0 - 2, 20);
    int rowTop = headerTop - imgPanel.getHeight();
    int rowY = rowTop + 0;
    drawSprite(graphics, 61, 0, rowY, 36);
    drawSprite(graphics, 60, screenWidth, rowY, 40);
    drawFooter(graphics, x, y, true, false);
    int bottomY = y - getImageHeight(53);
    drawSprite(graphics, 58, 0, bottomY, 20);
    drawSprite(graphics, 59, screenWidth, bottomY, 24);
    drawHeaderBar(graphics, 0, 0);
    drawImageFlags(graphics, imgLose, 0, 0, 20);
  }

  private static void drawEdges(Graphics graphics, boolean drawCorners) {
    if (drawCorners) {
      drawImageFlags(graphics, arrowImage, 1, screenHeight - 0 - arrowImage.getHeight(), 20);
      drawImageFlags(graphics, arrowImage, screenWidth - 1 - arrowImage.getWidth(), screenHeight - 0 - arrowImage.getHeight(), 20);
    }
    graphics.setClip(0, 0, screenWidth, screenHeight);
  }

  private static int drawHeaderBar(Graphics graphics, int x, int y) {
    int cameraX;
    int cameraY;
    int cameraWidth;
    int cameraHeight;
    int panelW;
    int x2;
    int y2;
    cameraX = graphics.getClipX();
    cameraY = graphics.getClipY();
    cameraWidth = graphics.getClipWidth();
    cameraHeight = graphics.getClipHeight();
    panelW = screenWidth - panelWidth;
    x2 = screenWidth - x - panelW;
    y2 = y;
    int panelH = panelHeight;
    graphics.setClip(x2, y2, panelW, panelH);
    graphics.setColor(0x150a00);
    graphics.fillRect(x2, y2, panelW, panelH);
    drawImageFlags(graphics, imgWin, x2, y2, 20);
    int bottom = y2 + imgWin.getHeight();
    drawSprite(graphics, 149, screenWidth, bottom, 24);
    graphics.setClip(cameraX, cameraY, cameraWidth, cameraHeight);
    return bottom + getImageHeight(149);
  }

  private static void drawFooter(Graphics graphics, int x, int y, boolean wide, boolean compact) {
    graphics.setClip(0, 0, screenWidth, screenHeight);
    int bufX = x - bufferImage.getWidth();
    int bufY = y - headerImage2.getHeight();
    drawSprite(graphics, 85, bufX, bufY, 20);
    int headerX = bufX + getImageWidth(85);
    if (!compact)
      drawImageFlags(graphics, headerImage2, headerX, bufY, 20);
    drawSprite(graphics, 86, headerX + headerImage2.getWidth(), bufY, 20);
    if (!compact) {
      int baseX = x;
      int rowY = bufY + getImageHeight(85);
      drawImageFlags(graphics, bufferImage, baseX, rowY, 24);
      drawImageFlags(graphics, imgTemp, baseX + 7 * cellWidth, rowY, 20);
      int leftX = x - bufferImage.getWidth();
      int bottomY = y + 8 * cellHeight + headerImage2.getHeight();
      if (wide) {
        drawImageFlags(graphics, bottomStrip, leftX, bottomY, 36);
      } else {
        drawSprite(graphics, 208, leftX, bottomY, 36);
        int rightX = leftX + getImageWidth(208);
        drawImageFlags(graphics, bottomRightStrip, rightX, bottomY, 36);
        drawSprite(graphics, 209, rightX + bottomRightStrip.getWidth(), bottomY, 36);
      }

    }
  }
}
