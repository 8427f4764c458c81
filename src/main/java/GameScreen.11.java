/*
 * Draws the game's result, ranking, list, menu-grid, backdrop and loading-progress screens onto a
 * MIDP Graphics, using shared static state for screen size, panel geometry, the text table and
 * per-mode score and word buffers. Most screens first draw a frame with drawFramedBar or
 * drawBarHeader, then center each line by adding up string, char-array and integer widths and
 * starting at the center X minus half that total. drawWrappedText is the shared line breaker, and
 * with a null Graphics it only measures height. The progress screen needs loadImages to have
 * filled the frame, bar and title images first, and releaseImages drops some of them afterwards.
 * drawSummary restores the caller's clip and fillTiledFrame resets it to the full screen, while
 * drawHeader, drawPanelFrame and drawProgressScreen leave their own clip in place.
 */
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * 游戏主画面和随机内容集中存放。
 */
public class GameScreen extends GameCanvas implements BoardListener, GameListener {

    /**
     * Screen size, used as the bounds for full-screen clips and as the base for centering.
     */
    static int screenWidth, screenHeight;
    static boolean active2 = false;
    static Image[] sprites = new Image[253];
    /**
     * Text table looked up by numeric id; the layout code measures texts[id] to center the same id
     * it then draws by number.
     */
    static String[] texts = new String[182];
    /**
     * Size of the box that drawHeader and drawPanelFrame clip to before drawing lines.
     */
    static int clipWidth;
    static int boxHeight;
    private static boolean audioOk;
    private static String textBuffer = "";
    static final int[] symbolValues = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
    static String[] extraTexts;
    /**
     * Starts at -1; mode 6 switches drawSummary to the title pair and the best-word buffers.
     */
    static int gameMode = -1;
    static int gold;
    /**
     * Ranking pairs: page 5 reads rankScores with countsA, page 6 reads rankScoresAlt with
     * countArray, each row taking the same index from both arrays, so each pair must keep the same
     * length.
     */
    static final int[] rankScores = new int[6];
    static final int[] rankScoresAlt = new int[6];
    static final int[] countsA = new int[6];
    static final int[] countArray = new int[6];
    /**
     * Holds five rows of list text for drawRows, each in an 8-character slot starting at row*8,
     * which is why it has 40 chars.
     */
    static char[] charBufferA = new char[40];
    /**
     * Read by drawRows as the character count of each row when currentItem is not 7, and also as
     * the right-hand values unless page 7 swaps them.
     */
    static int[] levelCaps = {};
    static char[] nameChars = new char[40];
    static int[] altNameValues = {};
    /**
     * Per-row character counts that drawRows uses when currentItem is 7.
     */
    static int[] ammoCaps = {};
    static boolean loaded = false;
    /**
     * Current level; drawSummary prints it in the title and uses it for the score bonus and for
     * picking a text id.
     */
    static int level = 0;
    /**
     * Added straight into the page-1 score in drawSummary.
     */
    static int cursorX, cursorY;
    static boolean active3;
    /**
     * Mode-6 word buffers: bestChars is shown with wordLength and bestTotal, charBufferE with
     * cellCountB; digits and charBufferG play the same roles in other modes, so every length must
     * stay within 9.
     */
    static char[] bestChars = new char[9];
    static char[] charBufferE = new char[9];
    static char[] digits = new char[9];
    static char[] charBufferG = new char[9];
    static int bestTotal = 0;
    static int wordLength = 0;
    static int cellCountB = 0;
    static int blockCounter = 0;
    static int ammoLeft = 0;
    static int doorCount = 0;
    /**
     * Tile image for fillTiledFrame; it must be set before that method runs, since its width and
     * height divide the regions.
     */
    static Image blankImage = null;
    /**
     * Its size places the side icons in drawArrows.
     */
    static Image arrowImage = null;
    /**
     * drawArrows draws nothing until this is true.
     */
    static boolean initialized = false;
    /**
     * While true, drawProgressScreen skips all drawing and changes no state.
     */
    static boolean loading = false;
    /**
     * Optional; when null the progress screen lays out only the bar and drops the logo height.
     */
    static Image logoImage = null;
    /**
     * One action per screen side (0 left, 1 right); -1 hides that side's icon.
     */
    static int[] actionState = new int[2];
    static int tickCount = 0;
    /**
     * Loading percent; at 99 or more drawProgressScreen leaves the progress mode.
     */
    static int progress = -1;
    /**
     * When it is 5 the right-side icon is hidden unless currentItem is 27.
     */
    static int hintCell = -1;
    /**
     * -1 means no item; otherwise it indexes selectedSlots, and the value 7 selects the two-column
     * layout in drawRows.
     */
    static int currentItem = -1;
    /**
     * Selected grid slot for each item, indexed by currentItem.
     */
    static final int[] selectedSlots = new int[28];
    static final int[] arrowDirs = {};
    static final int[] arrowIcons = {};
    /**
     * Font used for the selected label in drawItemGrid; other labels use font 3.
     */
    static int highlightFont = 2;
    /**
     * capLeft's width also sets the fill inset on both sides in drawFramedBar.
     */
    static Image capLeft, capRight, capMiddleLeft, capMiddleRight;
    static int borderWidth;
    /**
     * Panel rectangle shared by the summary, ranking, list and frame screens.
     */
    static int panelWidth, panelHeight, panelX, panelY;
    /**
     * Top and side padding for the title in drawHeader.
     */
    static int margin = 5;
    /**
     * Width of the first line measured by the latest drawWrappedText call.
     */
    static int lastTextWidth = 0;
    /**
     * Filled from frameNames and barNames in the same order by loadImages; the progress screen
     * reads frameImages[2] and barImages[0].
     */
    static Image[] frameImages = new Image[3];
    static Image[] barImages = new Image[4];
    static Image titleImage;
    static Image footerImage;
    static final String[] frameNames = {"/l2.png", "/l3.png",
        "/l4.png"};
    static final String[] barNames = {"/l5.png", "/l6.png", "/l7.png",
        "/l8.png"};
    /**
     * Last progress value drawn; a higher new progress triggers updateMode once.
     */
    static int shownProgress = 0;
    static final Random random = new Random();
    static short[] shortValues;

    /**
     * Fills the screen with a gradient, draws the page title centered in up to two lines, then
     * clips to a box below it and draws lines: style 1 for page 9, style 2 for the rest; the clip
     * is not restored.
     */
    static void drawHeader(Graphics g, int page) {
        int HEADER_COLOR = 16566811;

        // 画背景
        drawGradientBar(g, 0, 0, screenWidth, screenHeight, 0, 0, 0, 0, 64, 128, true);

        // 画标题文字
        g.setColor(HEADER_COLOR);
        int titleY = margin;
        // The returned value is the total height of the one or two title lines, not a Y position.
        int gap = drawWrappedText(g, texts[GameListener.PAGE_TITLE_IDS[page]],
                screenWidth / 2, titleY, screenWidth - 2 * margin, 2, 5);
        titleY = gap + getFontHeight(5);

        // 画剪裁框
        int clipX = (screenWidth - clipWidth) / 2 + 5;
        int clipY = titleY;
        g.setClip(clipX, clipY, clipWidth, boxHeight);

        // 根据页面画不同类型的线条
        if (page == 9) {
            drawLines(g, clipX, clipY, 1, false);
        } else {
            drawLines(g, clipX, clipY, 2, false);
        }
    }

    // ----------------------------------------------------------
    // 绘制结果页主体。
    // page 表示当前结算页，不同页决定显示哪些分数、等级、文字提示。
    // ----------------------------------------------------------
    static void drawSummary(Graphics g, int page) {
        // The caller's clip is saved here and restored at the end, because this method widens it
        // to the full screen.
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();

        // centerX 是面板中心 X，后续绝大多数文字都围绕它对齐。
        int centerX = panelX + panelWidth / 2;
        // spaceWidth 是一个空格的宽度；很多地方不用固定空格，而是拿字宽手动拼排版。
        int spaceWidth = charAdvance(' ', 5, false);
        // lineHeight 是基础行高，用来统一后续垂直坐标。
        int lineHeight = getFontHeight(5) + 4;

        g.setClip(0, 0, screenWidth, screenHeight);
        // 画出结算面板本身，后面的所有文字都叠加在这块框内。
        drawFramedBar(g, panelX, panelY, panelWidth, panelHeight,
                true);

        int left = panelX + 30;
        // y 是当前绘制游标，每画完一行就往下推进。
        int y = panelY + 15;
        g.setColor(12632256);

        // Mode 6 shows the pair texts[3] and texts[4] 5 px higher; other modes show texts[69], the
        // level number and texts[70].
        if (gameMode == 6) {
            y -= 5;
            // 让两段标题整体水平居中。
            int x = centerX - (stringWidth(texts[3], 2, false) + spaceWidth + stringWidth(
                    texts[4], 2, false)) / 2;
            drawStringById(g, 3, x, y, 2, 1, false);
            drawStringById(g, 4,
                    x + (stringWidth(texts[3], 2, false) + spaceWidth), y, 2, 1, false);
        } else {
            int levelWidth = measureInt(level, 2);
            // Example: widths 40, 12 and 30 with a 4 px space give a total of 90, so x = centerX -
            // 45.
            int x = centerX - (stringWidth(texts[69], 2, false) + stringWidth(
                    texts[70], 2, false) + levelWidth + 2 * spaceWidth) / 2;
            drawStringById(g, 69, x, y, 2, 1, false);
            x += stringWidth(texts[69], 2, false) + spaceWidth;
            drawInt(g, level, x, y, 2);
            x += measureInt(level, 2) + spaceWidth;
            drawStringById(g, 70, x, y, 2, 1, false);
        }
        if (page == 1) {
            int labelY;
            if (gameMode != 6) {
                // Outside mode 6 the label sits 10 px lower (lineHeight + 13 instead of lineHeight
                // + 3).
                labelY = y + (lineHeight + 10 + 15 - 12);
            } else {
                labelY = y + (lineHeight + 10 + 5 - 12);
            }
            g.setColor(12632256);
            // 灰字是提示语，后面的红字是对应的内容。
            drawStringById(g, 111, centerX - stringWidth(texts[111], 5, false) / 2, labelY, 5, 1, false);

            g.setColor(16711680);
            y = labelY + lineHeight;
            // 当关卡超过表长时，把索引限制在上限内。
            int index = Math.min(level - 1, "GHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghij".length() - 1);
            // 单独计算左边距，保证无论宽窄字符都能居中。
            int x = centerX - stringWidth(texts["GHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghij".charAt(index)], 5, false) / 2;
            drawStringById(g, "GHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghij".charAt(index), x, y, 5,
                    1, false);

            if (gameMode != 6) {
                y += 20;
                g.setColor(12632256);
                labelY = y + (lineHeight + 10 - 12);
                drawStringById(g, 112, centerX, labelY, 5, 2, false);
                g.setColor(16711680);
                y = labelY + lineHeight;
                // 得分由两个计数、固定 1000 分和按关卡计算的奖励相加而成。
                int score = cursorY + cursorX + 1000 + (level + 1) * 1000;
                x = centerX - (measureInt(score, 5) + spaceWidth + stringWidth(
                        texts[108], 5, false)) / 2;
                drawInt(g, score, x, y, 5);
                x += measureInt(score, 5) + spaceWidth;
                drawStringById(g, 108, x, y, 5, 1, false);
            }
        }
        // Mode 6 shows both word rows on any page, below the title, alongside the page-1 block
        // when that page is also active.
        if (page == 2 || gameMode == 6) {
            int parenWidth = charAdvance('(', 5, false);
            char[] word;
            int wordLen;
            int wordCount;
            char[] otherWord;
            int otherLength;
            // 模式 6 与其他模式使用不同的两组词和数量。
            if (gameMode == 6) {
                word = bestChars;
                wordLen = wordLength;
                wordCount = bestTotal;
                otherWord = charBufferE;
                otherLength = cellCountB;
            } else {
                word = digits;
                wordLen = ammoLeft;
                wordCount = blockCounter;
                otherWord = charBufferG;
                otherLength = doorCount;
            }
            g.setColor(12632256);
            int labelY;
            if (gameMode != 6) {
                labelY = y + (lineHeight + 10 + 15 - 12);
            } else {
                labelY = y + (lineHeight + 10 + 5 - 12);
            }
            drawStringById(g, 107, centerX, labelY, 5, 2, false);
            // 单词首字母大写。
            word[0] = Character.toUpperCase(word[0]);
            g.setColor(16711680);
            y = labelY + lineHeight;
            // 词文本、括号和数量作为一个整体横向居中，x 是整行起始 X。
            int x = centerX - (spaceWidth + 2 * parenWidth + charArrayWidth(
                    word, 0, wordLen, 5, true) + measureInt(wordCount, 5)) / 2;
            drawCharArray(g, word, 0, wordLen, x, y, 5, true);
            x += spaceWidth + charArrayWidth(word, 0, wordLen, 5, true);
            drawChar(g, '(', x, y, 5, false);
            x += parenWidth;
            drawInt(g, wordCount, x, y, 5);
            x += measureInt(wordCount, 5);
            drawChar(g, ')', x, y, 5, false);
            x += parenWidth + spaceWidth;
            g.setColor(12632256);
            if (gameMode != 6) {
                labelY = y + (lineHeight + 10 + 20 - 12);
            } else {
                labelY = y + (lineHeight + 10 + 5 - 12);
            }
            drawStringById(g, 109, centerX, labelY, 5, 2, false);
            otherWord[0] = Character.toUpperCase(otherWord[0]);
            g.setColor(16711680);
            y = labelY + lineHeight;
            // This row's total also includes texts[110] and a second space, because the label sits
            // inside the parentheses after the count.
            x = centerX - (2 * parenWidth + charArrayWidth(
                    otherWord, 0, otherLength, 5, true) + stringWidth(texts[110],
                    5, false) + measureInt(otherLength, 5) + 2 * spaceWidth) / 2;
            drawCharArray(g, otherWord, 0, otherLength, x, y, 5, true);
            x += spaceWidth + charArrayWidth(otherWord, 0, otherLength, 5, true);
            drawChar(g, '(', x, y, 5, false);
            x += parenWidth;
            drawInt(g, otherLength, x, y, 5);
            x += measureInt(otherLength, 5) + spaceWidth;
            drawStringById(g, 110, x, y, 5, 1, false);
            x += stringWidth(texts[110], 5, false);
            drawChar(g, ')', x, y, 5, false);
            x += parenWidth + spaceWidth;
        }

        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

    // ----------------------------------------------------------
    // 绘制排行榜页：page 为 5 或 6 时分别展示两组数据。
    // 每一页由“表头 + 若干行”组成。
    // ----------------------------------------------------------
    static void drawStatRows(Graphics g, int page) {
        // centerX 是整块面板中心，行都围绕它排版。
        int centerX = panelX + panelWidth / 2;
        // The returned value is the Y where rows may begin, 9 px below the panel top.
        int top = drawBarHeader(g, page, panelX, panelY, panelWidth,
                panelHeight);
        // space 表示表头之后真正可用于排版表格行的剩余高度。
        int space = panelHeight - (top - panelY) - 4;
        // 每一行高度先得到字体本身高度，后续再平均分配剩余空间。
        int rowHeight = getFontHeight(5);
        int y = top + 0;
        // 再留出 4 像素，避免首行和最后一行贴边。
        space -= 4;
        y += 4;
        g.setColor(16561668);

        int[] scores;
        int[] counts;

        // Pages other than 5 and 6 get only the framed header and no rows.
        if (page == 5) {
            scores = rankScores;
            counts = countsA;

            // 剩余高度平均分给各行，行间距按总空间除以行数得到。
            int gap = (space - rowHeight * scores.length) / scores.length;

            for (int row = 0; row < scores.length; row++) {
                drawValuePair(g, scores[row], counts[row], centerX, y);
                y += rowHeight + gap;
            }
        }

        if (page == 6) {
            scores = rankScoresAlt;
            counts = countArray;

            int gap = (space - rowHeight * scores.length) / scores.length;

            for (int row = 0; row < scores.length; row++) {
                drawValuePair(g, scores[row], counts[row], centerX, y);
                y += rowHeight + gap;
            }
        }
    }

    // ----------------------------------------------------------
    // 单独处理一对数值的排版：两个数字被 texts[47] 的前后两部分包围，
    // 整行围绕 centerX 居中。
    // ----------------------------------------------------------
    static void drawValuePair(Graphics g, int first, int second, int centerX, int y) {
        // texts[47] is split around the numbers: every char but the last goes between them, and
        // the last char goes after the second number.
        int labelWidth = stringWidth(texts[47], 5, false);
        int spaceWidth = charAdvance(' ', 5, false);
        int firstWidth = measureInt(first, 5);
        int secondWidth = measureInt(second, 5);
        // 先把整行宽度算出来，再把它整体往左挪到面板中线附近。
        int x = centerX - (firstWidth + secondWidth + labelWidth + spaceWidth) / 2;
        int value = first;
        drawInt(g, value, x, y, 5);
        x += measureInt(value, 5) + spaceWidth;
        // drawStringRange takes a start offset and a count, as the calls in drawWrappedText show.
        drawStringRange(g, texts[47], 0, texts[47].length() - 1, x, y, 5, false);
        // The added and subtracted space widths cancel, so x moves by the full label width and the
        // second number starts one last-char width after the drawn part.
        x += labelWidth + spaceWidth - charAdvance(' ', 5, false);
        value = second;
        drawInt(g, value, x, y, 5);
        x += measureInt(value, 5);
        drawStringRange(g, texts[47], texts[47].length() - 1, 1, x, y, 5, false);
    }

    // ----------------------------------------------------------
    // 绘制列表页：两组列表共用一套逻辑，每行占字符缓冲区中的 8 个字符。
    // page 等于 7 时换用另一组字符和数值。
    // ----------------------------------------------------------
    static void drawRows(Graphics g, int page) {
        // Defaults to the first list; page 7 swaps the chars and values, while the row lengths
        // still come from levelCaps or ructcaps as chosen by currentItem.
        char[] chars = charBufferA;
        int rowCount = 5;
        int[] values = levelCaps;
        if (page == 7) {
            chars = nameChars;
            values = altNameValues;
        }
        int left = panelX;
        int top = panelY;
        int x = left + panelWidth / 2;
        int contentTop = drawBarHeader(g, page, left, top, panelWidth, panelHeight);
        // 8 px of the remaining height is held back, and the rest is split into one gap per row.
        int space = panelHeight - (contentTop - top) - 8;
        int rowHeight = getFontHeight(5);
        int gap = (space - rowHeight * rowCount) / rowCount;
        // The first row starts one gap below the content top, so space is spread above every row.
        int y = contentTop + gap;
        int row = 0;

        g.setColor(16561668);
        while (row < rowCount) {
            // This branch checks currentItem, not page, to choose text-plus-number rows over
            // centered text only.
            if (currentItem == 7) {
                int rowCenter = left + panelWidth / 2;

                // 左侧文字和右侧数字之间留一个固定 8 像素间隔。
                int spacing = 8;
                // Each row reads from its own 8-char slot, so row 4 starts at offset 32 in the
                // 40-char buffer.
                int offset = row * 8;
                int textWidth = charArrayWidth(chars, offset, ammoCaps[row], 5, true);
                // 整段“文字 + 间隔 + 数字”按一行总宽居中。
                x = rowCenter - (textWidth + measureInt(values[row], 5) + spacing) / 2;
                drawCharArray(g, chars, offset, ammoCaps[row], x, y, 5, true);
                drawInt(g, values[row], x + textWidth + spacing, y, 5);
                y += rowHeight + gap;
            } else {
                int offset = row * 8;
                int textWidth = charArrayWidth(chars, offset, levelCaps[row], 5, true);
                // 没有右侧数字时，直接让这一行文本整体居中即可。
                drawCharArray(g, chars, offset, levelCaps[row], x - textWidth / 2, y, 5, true);
                y += rowHeight + gap;
            }
            row++;
        }
    }

    // ----------------------------------------------------------
    // 绘制右下角的选项格子，并把当前被选中的那一项用不同字体突出。
    // ----------------------------------------------------------
    static void drawItemGrid(Graphics g, int menu) {
        // left 是格子面板在屏幕中的基准 X，贴在右下区域。
        int left = screenWidth - getImageWidth(81) - 4;
        // top 是格子面板顶部 Y。
        int top = screenHeight - getImageHeight(81) - 10;
        drawSprite(g, 81, left, top, 20);
        // slot 是当前循环到的格子下标。
        int slot = 0;
        // One label per text id in this menu's row of MENU_TEXT_IDS.
        while (slot < GameListener.MENU_TEXT_IDS[menu].length) {
            // textId 是该格子对应的文本下标。
            int textId = GameListener.MENU_TEXT_IDS[menu][slot];
            int x = left + "".charAt(slot * 2);
            int y = top + "".charAt(slot * 2 + 1);
            // 先不绘制，只量出文字高度，用于垂直居中。
            int height = drawWrappedText(null, texts[textId], x, y,
                    "".charAt(slot), 0, 3);

            // 当前选中项用另一种字体。
            if (slot == selectedSlots[currentItem]) {
                // Subtracting half the measured height centers one- and two-line labels vertically
                // on the slot point.
                drawWrappedText(g, texts[textId], x, y - height / 2, "".charAt(slot), 0, highlightFont);
                slot++;
            } else {
                drawWrappedText(g, texts[textId], x, y - height / 2, "".charAt(slot), 0, 3);
                slot++;
            }
        }

        // After the labels, the marker sprite for the selected slot is drawn on top.
        slot = selectedSlots[currentItem];

        drawSprite(g, "".charAt(slot),
                left + "".charAt(slot * 2),
                top + "".charAt(slot * 2 + 1), 20);
    }

    // ----------------------------------------------------------
    // 绘制全屏背景：上方背景块 + 底部图片 + 中央图片。
    // ----------------------------------------------------------
    static void drawBackdrop(Graphics g) {
        // The gradient stops at the height of sprite 80, which is then anchored BOTTOM|LEFT so it
        // rests on the bottom edge.
        drawGradientBar(g, 0, 0, screenWidth, screenHeight - getImageHeight(80), 0, 0, 0, 256, 256, 0, true);
        // 底部图片和中央图片分开绘制，因为它们需要不同的锚点。
        drawSprite(g, 80, 0, screenHeight, 36);
        // Anchor 3 (HCENTER|VCENTER) centers the sprite on the given point.
        drawSprite(g, 9, screenWidth / 2, (screenHeight - getImageWidth(81)) / 2 + 0, 3);
    }

    // ----------------------------------------------------------
    // 用 blankImage 平铺填满一块矩形区域以外的屏幕：
    // 先铺上方整屏宽度，再铺左侧、右侧和下方。
    // holeX, holeY - 留空区域的左上角位置
    // holeWidth, holeHeight - 留空区域的尺寸
    // ----------------------------------------------------------
    static void fillTiledFrame(Graphics g, int holeX, int holeY, int holeWidth, int holeHeight) {
        int x = 0;
        int y = 0;
        // Each region gets its own clip, so tiles that extend past it, including into the hole,
        // are cut off.
        g.setClip(0, 0, screenWidth, holeY);
        // 上方；
        int cols = screenWidth / blankImage.getWidth() + 1;
        int rows = holeY / blankImage.getHeight() + 1;
        int tileCount = 0;
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                g.drawImage(blankImage, x, y, 20);
                x += blankImage.getWidth();
                ++tileCount;
            }
            x = 0;
            y += blankImage.getHeight();
        }
        // 左侧；
        int leftX = 0;
        int leftY = holeY;
        // The left strip runs from the hole's top to the screen bottom, left of the hole.
        g.setClip(leftX, leftY, holeX, screenHeight - leftY);
        cols = holeX / blankImage.getWidth() + 1;
        rows = (screenHeight - holeY) / blankImage.getHeight() + 1;
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                g.drawImage(blankImage, leftX, leftY, 20);
                leftX += blankImage.getWidth();
                ++tileCount;
            }
            leftX = 0;
            leftY += blankImage.getHeight();
        }
        // 右侧；
        int rightX = holeX + holeWidth;
        int rightY = holeY;
        // The right strip mirrors the left one, from the hole's right edge to the screen edge.
        g.setClip(rightX, rightY, screenWidth - rightX, screenHeight - rightY);
        cols = (screenWidth - rightX) / blankImage.getWidth() + 1;
        rows = (screenHeight - holeY) / blankImage.getHeight() + 1;
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                g.drawImage(blankImage, rightX, rightY, 20);
                rightX += blankImage.getWidth();
                ++tileCount;
            }
            rightX = holeX + holeWidth;
            rightY += blankImage.getHeight();
        }
        // 下方；
        int bottomX = holeX;
        int bottomY = holeY + holeHeight;
        // Only the width under the hole is filled here, because the left and right strips already
        // cover the bottom corners.
        g.setClip(bottomX, bottomY, holeWidth, screenHeight - bottomY);
        cols = (screenWidth - bottomX) / blankImage.getWidth() + 1;
        rows = (screenHeight - holeY) / blankImage.getHeight() + 1;
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                g.drawImage(blankImage, bottomX, bottomY, 20);
                bottomX += blankImage.getWidth();
                ++tileCount;
            }
            bottomX = holeX;
            bottomY += blankImage.getHeight();
        }
        // 恢复整屏裁剪；
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    // ----------------------------------------------------------
    // 绘制带边框的面板，支持可选的填充背景。
    // ----------------------------------------------------------
    static void drawFramedBar(Graphics g, int x, int y, int width, int height,
                              boolean fill) {
        // The fill starts halfway down the top-left sprite, so its upper edge sits behind the
        // frame, and is inset by capLeft's width on each side.
        if (fill) {
            g.setColor(0x2A160C);
            int fillTop = y + getImageHeight(41) / 2;
            g.fillRect(x + capLeft.getWidth(),
                    fillTop,
                    width - capLeft.getWidth() * 2,
                    y + height - fillTop);
        }
        // Top edge: sprite 41 at the corner, then capMiddleLeft, then sprite 42, each anchored
        // TOP|LEFT (20) after the previous one.
        drawSprite(g, 41, x, y, 20);
        int edgeX = x + getImageWidth(41);
        drawImageAnchored(g, capMiddleLeft, edgeX, y, 20);
        edgeX += capMiddleLeft.getWidth();
        drawSprite(g, 42, edgeX, y, 20);

        // Side caps hang below the top corner: capLeft anchored TOP|LEFT on the left edge,
        // capRight TOP|RIGHT (24) on the right edge.
        drawImageAnchored(g, capLeft, x,
                y + getImageHeight(41), 20);
        drawImageAnchored(g, capRight, x + width,
                y + getImageHeight(41), 24);
        edgeX = x;
        // This works out to y + height, the panel's bottom edge, used with the BOTTOM anchors 36
        // and 40.
        int bottom = y + getImageHeight(41) + (height - getImageHeight(41));
        drawSprite(g, 44, edgeX, bottom, 36);
        edgeX += getImageWidth(41);
        drawImageAnchored(g, capMiddleRight, edgeX, bottom, 36);
        drawSprite(g, 43, x + width, bottom, 40);
    }

    // ----------------------------------------------------------
    // 绘制带背景的面板边框，返回内容区顶部 Y。
    // ----------------------------------------------------------
    static int drawBarHeader(Graphics g, int page, int x, int y, int width, int height) {
        drawFramedBar(g, x, y, width, height, true);
        // Content starts 9 px below the panel top regardless of page.
        int contentTop = y + 4 + 5;
        int centerX = x + width / 2;
        int innerWidth = width - borderWidth * 2;
        return contentTop;
    }

    // ----------------------------------------------------------
    // 绘制自动换行的居中文本，最多分成两行；g 为 null 时只计算高度
    // @param g          绘图上下文
    // @param text       要绘制的文字
    // @param centerX    中心点 X
    // @param y          起始 Y
    // @param maxWidth   可用宽度
    // @param extraGap   额外换行间距
    // @param fontType   字体类型
    // @return 总绘制高度
    // ----------------------------------------------------------
    static int drawWrappedText(Graphics g, String text, int centerX, int y, int maxWidth, int extraGap,
                               int fontType) {
        int width = stringWidth(text, fontType, false);
        int height = 0;
        int length = text.length();
        // Scanning back from the end, the first space whose prefix is narrower than maxWidth ends
        // line one; if none qualifies, the whole text stays on one line.
        if (width > maxWidth) {
            for (int pos = text.length() - 1; pos > 0; --pos) {
                if (isSpace(text.charAt(pos))) {
                    width = substringWidth(text, 0, pos, fontType, false);
                    // Example: with maxWidth 60, if the prefixes before the last two spaces
                    // measure 70 and 40, the break falls at the earlier space.
                    if (width < maxWidth) {
                        length = pos;
                        break;
                    }
                }
            }
        }
        if (g != null) {
            drawStringRange(g, text, 0, length, centerX - width / 2, y, fontType, false);
        }
        // Each drawn line adds font height plus extraGap, so the result is one or two of these
        // steps.
        height += getFontHeight(fontType) + extraGap;
        lastTextWidth = width;
        if (length != text.length()) {
            // Skips the breaking space so the second line does not start with it; that line is
            // centered on its own width and is never broken again.
            ++length;
            int restWidth = substringWidth(text, length, text.length() - length, fontType, false);
            if (g != null) {
                drawStringRange(g, text, length, text.length() - length, centerX - restWidth / 2, y + height, fontType, false);
            }
            height += getFontHeight(fontType) + extraGap;
        }
        return height;
    }

    // ----------------------------------------------------------
    // 加载进度界面用到的图片，然后切换模式。
    // ----------------------------------------------------------
    static void loadImages() {
        try {
            titleImage = Image.createImage("/l1.png");
            footerImage = Image.createImage("/l9.png");
            for (int i = 0; i < frameImages.length; ++i) {
                frameImages[i] = Image.createImage(frameNames[i]);
            }
            for (int i = 0; i < barImages.length; ++i) {
                barImages[i] = Image.createImage(barNames[i]);
            }
            // The mode changes only after every image has loaded; an exception skips the switch
            // and may leave some images null.
            setMode(4, 0);
        } catch (Exception e) {
        }
    }

    // ----------------------------------------------------------
    // 释放进度界面的图片。
    // ----------------------------------------------------------
    static void releaseImages() {
        // frameImages and barImages stay referenced here.
        logoImage = null;
        footerImage = null;
        titleImage = null;
    }

    // ----------------------------------------------------------
    // 绘制进度条界面：居中显示 logo + 动态进度指示。
    // 返回 true 表示绘制完成。
    // ----------------------------------------------------------
    static boolean drawProgressScreen(Graphics g) {
        if (!loading) {
            // At 99 percent or more the mode is reset, but this frame is still drawn.
            if (progress >= 99) {
                setMode(-1, 0);
            } else if (shownProgress < progress) {
                updateMode();
            }
            shownProgress = progress;
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            int barHeight = frameImages[2].getHeight() + barImages[0].getHeight();
            int totalHeight;
            // The tall layout is used only when both the logo and the footer are present;
            // otherwise only the bar height is centered.
            if (logoImage != null && footerImage != null) {
                totalHeight = logoImage.getHeight() + footerImage.getHeight() * 2 + barHeight;
            } else {
                totalHeight = barHeight;
            }
            // Clamped at 0 so content taller than the screen starts at the top.
            int top = Math.max((screenHeight - totalHeight) / 2, 0);
            int centerX = screenWidth / 2;
            int barY;
            if (logoImage != null) {
                drawImageAnchored(g, logoImage, centerX, top, 17);
                barY = top + (logoImage.getHeight() + barHeight / 2);
            } else {
                barY = top + barHeight / 2;
            }
            // 只露出进度对应的那一部分进度条图片。
            int offset = titleImage.getWidth() * progress / 100 - titleImage.getWidth() / 2;
            g.setClip(centerX + offset, barY - titleImage.getHeight() / 2, titleImage.getWidth(), titleImage.getHeight());
            drawImageAnchored(g, titleImage, centerX, barY, 3);
            // The point passed on is half a bar-image width left of the clip's left edge, on the
            // bar's lower half.
            int markerX = centerX + (offset - barImages[0].getWidth() / 2);
            int markerY = barY + barHeight / 2;
            drawSideButtons(g, markerX, markerY);
            if (footerImage != null) {
                int footerX = screenWidth / 2;
                // The footer is kept at least its own height above the screen bottom.
                int footerY = Math.min(markerY + footerImage.getHeight(), screenHeight - footerImage.getHeight());
                drawImageAnchored(g, footerImage, footerX, footerY, 17);
            }
        }
        // Returns true on every path, including while loading.
        return true;
    }

    // ----------------------------------------------------------
    // 在屏幕底部左右两侧绘制提示图标。
    // 根据 actionState 和焦点状态决定是否显示。
    // ----------------------------------------------------------
    static void drawArrows(Graphics g, int x, int y) {
        if (initialized) {
            g.setClip(0, 0, screenWidth, screenHeight);
            // Icons are vertically centered half an arrow height above the screen bottom.
            int iconY = screenHeight - 0 - arrowImage.getHeight() / 2;
            for (int side = 0; side < 2; ++side) {
                int action = actionState[side];
                if (action == -1) {
                    continue;
                }
                // With no item selected, the left icon follows the blink state, so it flashes.
                if (side != 1 && currentItem == -1 && !isBlinkVisible()) {
                    continue;
                }
                if (side == 1 && (hintCell == 5) && currentItem != 27) {
                    continue;
                }
                int halfWidth = arrowImage.getWidth() / 2;
                int iconX;
                // Direction 0 puts the icon on the left edge, anything else on the right; for
                // example, with a 176 px screen and a 20 px arrow that gives x = 11 or 165.
                if (arrowDirs[action] == 0) {
                    iconX = 1 + halfWidth;
                } else {
                    iconX = screenWidth - 1 - halfWidth;
                }
                drawSprite(g, arrowIcons[action], iconX, iconY, 3);
            }
        }
    }

    // ----------------------------------------------------------
    // 绘制带边框的内容面板，并在其中画线条
    // ----------------------------------------------------------
    static void drawPanelFrame(Graphics g, int page) {
        int top = drawBarHeader(g, page, panelX, panelY, panelWidth, panelHeight);
        // Unlike drawHeader, this box is centered without the 5 px shift, and the clip is left set
        // after drawing.
        int left = (screenWidth - clipWidth) / 2;
        g.setColor(16561668);
        g.setClip(left, top, clipWidth, boxHeight);
        drawLines(g, left, top, 2, false);
    }

    /**
     * Returns true unconditionally.
     */
    static boolean isAvailable() {
        return true;
    }
}
