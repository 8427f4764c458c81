import com.nokia.mid.sound.Sound;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public final class MainCanvas extends GameCanvas implements BitMask, LookupTables {

    static MainCanvas instance;

    static int bufferWidth;
    static int bufferHeight;
    static int screenWidth;
    static int screenHeight;
    static boolean softKeyBarShown = false;
    static int softKeyBarMode = 1;
    static int softKeyBarArg = 0;
    static boolean paused = false;
    static boolean clearScreenPending = false;
    static boolean suspended = false;
    static String imagePackPath = "/i";
    // image info, one char per image: the bits 0xb mirror or turn it, the others recolour it;
    // '\0' is a plain image from its own PNG, heading the run of twins that follow it. All plain.
    static final String imageInfo =
            "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"
            + "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"
            + "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"
            + "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"
            + "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"
            + "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"
            + "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0";
    static Image[] images = new Image[245];
    static String[] texts = new String[208]; // UTF string table
    static int textColor = 0x00FFFFFF;
    static StringBuffer textBuffer = new StringBuffer(2800);
    static int[] formatArgs = new int[10];
    static int lineCount;
    static int topLine;
    static int visibleLines;
    static int blockWidth;
    static int maxLineWidth;
    static int boxHeight;
    private static int fontStyle;
    private static int lineHeight;
    private static int[] lineSpans = new int[128];
    private static boolean showScroll;
    private static int wrapWidth;
    static int lineSpacing;
    static int[] scorePopupX = new int[4];
    static int[] scorePopupY = new int[4];
    static int[] scorePopupAges = new int[4];
    static int[] scorePopupTicks = new int[4];
    static int[] scorePopupPoints = new int[4];
    static int[] endTimes = new int[4];
    static String pendingText = null;
    static int countBits = 4;
    static int bitsPerChar = 6;
    private static String dataFileName = "/d";
    static char[] decodedWord = new char[8];
    static char[] wordBuffer = new char[8];
    static char[] previousWord = new char[8];
    static char[] tokenSymbols = new char[8];
    static byte[] wordData = new byte[44680];
    static int[] words3 = new int[484];
    static int[] words4 = new int[1934];
    static int[] words5 = new int[0];
    static int[] words4Offsets = new int[words4.length];
    static final int[] digitIndex = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
    static int words5Count;
    static final int[] fontSizes = {8, 0, 16};
    static final int[] fontStyles = {0, 1, 2, 4};
    static final int[] fontFaces = {0, 32, 64};
    static Font defaultFont = Font.getDefaultFont();
    static Font[] fonts;
    static String[] glyphMetrics;
    static String[] glyphRanges;
    static int[] glyphImageIndex;
    static int[] glyphHeights;
    static int[] fontColors;
    static boolean[] upperCaseOnly;
    static int bitmapFontCount;
    static int systemFontCount;
    static int summaryFrames;
    static int repeatCount;
    static int keyState;
    static int inputMode = 0;
    static int soundLevel = 2;
    static int framePressedKeys;
    static int prevKeyState;
    static int lastKeyChar;
    static int state = -1;
    static int gameMode = -1;
    static int stateTicks;
    static int timerProgress;
    static int animPhase;
    static final int[] highScoresMode0 = new int[6];
    static final int[] highScoresMode1 = new int[6];
    static final int[] highScoreLevelsMode0 = new int[6];
    static final int[] highScoreLevelsMode1 = new int[6];
    static char[] lengthTableWords = new char[35];
    static int[] lengthTableLengths = {7, 7, 6, 6, 6};
    static int[] lengthTableScores = {200, 200, 200, 200, 200, 200};
    static char[] scoreTableWords = new char[35];
    static int[] scoreTableScores = {3000, 2500, 2000, 1500, 1000};
    static int[] scoreTableLengths = {7, 7, 6, 6, 6};
    static StringBuffer inputBuffer = new StringBuffer(16);
    static StringBuffer descBuffer = new StringBuffer(16);
    static boolean gameInProgressMode1 = false;
    static boolean gameInProgressMode0 = false;
    static boolean tutorialDoneType0 = false;
    static boolean tutorialDoneType1 = false;
    static boolean tutorialNewType1 = false;
    static boolean tutorialNewType0 = false;
    static boolean tutorialFromMenu = false;
    static int hintDelay = 0;
    static int prevPathKey;
    static int nextPathKey;
    static int leftSoftKey;
    static int submitKey;
    static int submittedWordLength;
    static int summaryPage;
    static char[] randomWordChars = new char[8];
    static int[] fiveLetterSounds = {10, 11, 12, 13, 14, 15};
    static int[] sixLetterSounds = {16, 17, 18};
    static int[] sevenLetterSounds = {19, 20};
    static int[] comboSounds = {23, 24, 25, 26, 27, 28, 29, 30, 30, 30, 30};
    static boolean newHighScore;
    static boolean newLongestWord;
    static long allMask = 0L;
    static int[] cellLetters = new int[56];
    static int[] cellDigits = new int[56];
    static final int[] pathCells = new int[480];
    static StringBuffer validPaths = new StringBuffer(60);
    static int[][] pathWords = new int[60][7];
    static final long[] typedKeys = new long[8];
    static int pathCount;
    static int currentPath = 0;
    static long currentPathMask = 0L;
    static int lockedWord = 0;
    static final long[] cellMasks = new long[17];
    static final long[] lineMasks = new long[17];
    static final int[] cellFlags = new int[56];
    static final int[] cellValues = new int[56];
    static int[] fallRows = new int[56];
    static int[] cellStates = new int[56];
    static long newSpecialCells = 0L;
    static int levelNumber = 0;
    static boolean levelComplete = false;
    static int totalScore = 0;
    static int levelScore = 0;
    static int displayedScore = 0;
    static int levelTarget;
    static int totalTarget;
    static int wordScore = 0;
    static int[] wordLetters = new int[8];
    static int[] matchedWord = new int[8];
    static int letterWeightTotal;
    static int letterWeightMax;
    static int lockedWeightTotal;
    static int[] lockedLetterWeights = new int["\u0048\u0016\"\u0034\u007e\u0012\"\u0018\u0043\u0003\u000f\u0037\u0019\u003a\u0037\u001e\u0003\u0048\u005f\u003b\u0021\u000b\u000f\u0003\u0011\u0003"
            .length()];
    static int[] letterWeights = new int["\u0048\u0016\"\u0034\u007e\u0012\"\u0018\u0043\u0003\u000f\u0037\u0019\u003a\u0037\u001e\u0003\u0048\u005f\u003b\u0021\u000b\u000f\u0003\u0011\u0003"
            .length()];
    static int lastLetterIndex = 0;
    static int bonusCountdown;
    static boolean gameOver;
    static int reshuffleCount;
    static long shuffleMask;
    static long lockedBeforeShuffle;
    static boolean shuffling;
    static char[] bestWordLetters = new char[8];
    static char[] longestLetters = new char[8];
    static char[] levelBestLetters = new char[8];
    static char[] levelLongestLetters = new char[8];
    static char[] nameLetters = new char[8];
    static int bestScore = 0;
    static int bestScoreLength = 0;
    static int longestWordLength = 0;
    static int longestLength = 0;
    static int levelBestScore = 0;
    static int levelBestLength = 0;
    static int levelLongestLength = 0;
    static char[] targetLetters = new char[5];
    static int targetLength;
    static int targetWordsFound = 0;
    static int[] digitValues = new int[8];
    static int[] pairFirst = new int["\u001a\u001a\u0013\u0013\u0021\u0021\u0023\u0023\u001a\u0013\u001a\u0021\u001a\u0023\u0013\u0021\u0013\u0023\u0021\u0023"
            .length() / 2];
    static int[] pairSecond = new int["\u001a\u001a\u0013\u0013\u0021\u0021\u0023\u0023\u001a\u0013\u001a\u0021\u001a\u0023\u0013\u0021\u0013\u0023\u0021\u0023"
            .length() / 2];
    static boolean targetMatched = false;
    static Image plainTile = null;
    static Image silverTile = null;
    static Image goldTile = null;
    static Image diamondTile = null;
    static Image bronzeTile = null;
    static Image lockedTile = null;
    static Image plainTileLit = null;
    static Image silverTileLit = null;
    static Image goldTileLit = null;
    static Image diamondTileLit = null;
    static Image bronzeTileLit = null;
    static int cellWidth = 0;
    static int cellHeight = 0;
    static int cellOffsetX = 0;
    static int rowOffset = 0;
    static Graphics screenGraphics = null;
    static Image boardLeftImage = null;
    static Graphics boardLeftGraphics;
    static Image boardTopImage = null;
    static Graphics boardTopGraphics;
    static Image boardRightImage = null;
    static Graphics boardRightGraphics;
    static Image boardBottomImage = null;
    static Graphics boardBottomGraphics;
    static Image stripeImage = null;
    static Image boardBottomStripImage = null;
    static Graphics boardBottomStripGraphics;
    static Image bottomCornerImage = null;
    static Image footerBarImage = null;
    static Image headerBarImage = null;
    static Image boardImage = null;
    static Image titleImage = null;
    static Image topPanelImage = null;
    static StringBuffer messageBuffer = new StringBuffer(32);
    static int defaultProgressDuration = 5000;
    static int progressDuration = defaultProgressDuration;
    static boolean layoutDone = false;
    static long dirtyMask = 0L;
    static Image[] layerImages = new Image[7];
    static Graphics[] layerGraphics = new Graphics[7];
    static Image[] spareImages = new Image[1];
    static int[] fadePixels = new int[154];
    static int drawBackgroundBit = 1;
    static int drawContentBit = 2;
    static int topPanelWidth = 0;
    static int topPanelHeight = 0;
    static int barX = 0;
    static int barY = 0;
    static int flashActive = 0;
    static boolean imagesReady = false;
    static int headerBarWidth = 0;
    static final int[] cellCounters = new int[56];
    static int clearCount = 0;
    static int pulseFrame = 0;
    static int shownScore = 0;
    static int dropTimer = 0;
    static int highlightFrame = 0;
    static boolean clearPending = false;
    static int dotFrame = 0;
    static int dotTimer = 0;
    static int fallDistance;
    static int fallSpeed;
    static int messageWidth;
    static int messageFont;
    static int messageLines;
    static int undoCount;
    static int stepCount;
    static boolean messageActive;
    static int messageTicks = 0;
    static int speechTicks = 0;
    static int characterAnim = -1;
    static int characterTicks = 0;
    static int characterFrameDelay = 0;
    static int idleTimer = 0;
    static int wobbleTicks = 0;
    static int cycleMax = 0;
    static int sideArrowFrame = 0;
    static int outgoingPath = -1;
    static int outgoingScore = 0;
    static int slideX = 0;
    static int slideWidth = 0;
    static int slideSpeed = 0;
    static int slideAreaX = 0;
    static int slideAreaWidth = 0;
    static boolean slideReturning = true;
    static int animDelay = 0;
    static int flipState = 0;
    static int gameOverTicks;
    static int gameOverStep = 0;
    static long clearingCells = 0L;
    static int pointerBlinkTicks;
    static int tutorialWaitTicks;
    static int hintArrowFrame = 0;
    static int cursorAnimFrame = 0;
    static final int[] widthChoices = {32};
    static int lastIndex = -1;
    static int cursorCell = 0;
    static boolean pathLocked = false;
    static boolean cursorHalfRow = false;
    static int bonusTick;
    static int effectTick;
    static int timerMax;
    static boolean bonusSpawned;
    static boolean effectShown;
    static Image overlayImage = null;
    static String recordStoreName = "ws";
    static int dataBufferSize = 4096;
    static byte[] dataBuffer = new byte[dataBufferSize];
    static int dataChunkSize = 2048;
    private static int heldKeys = 0;
    private static int pressedKeys = 0;
    private static boolean textEntryMode = false;
    private static int lastKeyCode = 0;
    private static int softKeyBarPadding = 0;
    static String[] softKeyLabels;
    static int[] softKeyPositions;
    static int[] softKeySlots = new int[2];
    static int softKeyBarHeight;
    static int multiTapIndex;
    static int multiTapKey;
    static int multiTapTimer;
    static final int[] particles;
    static final int[] effectCells;
    static final int[] particleColors;
    static int particleCount;
    static int shardCount;
    static int sparkCount;
    static int speechX;
    static int speechY;
    static final int[] directions;
    static int driftSpeed;
    static int loadingProgress;
    static long lastRepaintTime;
    static long progressStartTime;
    public static boolean soundEnabled;
    private static Sound[] sounds;
    private static String soundName;
    private static int currentSound;
    private static int pausedSound;
    private static boolean soundLooping;
    private static int soundVolume;
    private static int[] volumeTable;
    static int pendingSoundAction;
    static int pendingSoundIndex;
    static int pendingSoundFlags;
    static int pendingSoundLoops;
    static int tutorialStep;
    static int promptIndex;
    static int promptType;
    static StringBuffer promptBuffer;
    static StringBuffer hintText;
    static int tutorialMode;
    static int keyPressCount;
    static long pendingTips;
    static long shownHints;
    static long lastTipKey;
    static int tutorialAnswer;
    static int tutorialMistakes;
    static int scrollStep;
    static int optionCount;
    static int animTick;
    static int drawFlags;
    static int lastDrawFlags;
    static int focusIndex;
    static final int[] itemValues;
    static final int[] parentItem;
    static final int[] softKeyLabelIds;
    static final int[] softKeySides;
    static final int[] goalTable;
    static int savedLeftSoftKey;
    static int savedRightSoftKey;
    public static final boolean[] itemDirty;
    static int hoverStyle;
    static int gridRows;
    static Image frameLeft;
    static Image frameRight;
    static Image frameTop;
    static Image frameBottom;
    static int frameEdgesWidth;
    static int frameWidth;
    static int frameHeight;
    static int frameX;
    static int frameY;
    static int blinkTick;
    static int blinkPeriod;
    static int frameMargin;
    static Image[] characterParts;
    static Image[] characterFrames;
    static final String[] characterPartPaths;
    static final String[] characterFramePaths;
    static final Random random;
    static byte[] paletteData;
    static short[] paletteOffsets;
    static int startCount;
    private static int[] crcTable;
    static byte[] pngBuffer;

    static {
        multiTapIndex = -1;
        multiTapKey = 0;
        multiTapTimer = -1;
        particles = new int[301];
        effectCells = new int[56];
        particleColors = new int[7];
        particleCount = 0;
        shardCount = 0;
        sparkCount = 0;
        speechX = 0;
        speechY = 0;
        directions = new int[32];
        driftSpeed = 0;
        loadingProgress = -1;
        lastRepaintTime = 0L;
        soundEnabled = true;
        sounds = new Sound[34];
        soundName = "/s";
        currentSound = -1;
        pausedSound = -1;
        soundLooping = false;
        soundVolume = 1;
        volumeTable = new int[]{0, 30, 65, 100};
        pendingSoundAction = -1;
        pendingSoundIndex = -1;
        pendingSoundFlags = -1;
        pendingSoundLoops = -1;
        promptIndex = -1;
        promptType = -1;
        promptBuffer = new StringBuffer(5);
        hintText = new StringBuffer(4);
        tutorialMode = -1;
        keyPressCount = 0;
        pendingTips = 0L;
        shownHints = 0L;
        lastTipKey = 0L;
        tutorialAnswer = -1;
        focusIndex = -1;
        itemValues = new int[28];
        parentItem = new int[28];
        softKeyLabelIds = new int[]{187, 188, 189, 190, 191, 192, 193, 194, 195, 196};
        softKeySides = new int[]{0, 1, 1, 0, 0, 0, 1, 1, 0, 0};
        goalTable = new int[]{};
        itemDirty = new boolean[28];
        hoverStyle = 4;
        gridRows = 4;
        blinkTick = 0;
        blinkPeriod = 8;
        frameMargin = 5;
        characterParts = new Image[3];
        characterFrames = new Image[4];
        characterPartPaths = new String[]{"/l2.png", "/l3.png", "/l4.png"};
        characterFramePaths = new String[]{"/l5.png", "/l6.png", "/l7.png", "/l8.png"};
        random = new Random();
        startCount = 0;
    }

    private static void drawImageKeyed(Graphics graphics, int imageId, int x, int y, int anchor, int key) {
        int source;
        if ((source = findImageIndex(imageId,
                imageInfo
                .charAt(imageId) ^ key, 0)) != -1) {
            if ((anchor & 8) != 0) {
                x--;
            }
            if ((anchor & 0x20) != 0) {
                y--;
            }
            graphics.drawImage(images[source], x, y, anchor);
        }
    }

    private static void drawImageById(Graphics graphics, int imageId, int x, int y, int anchor) {
        drawImageKeyed(graphics, imageId, x, y, anchor, 0);
    }

    private static void drawImageAnchored(Graphics graphics, Image image, int x, int y, int anchor) {
        if ((anchor & 8) != 0) {
            x--;
        }
        if ((anchor & 0x20) != 0) {
            y--;
        }
        if (image != null) {
            graphics.drawImage(image, x, y, anchor);
        }
    }

    private static void createImageEntry(int index, byte[] data, int offset, int length) {
        char info;
        int flags = (info = imageInfo
                .charAt(index)) & 0xb;
        int key = info & 0xffff ^ flags;
        int source;
        if ((source = findImageIndex(index, key, 11)) != -1) {
            if ((flags & 8) != 0
                    && (imageInfo
                    .charAt(source) & 8) != 0) {
                flags ^= 3;
            }
            flags ^= imageInfo
                    .charAt(source) & 0xb;
        }
        if (source == -1 && key != 0) {
            data = decodeChunks(data, offset, length, key);
        }
        Image image;
        if (source == -1) {
            image = Image.createImage(data, 0, length);
        } else {
            image = images[source];
        }
        if (flags != 0) {
            // flag bits map to a sprite transform (mirror / flip / rotate)
            int transform = 0;
            if ((flags & 1) != 0) {
                transform = 2;
            }
            if ((flags & 2) != 0) {
                transform ^= 1;
            }
            if ((flags & 8) != 0) {
                transform ^= 5;
            }
            images[index] = Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), transform);
            return;
        }
        images[index] = image;
    }

    private static int imageWidth(int index) {
        if (images[index] != null) {
            return images[index].getWidth();
        }
        return 0;
    }

    private static int imageHeight(int index) {
        if (images[index] != null) {
            return images[index].getHeight();
        }
        return 0;
    }

    public final void paint(Graphics graphics) {
        if (paused) {
            showNotify();
        }
        if (clearScreenPending && !paused) {
            graphics.setColor(0);
            graphics.setClip(0, 0, bufferWidth, bufferHeight);
            graphics.fillRect(0, 0, bufferWidth, bufferHeight);
            clearScreenPending = false;
        }
        if (loadingProgress < 0) {
            if (Game.started) {
                safePaint(graphics);
                if (softKeyBarShown) {
                    drawSoftKeyBar(graphics);
                    return;
                }
            }
        } else {
            paintLoadingScreen(graphics);
        }
    }

    protected final void keyPressed(int keyCode) {
        registerKeyPress(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        registerKeyRelease(keyCode);
    }

    public MainCanvas() {
        super(false);
        instance = this;
        setFullScreenMode(true);
        screenWidth = 128;
        screenHeight = 128;
        updateViewSize();
    }

    static void setSoftKeyBar(boolean shown, int mode, int arg) {
        softKeyBarShown = shown;
        softKeyBarMode = mode;
        softKeyBarArg = arg;
        updateViewSize();
    }

    private static void updateViewSize() {
        bufferWidth = screenWidth;
        bufferHeight = screenHeight;
        if (softKeyBarShown && softKeyBarMode == 1) {
            bufferHeight -= getSoftKeyBarHeight();
        }
    }

    protected final void hideNotify() {
        onPause();
    }

    protected final void showNotify() {
        instance.setFullScreenMode(true);
        suspended = false;
        onStart();
    }

    private static void step() {
        update();
    }

    static void loadTexts() {
        loadTexts("/t");
    }

    private static void loadTexts(String path) {
        if (texts[0] == null) {
            readTexts(path, 0, texts.length);
        }
    }

    private static void readTexts(String path, int start, int count) {
        try {
            InputStream resourceAsStream = path.getClass().getResourceAsStream(path);
            DataInputStream stream = new DataInputStream(resourceAsStream);
            for (int index = 0; index < count; index++) {
                texts[start + index] = stream.readUTF();
            }
            stream.close();
            return;
        } catch (Exception e) {
            return;
        }
    }

    private static int wrapTextById(int textId, int width, int height, int font, boolean scrollBar, int spacing, boolean fitWidth, int argCount) {
        return wrapText(texts[textId], 0, texts[textId].length(), width, height, font, scrollBar, spacing, fitWidth, argCount);
    }

	// Breaks the text into lines that fit the given width; returns the number of visible lines.
	private static int wrapText(String text, int start, int length, int width, int height, int font,
								boolean scrollBar, int spacing, boolean fitWidth, int argCount) {
		textBuffer.setLength(0);
		textBuffer.append(text);
		if (argCount > 0) {
			int argIndex = 0;
			for (int n = 0; n < textBuffer.length() && argIndex != argCount; ++n) {
				if (textBuffer.charAt(n) == '%' && textBuffer.charAt(n + 1) == 'd') {
					textBuffer.delete(n, n + 2);
					textBuffer.insert(n, formatArgs[argIndex++]);
				}
			}
			length = textBuffer.length();
		}
		textBuffer.ensureCapacity(2800);
		// a leading "@x" makes x act as an extra line break character
		char breakChar = '\u0000';
		if (textBuffer.charAt(0) == '@') {
			breakChar = textBuffer.charAt(1);
			start += 2;
			length -= 2;
		}
		blockWidth = width;
		boxHeight = height;
		fontStyle = font;
		lineHeight = fontHeight(font);
		lineSpacing = spacing;
		lineCount = 0;
		topLine = 0;
		visibleLines = boxHeight / (lineHeight + lineSpacing);
		wrapWidth = blockWidth;
		maxLineWidth = 0;
		showScroll = scrollBar;
		if (scrollBar) {
			wrapWidth -= 7;
		}
		int lineWidth = 0;
		int lineStart = start;
		int wordStart = start;
		int wordWidth = 0;
		int end = start + length;
		int breakOpportunity = start;
		int lastSpace = start;
		for (int index = start; index < end; index++) {
			char ch;
			if (!isNewline(ch = textBuffer.charAt(index)) && ch != breakChar) {
				int charWidth = charAdvance(ch, font, false);
				int newWidth = lineWidth + charWidth;
				if (isSpace(ch)) {
					if (lastSpace < index - 1) {
						breakOpportunity = index;
					}
					wordStart = index + 1;
					wordWidth = 0;
					lastSpace = index;
					lineWidth = newWidth;
				} else if (newWidth > wrapWidth) {
					if (wordStart > lineStart) {
						lineSpans[lineCount++] = (lineStart << 16) | (breakOpportunity - lineStart);
						lineStart = wordStart;
						lineWidth = wordWidth + charWidth;
						if (newWidth - charWidth > maxLineWidth) {
							maxLineWidth = newWidth - charWidth;
						}
					} else {
						lineSpans[lineCount++] = (lineStart << 16) | (index - lineStart);
						lineStart = index;
						lineWidth = charWidth;
						wordStart = index;
						wordWidth = charWidth;
						if (newWidth - charWidth > maxLineWidth) {
							maxLineWidth = newWidth - charWidth;
						}
					}
				} else {
					lineWidth = newWidth;
					wordWidth += charWidth;
				}
			} else {
				lineSpans[lineCount++] = (lineStart << 16) | (index - lineStart);
				lineStart = index + 1;
				if (lineWidth > maxLineWidth) {
					maxLineWidth = lineWidth;
				}
				lineWidth = 0;
				wordStart = index + 1;
				wordWidth = 0;
			}
		}
		if (lineWidth > 0) {
			lineSpans[lineCount++] = (lineStart << 16) | (end - lineStart);
			if (lineWidth > maxLineWidth) {
				maxLineWidth = lineWidth;
			}
		}
		if (fitWidth) {
			wrapWidth = blockWidth = maxLineWidth;
		}
		if (lineCount < visibleLines) {
			visibleLines = lineCount;
		}
		return visibleLines;
	}

	private static boolean isSpace(char c) {
		if (c != ' ' && c != '\t') {
			return false;
		}
		return true;
	}

	private static boolean isNewline(char c) {
		if (c == '\n') {
			return true;
		}
		return false;
	}

	private static void drawWrapped(Graphics graphics, int x, int y, int align, boolean expandQu) {
		if (lineCount > 0) {
			int drawY = y;
			int startX = x;
			if (align == 2) {
				startX += wrapWidth / 2;
			} else if (align == 3) {
				startX += wrapWidth;
			}
			int line = topLine;
			int lineEnd = topLine + visibleLines;
			for (; line < lineEnd; line++) {
				int offset = lineSpans[line] >> 16 & 0xffff;
				int len;
				if ((len = lineSpans[line] & 0xffff) > 0) {
					drawBufferAligned(graphics, textBuffer, offset, len, startX, drawY, fontStyle, align, expandQu);
				}
				drawY += lineHeight + lineSpacing;
			}
			// scroll bar with arrows when not all lines fit
			if (showScroll && lineCount > visibleLines) {
				graphics.setColor(textColor);
				int barX = x + wrapWidth + 1;
				for (int k = 0; k < 5; k++) {
					graphics.drawLine(barX + 2 - k / 2, y + 1 + k, barX + 2 + k / 2, y + 1 + k);
					graphics.drawLine(barX + 2 - k / 2, y + boxHeight - 1 - k, barX + 2 + k / 2, y + boxHeight - 1 - k);
				}
				int scrollSpan = boxHeight - 10 - 4;
				int thumbHeight = Math.min(visibleLines * scrollSpan / lineCount, boxHeight);
				graphics.fillRect(barX, y + 5 + 2 + topLine * (scrollSpan - thumbHeight) / (lineCount - visibleLines), 5, thumbHeight);
			}
		}
	}

	private static void scrollBy(int n) {
		if (n < 0) {
			topLine = Math.max(0, topLine + n);
			return;
		}
		topLine = Math.min(lineCount - visibleLines, topLine + n);
	}

	private static int drawNumber(Graphics graphics, int value, int x, int y, int font) {
		int offset = 0;
		if (value < 0) {
			drawChar(graphics, '-', x, y, font, false);
			offset += charAdvance('-', font, false);
			value = -value;
		}
		if (value > 9) {
			offset += drawNumber(graphics, value / 10, x + offset, y, font);
		}
		char digit = (char) ('0' + value % 10);
		drawChar(graphics, digit, x + offset, y, font, false);
		return offset + charAdvance(digit, font, false);
	}

	private static int measureNumber(int value, int font) {
		int offset = 0;
		if (value < 0) {
			offset += charAdvance('-', font, false);
			value = -value;
		}
		if (value > 9) {
			offset += measureNumber(value / 10, font);
		}
		return offset + charAdvance((char) (48 + value % 10), font, false);
	}

	private static void drawIndexedString(Graphics graphics, int index, int x, int y, int font, int align, boolean expandQu) {
		String text = texts[index];
		drawStringAligned(graphics, text, 0, text.length(), x, y, font, align, expandQu);
	}

	private static void drawBufferAligned(Graphics graphics, StringBuffer text, int offset, int length, int x, int y, int font, int align, boolean expandQu) {
		if (align == 2) {
			x -= bufferSubstringWidth(text, offset, length, font, expandQu) / 2;
		} else if (align == 3) {
			x -= bufferSubstringWidth(text, offset, length, font, expandQu);
		}
		drawBuffer(graphics, text, offset, length, x, y, font, expandQu);
	}

	private static void drawStringAligned(Graphics graphics, String text, int offset, int length, int x, int y, int font, int align, boolean expandQu) {
		if (align == 2) {
			x -= substringWidth(text, offset, length, font, expandQu) / 2;
		} else if (align == 3) {
			x -= substringWidth(text, offset, length, font, expandQu);
		}
		drawSubstring(graphics, text, offset, length, x, y, font, expandQu);
	}

	// fixed point values with 10 fractional bits
	private static int toFixed(int n) {
		return n * 1024;
	}

	private static int fixedRound(int n) {
		int fraction = n & 1023;
		if (n > 0) {
			if (fraction >= 512) {
				return (n >> 10) + 1;
			}
			return n >> 10;
		}
		if (fraction > 0) {
			fraction = 1024 - fraction;
		}
		if (fraction >= 512) {
			return -(-n >> 10) - 1;
		}
		return -(-n >> 10);
	}

	private static int fixedTrunc(int n) {
		if (n >= 0) {
			return n >> 10;
		}
		return -(-n >> 10);
	}

	private static int fixedMul(int a, int b) {
		return (int) ((long) a * b >> 10);
	}

	private static int fixedDiv(int a, int b) {
		return (int) (((long) a << 20) / b >> 10);
	}

	// polynomial sine approximation; 1608 is a quarter turn in fixed point
	private static int sineFixed(int n) {
		int sign = 1;
		if (n < 0) {
			n = -n;
			sign = -1;
		}
		int quadrantSign = 1;
		if (n > 1608 && n <= 3216) {
			n = 3216 - n;
		} else if (n > 3216 && n <= 4824) {
			n -= 3216;
			quadrantSign = -1;
		} else if (n > 4824) {
			n = 6432 - n;
			quadrantSign = -1;
		}
		int square = fixedMul(n, n);
		int poly = fixedMul(7, square);
		poly -= 170;
		poly = fixedMul(poly, square);
		poly += 1024;
		return sign * quadrantSign * fixedMul(poly, n);
	}

	private static int cosFixed(int n) {
		return sineFixed(1608 - n);
	}

	private static void addScorePopup(int x, int y, int points) {
		for (int i = 0; i < scorePopupX.length; i++) {
			if (scorePopupX[i] == -1) {
				scorePopupX[i] = x;
				scorePopupY[i] = y;
				scorePopupAges[i] = 0;
				endTimes[i] = 0;
				scorePopupPoints[i] = points;
				if (points >= 1000) {
					scorePopupTicks[i] = 45;
					break;
				}
				if (points >= 500) {
					scorePopupTicks[i] = 40;
					break;
				}
				scorePopupTicks[i] = 35;
				break;
			}
		}
	}

	private static void tickScorePopups() {
		for (int i = 0; i < scorePopupX.length; i++) {
			if (scorePopupX[i] != -1) {
				scorePopupY[i]--;
				scorePopupAges[i]++;
				scorePopupTicks[i]--;
			}
		}
	}

	private static void clearScorePopups(boolean force) {
		for (int i = 0; i < scorePopupX.length; i++) {
			if (force || (scorePopupX[i] != -1 && (scorePopupTicks[i] <= 0 || scorePopupY[i] < 15))) {
				scorePopupX[i] = -1;
			}
		}
	}

	static void initTables() {
		for (int i = 0; i < digitIndex.length; i++) {
			digitIndex[i] = "\u0000\u0001\u0002\u0003\u0004\u0005\u0006\u0007\u0008\u0009\n\u000b\u000c\r\u000e\u000f\u0010\u0011\u0012\u0013\u0014\u0015\u0016\u0017\u0018\u0019\u001a\u001b\u001c\u001d\u001e\u001f\u0020\u0021\"\u0023".charAt(i);
		}
		loadResources();
	}

	private static void loadResources() {
		try {
			InputStream in = dataFileName.getClass().getResourceAsStream(dataFileName);
			readFully(in, wordData, 0, wordData.length);
			in.close();
			setProgress(81);
			scanStream(wordData, wordLetters, -1, -1, -1);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private static boolean isWord(int[] values, int[] out, int count) {
		int packed = values[0] << (bitsPerChar * 2) | values[1] << bitsPerChar | values[2];
		int idx;
		if (count == 3) {
			if ((idx = binarySearchKey(packed, words3, words3.length, 3)) != -1) {
				splitKey(words3[idx], out, count);
				return true;
			}
		} else if (count >= 4) {
			packed = (packed << bitsPerChar) | values[3];
			if (count == 4) {
				if ((idx = binarySearchKey(packed, words4, words4.length, 4)) != -1) {
					splitKey(words4[idx], out, count);
					return true;
				}
			} else if (count != 5 || words5Count == 0) {
				if ((idx = binarySearchFloor(packed, words4, words4.length, 4)) == 0) {
					idx = -1;
				}
				if (scanStream(wordData, values, count, idx != 0 ? idx : -1, -1)) {
					for (int k = 0; k < count; k++) {
						out[k] = decodedWord[k];
					}
					return true;
				}
			} else if ((idx = binarySearchKey(packed = (packed << bitsPerChar) | values[4], words5, words5Count, 5)) != -1) {
				splitKey(words5[idx], out, count);
				return true;
			}
		}
		return false;
	}

	private static void randomWord(char[] chars, int count, boolean avoidQ) {
		int value = 0;
		if (count == 3) {
			value = words3[randomIndex(words3.length)];
		} else if (count == 4) {
			value = words4[randomIndex(words4.length)];
		} else if (count > 4) {
			value = words4[randomIndex(words4.length)];
			try {
				if (!scanStream(wordData, wordLetters, 4, randomIndex(words4.length - 1), count)) {
					scanStream(wordData, wordLetters, 4, 0, count);
				}
			} catch (Exception ex) {
				randomWord(chars, count, avoidQ);
			}
		}
		if (count <= 4) {
			for (int k = 0; k < count; k++) {
				chars[k] = digitChar(value >> (bitsPerChar * (count - 1 - k)) & mask);
			}
		} else {
			for (int k = 0; k < count; k++) {
				chars[k] = digitChar(decodedWord[k]);
			}
		}
		if (avoidQ) {
			for (int k = 0; k < count; k++) {
				if (chars[k] == 'q') {
					randomWord(chars, count, avoidQ);
				}
			}
		}
	}

	private static int binarySearchKey(int key, int[] values, int length, int width) {
		return binarySearchKeyMasked(key, values, length, width, 0);
	}

	private static int binarySearchKeyMasked(int key, int[] values, int length, int width, int mask) {
		int lo = 0;
		int hi = length - 1;
		while (lo <= hi) {
			int mid = (lo + hi) / 2;
			int expanded = expandKey(values[mid], width);
			if (key < (expanded | mask)) {
				hi = mid - 1;
			} else if (key > (expanded | mask)) {
				lo = mid + 1;
			} else {
				return mid;
			}
		}
		return -1;
	}

	private static int expandKey(int key, int width) {
		int result = 0;
		for (int k = 0; k < width; k++) {
			int digit = key >> (k * bitsPerChar) & mask;
			result |= (digitIndex[digit] << (k * bitsPerChar));
		}
		return result;
	}

	private static void splitKey(int key, int[] out, int count) {
		for (int k = 0; k < count; k++) {
			out[count - 1 - k] = key >> (k * bitsPerChar) & mask;
		}
	}

	private static int binarySearchFloor(int key, int[] values, int length, int width) {
		int lo = 0;
		int hi = length - 1;
		while (lo <= hi) {
			int mid = (lo + hi) / 2;
			int expanded = expandKey(values[mid], width);
			if (key < expanded) {
				hi = mid - 1;
			} else if (key > expanded) {
				lo = mid + 1;
			} else {
				return mid;
			}
		}
		return lo - 1;
	}

	// Decodes the packed word list: a 4-bit symbol count, then 6-bit symbols; symbols 0-9 give
	// the length of the prefix shared with the previous word. With count == -1 the lookup tables
	// are built, with wantedLength != -1 it stops at a word of that length, else it looks for target.
	private static boolean scanStream(byte[] data, int[] target, int count, int startIndex, int wantedLength) {
		int dataLength = data.length;
		int pos = 0;
		int bitPos = 0;
		int savedLen = 0;
		int curLen = 0;
		int inNumber = 0;
		int count3 = 0;
		int count4 = 0;
		int count5 = 0;
		int bytesSinceMark = 0;
		int lastPos = 0;
		int progress = 0;
		if (startIndex != -1) {
			pos = words4Offsets[startIndex] >> 4;
			bitPos = words4Offsets[startIndex] & 0xf;
			curLen = 4;
			previousWord[0] = (char) (words4[startIndex] >> (bitsPerChar * 3) & mask);
			previousWord[1] = (char) (words4[startIndex] >> (bitsPerChar * 2) & mask);
			previousWord[2] = (char) (words4[startIndex] >> bitsPerChar & mask);
			previousWord[3] = (char) (words4[startIndex] & mask);
		}
		char ch = 'Z';
		while (pos < dataLength - 1) {
			int tokenCount = 0;
			if (bitPos + countBits <= 8) {
				tokenCount = data[pos] >> bitPos & ((1 << countBits) - 1);
				if ((bitPos += countBits) == 8) {
					bitPos = 0;
					pos++;
				}
			} else if (bitPos + countBits > 8) {
				int low = (data[pos] & 255) >> bitPos;
				bitPos = bitPos + countBits - 8;
				pos++;
				tokenCount = low | (data[pos] & ((1 << bitPos) - 1)) << (countBits - bitPos);
			}
			int charCount = 0;
			for (int ci = 0; ci < tokenCount; ci++) {
				if (bitPos + bitsPerChar <= 8) {
					ch = (char) (data[pos] >> bitPos & mask);
					if ((bitPos += bitsPerChar) == 8) {
						bitPos = 0;
						pos++;
					}
				} else if (bitPos + bitsPerChar > 8) {
					char lowBits = (char) ((data[pos] & 255) >> bitPos);
					bitPos = bitPos + bitsPerChar - 8;
					pos++;
					ch = (char) (lowBits | (data[pos] & ((1 << bitPos) - 1)) << (bitsPerChar - bitPos));
				}
				tokenSymbols[charCount++] = ch;
			}
			int outLen = 0;
			for (int k = 0; k < charCount; k++) {
				char sym;
				if ((sym = tokenSymbols[k]) >= '\0' && sym <= '\t') {
					if (inNumber == 0) {
						curLen = 0;
						inNumber = 1;
					}
					curLen = curLen * 10 + sym;
				} else {
					if (curLen > 0 && savedLen == 0) {
						for (int m = 0; m < curLen; m++) {
							decodedWord[m] = previousWord[m];
						}
						outLen = curLen;
						savedLen = curLen;
					}
					savedLen++;
					decodedWord[outLen++] = sym;
				}
			}
			if (savedLen > 0) {
				for (int k = 0; k < savedLen; k++) {
					previousWord[k] = decodedWord[k];
				}
				savedLen = 0;
			}
			inNumber = 0;
			curLen = outLen;
			if (count == -1) {
				if (curLen == 3) {
					words3[count3++] = decodedWord[0] << (bitsPerChar * 2) | decodedWord[1] << bitsPerChar | decodedWord[2];
				} else if (curLen == 4) {
					words4Offsets[count4] = pos << 4;
					words4Offsets[count4] |= bitPos & 15;
					words4[count4++] = decodedWord[0] << (bitsPerChar * 3) | decodedWord[1] << (bitsPerChar * 2) | decodedWord[2] << bitsPerChar | decodedWord[3];
				} else if (curLen == 5 && words5Count != 0) {
					words5[count5++] = decodedWord[0] << (bitsPerChar * 4) | decodedWord[1] << (bitsPerChar * 3) | decodedWord[2] << (bitsPerChar * 2) | decodedWord[3] << bitsPerChar | decodedWord[4];
				}
				if ((bytesSinceMark += (pos - lastPos)) > dataLength / 4) {
					bytesSinceMark = 0;
					setProgress(81 + (++progress));
				}
				lastPos = pos;
			} else if (wantedLength != -1) {
				if (curLen == wantedLength) {
					return true;
				}
			} else {
				for (int k = 0; k < curLen; k++) {
					wordBuffer[k] = (char) digitIndex[decodedWord[k]];
				}
				for (int k = 0; k < curLen && wordBuffer[k] >= target[k] && curLen <= count; k++) {
					if (wordBuffer[k] == target[k] && k == count - 1) {
						return true;
					}
					if (wordBuffer[k] > target[k]) {
						return false;
					}
				}
			}
		}
		return false;
	}

	private static char symbolAt(int index) {
		return ("0123456789abcdefghijklmnopqrstuvwxyz".charAt(cellLetters[index]));
	}

	private static char digitChar(int value) {
		return ("0123456789abcdefghijklmnopqrstuvwxyz".charAt(value));
	}

	private static void toChars(int[] values, char[] chars, int count) {
		for (int k = 0; k < count; k++) {
			chars[k] = ("0123456789abcdefghijklmnopqrstuvwxyz".charAt(values[k]));
		}
	}

	private static long packCharset(StringBuffer buffer, int count) {
		long result = 0L;
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < "0123456789abcdefghijklmnopqrstuvwxyz".length(); j++) {
				if ("0123456789abcdefghijklmnopqrstuvwxyz".charAt(j) == buffer.charAt(i)) {
					result |= (1L << j);
					break;
				}
			}
		}
		return result;
	}

	private static long charBit(char ch) {
		long result = 0L;
		for (int i = 0; i < "0123456789abcdefghijklmnopqrstuvwxyz".length(); i++) {
			if ("0123456789abcdefghijklmnopqrstuvwxyz".charAt(i) == ch) {
				result |= (1L << i);
				break;
			}
		}
		return result;
	}

	private static int validChar(int ch) {
		for (int i = 0; i < "0123456789abcdefghijklmnopqrstuvwxyz".length(); i++) {
			if (ch == "0123456789abcdefghijklmnopqrstuvwxyz".charAt(i)) {
				return ch;
			}
		}
		return 0;
	}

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
            bitmapFontCount = bitmapCount = stream.readByte() & 255;
            if (bitmapCount > 0) {
                glyphMetrics = new String[bitmapCount];
                glyphRanges = new String[bitmapCount];
                glyphHeights = new int[bitmapCount];
                upperCaseOnly = new boolean[bitmapCount];
                glyphImageIndex = new int[bitmapCount];
                for (int i = 0; i < bitmapCount; i++) {
                    glyphImageIndex[i] = 0xFFFF & stream.readShort();
                    glyphHeights[i] = 255 & stream.readByte();
                    upperCaseOnly[i] = (255 & stream.readByte()) != 0;
                    glyphMetrics[i] = stream.readUTF();
                    glyphRanges[i] = stream.readUTF();
                }
            }
            // System fonts: size, style and face as bit flags, followed by a color
            int systemCount;
            systemFontCount = systemCount = stream.readByte() & 255;
            if (systemCount > 0) {
                fonts = new Font[systemCount];
                fontColors = new int[systemFontCount];
                // Example: descriptor bytes 2, 1 and 4 give size fontSizes[1] = medium, style
                // fontStyles[0] = plain, and face fontFaces[2] = proportional.
                for (int font = 0; font < systemCount; font++) {
                    byte sizeBits = stream.readByte();
                    int size = 0;
                    // Size takes only the lowest set bit; if no bit is set it stays 0, the medium
                    // size.
                    for (int bit = 0; bit < fontSizes.length; bit++) {
                        if ((sizeBits & 1 << bit) != 0) {
                            size = fontSizes[bit];
                            break;
                        }
                    }
                    int style = 0;
                    byte styleBits = stream.readByte();
                    // Style bits add up, so byte 6 yields bold and italic together.
                    for (int bit = 0; bit < fontStyles.length; bit++) {
                        if ((styleBits & 1 << bit) != 0) {
                            style |= fontStyles[bit];
                        }
                    }
                    int face = 0;
                    byte faceBits = stream.readByte();
                    for (int bit = 0; bit < fontFaces.length; bit++) {
                        if ((faceBits & 1 << bit) != 0) {
                            face = fontFaces[bit];
                            break;
                        }
                    }
                    fontColors[font] = stream.readInt();
                    // Font.getFont takes face, style and size in that order.
                    fonts[font] = Font.getFont(face, style, size);
                }
            }
            stream.close();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the position of the glyph's metric triple in glyphMetrics, or -1 when the character
     * lies in no range. Example: ranges "AZaz" with 'c' skip 26 glyphs for A to Z, and then return
     * (26 + 2) * 3 = 84.
     */
    private static int glyphIndex(char character, int fontIndex) {
        // Upper-casing lets a font with only capital glyphs show lower-case text; the sharp s is
        // kept as it is.
        if (upperCaseOnly[fontIndex] && character != '\u00df') {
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
        if (fontIndex < bitmapFontCount) {
            return glyphHeights[fontIndex];
        }
        return fonts[fontIndex - bitmapFontCount].getHeight();
    }

    /**
     * Advance width for one character under the shared font index; it must match what drawChar
     * advances, so that measured and drawn text line up.
     */
    private static int charAdvance(char character, int fontIndex, boolean expandQu) {
        int width;
        if (fontIndex < bitmapFontCount) {
            int glyph;
            if ((glyph = glyphIndex(character, fontIndex)) >= 0) {
                width = glyphMetrics[fontIndex].charAt(glyph + 2);
            } else {
                width = defaultFont.charWidth(character);
            }
        } else {
            width = fonts[fontIndex - bitmapFontCount].charWidth(character);
        }
        // With expandQu a 'q' or 'Q' also counts the width of 'u', as drawChar draws a 'u' after
        // it; the nested call ends because 'u' is not 'q'.
        if (expandQu && Character.toLowerCase(character) == 'q') {
            width += charAdvance('u', fontIndex, expandQu);
        }
        return width;
    }

    /**
     * Each width helper below sums charAdvance over its characters, so a text's width equals what
     * the matching draw call returns.
     */
    private static int charsWidth(char[] chars, int offset, int length, int fontIndex, boolean expandQu) {
        int totalWidth = 0;
        int endIndex = offset + length;
        for (int i = offset; i < endIndex; i++) {
            totalWidth += charAdvance(chars[i], fontIndex, expandQu);
        }
        return totalWidth;
    }

    private static int stringWidth(String text, int fontIndex, boolean expandQu) {
        int totalWidth = 0;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            totalWidth += charAdvance(text.charAt(i), fontIndex, expandQu);
        }
        return totalWidth;
    }

    private static int bufferWidth(StringBuffer buffer, int fontIndex, boolean expandQu) {
        int totalWidth = 0;
        int length = buffer.length();
        for (int i = 0; i < length; i++) {
            totalWidth += charAdvance(buffer.charAt(i), fontIndex, expandQu);
        }
        return totalWidth;
    }

    private static int substringWidth(String text, int offset, int length, int fontIndex, boolean expandQu) {
        int totalWidth = 0;
        int endIndex = offset + length;
        for (int i = offset; i < endIndex; i++) {
            totalWidth += charAdvance(text.charAt(i), fontIndex, expandQu);
        }
        return totalWidth;
    }

    private static int bufferSubstringWidth(StringBuffer buffer, int offset, int length, int fontIndex, boolean expandQu) {
        int totalWidth = 0;
        int endIndex = offset + length;
        for (int i = offset; i < endIndex; i++) {
            totalWidth += charAdvance(buffer.charAt(i), fontIndex, expandQu);
        }
        return totalWidth;
    }

    /**
     * Draws one character with its top-left at x, y (anchor 20 is Graphics.TOP | LEFT) and returns
     * the pixels to advance.
     */
    private static int drawChar(Graphics graphics, char character, int x, int y, int fontIndex, boolean expandQu) {
        int charWidth;
        if (fontIndex < bitmapFontCount) {
            int glyph;
            if ((glyph = glyphIndex(character, fontIndex)) >= 0) {
                charWidth = glyphMetrics[fontIndex].charAt(glyph + 2);
                int clipX = graphics.getClipX();
                int clipY = graphics.getClipY();
                int clipWidth = graphics.getClipWidth();
                int clipHeight = graphics.getClipHeight();
                // The clip is narrowed to the glyph cell, and the whole sheet is drawn shifted by
                // the glyph's stored offsets so that only this glyph shows; the saved clip is then
                // put back so later drawing is not cut.
                graphics.clipRect(x, y, charWidth, glyphHeights[fontIndex]);
                int imageIndex = glyphImageIndex[fontIndex];
                drawImageById(graphics, imageIndex, x - glyphMetrics[fontIndex].charAt(glyph), y - glyphMetrics[fontIndex].charAt(glyph + 1), 20);
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            } else {
                graphics.setFont(defaultFont);
                graphics.drawChar(character, x, y, 20);
                charWidth = defaultFont.charWidth(character);
            }
        } else {
            int i = fontIndex - bitmapFontCount;
            Font font = fonts[i];
            graphics.setFont(font);
            // A system font sets its own color only when its stored color is non-negative.
            if (fontColors[i] >= 0) {
                graphics.setColor(fontColors[i]);
            }
            graphics.drawChar(character, x, y, 20);
            charWidth = font.charWidth(character);
        }
        if (expandQu && Character.toLowerCase(character) == 'q') {
            // The extra 'u' is drawn with expandQu off, so it cannot start another pair.
            charWidth += drawChar(graphics, 'u', x + charWidth, y, fontIndex, false);
        }
        return charWidth;
    }

    /**
     * Each draw helper passes the running width as the next x offset, so characters sit side by
     * side, and returns the total advance.
     */
    private static int drawChars(Graphics graphics, char[] chars, int offset, int length, int x, int y, int fontIndex, boolean expandQu) {
        int totalWidth = 0;
        int endIndex = offset + length;
        for (int i = offset; i < endIndex; i++) {
            totalWidth += drawChar(graphics, chars[i], x + totalWidth, y, fontIndex, expandQu);
        }
        return totalWidth;
    }

    private static int drawString(Graphics graphics, String text, int x, int y, int fontIndex, boolean expandQu) {
        return drawSubstring(graphics, text, 0, text.length(), x, y, fontIndex, expandQu);
    }

    private static int drawSubstring(Graphics graphics, String text, int offset, int length, int x, int y, int fontIndex, boolean expandQu) {
        int totalWidth = 0;
        int endIndex = offset + length;
        for (int i = offset; i < endIndex; i++) {
            totalWidth += drawChar(graphics, text.charAt(i), x + totalWidth, y, fontIndex, expandQu);
        }
        return totalWidth;
    }

    private static int drawBuffer(Graphics graphics, StringBuffer buffer, int offset, int length, int x, int y, int fontIndex, boolean expandQu) {
        int totalWidth = 0;
        int endIndex = offset + length;
        for (int i = offset; i < endIndex; i++) {
            totalWidth += drawChar(graphics, buffer.charAt(i), x + totalWidth, y, fontIndex, expandQu);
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
        initDirections();
        resetRecords();
        initKeyMasks();
    }

    private static void initKeyMasks() {
        prevPathKey = 1024;
        nextPathKey = 2048;
        leftSoftKey = 4194304;
        submitKey = 1;
    }

    /**
     * Fills the 35-char name tables row by row, then resets every default score table; it can be
     * called again to restore defaults.
     */
    private static void resetRecords() {
        for (int row = 0; row < 5; row++) {
            int pos = row * 7;
            // The count is capped at 7 so a row cannot spill into the next row's seven slots or
            // past randomWordChars.
            if (scoreTableLengths[row] > 7) {
                scoreTableLengths[row] = 7;
            }
            // Only the first scoreTableLengths[row] entries of randomWordChars are copied, so slots
            // past that count keep their old contents.
            randomWord(randomWordChars, scoreTableLengths[row], true);
            for (int k = 0; k < scoreTableLengths[row]; k++) {
                scoreTableWords[pos] = randomWordChars[k];
                pos++;
            }
            if (lengthTableLengths[row] > 7) {
                lengthTableLengths[row] = 7;
            }
            pos = row * 7;
            randomWord(randomWordChars, lengthTableLengths[row], true);
            for (int k = 0; k < lengthTableLengths[row]; k++) {
                lengthTableWords[pos] = randomWordChars[k];
                pos++;
            }
        }
        scoreTableScores[0] = 3000;
        scoreTableScores[1] = 2500;
        scoreTableScores[2] = 2000;
        scoreTableScores[3] = 1500;
        scoreTableScores[4] = 1000;
        highScoresMode0[0] = 35000;
        highScoresMode0[1] = 25000;
        highScoresMode0[2] = 15000;
        highScoresMode0[3] = 5000;
        highScoresMode1[0] = 20000;
        highScoresMode1[1] = 15000;
        highScoresMode1[2] = 10000;
        highScoresMode1[3] = 5000;
        // highScoreLevelsMode0 and highScoreLevelsMode1 always hold the same values after this call.
        highScoreLevelsMode0[0] = highScoreLevelsMode1[0] = 8;
        highScoreLevelsMode0[1] = highScoreLevelsMode1[1] = 7;
        highScoreLevelsMode0[2] = highScoreLevelsMode1[2] = 6;
        highScoreLevelsMode0[3] = highScoreLevelsMode1[3] = 5;
        highScoresMode0[4] = 3000;
        highScoresMode0[5] = 2000;
        highScoresMode1[4] = 3000;
        highScoresMode1[5] = 2000;
        highScoreLevelsMode0[4] = highScoreLevelsMode1[4] = 4;
        highScoreLevelsMode0[5] = highScoreLevelsMode1[5] = 4;
    }

    /**
     * A game started from the Play menu (fromMenu false) marks the mode's game as in progress, and
     * mode 1 also starts its round; a tutorial opened from the Help menu skips both. The state is
     * set to 3 before the level is prepared, and tutorialType is passed on to startTutorialIfDue.
     */
    private static void startGame(int mode, boolean fromMenu, int tutorialType) {
        tutorialFromMenu = fromMenu;
        gameMode = mode;
        if (!fromMenu) {
            if (gameMode == 1) {
                gameInProgressMode1 = true;
                initRound();
            } else {
                gameInProgressMode0 = true;
            }
        }
        setState(3);
        resetGame(false);
        startTutorialIfDue(false, tutorialType);
        startLevel(false, fromMenu);
    }

    /**
     * Rebuilds a level from saved state: loadState has to run before levelNumber is read, because
     * the tutorial type and the buildLetterWeights argument come from it.
     */
    private static void restoreGame(int mode) {
        gameMode = mode;
        setState(3);
        resetGame(true);
        loadState(mode);
        int tutorialType = 0;
        // A level number of exactly 2 selects tutorial 1; any other level uses tutorial 0.
        if (levelNumber == 2) {
            tutorialType = 1;
        }
        startTutorialIfDue(true, tutorialType);
        startLevel(true, false);
        buildLetterWeights(levelNumber - 1);
        // Every cell starts marked, and board slot 0 is full while slot 1 is empty.
        dirtyMask = allMask;
        cellMasks[0] = allMask;
        cellMasks[1] = 0L;
        displayedScore = levelScore;
        shownScore = totalScore;
        removeParticles(true);
    }

    /**
     * Tutorial 0 starts when it is neither done nor new, at level 1 at most. Tutorial 1 starts only
     * when continuing, at level 2, when it is neither done nor new. Otherwise play just resumes,
     * unless the tutorial was opened from the menu, which always starts it.
     */
    private static void startTutorialIfDue(boolean continuing, int tutorialType) {
        int flagA = !tutorialDoneType0 && tutorialType == 0 && levelNumber <= 1 && !tutorialNewType0 ? 1 : 0;
        int flagB = continuing && !tutorialDoneType1 && tutorialType == 1 && levelNumber == 2 && !tutorialNewType1 ? 1 : 0;
        if (flagA == 0 && flagB == 0 && !tutorialFromMenu) {
            returnToPlay();
            return;
        }
        // Move state, sprites and entries are cleared before letters are given to every cell, so
        // no earlier marks stay behind.
        resetCharacter();
        removeParticles(true);
        clearScorePopups(true);
        assignLetters(allMask, 0, tutorialType);
        startTutorial(tutorialType);
    }

    /**
     * Runs once per frame. It samples input, tracks key repeat, then sends input on or discards
     * it. When nextTick allows, it runs the logic of the current state, then the timers, and the
     * frame counter last.
     */
    static void update() {
        framePressedKeys = takePressedKeys();
        keyState = getHeldKeys();
        lastKeyChar = validChar(takeLastKeyCode());
        if (keyState != 0 && keyState == prevKeyState) {
            repeatCount++;
        } else {
            repeatCount = 0;
        }
        prevKeyState = keyState;
        // When input is not being taken, all three input values are zeroed, so later checks in
        // this frame see no keys.
        if (!handleMenuInput()) {
            framePressedKeys = 0;
            keyState = 0;
            lastKeyChar = 0;
        } else {
            handleGameInput();
        }
        if (nextTick()) {
            // State 3: a pending tip is shown first; failing that, a complete level or game over
            // each moves on only when no events are pending and characterAnim is not 0.
            if (state == 3) {
                if (pendingTips != 0L) {
                    showNextTip();
                } else if (levelComplete && shardCount == 0 && characterAnim != 0) {
                    setState(2);
                } else if (gameOver && shardCount == 0 && characterAnim != 0) {
                    insertModeScore(gameMode, totalScore, levelNumber);
                    setState(6);
                }
            } else if (state == 5) {
                countFallRows(cellMasks[13]);
                swapTiles();
                removeWordCells(true);
                setState(4);
            } else if (state == 4) {
                if (layoutDone) {
                    // Clears the value and flags of every cell in allMask, from cell 55 down to 0,
                    // before the board slots are emptied.
                    for (int cell = 55; cell >= 0; cell--) {
                        if ((1L << cell & 0xaa000000000000L) == 0L) {
                            cellValues[cell] = 0;
                            cellFlags[cell] = 0;
                        }
                    }
                    cellMasks[13] = 0L;
                    cellMasks[9] = 0L;
                    handleExit(false);
                }
            } else if (state == 6) {
                updateGameOverAnim();
            } else if (state == 2) {
                summaryFrames++;
            } else if (state == 7 && tutorialMode == 6) {
                if (tutorialAnswer == 0) {
                    returnToPlay();
                } else if (tutorialAnswer == 1) {
                    returnToPlay();
                    reshuffle(true, true);
                    queueTip(9);
                }
            }
            // A shuffle whose cells have all turned over triggers an exit once, and is then marked
            // as done.
            if (shuffling && shuffleMask == 0L) {
                handleExit(false);
                shuffling = false;
            }
            updateShuffleKey();
            updateTimers();
            updateFrame();
            // Round updates run only in mode 1 and only while the state is 3.
            if (gameMode == 1 && state == 3) {
                updateRound();
            }
            stateTicks++;
        }
    }

    /**
     * Runs the hintDelay count: after it passes 30 it resets, and label 9 is tried if label 8 is
     * not shown. Separately, when label 8 is not shown but the board or shuffle conditions hold in
     * state 3, label 9 is tried.
     */
    private static void updateShuffleKey() {
        // Example: hintDelay at 1 passes 30 on the 30th call, so the prompt check comes about 30
        // frames later.
        if (state == 3 && hintDelay > 0 && ++hintDelay > 30) {
            hintDelay = 0;
            if (!offerShuffleKey(8)) {
                offerShuffleKey(9);
            }
        }
        if (!offerShuffleKey(8) && (bitCountFast(cellMasks[6]) >= 10 || shuffleMask != 0L || shuffling || (cellMasks[6] & 0x55540000000000L) != 0L || levelComplete) && state == 3
                && typedKeys[0] <= 0L) {
            offerShuffleKey(9);
        }
    }

    /**
     * Returns true when the label's soft key was set. Label 8 needs state 3, no tutorial, a zero
     * hintDelay, typedKeys[0] at most 0, fewer than 10 bits in board slot 6, no shuffle, and the
     * level not complete. Label 9 only needs level 2 or the second tutorial done, and clears soft key 0
     * otherwise. Any other label is a no-op that returns true.
     */
    private static boolean offerShuffleKey(int label) {
        if (label == 8) {
            int show = levelNumber <= 1 && !tutorialDoneType1 || hintDelay != 0 || typedKeys[0] > 0L || state != 3 || tutorialMode != -1 || bitCountFast(cellMasks[6]) >= 10
                    || (cellMasks[6] & 0x55540000000000L) != 0L || shuffleMask != 0L || shuffling || levelComplete ? 0 : 1;
            if (show != 0) {
                assignSoftKey(label);
                return true;
            }
            return false;
        }
        if (label == 9) {
            int show = levelNumber <= 1 && !tutorialDoneType1 ? 0 : 1;
            if (show != 0) {
                assignSoftKey(label);
                return true;
            }
            clearSoftKey(0);
            return false;
        }
        return true;
    }

    /**
     * Runs the entry work for the given state before storing it, so that work still sees the
     * previous state.
     */
    private static void setState(int state) {
        switch(state) {
            case 2:
                clearSoftKeys();
                assignSoftKey(4);
                assignSoftKey(7);
                pointerBlinkTicks = 0;
                startSummary();
                initRound();
                requestSound(-1, 1);
                requestSoundWithFlags(1, 0, 1);
                break;
            case 4:
                layoutDone = false;
                fallDistance = 0;
                fallSpeed = 0;
                break;
            case 5:
                requestSound(32, 0);
                // State 5 stores the number of bits in board slot 13 in submittedWordLength.
                submittedWordLength = countSetBits(cellMasks[13]);
                break;
            case 6:
                clearSoftKeys();
                assignSoftKey(7);
                resetGameOverAnim();
                clearPaths();
                break;
            default:
                break;
        }
        MainCanvas.state = state;
        stateTicks = -1;
    }

    /**
     * Kinds 3 and 4 are silent; 5, 6 and 7 each pick at random from their own table; any other
     * kind plays id 21.
     */
    private static void playSound(int wordLength) {
        switch(wordLength) {
            case 3:
            case 4:
                break;
            case 5:
                requestSound(fiveLetterSounds[randomIndex(6)], 0);
                break;
            case 6:
                requestSound(sixLetterSounds[randomIndex(3)], 0);
                break;
            case 7:
                requestSound(sevenLetterSounds[randomIndex(2)], 0);
                break;
            default:
                requestSound(21, 0);
        }
    }

    /**
     * A matched target word wins over removed letters, and removed letters win over a length
     * sound; a length of 0 or below is silent, and the length must stay within 1 to 11 to fit
     * comboSounds.
     */
    private static void playScoreSound(int length, boolean matchedTarget, boolean removed) {
        if (matchedTarget) {
            requestSound(22, 0);
        } else if (removed) {
            requestSound(5, 0);
        } else if (length > 0) {
            requestSound(comboSounds[length - 1], 0);
        }
    }

    /**
     * Commits and relayouts the board when mode 1 asks for the next round, or when mode 0 has bits
     * in board slot 10, in both cases only with no event active. Otherwise it shows at most one
     * pending notice per call (high score first, then longest word), or moves into the event state,
     * or applies bonuses and goes back to state 3.
     */
    private static void handleExit(boolean nextRound) {
        if ((gameMode == 1 && nextRound || gameMode == 0 && cellMasks[10] != 0L) && tutorialMode == -1) {
            commitTiles();
            if (currentPathMask != 0L) {
                // Active cells are added to dirtyMask before clearPaths runs.
                dirtyMask |= currentPathMask;
            }
            clearPaths();
            countFallRows(cellMasks[13]);
            swapTiles();
            removeWordCells(false);
            setState(4);
            if (gameMode == 1 && nextRound) {
                requestSound(8, 0);
            }
        } else {
            if (newHighScore) {
                queueTip(14);
                newHighScore = false;
                return;
            }
            if (newLongestWord) {
                queueTip(15);
                newLongestWord = false;
                return;
            }
            // Event types 5 and 6 stop after entering state 7 and do not advance input.
            if (tutorialMode != -1) {
                setState(7);
                if (tutorialMode == 5 || tutorialMode == 6) {
                    return;
                }
                nextTutorialStep();
            } else {
                queueDangerTips();
                if (cellMasks[11] != 0L) {
                    resetDropCells();
                }
                setState(3);
            }
        }
    }

    /**
     * Sends this frame's pressed keys to an action chosen by state. In state 3, acted records
     * whether any key did something, so that idleTimer can be reset; all actions there except the
     * first two key checks are blocked while the level is complete.
     */
    private static void handleGameInput() {
        if (state == 3) {
            int acted = 0;
            if ((framePressedKeys & leftSoftKey) != 0 && typedKeys[0] <= 0L) {
                if (isSoftKey(0, 9)) {
                    requestSound(9, 0);
                }
                // A shuffle is allowed only from level 2 or with the second tutorial done, with no
                // shuffle running and the level not complete; it runs only when hintDelay is idle
                // and tip 8 was not queued.
                int canShuffle = levelNumber <= 1 && !tutorialDoneType1 || shuffleMask != 0L || shuffling || levelComplete ? 0 : 1;
                if (canShuffle != 0 && hintDelay == 0 && !queueTip(8)) {
                    reshuffle(true, true);
                }
                acted = 1;
            }
            if ((framePressedKeys & 8388608) != 0) {
                if (state != 6 && gameOver && gameMode == 0) {
                    setState(6);
                }
                selectItem(14);
                acted = 1;
            }
            if (!levelComplete) {
                if ((framePressedKeys & prevPathKey) != 0) {
                    cyclePath(prevPathKey);
                    acted = 1;
                }
                if ((framePressedKeys & nextPathKey) != 0) {
                    cyclePath(nextPathKey);
                    acted = 1;
                }
                if ((framePressedKeys & leftSoftKey) != 0) {
                    // In input mode 1 with a running cycle, the key resets the cycle; otherwise,
                    // with candidates present, it undoes a move when the path is not locked, or
                    // drops the chain at the path's last cell when it is.
                    if (inputMode == 1 && multiTapTimer > 0) {
                        resetMultiTap();
                    } else if (pathCount > 0) {
                        if (!pathLocked) {
                            undoKey();
                        } else {
                            int idx = pathCells[8 * currentPath];
                            dropChain(pathCells[idx]);
                        }
                    }
                    acted = 1;
                }
                if (inputMode == 2) {
                    if ((framePressedKeys & 3993600) != 0) {
                        cursorCell = shiftCell(cursorCell, framePressedKeys);
                        acted = 1;
                    }
                    if ((framePressedKeys & 65536) != 0 && !cursorHalfRow) {
                        handleMove(cursorCell);
                        acted = 1;
                    }
                } else if (lastKeyChar != 0 && lastKeyChar != '1') {
                    int canType = !tutorialDoneType1 && levelNumber < 2 ? 0 : 1;
                    if (canType != 0) {
                        handleKey(lastKeyChar);
                    }
                } else if ((framePressedKeys & 61440) != 0) {
                    cursorCell = shiftCell(cursorCell, framePressedKeys);
                } else if ((framePressedKeys & 65536) != 0 && !cursorHalfRow) {
                    handleMove(cursorCell);
                    acted = 1;
                }
                if (acted != 0 && idleTimer > 0) {
                    idleTimer = 0;
                }
                // With typedKeys[0] at most 2 a notice is shown; otherwise a successful placement
                // goes to state 5 and returns before the sound plays.
                if ((framePressedKeys & submitKey) != 0) {
                    if (typedKeys[0] <= 2L) {
                        queueTip(18);
                    } else if (submitWord()) {
                        setState(5);
                        return;
                    }
                    requestSound(9, 0);
                }
            }
        } else if (state == 7) {
            if (handleTutorialKeys(framePressedKeys, lastKeyChar) && (framePressedKeys & 8388608) == 0) {
                requestSound(9, 0);
            }
        } else if (state == 2) {
            int confirmPressed = (framePressedKeys & 65536) == 0 && (framePressedKeys & leftSoftKey) == 0 ? 0 : 1;
            if ((framePressedKeys & 8388608) == 0) {
                // After more than 10 frames in state 2, each confirming key raises summaryPage, and
                // the level moves on only when the count reaches exactly 3.
                if (summaryFrames > 10 && confirmPressed != 0 && ++summaryPage == 3) {
                    requestSound(-1, 1);
                    startLevel(false, false);
                    if (levelNumber == 2 && !tutorialDoneType1) {
                        assignLetters(allMask, 0, 1);
                        startTutorial(1);
                        return;
                    }
                    assignSoftKey(7);
                    if (!offerShuffleKey(8)) {
                        offerShuffleKey(9);
                    }
                    setState(3);
                }
            } else {
                requestSound(-1, 1);
                selectItem(14);
            }
        } else if (state == 6) {
            // In state 6, a confirming key finishes the round only once animPhase has reached 3.
            if (animPhase == 3 && ((framePressedKeys & 65536) != 0 || (framePressedKeys & leftSoftKey) != 0)) {
                endSession(true);
            }
            if ((framePressedKeys & 8388608) != 0) {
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
        if (inputMode == 0 || state == 7) {
            int count = getKeyLetters(keyCode, inputBuffer);
            if (count != -1) {
                if (typeKey(packCharset(inputBuffer, count))) {
                    return;
                }
                requestSound(3, 0);
            }
        } else if (keyCode != 48) {
            if (canPlayKey(keyCode)) {
                cycleKeyLetter(keyCode, inputBuffer);
            } else {
                requestSound(9, 0);
            }
        }
    }
    
    private static boolean selectWord(int path, boolean persist) {
        if (typedKeys[0] < 3) {
            wordScore = 0;
            return false;
        }
        boolean ready = false;
        int groupLen = readPathLetters(wordLetters, path);
        int st = path * 8;
        long mask = 0;
        for (int i = 1; i <= pathCells[st]; i++) {
            mask |= (long)1 << pathCells[st + i];
        }
        if (isWord(wordLetters, matchedWord, groupLen)) {
            ready = true;
            int result = scoreWord(path, false);
            boolean better = !(result <= wordScore && ((cellMasks[6] & mask) == 0 || targetMatched)
                    || lockedWord != -1);
            if (persist || better) {
                wordScore = result;
                currentPathMask = mask;
                currentPath = path;
                cellMasks[8] = currentPathMask;
                if ((cellMasks[6] & mask) != 0) {
                    lockedWord = path;
                }
            }
        }
        return ready;
    }

    //实时更新选字状态
    private static void updateSelection(boolean removed) {
        wordScore = 0;
        validPaths.setLength(0);
        boolean used = false;
        lockedWord = -1;
        targetMatched = false;
        for (int i = 0; i < pathCount; i++) {
            if (selectWord(i, false)) {
                used = true;
                validPaths.append((char) i);
                for (int j = 0; j < 7; j++) {
                    pathWords[i][j] = matchedWord[j];
                }
            }
        }
        if (!used) {
            cellMasks[8] = 0;
            if (typedKeys[0] >= 3) {
                if (idleTimer == 0 && tutorialMode == -1) 
                {
                    idleTimer = 1;
                }
            }
        }
        if (used) {
            if (typedKeys[0] >= 5) {
                showWordPraise((int) typedKeys[0]);
            }
            if (idleTimer > 0 ) {
                idleTimer = 0;
            }
        }
        resetPathWave();
        dirtyMask |= currentPathMask;
        if (currentPathMask != 0) {
            int head = pathCells[currentPath * 8];
            cursorCell = pathCells[currentPath * 8 + head];
            cursorHalfRow = false;
        }
        playScoreSound(pathCells[0], targetMatched, removed);
    }
    
    // 把给定位并入指定掩码组
    private static void setFlags(long bits, int maskIndex) {
        cellMasks[maskIndex] |= bits;
    }
    
    // 指定掩码组是否含有给定位中的任意一位
    private static boolean hasFlag(long bits, int maskIndex) {
        if ((cellMasks[maskIndex] & bits) != 0) {
            return true;
        }
        return false; 
    }
    
    private static void assignLetters(long available, int count, int pattern) {
        for (int i = lowestSetBitFrom(available, 0); i != -1; i = lowestSetBitFrom(available, i + 1)) {
            cellLetters[i] = -1;
        }
        int special = -1;
        while (count > 0 && available > 0) {
            long bitSet;
            if ((bitSet = (available & ~cellMasks[6]) & 127) == 0) {
                bitSet = (available & ~cellMasks[6]) & (127 << 7);
            }
            int index;
            special = index = lowestSetBitFrom(bitSet, randomIndex(countSetBits(bitSet)));
            available = available & ~((long)1 << index);
            cellLetters[index] = pickLetter(true, neighborMask(cellLetters, index));
            count--;
            cellMasks[6] |= ((long)1 << index);
        }
        int cur = 0;
        for (int c = 0; c < 7; c++) {
            for (int r = 0; r < 8; r++) {
                if ((( (long)1 << (r * 7 + c)) & available) != 0) {
                    long bitSet;
                    bitSet = neighborMask(cellLetters, r * 7 + c);
                    if (pattern == 0) {
                        char[] map = (texts[165].toUpperCase()).toCharArray();
                        cellLetters[r * 7 + c] = 10 + map[cur++] - 'A';
                    } else if (pattern == 1) {
                        char[] map = (texts[164].toUpperCase()).toCharArray();
                        cellLetters[r * 7 + c] = 10 + map[cur++] - 'A';
                    } else if (pattern == 2) {
                        char[] map = (texts[168].toUpperCase()).toCharArray();
                        cellLetters[r * 7 + c] = 10 + map[cur++] - 'A';
                    } else {
                        cellLetters[r * 7 + c] = pickLetter(false, bitSet);
                    }
                    cellStates[r * 7 + c] = 1;
                }
            }
        }
        int totalSpecial;
        totalSpecial = bitCountFast(cellMasks[2]) + bitCountFast(cellMasks[3])
            + bitCountFast(cellMasks[4]) + bitCountFast(cellMasks[5]);
        if (totalSpecial >= 2) {
            queueTip(4);
        }
        if (special != -1) {
            queueTip(6);
        }
    }
    
    private static long neighborMask(int[] letters, int cell) {
        long mask = 0;
        int col = cell % 7;
        int row = cell / 7;
        for (int line = 0; line < 8; line++) {
            if (col != 0) {
                for (int k = 0; k < pairFirst.length; k++) {
                    if (letters[line * 7 + col - 1] == pairFirst[k]) {
                        mask |= ((long)1 << pairSecond[k]);
                    }
                    if (letters[line * 7 + col - 1] == pairSecond[k]) {
                        mask |= ((long)1 << pairFirst[k]);
                    }
                }
            }
            if (col != (7 - 1)) {
                for (int k = 0; k < pairSecond.length; k++) {
                    if (letters[line * 7 + col + 1] == pairSecond[k]) {
                        mask |= ((long)1 << pairFirst[k]);
                    }
                    if (letters[line * 7 + col + 1] == pairFirst[k]) {
                        mask |= ((long)1 << pairSecond[k]);
                    }
                }
            }
            if (row != line) {
                for (int k = 0; k < pairSecond.length; k++) {
                    if (letters[line * 7 + col] == pairFirst[k]) {
                        mask |= ((long)1 << pairSecond[k]);
                    }
                    if (letters[line * 7 + col] == pairSecond[k]) {
                        mask |= ((long)1 << pairFirst[k]);
                    }
                }
            }
        }   
        return mask;
    }

    private static void swapTiles() {
        for (int i = 8 * 7 - 1; i >= 0; i--) {
            int space;
            if ((space = fallRows[i]) > 0) {
                for (int j = 0; j < space; j++) {
                    int pos = i + j * 7;
                    long srcMask = (long)1 << pos;
                    long dstMask = (long)1 << (pos + 7);
                    int a = cellLetters[pos];
                    int b = cellLetters[pos + 7];
                    cellLetters[pos] = b;
                    cellLetters[pos + 7] = a;
                    if (pos < (8 - 1) * 7) {
                        cellCounters[pos + 7] += cellCounters[pos];
                        cellCounters[pos] = cellCounters[pos + 7] - cellCounters[pos];
                        cellCounters[pos + 7] -= cellCounters[pos];
                        fallRows[pos + 7] += fallRows[pos];
                        fallRows[pos] = fallRows[pos + 7] - fallRows[pos];
                        fallRows[pos + 7] -= fallRows[pos];
                        cellStates[pos + 7] += cellStates[pos];
                        cellStates[pos] = cellStates[pos + 7] - cellStates[pos];
                        cellStates[pos + 7] -= cellStates[pos];
                    }
                    for (int flag = 0; flag < 17; flag++) {
                        if (flag != 11) {
                            long temp = 0;
                            if ((cellMasks[flag] & srcMask) != 0) {
                                temp |= dstMask;
                            }
                            if ((cellMasks[flag] & dstMask) != 0) {
                                temp |= srcMask;
                            }
                            cellMasks[flag] &= ~(srcMask | dstMask);
                            setFlags(temp, flag);
                        }
                    }
                }
            }
        }
    }
    // 按权重随机选取一个字母编号，避开上次结果与相邻冲突的字母
    private static int pickLetter(boolean locked, long forbidden) {
        int[] arr = letterWeights;
        int sum = letterWeightTotal;
        // 新放置的格子使用lockedLetterWeights权重
        if (locked) {
            sum = lockedWeightTotal;
            arr = lockedLetterWeights;
        }
        int idx = randomIndex(sum);
        int i;
        for (i = 0; i < 26 && (idx -= arr[i]) >= 0; i++) {
        }
        // 字母编号从10开始
        i += 10;
        // 避免连续抽到相同字母
        if (i == lastLetterIndex) {
            return pickLetter(locked, forbidden);
        }
        if ((forbidden & ((long)1 << i)) != 0) {
            letterWeights[i - 10] += letterWeightMax;
            letterWeightTotal = 0;
            for (int k = 0; k < 26; k++) {
                letterWeights[k] = "\u0048\u0016\"\u0034\u007e\u0012\"\u0018\u0043\u0003\u000f\u0037\u0019\u003a\u0037\u001e\u0003\u0048\u005f\u003b\u0021\u000b\u000f\u0003\u0011\u0003"
                        .charAt(k);
                letterWeightTotal += letterWeights[k];
            }
            return pickLetter(locked, forbidden);
        }
        letterWeights[i - 10] = "\u0048\u0016\"\u0034\u007e\u0012\"\u0018\u0043\u0003\u000f\u0037\u0019\u003a\u0037\u001e\u0003\u0048\u005f\u003b\u0021\u000b\u000f\u0003\u0011\u0003"
                .charAt(i - 10);
        lastLetterIndex = i;
        return i;
    }
    
    // 重置lockedLetterWeights权重，并把若干个最小的非零权重清零
    private static void buildLetterWeights(int count) { 
        int num = 16 - count;
        int minWeight = lockedLetterWeights[0];
        int minIndex = 0;
        for (int i = 0; i < lockedLetterWeights.length; i++) {
            lockedLetterWeights[i] = "\u0048\u0016\"\u0034\u007e\u0012\"\u0018\u0043\u0003\u000f\u0037\u0019\u003a\u0037\u001e\u0003\u0048\u005f\u003b\u0021\u000b\u000f\u0003\u0011\u0003"
                    .charAt(i);
        }
        minWeight = lockedLetterWeights[0];
        // 依次移除权重最小的字母（num+1次）
        for (int i = 0; i <= num; i++) {
            for (int j = 0; j < lockedLetterWeights.length; j++) {
                if ((lockedLetterWeights[j] < minWeight 
                        || lockedLetterWeights[minIndex] == 0) && lockedLetterWeights[j] != 0) {
                    minIndex = j;
                    minWeight = lockedLetterWeights[j];
                }
            }
            lockedLetterWeights[minIndex] = 0;
        }
        lockedWeightTotal = 0;
        for (int i = 0; i < letterWeights.length; i++) {
            lockedWeightTotal += lockedLetterWeights[i];
        }
    }

    // 模式0下检查锁定格：到达底部则结束，否则标记其下方待提交的格子
    private static void advanceLockedCells(long targets) {
        long locked;
        if (gameMode == 0) {
            for (int i = lowestSetBitFrom(locked = cellMasks[6] & ~targets, 0); i != -1; i = lowestSetBitFrom(locked, i + 1)) {
                long below = (long)1 << (i + 7);
                if ((((long)1 << i) & 0x55540000000000L) != 0) {
                    gameOver = true;
                    clearSavedGame();
                    return;
                }
                boolean belowFree = (below & cellMasks[6]) == 0
                        && (below & targets) == 0;
                if (belowFree && cellStates[i + 7] == 1) {
                    setFlags(below, 10);
                    cellStates[i + 7] = 0;
                } else if (cellStates[i + 7] > 1) {
                    cellStates[i + 7]--;
                }
            }
        }
    }
    // 提交待处理的格子：更新标记掩码并记录字母
    private static void commitTiles() {
        for (int i = lowestSetBitFrom(cellMasks[10], 0); i != -1; i = lowestSetBitFrom(cellMasks[10], i + 1)) 
        {
            long bit = (long)1 << i;
            setFlags((long)1 << i, 13);
            setFlags((long)1 << i, 11);
            setFlags((long)1 << (i - 7), 12);
            cellDigits[i] = cellLetters[i];
            for (int j = 0; j < 17; j++) {
                if (hasFlag(bit, j)) {
                    lineMasks[j] |= bit;
                }
            }
            dropTimer = 0;
            clearPending = true;
        }
        cellMasks[10] = 0;
    }
    // 按锁定格所在行尝试触发按键事件，返回是否有触发
    private static boolean queueDangerTips() {
        boolean result = false;
        for (int i = lowestSetBitFrom(cellMasks[6], 0); i != -1; i = lowestSetBitFrom(cellMasks[6], i + 1)) {
            int x = (i + 7) % 7;
            int y = (i + 7) / 7;
            if ((y != 7 || x % 2 != 0) 
                && ((y != 8 || x % 2 != 1))) {
                if ((y < 3 || x % 2 != 0) 
                    && ((y < 4 || x % 2 != 1))) {
                } else {
                    if (queueTip(10)) {
                        result = true;
                    }
                }
            } else if (queueTip(11)) {
                result = true;
            }
        }
        return result;
    }
    // 重新为棋盘填充字母
    
    private static boolean reshuffle(boolean playerShuffle, boolean force) {
        int n = 0;
        cellMasks[10] = 0;
        long effectiveFree;
        if (playerShuffle) {
            n = shuffleLimit();
            reshuffleCount++;
            shuffling = true;
            advanceLockedCells(0);
            effectiveFree = allMask & ~cellMasks[6];
        } else {
            lockedBeforeShuffle = cellMasks[6];
            cellMasks[6] = 0;
            shuffling = false;
            effectiveFree = allMask;
        }
        assignLetters(effectiveFree, n, 3);
        shuffleMask = effectiveFree;
        cellMasks[2] = 0;
        cellMasks[3] = 0;
        cellMasks[4] = 0;
        cellMasks[5] = 0;
        cellMasks[0] = allMask;
        clearCells(16, false);
        if (gameMode == 1) {
            initRound();
        }
        if (force) {
            requestSound(4, 0);
        }
        return true;
    }
    // 计算重新填充时可新锁定的格子数上限
    private static int shuffleLimit() {
        int n = 10 - bitCountFast(cellMasks[6]);
        if (n > 0 && n > reshuffleCount + 1) {
            n = reshuffleCount + 1;
        }
        return n;
    }
    //基础计分
    private static int scoreWord(int path, boolean commit) {
        int pts = 0;
        int groupLen = readPathLetters(wordLetters, path);
        int st = path * 8;
        int index;
        // 字母序列是否与目标序列完全一致
        boolean match = true;
        long mask = 0;
        for (int i = 0; i < groupLen; i++) {
            index = pathCells[st + i + 1];
            mask |= ((long)1 << index);
            pts += "\u0001\u0003\u0003\u0002\u0001\u0004\u0002\u0004\u0001\u0008\u0005\u0001\u0003\u0001\u0001\u0003\n\u0001\u0001\u0001\u0001\u0004\u0004\u0008\u0004\n"
                .charAt(cellLetters[index] - 10);
            if (levelNumber < 3 || groupLen != targetLength || i >= targetLength || targetLetters[i] != symbolAt(index)) {
                match = false;
            }
        }
        if (match) {
            targetMatched = true;
        }
        int effectPts = pts + levelNumber;
        int multiplier = groupLen;
        multiplier += 2 * bitCountFast(cellMasks[2] & mask);
        multiplier += 4 * bitCountFast(cellMasks[3] & mask);
        multiplier += 7 * bitCountFast(cellMasks[4] & mask);
        multiplier += 10 * bitCountFast(cellMasks[5] & mask);
        pts = effectPts * multiplier;
        pts *= 10;
        if (match) {
            pts += 1000 * targetWordsFound;
        }
        if (commit) {
            if (match) {
                newTargetWord();
            }
            if (bestScore <= pts) {
                bestScore = pts;
                bestScoreLength = groupLen;
                toChars(wordLetters, bestWordLetters, groupLen);
            }
            if (longestWordLength <= groupLen && pts > longestLength) {
                longestWordLength = groupLen;
                toChars(wordLetters, longestLetters, groupLen);
            }
            if (levelBestScore <= pts) {
                levelBestScore = pts;
                levelBestLength = groupLen;
                toChars(wordLetters, levelBestLetters, groupLen);
            }
            if (levelLongestLength <= groupLen) {
                levelLongestLength = groupLen;
                toChars(wordLetters, levelLongestLetters, groupLen);
            }
            if (state != 7) {
                levelScore += pts;
                totalScore += pts;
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
            addScorePopup(pX + cellWidth, pY, pts);
            if ((mask & cellMasks[6]) == 0) {
                if (match) {
                    bonusCountdown += groupLen;
                } else {
                    bonusCountdown += (groupLen - 5);
                }
            }
            toChars(wordLetters, nameLetters, groupLen);
            recordHighScore(nameLetters, groupLen, pts);
        }
        return pts;
    }
    // 统计每个保留格子下方待清除格子的数量，供下落使用
    private static void countFallRows(long pendingFree) {
        for (int index = 0; index < fallRows.length; index++) {
            fallRows[index] = 0;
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
                if ((pendingFree & ((long)1 << target)) == 0) {
                    fallRows[target] += 1;
                }
            }
        }
    }
    
    // 绘制奖励提示文本
    
     private static void showWordPraise(int length) {
        if (length >= 5) {
            length -= 5;
            showMessage("\u00a0\u00a1\u00a2\u00a3".charAt(Math.min(length,
                    "\u00a0\u00a1\u00a2\u00a3".length() - 1)), 7, 15, true, 0);
        }
    }

    // 判断指定词能否由当前棋盘上的格子组成或接续某个候选词
    private static boolean canPlayKey(int keyCode) {
        int wordLen;
        if ((wordLen = getKeyLetters(keyCode, descBuffer)) != -1) {
            long bit = packCharset(descBuffer, wordLen);
            long has = 0;
            // 寻找字母属于该词的格子
            for (int j = 0; j < 56; j++) {
                long check = (long)1 << j;
                if ((check & 0xaa000000000000L) != 0) {
                    continue;
                }
                if ((bit & (long)1 << cellLetters[j]) == 0) {
                    continue;
                }
                has |= (long)1 << j;
            }
            if (pathCount == 0) {
                if (has != 0) {
                    return true;
                } else {
                    return false;
                }
            }
            for (int i = 0; i < pathCount; i++) {
                int st = i * 8;
                int id = pathCells[st] + 1;
                long temp = 0;
                for (int j = 1; j < id; j++) {
                    int index = pathCells[st + j];
                    temp |= ((long)1 << index);
                }
                temp = neighbours(pathCells[st + id - 1]) & ~temp;
                temp &= has;
                if (temp != 0) {
                    return true;
                }
            }
        }
        return false;
    }

  static void buildImages() {
    int i;
    i = 0;
    cellOffsetX = 7;
    rowOffset = 5;
    cellWidth = 14;
    cellHeight = 11;

    plainTile = createPanel(screenGraphics, plainTile, cellWidth, cellHeight, "\n\n\n\n\n\n\n\n", 0xb89c63, 0);
    silverTile = createPanel(screenGraphics, silverTile, cellWidth, cellHeight, "\n\n\n\n\n\n\n\n\u000b", -1, 0);
    goldTile = createPanel(screenGraphics, goldTile, cellWidth, cellHeight, "\n\n\n\n\n\n\n\n\u000c", -1, 0);
    diamondTile = createPanel(screenGraphics, diamondTile, cellWidth, cellHeight, "\n\n\n\n\n\n\n\n\r", -1, 0);
    bronzeTile = createPanel(screenGraphics, bronzeTile, cellWidth, cellHeight, "\n\n\n\n\n\n\n\n", 0x0bc40b, 0);
    lockedTile = createPanel(screenGraphics, lockedTile, cellWidth, cellHeight, "\n\n\n\n\n\n\n\n", 0xef905e, 0);
    buildFrame(screenGraphics, cellWidth, cellHeight);

    plainTileLit = createPanel(screenGraphics, plainTileLit, cellWidth, cellHeight, "\n\n\n\n\n\n\n\n", 0xfad87b, 0);
    silverTileLit = createPanel(screenGraphics, silverTileLit, cellWidth, cellHeight, "\n\n\n\n\n\n\n\n\u0010", -1, 0);
    goldTileLit = createPanel(screenGraphics, goldTileLit, cellWidth, cellHeight, "\n\n\n\n\n\n\n\n\u0011", -1, 0);
    diamondTileLit = createPanel(screenGraphics, diamondTileLit, cellWidth, cellHeight, "\n\n\n\n\n\n\n\n\u0012", -1, 0);
    bronzeTileLit = createPanel(screenGraphics, bronzeTileLit, cellWidth, cellHeight, "\n\n\n\n\n\n\n\n", 0x14ed14, 0);

    buildStrips(screenGraphics);

    bottomCornerImage = createPanel(screenGraphics, bottomCornerImage, 19, 10, "\u0013\u0013\u0013\u0013\u0013\u0013\u0013\u0013", 0x6c380a, 0);

    int footerWidth = screenWidth - 42;
    footerBarImage = createPanel(screenGraphics, footerBarImage, footerWidth, imageHeight(108), "\u006c\u006c\u0013\u0013", 0x6c380a, 1);

    headerBarWidth = imageWidth(167) + 2 * imageWidth(147);

    headerBarImage = createPanel(screenGraphics, headerBarImage, headerBarWidth, 10, "\u0013\u0013\u00a7\u0013\u0013\u0013\u0093\u0093", 0x150a00, 0, false);
    topPanelWidth = imageWidth(233) * 2 + imageWidth(119);
    topPanelHeight = imageHeight(233);
    barX = topPanelWidth;
    barY = topPanelHeight + 0;

    topPanelImage = createPanel(screenGraphics, topPanelImage, topPanelWidth, topPanelHeight, "\u00e9\u00e9\u0016\u0016\u0077", -1, 2);

    buildRowImage();

    for (i = 0; i < 7; i++) {
      if (i % 2 == 0) {
        layerImages[i] = Image.createImage(14, 77);
        layerGraphics[i] = layerImages[i].getGraphics();
      } else {
        layerImages[i] = Image.createImage(14, 88);
        layerGraphics[i] = layerImages[i].getGraphics();
      }
    }

    speechX = 0 + characterParts[1].getWidth() + 1;
    speechY = screenHeight - 20 - (characterParts[2].getHeight() + characterFrames[0].getHeight()) / 2;
    imagesReady = true;
  }

  private static void buildStrips(Graphics graphics) {
    int x;
    int i;
    int tileW;
    int height;
    x = 0;

    tileW = imageWidth(73);
    height = imageHeight(73);
    boardImage = Image.createImage(screenWidth, height);
    Graphics imgGraphics = boardImage.getGraphics();
    for (i = 0; i < screenWidth / tileW; i++) {
      drawImageById(imgGraphics, 73, x, 0, 20);
      x += tileW;
    }
    int x2 = 0;

    tileW = imageWidth(179);
    height = imageHeight(179);
    titleImage = Image.createImage(screenWidth, height);
    Graphics titleGraphics = titleImage.getGraphics();
    for (i = 0; i < screenWidth / tileW; i++) {
      drawImageById(titleGraphics, 179, x2, 0, 20);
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
        fadePixels[x] = (255 << 16) + 0 + (row * 3 << 24);
      }
      spareImages[0] = Image.createRGBImage(fadePixels, 14, 11, true);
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
    image = Image.createImage(width, height);
    panelGraphics = image.getGraphics();

    if (bgColor != -1) {
      panelGraphics.setColor(bgColor);
      panelGraphics.fillRect(0, 0, width, height);
    }
    tlW = trW = blW = brW = 0;
    tlH = trH = blH = brH = 0;
    if (mode == 0) {
      tlW = imageWidth(spec.charAt(6));
      trW = imageWidth(spec.charAt(7));
      blW = imageWidth(spec.charAt(4));
      brW = imageWidth(spec.charAt(5));

      tlH = imageHeight(spec.charAt(6));
      trH = imageHeight(spec.charAt(7));
      blH = imageHeight(spec.charAt(4));
      brH = imageHeight(spec.charAt(5));

    }

    stepTop = imageWidth(spec.charAt(2));
    stepBottom = imageWidth(spec.charAt(3));
    stepLeft = imageHeight(spec.charAt(0));
    stepRight = imageHeight(spec.charAt(1));

    topCount = (width - (tlW + trW)) / stepTop;
    bottomCount = (width - (blW + brW)) / stepBottom;
    leftCount = (height - (tlH + blH)) / stepLeft;
    rightCount = (height - (trH + brH)) / stepRight;
    if (mode == 0) {
      drawImageById(panelGraphics, spec.charAt(6), 0, 0, 20);
      drawImageById(panelGraphics, spec.charAt(7), 0 + width, 0, 24);
      drawImageById(panelGraphics, spec.charAt(4), 0, 0 + height, 36);
      drawImageById(panelGraphics, spec.charAt(5), 0 + width, 0 + height, 40);
    }
    int x;
    int i;
    if (fill) {
      x = tlW;
      for (i = 0; i < topCount; i++) {
        drawImageById(panelGraphics, spec.charAt(2), x, 0, 20);
        x += stepTop;
      }
    }

    x = blW;
    for (i = 0; i < bottomCount; i++) {
      drawImageById(panelGraphics, spec.charAt(3), x, height, 36);
      x += stepBottom;
    }

    i = tlH;
    for (int j = 0; j < leftCount; j++) {
      drawImageById(panelGraphics, spec.charAt(0), 0, i, 20);
      i += stepLeft;
    }

    i = trH;
    for (int k = 0; k < rightCount; k++) {
      drawImageById(panelGraphics, spec.charAt(1), width, i, 24);
      i += stepRight;
    }

    if (mode == 2) {
      int startW = imageWidth(spec.charAt(0));
      int startH = imageHeight(spec.charAt(2));
      int stepH = imageHeight(spec.charAt(3));
      int stepV = imageHeight(spec.charAt(4));
      int sx = startW;
      int sy = startH;
      int count = (height - (stepH + startH)) / stepV;
      for (i = 0; i < count; i++) {
        drawImageById(panelGraphics, spec.charAt(4), sx, sy, 20);
        sy += stepV;
      }
    } else if (bgColor == -1) {
      int startW = imageWidth(spec.charAt(0));
      int startH = imageHeight(spec.charAt(2));
      panelGraphics.setClip(startW, startH, width - 2 * startW, height - 2 * startH);
      drawImageById(panelGraphics, spec.charAt(8), width / 2, height / 2, 3);
    }
    return image;
  }

  private static void buildFrame(Graphics graphics, int width, int height) {
    int x = 0;
    int x2 = 0;

    int headerWidth = 7 * width + 2 * imageWidth(226) - 2 * imageWidth(85);
    boardTopImage = Image.createImage(headerWidth, imageHeight(53));
    boardTopGraphics = boardTopImage.getGraphics();
    int tileW = imageWidth(53);
    int tileCount = headerWidth / tileW;
    for (int t = 0; t < tileCount; t++) {
      drawImageById(boardTopGraphics, 53, x, 0, 20);
      x += tileW;
    }

    int barW = 7 * width + 2 * imageWidth(226);
    int barH = imageHeight(208);
    boardBottomImage = Image.createImage(barW, barH);
    boardBottomGraphics = boardBottomImage.getGraphics();
    boardBottomGraphics.setColor(0);
    boardBottomGraphics.fillRect(0, 0, barW, barH);
    x2 = imageWidth(208);
    int stepX = imageWidth(54);
    int count = (barW - 2 * imageWidth(208)) / stepX;
    for (int t = 0; t < count; t++) {
      drawImageById(boardBottomGraphics, 53, x2, barH, 36);
      x2 += stepX;
    }

    int rowY = barH - imageHeight(54);
    stripeImage = createPanel(graphics, stripeImage, width, rowOffset, "\u000e\u000e\u000e\u000e\u000e\u000e\u000e\u000e", 0x78471d, 0);
    drawImageAnchored(boardBottomGraphics, stripeImage, imageWidth(227), rowY, 36);
    int x3 = imageWidth(227) + stripeImage.getWidth() + width;
    stripeImage = createPanel(graphics, stripeImage, width, rowOffset, "\u000e\u000e\u000e\u000e\u000e\u000e\u000e\u000e", 0x443f1b, 0);
    drawImageAnchored(boardBottomGraphics, stripeImage, x3, rowY, 36);
    int x4 = x3 + (stripeImage.getWidth() + width);
    stripeImage = createPanel(graphics, stripeImage, width, rowOffset, "\u000e\u000e\u000e\u000e\u000e\u000e\u000e\u000e", 0x704114, 0);
    drawImageAnchored(boardBottomGraphics, stripeImage, x4, rowY, 36);
    int x5 = x4 + (stripeImage.getWidth() + width);
    stripeImage = createPanel(graphics, stripeImage, width, rowOffset, "\u000e\u000e\u000e\u000e\u000e\u000e\u000e\u000e", 0x634929, 0);
    drawImageAnchored(boardBottomGraphics, stripeImage, x5, rowY, 36);

    int endX = imageWidth(208) + count * stepX;
    drawImageById(boardBottomGraphics, 209, endX, 0, 20);
    drawImageById(boardBottomGraphics, 208, 0, 0, 20);

    int stripW = 7 * width + 2 * imageWidth(226) - 2 * imageWidth(208);
    boardBottomStripImage = Image.createImage(stripW, imageHeight(54));
    boardBottomStripGraphics = boardBottomStripImage.getGraphics();
    int x6 = 0;
    int stepX2 = imageWidth(54);
    int count2 = stripW / stepX2;
    for (int k = 0; k < count2; k++) {
      drawImageById(boardBottomStripGraphics, 54, x6, 0, 20);
      x6 += stepX2;
    }

    int sideW = imageWidth(227);
    int sideH = 8 * height - boardBottomImage.getHeight() - boardTopImage.getHeight();
    boardLeftImage = Image.createImage(sideW, sideH);
    boardLeftGraphics = boardLeftImage.getGraphics();
    boardRightImage = Image.createImage(sideW, sideH);
    boardRightGraphics = boardRightImage.getGraphics();
    int stepY = imageHeight(227);
    int rows = sideH / stepY;
    int y = 0;
    for (int r = 0; r < rows; r++) {
      drawImageById(boardLeftGraphics, 226, 0, y, 20);
      drawImageById(boardRightGraphics, 227, 0, y, 20);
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
          paintMenu(graphics);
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

    if (state == 4) {
      drawSidebars(graphics, 15, 15);
      drawBoard(graphics, fallRows, drawBackgroundBit, true);
      drawBoard(graphics, fallRows, drawContentBit, false);
      drawBoardFrame(graphics, 15, 15, true, true);
      if (clearPending)
        clearPending = false;
      if (state != 6)
        drawCellMarker(graphics);
    } else {
      drawSidebars(graphics, 15, 15);
      drawColumns(graphics);
      if (state != 6)
        drawCellMarker(graphics);
      if (pathCount > 0 && currentPathMask != 0) {
        drawPathLinks(graphics, 15, 15, wobbleTicks);
      }
      drawWordBar(graphics);
      drawSideArrows(graphics);
    }

    drawBonusWord(graphics);
    if (tutorialWaitTicks > 30) {
      drawMessageBox(graphics);
    }
    drawProgressBar(graphics);
    if (gameMode == 1) {
      drawTimerBar(graphics);
    }
    drawLevelLabel(graphics);
    drawScore(graphics);

    drawCharacter(graphics, 0, screenHeight - 20);
    drawParticles(graphics);
    drawScorePopups(graphics);
    if (state == 2 || (animPhase == 3 && summaryFrames >= 0)) {
      drawSummary(graphics, summaryPage);
    }
    if (messageTicks > 0 || (messageActive && state != 4 && shardCount == 0)) {
      drawOverlay(graphics);
    }
  }

  private static void drawCellMarker(Graphics graphics) {
    int clipX;
    int clipY;
    int clipWidth;
    int clipHeight;
    int col;
    int row;
    int x;
    int y;
    int frame;
    clipX = graphics.getClipX();
    clipY = graphics.getClipY();
    clipWidth = graphics.getClipWidth();
    clipHeight = graphics.getClipHeight();
    col = Math.abs(cursorCell) % 7;
    row = Math.abs(cursorCell) / 7;
    x = 15 + col * cellWidth + cellOffsetX;
    y = 15 + row * cellHeight + rowOffset;
    // even columns sit half a cell lower
    if (col % 2 == 0)
      y += rowOffset;
    if (cursorHalfRow)
      y += rowOffset;
    frame = cursorAnimFrame;
    if ((cellMasks[8] & (1L << cursorCell)) != 0) {
      if (frame >= 2)
        frame = 4 - frame;
      frame = Math.min(frame, 2);
    } else if (frame >= 4)
      frame = 8 - frame;
    graphics.setClip(0, 0, screenWidth, screenHeight);
    if ((cellMasks[8] & (1L << cursorCell)) != 0 && !cursorHalfRow) {
      drawImageById(graphics, "\u0007\u0008\u0009".charAt(frame), x, y, 3);
    } else {
      drawImageById(graphics, "\u0002\u0003\u0004\u0005\u0006".charAt(frame), x, y, 3);
    }
    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  private static void drawSidebars(Graphics graphics, int x, int y) {
    graphics.setClip(0, 0, screenWidth, screenHeight);
    drawPanelSides(graphics, 15 - boardLeftImage.getWidth(), 15 - boardTopImage.getHeight());
    drawEdges(graphics, true);
    int bottom = screenHeight - 0;
    drawImageAnchored(graphics, footerBarImage, 64, bottom, 33);
    int footerTop = bottom - (footerBarImage.getHeight() + 0);
    int panelTop = footerTop - (titleImage.getHeight() + 0 - 1);
    drawImageAnchored(graphics, headerBarImage, screenWidth - 1, panelTop, 40);
    int headerTop = panelTop - headerBarImage.getHeight();
    drawImageById(graphics, 15, 0, headerTop + 0 - 2, 20);
    int rowTop = headerTop - boardImage.getHeight();
    int rowY = rowTop;
    drawImageById(graphics, 61, 0, rowY, 36);
    drawImageById(graphics, 60, screenWidth, rowY, 40);
    drawBoardFrame(graphics, x, y, true, false);
    int bottomY = y - imageHeight(53);
    drawImageById(graphics, 58, 0, bottomY, 20);
    drawImageById(graphics, 59, screenWidth, bottomY, 24);
    drawHeaderBar(graphics, 0, 0);
    drawImageAnchored(graphics, topPanelImage, 0, 0, 20);
  }

  private static void drawEdges(Graphics graphics, boolean drawCorners) {
    if (drawCorners) {
      drawImageAnchored(graphics, bottomCornerImage, 1, screenHeight - 0 - bottomCornerImage.getHeight(), 20);
      drawImageAnchored(graphics, bottomCornerImage, screenWidth - 1 - bottomCornerImage.getWidth(), screenHeight - 0 - bottomCornerImage.getHeight(), 20);
    }
    graphics.setClip(0, 0, screenWidth, screenHeight);
  }

  private static int drawHeaderBar(Graphics graphics, int x, int y) {
    int clipX;
    int clipY;
    int clipWidth;
    int clipHeight;
    int panelW;
    int x2;
    int y2;
    clipX = graphics.getClipX();
    clipY = graphics.getClipY();
    clipWidth = graphics.getClipWidth();
    clipHeight = graphics.getClipHeight();
    panelW = screenWidth - topPanelWidth;
    x2 = screenWidth - x - panelW;
    y2 = y;
    int panelH = topPanelHeight;
    graphics.setClip(x2, y2, panelW, panelH);
    graphics.setColor(0x150a00);
    graphics.fillRect(x2, y2, panelW, panelH);
    drawImageAnchored(graphics, titleImage, x2, y2, 20);
    int bottom = y2 + titleImage.getHeight();
    drawImageById(graphics, 149, screenWidth, bottom, 24);
    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    return bottom + imageHeight(149);
  }

  private static void drawBoardFrame(Graphics graphics, int x, int y, boolean wide, boolean compact) {
    graphics.setClip(0, 0, screenWidth, screenHeight);
    int bufX = x - boardLeftImage.getWidth();
    int bufY = y - boardTopImage.getHeight();
    drawImageById(graphics, 85, bufX, bufY, 20);
    int headerX = bufX + imageWidth(85);
    if (!compact)
      drawImageAnchored(graphics, boardTopImage, headerX, bufY, 20);
    drawImageById(graphics, 86, headerX + boardTopImage.getWidth(), bufY, 20);
    if (!compact) {
      int baseX = x;
      int rowY = bufY + imageHeight(85);
      drawImageAnchored(graphics, boardLeftImage, baseX, rowY, 24);
      drawImageAnchored(graphics, boardRightImage, baseX + 7 * cellWidth, rowY, 20);
      int leftX = x - boardLeftImage.getWidth();
      int bottomY = y + 8 * cellHeight + boardTopImage.getHeight();
      if (wide) {
        drawImageAnchored(graphics, boardBottomImage, leftX, bottomY, 36);
      } else {
        drawImageById(graphics, 208, leftX, bottomY, 36);
        int rightX = leftX + imageWidth(208);
        drawImageAnchored(graphics, boardBottomStripImage, rightX, bottomY, 36);
        drawImageById(graphics, 209, rightX + boardBottomStripImage.getWidth(), bottomY, 36);
      }

    }
  }

	private static void drawCharacter(Graphics graphics, int x, int y) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		int frameIndex = characterTicks;
		char glyph = 0;
		short offsetYA = 0;
		short offsetYB = 0;
		short offsetYC = 0;
		short offsetXB = 0;
		short offsetXA = 0;
		short offsetXC = 0;
		boolean shouldDrawAlternateGlyph = messageActive && state != 4 && shardCount == 0 && speechTicks > 0 && characterAnim != 0 && characterAnim != 4;
		if(shouldDrawAlternateGlyph) {
			glyph = "\u0014".charAt(0);
		} else {
			switch(characterAnim) {
			case 0:
				int base = 3 * frameIndex * 2;
				offsetYA  = (short)"\u0000\u0000\u0000\u0000\u0000\u0000\u0000\ufffe\u0001\uffff\u0000\uffff\u0000\ufffc\u0002\ufffe\u0000\ufffe\u0000\ufffe\u0001\uffff\u0000\uffff".charAt(base + 0 +  1);
				offsetYB = (short)"\u0000\u0000\u0000\u0000\u0000\u0000\u0000\ufffe\u0001\uffff\u0000\uffff\u0000\ufffc\u0002\ufffe\u0000\ufffe\u0000\ufffe\u0001\uffff\u0000\uffff".charAt(base + 2 +  1);
				offsetYC = (short)"\u0000\u0000\u0000\u0000\u0000\u0000\u0000\ufffe\u0001\uffff\u0000\uffff\u0000\ufffc\u0002\ufffe\u0000\ufffe\u0000\ufffe\u0001\uffff\u0000\uffff".charAt(base + 4 +  1);
				offsetXB  = (short)"\u0000\u0000\u0000\u0000\u0000\u0000\u0000\ufffe\u0001\uffff\u0000\uffff\u0000\ufffc\u0002\ufffe\u0000\ufffe\u0000\ufffe\u0001\uffff\u0000\uffff".charAt(base + 0);
				offsetXA  = (short)"\u0000\u0000\u0000\u0000\u0000\u0000\u0000\ufffe\u0001\uffff\u0000\uffff\u0000\ufffc\u0002\ufffe\u0000\ufffe\u0000\ufffe\u0001\uffff\u0000\uffff".charAt(base + 2);
				offsetXC  = (short)"\u0000\u0000\u0000\u0000\u0000\u0000\u0000\ufffe\u0001\uffff\u0000\uffff\u0000\ufffc\u0002\ufffe\u0000\ufffe\u0000\ufffe\u0001\uffff\u0000\uffff".charAt(base + 4);
				glyph = "\uffff\uffff\uffff\uffff".charAt(frameIndex);
				break;
			case 4:
				base = 3 * frameIndex * 2;
				offsetYA = (short)"\u0000\u0000\u0000\u0000\u0000\u0000\u0000\uffff\u0001\u0000\u0001\uffff\u0000\ufffe\u0002\u0000\u0000\u0000\u0000\uffff\u0001\u0000\uffff\uffff".charAt(base + 0 +  1);
				offsetYB = (short)"\u0000\u0000\u0000\u0000\u0000\u0000\u0000\uffff\u0001\u0000\u0001\uffff\u0000\ufffe\u0002\u0000\u0000\u0000\u0000\uffff\u0001\u0000\uffff\uffff".charAt(base + 2 +  1);
				offsetYC = (short)"\u0000\u0000\u0000\u0000\u0000\u0000\u0000\uffff\u0001\u0000\u0001\uffff\u0000\ufffe\u0002\u0000\u0000\u0000\u0000\uffff\u0001\u0000\uffff\uffff".charAt(base + 4 +  1);
				offsetXB  = (short)"\u0000\u0000\u0000\u0000\u0000\u0000\u0000\uffff\u0001\u0000\u0001\uffff\u0000\ufffe\u0002\u0000\u0000\u0000\u0000\uffff\u0001\u0000\uffff\uffff".charAt(base + 0);
				offsetXA  = (short)"\u0000\u0000\u0000\u0000\u0000\u0000\u0000\uffff\u0001\u0000\u0001\uffff\u0000\ufffe\u0002\u0000\u0000\u0000\u0000\uffff\u0001\u0000\uffff\uffff".charAt(base + 2);
				offsetXC  = (short)"\u0000\u0000\u0000\u0000\u0000\u0000\u0000\uffff\u0001\u0000\u0001\uffff\u0000\ufffe\u0002\u0000\u0000\u0000\u0000\uffff\u0001\u0000\uffff\uffff".charAt(base + 4);
				break;
			default:
				glyph = 'd';
				break;
			}
		}
		drawImageAnchored(graphics, characterParts[1], x + offsetXB, y + offsetYB, 36);
		drawImageAnchored(graphics, characterParts[0], x + 2 + offsetXA, y - 5 + offsetYA, 40);
		int rightX = x + characterParts[1].getWidth();
		drawImageAnchored(graphics, characterParts[2], rightX, y, 36);
		int bigX = rightX - 9 + offsetXC;
		int bigY = y - characterParts[2].getHeight() + offsetYC;
		if(characterAnim == 0 || characterAnim == 4) {
			drawImageAnchored(graphics, characterFrames[frameIndex], bigX, bigY, 36);
		}

		else {
			drawImageById(graphics, glyph, bigX, bigY, 36);
		}
	}

	private static void drawWordBar(Graphics graphics) {
		int curIndex = currentPath;
		int points = wordScore;
		if(outgoingPath  != -1) {
			curIndex = outgoingPath ;
			points = outgoingScore;
		}
		int maxIdx = Math.max(0, curIndex);
		int rowY = screenHeight - 21;
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0x150A00);
		graphics.fillRect(37, rowY, 75, fontHeight(1));
		int startX = 74;
		int starMask = 0;
		int spellsWord = 0;
		for(int idx = 0; idx < validPaths.length(); ++idx) {
			spellsWord = 1;
		}
		if(inputMode != 1 && typedKeys[0] <= 2 && typedKeys[0] > 0 && pathCount > 1) {
			starMask = 1;
		}
		int highlight = inputMode == 1 && typedKeys[0] >= 1? 1 : 0;
		int blink = starMask != 0 && stateTicks % 6 >= 2? 1 : 0;
		if(currentPathMask != 0 || currentPathMask == 0 && pathCount == 1 || blink != 0 || highlight != 0) {
			int rowBase = maxIdx * 8;
			int count = (int)typedKeys[0];
			int width = 0;
			for(int k = 0; k < count; ++k) {
				char ch;
				if(starMask != 0) {
					ch = '*';
				}

				else if(spellsWord == 0) {
					ch = symbolAt(pathCells[rowBase +1 + k]);
				}

				else {
					ch = digitChar(pathWords[maxIdx][k]);
				}

				width += charAdvance(ch, 1, true);
			}
			if(spellsWord != 0 && points > 0) {
				width += charAdvance(' ', 1, false) * 2 + charAdvance('+', 1, false) + measureNumber(points, 1);
			}
			startX = 74- width / 2;
			if(slideSpeed == 0) {
				slideX = startX;
				slideWidth = width;
			}

			else {
				startX = slideX;
				graphics.setClip(slideAreaX, rowY, slideAreaWidth, fontHeight(1));
			}
			for(int k = 0; k < count; ++k) {
				char ch;
				if(starMask != 0) {
					ch = '*';
				}

				else if(spellsWord == 0) {
					ch = symbolAt(pathCells[rowBase +1 + k]);
				}

				else {
					ch = digitChar(pathWords[maxIdx][k]);
				}

				drawChar(graphics, ch, startX,rowY, 1, true);
				startX += charAdvance(ch, 1, true);
			}
		}

		if(inputMode == 1 && multiTapTimer > 0 && stateTicks % 6 >= 2) {
			char cursorChar = inputBuffer.charAt(0);
			drawChar(graphics, cursorChar, startX,rowY, 1, true);
			startX += charAdvance(cursorChar, 1, true);
		}
		if(points > 0 && (inputMode != 1 || multiTapTimer <= 0)) {
			int plusX = startX + 2 * charAdvance(' ', 1, false);
			drawChar(graphics, '+', plusX,rowY, 1, false);
			drawNumber(graphics, points, plusX + charAdvance('+', 1, false),rowY, 1);
		}
	}

	private static void drawSideArrows(Graphics graphics) {
		if(validPaths.length() < 2) return;
		if(typedKeys[0] < 3L) return;
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		int imgW = imageWidth(193);
		int segH = imageHeight(193) / 4;
		int topY = screenHeight - 21 - 2 + segH / 2;
		int offsetX = imageWidth(150) + 3;
		int leftX;
		slideAreaX = leftX = screenWidth - 1 - headerBarWidth + offsetX;
		slideAreaX += imgW;
		int phase;
		if((phase = sideArrowFrame) >= 3) {
			phase = 6 - phase;
		}

		graphics.setClip(leftX, topY, imgW, segH);
		drawImageById(graphics, 193, leftX, topY - phase * segH, 20);
		int rightX;
		slideAreaWidth = (rightX = screenWidth - 1 - offsetX - imgW) - slideAreaX;
		graphics.setClip(rightX, topY, imgW, segH);
		drawImageById(graphics, 194, rightX, topY - phase * segH, 20);
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	private static void drawBonusWord(Graphics graphics) {
		if(levelNumber < 3) return;
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		int fontH = fontHeight(1);
		int textW = charsWidth(targetLetters, 0, targetLength, 1, true);
		int textX = 64 - textW / 2;
		int textY = screenHeight - 2 - fontH;
		if(pathCount > 0 && currentPathMask != 0) {
			int base = currentPath * 8;
			int matchW = 0;
			for(int k = 1; k <= pathCells[base]; ++k) {
				char ch;
				if(k > targetLength || (ch = symbolAt(pathCells[base + k])) != targetLetters[k - 1]) {
					matchW = 0;
					break;
				}

				matchW += charAdvance(ch, 1, true);
			}
			if(matchW > 0) {
				drawHighlightBar(graphics, textX, textY, matchW);
			}
		}

		graphics.setClip(textX, textY, textW, fontH);
		drawChars(graphics, targetLetters, 0, targetLength, textX,textY, 1, true);
		if(dotTimer > -1) {
			int dotOff;
			if((dotOff = dotFrame) >= 4) {
				dotOff = 8 - dotOff;
			}

			int dotW = imageWidth(196);
			int dotH = imageHeight(196);
			textY += 2;
			graphics.setClip(textX - dotW - dotOff,textY, dotW, dotH);
			drawImageById(graphics, 196, textX - dotOff, textY, 24);
			graphics.setClip(textX + textW + dotOff, textY, dotW,dotH);
			drawImageById(graphics, 197, textX + textW + dotOff, textY, 20);
		}
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	private static void drawPathLinks(Graphics graphics, int originX, int originY, int waveTick) {
		int spriteId = 75;
		int frameRow = 0;
		int curCol;
		int curRow;
		int nextCol;
		int nextRow;
		int px;
		int py;

		int spriteW = imageWidth(75) / 6;
		int spriteH = imageHeight(75) / 4;
		int base = currentPath * 8;
		int count;
		if((count = pathCells[base]) > 1) {
			for(int k = 0; k < count - 1; ++k) {
				int kind = -1;
				int cur = pathCells[base + k  +1];
				int nxt = pathCells[base + k + 2];
				curCol = cur % 7;
				curRow = cur / 7;
				nextCol = nxt % 7;
				nextRow = nxt / 7;

				if(hasFlag(1L << cur, 8)) {
					spriteId = 74;
				}

				if(waveTick >= k && waveTick - k < 4) {
					frameRow = waveTick - k;
				}

				// Pick the link sprite from where the next cell lies; odd columns are shifted half a cell
				if(nextCol != curCol) {
					if(nextCol == curCol - 1) {
						if(curCol % 2 == 1) {
							if(curRow == nextRow +1) {
								kind = 2;
							}

							else {
								kind = 4;
							}
						}

						else if(curCol % 2 == 0) {
							if(curRow == nextRow) {
								kind = 2;
							}

							else {
								kind = 4;
							}
						}
					}

					else if(nextCol == curCol + 1) {
						if(curCol % 2 == 1) {
							if(curRow == nextRow +1) {
								kind = 3;
							}

							else {
								kind = 5;
							}
						}

						else if(curCol % 2 == 0) {
							if(curRow == nextRow) {
								kind = 3;
							}

							else {
								kind = 5;
							}
						}
					}
				}

				else if(curRow == nextRow +1) {
					kind = 0;
				}

				else {
					kind = 1;
				}

				px = originX + curCol * cellWidth;
				py = originY + curRow * cellHeight;
				if(curCol % 2 == 0) {
					py += rowOffset;
				}

				switch(kind) {
				case 0:
					int cellX = px + (cellOffsetX - spriteW / 2);
					int cellY = py - spriteH / 2;
					graphics.setClip(cellX, cellY, spriteW, spriteH);
					drawImageById(graphics, spriteId, cellX - 0 * spriteW, cellY - frameRow * spriteH, 20);
					break;
				case 1:
					cellX = px + (cellOffsetX - spriteW / 2);
					cellY = py + (cellHeight - spriteH / 2);
					graphics.setClip(cellX, cellY, spriteW, spriteH);
					drawImageById(graphics, spriteId, cellX - 3 * spriteW, cellY - frameRow * spriteH, 20);
					break;
				case 2:
					cellX = px - spriteW / 2;
					graphics.setClip(cellX, py, spriteW, spriteH);
					drawImageById(graphics, spriteId, cellX - 5 * spriteW, py - frameRow * spriteH, 20);
					break;
				case 3:
					cellX = px + (cellWidth - spriteW / 2);
					graphics.setClip(cellX, py, spriteW, spriteH);
					drawImageById(graphics, spriteId, cellX - 1 * spriteW, py - frameRow * spriteH, 20);
					break;
				case 4:
					cellX = px - spriteW / 2;
					cellY = py + rowOffset;
					graphics.setClip(cellX, cellY, spriteW, spriteH);
					drawImageById(graphics, spriteId, cellX - 4 * spriteW, cellY - frameRow * spriteH, 20);
					break;
				case 5:
					cellX = px + (cellWidth - spriteW / 2);
					cellY = py + rowOffset;
					graphics.setClip(cellX, cellY, spriteW, spriteH);
					drawImageById(graphics, spriteId, cellX - 2 * spriteW, cellY - frameRow * spriteH, 20);
				}
			}
		}
	}

	private static void drawProgressBar(Graphics graphics) {
		int fillW = 0;
		int imgW = imageWidth(140);
		int imgH = imageHeight(140);
		if(displayedScore > 0) {
			fillW = imgW * Math.min(displayedScore * 100 / levelTarget, 100) / 100;
		}

		int baseY = barY;
		graphics.setClip(barX,baseY - imgH,fillW,imgH);
		drawImageById(graphics, 140, barX - imageWidth(140) + fillW,baseY, 36);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	private static void drawLevelLabel(Graphics graphics) {
		if(currentPathMask != 0 || pathCount != 0 || multiTapTimer > 0) return;
		int rowY = screenHeight - 21;
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0x150A00);
		graphics.fillRect(37, rowY, 75, fontHeight(1));
		int startX = 74 - (stringWidth(texts[69], 1, false) + charAdvance(' ', 1, false) + measureNumber(levelNumber, 1)) / 2;
		drawIndexedString(graphics, 69, startX,rowY, 1, 1, false);
		int numberX = startX + stringWidth(texts[69], 1, false) + charAdvance(' ', 1, false);
		drawNumber(graphics, levelNumber, numberX,rowY, 1);
	}

	private static void drawPanelSides(Graphics graphics, int x, int y) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		int halfW;
		if("\u0015".charAt(flashActive) == "\u0015".charAt(flashActive)) {
			halfW = imageWidth("\u0015".charAt(flashActive)) / 2;
		}

		else {
			halfW = imageWidth("\u0015".charAt(flashActive));
		}

		int topY = y + boardTopImage.getHeight() + 44;
		int panelH = boardTopImage.getHeight() * 2 + 88;
		graphics.setClip(0, y, halfW, panelH);
		drawImageById(graphics, "\u0015".charAt(flashActive), x,topY, 10);
		graphics.setClip(screenWidth - x + 0, y, halfW, panelH);
		drawImageById(graphics, "\u0015".charAt(flashActive),screenWidth - x + 0,topY, 6);
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	private static void drawScore(Graphics graphics) {
		int totalW = 0;
		int segH = imageHeight(88) / 4;
		messageBuffer.setLength(0);
		messageBuffer.append(shownScore);
		for(int len = messageBuffer.length(); len > 0; totalW += "\u0000\u0006\u0006\u0006\u000c\u0006\u0012\u0006\u0018\u0006\u001e\u0006\u0024\u0006\u002a\u0006\u0030\u0006\u0036\u0006".charAt((messageBuffer.charAt(len - 1) - 48) * 2 + 1), --len) {
		}
		int x = 30 + totalW / 2;
		int length;
		for(length = messageBuffer.length(); length > 0; --length) {
			int digit = messageBuffer.charAt(length - 1) - 48;
			char wChar = "\u0000\u0006\u0006\u0006\u000c\u0006\u0012\u0006\u0018\u0006\u001e\u0006\u0024\u0006\u002a\u0006\u0030\u0006\u0036\u0006".charAt(digit * 2 + 1);
			char offX = "\u0000\u0006\u0006\u0006\u000c\u0006\u0012\u0006\u0018\u0006\u001e\u0006\u0024\u0006\u002a\u0006\u0030\u0006\u0036\u0006".charAt(digit * 2);
			x -= wChar;
			graphics.setClip(x, 2,wChar, segH);
			drawImageById(graphics, 88, x - offX, 2, 20);
		}
	}

	private static void drawParticles(Graphics graphics) {
		if(particleCount <= 0) return;
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		int j = 0;
		int colorIdx = 0;
		for(int n = 0; n < particleCount; ++n) {
			int base = j * 6;
			++j;
			if(j > particleCount) return;
			if(particles[base] != -1) {
				int type = particles[base +6 - 1];
				int age = particles[base +1 - 1];
				if(type == 0) {
					drawTile(graphics, fixedRound(particles[base +2 - 1]), fixedRound(particles[base +3 - 1]), Math.min(age, 6), particleColors[colorIdx++]);
				}

				else if(type == 1 || type == 2) {
					drawSpark(graphics, particles[base +2 - 1],particles[base +3 - 1], age);
				}

				else if(type != 4) {
					if(type == 5) {
						drawSpriteColumn(graphics, particles[base +2 - 1],particles[base +3 - 1], age);
					}
				}
			}

		}
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	private static void drawTile(Graphics graphics, int x, int y, int shrink, int colour) {
		graphics.setClip(x, y, cellWidth - shrink, cellHeight - shrink);
		int boost = shrink * 4;
		int red = Math.min(((colour & 16711680) >> 16) + boost, 255);
		int green = Math.min(((colour & '\uff00') >> 8) + boost, 255);
		int blue = Math.min((colour & 255) + boost, 255);
		graphics.setColor(red, green, blue);
		graphics.fillRect(x, y, cellWidth - shrink, cellHeight - shrink);
		graphics.setColor(Math.min(255, red * 3 / 4), Math.min(255, green * 3 / 4), Math.min(255, blue * 3 / 4));
		graphics.drawRect(x, y, cellWidth - shrink - 1, cellHeight - shrink - 1);
		graphics.setColor(Math.min(255, red), Math.min(255, green + green / 8), Math.min(255, blue));
		graphics.drawRect(x + 1, y + 1, cellWidth - shrink - 3, cellHeight - shrink - 3);
		graphics.setColor(Math.min(255, red * 7 / 8), Math.min(255, green * 7 / 8), Math.min(255, blue * 7 / 8));
		graphics.drawRect(x + 2, y + 2, cellWidth - shrink - 5, cellHeight - shrink - 5);
	}

	private static void drawSpark(Graphics graphics, int x, int y, int frame) {
		int stepW = imageWidth(166) / 7;
		int stepH = imageHeight(166);
		int stepX = x - stepW / 2;
		int stepY = y - stepH / 2;
		graphics.setClip(stepX, stepY, stepW, stepH);
		drawImageById(graphics, 166, stepX - frame * stepW, stepY, 20);
	}

	private static void drawSpriteColumn(Graphics graphics, int x, int y, int n) {
		int colW = imageWidth(123);
		int colH = imageHeight(123) / 7;
		int colX = x - colW / 2;
		int colY = y - colH / 2;
		graphics.setClip(colX, colY, colW, colH);
		drawImageById(graphics, 123, colX, colY - n * colH, 20);
	}

	private static void drawColumns(Graphics graphics) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		for(int idx = 0; idx < 7; ++idx) {
			drawColumnRun(graphics, idx, 0,8,0, drawBackgroundBit, -1);
		}
		for(int idx = 0; idx < 7; ++idx) {
			drawColumnRun(graphics, idx, 0,8,0, drawContentBit, -1);
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

    // Redraws the given cells into their column caches: the tile of the cell's layer, then its letter.
    private static void drawMarkedCells(long mask) {
        for (int cell = lowestSetBitFrom(mask, 0); cell != -1; cell = lowestSetBitFrom(mask, cell + 1)) {
            long bit = 1L << cell;
            Graphics graphics = layerGraphics[cell % 7];
            int y = cell / 7 * cellHeight;
            // layer 1 holds the cells of the candidate paths: they take the lighter tiles
            boolean lit = (cellMasks[1] & bit) != 0;
            Image tile;
            if ((cellMasks[6] & bit) != 0) {
                tile = lockedTile;
            } else if ((cellMasks[2] & bit) != 0) {
                tile = lit ? bronzeTileLit : bronzeTile;
            } else if ((cellMasks[3] & bit) != 0) {
                tile = lit ? silverTileLit : silverTile;
            } else if ((cellMasks[4] & bit) != 0) {
                tile = lit ? goldTileLit : goldTile;
            } else if ((cellMasks[5] & bit) != 0) {
                tile = lit ? diamondTileLit : diamondTile;
            } else {
                tile = lit ? plainTileLit : plainTile;
            }
            drawImageAnchored(graphics, tile, 0, y, 20);
            // letter 0 is an emptied cell (game over)
            if (cellLetters[cell] != 0) {
                char letter = symbolAt(cell);
                drawChar(graphics, letter, cellOffsetX - charAdvance(letter, 1, true) / 2, y + (cellHeight - fontHeight(1)) / 2, 1, true);
            }
        }
    }

    // State 4: every column drawn in runs of cells that fell the same number of rows; the cells
    // are already in their new places, so each run starts higher and drops until it is there.
    private static void drawBoard(Graphics graphics, int[] falls, int layer, boolean advance) {
        int maxFall = 0;
        if (advance) {
            // first frame of the fall: redraw the caches with the cells in their new places
            if (fallSpeed == 0) {
                drawMarkedCells(allMask);
            }
            // fallSpeed is the speed, fallDistance the distance fallen in pixels
            fallSpeed++;
            fallDistance += fallSpeed;
        }
        for (int col = 0; col < 7; col++) {
            // the new cells (layer 9) sit on top of the column and come in from above the board
            int newCells = 0;
            for (int row = 0; row < 8; row++) {
                if ((cellMasks[9] & 1L << (row * 7 + col)) != 0) {
                    newCells++;
                }
            }
            int first = 0;
            int runFall = -1;
            for (int row = 0; row <= 8; row++) {
                int fall = -1;
                if (row < 8) {
                    int cell = row * 7 + col;
                    fall = (cellMasks[9] & 1L << cell) != 0 ? newCells : falls[cell];
                }
                if (fall != runFall) {
                    if (row > first) {
                        drawColumnRun(graphics, col, first, row, Math.min(0, fallDistance - runFall * cellHeight), layer, -1);
                    }
                    first = row;
                    runFall = fall;
                    maxFall = Math.max(maxFall, fall);
                }
            }
        }
        if (advance && fallDistance >= maxFall * cellHeight) {
            layoutDone = true;
        }
    }

    // Draws rows firstRow..endRow-1 of a column from its cache, offsetY pixels off their place,
    // clipped to the column. The cache holds the whole cell, so the content layer adds nothing.
    private static void drawColumnRun(Graphics graphics, int column, int firstRow, int endRow, int offsetY, int layer, int skipCell) {
        if (layer != drawBackgroundBit) {
            return;
        }
        Image image = layerImages[column];
        int x = 15 + column * cellWidth;
        int top = 15;
        // even columns sit half a cell lower
        if (column % 2 == 0) {
            top += rowOffset;
        }
        graphics.setClip(x, top, cellWidth, image.getHeight());
        graphics.clipRect(x, top + firstRow * cellHeight + offsetY, cellWidth, (endRow - firstRow) * cellHeight);
        drawImageAnchored(graphics, image, x, top + offsetY, 20);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    // The score popups of addScorePopup: the points, centred on x, rising from y.
    private static void drawScorePopups(Graphics graphics) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < scorePopupX.length; i++) {
            if (scorePopupX[i] != -1) {
                drawNumber(graphics, scorePopupPoints[i], scorePopupX[i] - measureNumber(scorePopupPoints[i], 1) / 2, scorePopupY[i], 1);
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    // The message of showMessage (already wrapped: messageLines lines, messageWidth wide, font
    // messageFont) in a box whose bottom left corner is beside the character (speechX, speechY).
    private static void drawOverlay(Graphics graphics) {
        int width = messageWidth + 4;
        int height = messageLines * (fontHeight(messageFont) + 2) + 2;
        int x = speechX;
        int y = speechY - height;
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0x150a00);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0xb89c63);
        graphics.drawRect(x, y, width - 1, height - 1);
        drawWrapped(graphics, x + 2, y + 2, 2, false);
    }

    private static int drawArrowKeys(Graphics graphics, int x, int y) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int leftWidth = imageWidth(77);
        int leftHeight = imageHeight(90);
        int halfWidth = imageWidth(156) / 2;
        int height = imageHeight(156);
        int flip;
        if ((flip = hintArrowFrame) >= 1) {
            flip = 2 - flip;
        }
        int offset = 0;
        if (tutorialMode == 4 || tutorialMode == 2) {
            offset = flip;
        }
        int px = x;
        int py = y;
        graphics.setClip(px, py, halfWidth, height);
        drawImageById(graphics, 156, px - offset * halfWidth, py, 20);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        drawImageById(graphics, 77, x - leftWidth - 1 - 0, py, 20);
        drawImageById(graphics, 78, x + halfWidth + 1 + 0, py, 20);
        drawImageById(graphics, 202, x, y + height, 20);
        drawImageById(graphics, 90, x, y - leftHeight, 20);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        return 0;
    }

    private static void drawHighlightBar(Graphics graphics, int x, int y, int width) {
        y++;
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int capWidth = imageWidth(28);
        int segWidth = imageWidth(62);
        int segHeight = imageHeight(28) / 3;
        int fullSegs = 0;
        int remainder = 0;
        int span = width - capWidth;
        int endX = 0;
        int startX = x;
        if (span <= 0) {
            endX = x + width;
        } else if ((fullSegs = span / segWidth) > 0) {
            remainder = span % (fullSegs * segWidth);
        } else {
            remainder = span;
        }
        int rowIndex;
        if ((rowIndex = highlightFrame) >= 2) {
            rowIndex = 4 - rowIndex;
        }
        int rowY = y - rowIndex * segHeight;
        graphics.setClip(startX - capWidth / 2, y, capWidth, segHeight);
        drawImageById(graphics, 28, startX, rowY, 17);
        int cursorX = startX + capWidth / 2;
        if (fullSegs > 0) {
            for (int seg = 1; seg <= fullSegs; seg++) {
                graphics.setClip(cursorX, y, segWidth, segHeight);
                drawImageById(graphics, 62, cursorX, rowY, 20);
                cursorX += segWidth;
            }
            endX = cursorX;
        }
        if (remainder > 0) {
            graphics.setClip(cursorX, y, remainder, segHeight);
            drawImageById(graphics, 62, cursorX, rowY, 20);
            endX = cursorX + remainder + capWidth / 2;
        }
        graphics.setClip(endX - capWidth / 2, y, capWidth, segHeight);
        drawImageById(graphics, 29, endX, rowY, 17);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private static void drawTimerBar(Graphics graphics) {
        int percent = 0;
        int fillWidth = 0;
        int barWidth = imageWidth(103);
        int barHeight = imageHeight(103);
        if (timerProgress > 0) {
            percent = Math.min(timerProgress * 100 / timerMax, 100);
            fillWidth = barWidth * percent / 100;
        }
        graphics.setClip(barX, 1, fillWidth, barHeight);
        drawImageById(graphics, 103, barX, 1, 20);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        int iconX = screenWidth;
        int iconY = 1;
        // shake the icon when the time is nearly up
        if (percent >= 80) {
            int roll;
            if ((roll = randomIndex(2)) == 0) {
                iconX += randomIndex(3) - 1;
            }
            if (percent >= 90 && roll == 1) {
                iconY = 1 + (randomIndex(3) - 1);
            }
        }
        drawImageById(graphics, 219, iconX, iconY, 24);
    }

    private static void resetCharacter() {
        MainCanvas.characterAnim = -1;
        MainCanvas.characterTicks = 0;
        MainCanvas.characterFrameDelay = 0;
        for (int index = 0; index < MainCanvas.cellCounters.length; index++) {
            MainCanvas.cellCounters[index] = 0;
        }
    }

    private static void updateFrame() {
        updateCellStates();
        clearScorePopups(false);
        tickScorePopups();
        updateParticles();
        removeParticles(false);
        updateGauge();
        updateShownScore();
        updateCharacter();
        if (MainCanvas.slideSpeed != 0) {
            updateWordSlide();
        }
        spawnBonusSparkles();
        if (MainCanvas.tutorialWaitTicks > 30) {
            updateFlip();
        }
        if (MainCanvas.lastIndex >= 0 && ++MainCanvas.lastIndex >= 4) {
            if (MainCanvas.state != 2 && !MainCanvas.levelComplete && MainCanvas.animPhase != 1) {
                playSound(MainCanvas.submittedWordLength);
            }
            MainCanvas.lastIndex = -1;
        }
    }

    private static void updateTimers() {
        if (MainCanvas.pathCount > 0 && MainCanvas.stateTicks % 2 == 0 && --MainCanvas.clearCount < 0) {
            MainCanvas.clearCount = 6;
        }
        if (MainCanvas.stateTicks % 3 == 0 && ++MainCanvas.pulseFrame >= 0) {
            MainCanvas.pulseFrame = 0;
        }
        if (!MainCanvas.clearPending && MainCanvas.cellMasks[11] != 0L && ++MainCanvas.dropTimer >= 6) {
            MainCanvas.dropTimer = 1;
        }
        if (MainCanvas.dotTimer > -1) {
            if (++MainCanvas.dotFrame >= 8) {
                MainCanvas.dotFrame = 0;
            }
            if (++MainCanvas.dotTimer > 40 && MainCanvas.lastTipKey != 12L) {
                MainCanvas.dotTimer = -1;
                MainCanvas.dotFrame = 0;
            }
        }
        if (MainCanvas.multiTapTimer > 0) {
            MainCanvas.multiTapTimer--;
        }
        if (MainCanvas.multiTapTimer == 0 && !typeBuffer(MainCanvas.inputBuffer)) {
            MainCanvas.multiTapIndex = -1;
        }
        if (MainCanvas.messageActive) {
            if (--MainCanvas.speechTicks == 0) {
                setCharacterAnim(-1, 0);
            }
            if (MainCanvas.messageTicks > 0 && --MainCanvas.messageTicks == 0) {
                MainCanvas.messageActive = false;
            }
        }
        if (MainCanvas.pathCount > 0 && MainCanvas.currentPathMask != 0L && MainCanvas.levelNumber >= 2 && MainCanvas.stateTicks % 3 == 0 && ++MainCanvas.highlightFrame >= 4) {
            MainCanvas.highlightFrame = 0;
        } else if ((MainCanvas.tutorialMode == 3 || MainCanvas.tutorialMode == 1 || MainCanvas.tutorialMode == 2 || MainCanvas.tutorialMode == 4) && MainCanvas.stateTicks % 3 == 0 && ++MainCanvas.highlightFrame >= 4) {
            MainCanvas.highlightFrame = 0;
        }
        if (MainCanvas.idleTimer > 0 && ++MainCanvas.idleTimer > 75 && MainCanvas.tutorialMode == -1) {
            queueTip(5);
            MainCanvas.idleTimer = 0;
        }
        if (MainCanvas.cycleMax > 0 && ++MainCanvas.wobbleTicks >= MainCanvas.cycleMax) {
            MainCanvas.wobbleTicks = 0;
        }
        if (MainCanvas.validPaths.length() >= 2 && MainCanvas.typedKeys[0] >= 3L) {
            if (MainCanvas.stateTicks % 2 == 0 && ++MainCanvas.sideArrowFrame >= 6) {
                MainCanvas.sideArrowFrame = 0;
            }
            if (MainCanvas.slideSpeed != 0) {
                MainCanvas.sideArrowFrame = 3;
            }
        }
        if ((MainCanvas.cellMasks[6] & 0x55540000000000L) != 0L && MainCanvas.animDelay == 0 && ++MainCanvas.flipState > 25 && MainCanvas.state != 6) {
            MainCanvas.animDelay = 1;
            MainCanvas.flipState = 0;
        }
        if (MainCanvas.animDelay > 0 && ++MainCanvas.animDelay > 5) {
            MainCanvas.animDelay = 0;
        }
        if ((MainCanvas.state == 7 || MainCanvas.state == 2) && isSoftKey(0, 4) && ++MainCanvas.pointerBlinkTicks >= 39) {
            MainCanvas.pointerBlinkTicks = 30;
        }
        if (MainCanvas.cursorHalfRow) {
            MainCanvas.cursorAnimFrame = 4;
        } else if ((MainCanvas.cellMasks[8] & (1L << MainCanvas.cursorCell)) != 0L) {
            if (MainCanvas.stateTicks % 2 == 0) {
                MainCanvas.cursorAnimFrame++;
            }
            if (MainCanvas.cursorAnimFrame >= 4) {
                MainCanvas.cursorAnimFrame = 0;
            }
        } else if (MainCanvas.stateTicks % 2 == 0 && ++MainCanvas.cursorAnimFrame >= 8) {
            MainCanvas.cursorAnimFrame = 0;
        }
        updateTutorialWait();
    }

    private static void resetGameOverAnim() {
        MainCanvas.gameOverTicks = 0;
        MainCanvas.gameOverStep = 4;
        MainCanvas.animPhase = 0;
    }

    private static void updateGameOverAnim() {
        switch (MainCanvas.animPhase) {
            case 0:
                if (++MainCanvas.gameOverTicks % MainCanvas.gameOverStep == 0) {
                    long mask = 0L;
                    if ((MainCanvas.cellMasks[6] & 0x55540000000000L) == 24017731997138944L) {
                        for (int row = 6; row >= 0; row--) {
                            mask = (long) 127 << row * 7;
                            if ((MainCanvas.cellMasks[6] & mask) != mask) {
                                if (row == 6) {
                                    requestSound(33, 0);
                                }
                                break;
                            }
                            if (row == 0) {
                                mask = 0L;
                                MainCanvas.animPhase = 1;
                                MainCanvas.clearingCells = MainCanvas.allMask & ~0x1e0078000L;
                                clearCells(16, true);
                            }
                        }
                    } else {
                        mask = 24017731997138944L;
                    }
                    if (mask != 0L) {
                        MainCanvas.animDelay = 1;
                        MainCanvas.gameOverStep = Math.max(--MainCanvas.gameOverStep, 1);
                        MainCanvas.gameOverTicks = 0;
                    }
                    MainCanvas.cellMasks[2] &= ~mask;
                    MainCanvas.cellMasks[3] &= ~mask;
                    MainCanvas.cellMasks[4] &= ~mask;
                    MainCanvas.cellMasks[5] &= ~mask;
                    MainCanvas.cellMasks[7] &= ~mask;
                    for (int cell = lowestSetBitFrom(mask, 0); cell != -1; cell = lowestSetBitFrom(mask, cell + 1)) {
                        setFlags(1L << cell, 6);
                    }
                    return;
                }
                break;
            case 1:
                if (MainCanvas.clearingCells == 0L) {
                    MainCanvas.animPhase = 2;
                    requestSound(-1, 1);
                    requestSoundWithFlags(1, 0, 1);
                }
                return;
            case 2:
                if (++MainCanvas.gameOverTicks % 3 == 0) {
                    long bits;
                    if ((bits = MainCanvas.cellMasks[6]) != 0L) {
                        for (; bits > 0L; bits = MainCanvas.cellMasks[6]) {
                            int cell = lowestSetBitFrom(bits, 0);
                            int index = 0;
                            int probe = lowestSetBitFrom(8053555200L, 0);
                            for (int pos = 0; pos < bitCountFast(8053555200L); pos++) {
                                if (cell == lowestSetBitFrom(8053555200L, probe)) {
                                    index = pos;
                                    break;
                                }
                                probe = lowestSetBitFrom(8053555200L, probe + 1);
                            }
                            setCellState(cell, 16, 0);
                            MainCanvas.cellMasks[6] &= ~(1L << cell);
                            MainCanvas.cellLetters[cell] = 10 + MainCanvas.texts[2].toUpperCase().charAt(index) - 65;
                        }
                    } else {
                        MainCanvas.animPhase = 3;
                        MainCanvas.gameOverTicks = 1;
                    }
                    return;
                }
                break;
            case 3:
                if (MainCanvas.gameOverTicks > 0 && ++MainCanvas.gameOverTicks > 30) {
                    startSummary();
                    MainCanvas.gameOverTicks = 0;
                    assignSoftKey(4);
                    MainCanvas.pointerBlinkTicks = 0;
                }
                if (MainCanvas.summaryFrames >= 0) {
                    MainCanvas.summaryFrames++;
                    return;
                }
                break;
            default:
                System.out.println("updategameoveranim: NO GAMEOVER ANIM");
                break;
        }
    }

    private static void updateShownScore() {
        if (MainCanvas.totalScore - MainCanvas.shownScore > 3000) {
            MainCanvas.shownScore += 1500;
        } else if (MainCanvas.totalScore - MainCanvas.shownScore > 1000) {
            MainCanvas.shownScore += 300;
        } else if (MainCanvas.totalScore - MainCanvas.shownScore > 500) {
            MainCanvas.shownScore += 100;
        } else if (MainCanvas.totalScore - MainCanvas.shownScore > 100) {
            MainCanvas.shownScore += 30;
        } else {
            MainCanvas.shownScore += 15;
        }
        if (MainCanvas.shownScore >= MainCanvas.totalScore) {
            MainCanvas.shownScore = MainCanvas.totalScore;
        }
    }

    private static void updateGauge() {
        int step = MainCanvas.levelTarget / imageWidth(140);
        if (MainCanvas.levelComplete) {
            MainCanvas.displayedScore = Math.max(MainCanvas.displayedScore - 3 * step, 0);
            return;
        }
        if (MainCanvas.levelTarget > 0) {
            if (MainCanvas.displayedScore >= MainCanvas.levelTarget) {
                MainCanvas.levelComplete = true;
                MainCanvas.displayedScore = MainCanvas.levelTarget;
                return;
            }
            if (MainCanvas.levelScore > 0 && MainCanvas.displayedScore < MainCanvas.levelScore) {
                MainCanvas.displayedScore += 2 * (MainCanvas.levelTarget / imageWidth(140));
                if (MainCanvas.displayedScore > MainCanvas.levelScore) {
                    MainCanvas.displayedScore = MainCanvas.levelScore;
                }
            }
        }
    }

    private static void showMessage(int messageId, int row, int wait, boolean keepInput, int argCount) {
        MainCanvas.messageFont = 3;
        MainCanvas.messageLines = wrapTextById(messageId, 104, 80, MainCanvas.messageFont, false, 2, true, argCount);
        MainCanvas.messageWidth = MainCanvas.maxLineWidth;
        MainCanvas.messageActive = true;
        MainCanvas.messageTicks = wait;
        MainCanvas.speechTicks = MainCanvas.texts[messageId].length() / 2;
        setCharacterAnim(3, MainCanvas.speechTicks);
        if (!keepInput) {
            assignSoftKey(4);
            MainCanvas.pointerBlinkTicks = 0;
        }
    }

    private static void updateCellStates() {
        if (MainCanvas.cellMasks[14] != MainCanvas.allMask) {
            for (int index = 0; index < 56; index++) {
                long bit;
                if (((bit = 1L << index) & 0xaa000000000000L) == 0L) {
                    if ((MainCanvas.cellMasks[16] & bit) != 0L) {
                        MainCanvas.cellCounters[index]++;
                        if (MainCanvas.cellCounters[index] >= 0) {
                            MainCanvas.dirtyMask |= bit;
                            MainCanvas.lockedBeforeShuffle &= ~bit;
                            if (MainCanvas.state == 6 && (MainCanvas.clearingCells & bit) != 0L) {
                                MainCanvas.cellMasks[6] &= ~bit;
                                MainCanvas.cellLetters[index] = 0;
                            }
                        }
                        if (MainCanvas.cellCounters[index] == "\u0000\u0001\u0002\u0003\u0004\u0005\u0006\u0007".length()) {
                            MainCanvas.shuffleMask &= ~bit;
                            if (MainCanvas.state == 6 && (MainCanvas.clearingCells & bit) != 0L) {
                                MainCanvas.clearingCells &= ~bit;
                            }
                            MainCanvas.cellCounters[index] = 0;
                            setCellState(index, 14, 0);
                        }
                    } else if ((MainCanvas.cellMasks[15] & bit) != 0L) {
                        MainCanvas.cellCounters[index]++;
                        if (MainCanvas.cellCounters[index] >= 0) {
                            MainCanvas.dirtyMask |= bit;
                        }
                        if (MainCanvas.cellCounters[index] == "\u0000\u0001\u0002\u0003\u0004\u0005\u0006\u0007".length()) {
                            MainCanvas.cellCounters[index] = 0;
                            setCellState(index, 14, 0);
                            MainCanvas.cellMasks[6] |= 1L << index;
                            MainCanvas.cellMasks[7] &= ~(1L << index);
                        }
                    }
                }
            }
        }
    }

    private static void spawnBonusSparkles() {
        int chance = 0;
        long bonusCells;
        for (int cell = lowestSetBitFrom(bonusCells = ~MainCanvas.cellMasks[13] & (MainCanvas.cellMasks[5] | MainCanvas.cellMasks[3] | MainCanvas.cellMasks[4] | MainCanvas.cellMasks[2]), 0); cell != -1; cell = lowestSetBitFrom(bonusCells, cell + 1)) {
            if ((MainCanvas.cellMasks[5] & (1L << cell)) != 0L) {
                chance = 40;
            } else if ((MainCanvas.cellMasks[4] & (1L << cell)) != 0L) {
                chance = 50;
            } else if ((MainCanvas.cellMasks[3] & (1L << cell)) != 0L) {
                chance = 60;
            } else if ((MainCanvas.cellMasks[2] & (1L << cell)) != 0L) {
                chance = 70;
            }
            if (chance != 0 && randomIndex(chance) == 0 && cell != 42) {
                effectCells[0] = cell;
                spawnParticles(1, 2);
            }
        }
    }

    private static void setCellState(int cell, int newState, int value) {
        long bit;
        if (((bit = 1L << cell) & 0xaa000000000000L) != 0L) {
            return;
        }
        for (int layer = 14; layer < 17; layer++) {
            MainCanvas.cellMasks[layer] &= ~bit;
        }
        MainCanvas.cellMasks[newState] |= bit;
        MainCanvas.cellCounters[cell] = value;
        MainCanvas.dirtyMask |= bit;
    }

    private static void clearCells(int newState, boolean keepStatic) {
        "\u0000\u0001\u0002\u0003\u0004\u0005\u0006\u0007".length();
        long free = MainCanvas.allMask & ~0xaa000000000000L;
        if (keepStatic) {
            free &= ~0x1e0078000L;
        }
        for (int cell = lowestSetBitFrom(free, 0); cell != -1; cell = lowestSetBitFrom(free, cell + 1)) {
            setCellState(cell, newState, -1);
        }
    }

    private static void setCharacterAnim(int anim, int ticks) {
        MainCanvas.characterAnim = anim;
        MainCanvas.characterTicks = 0;
        MainCanvas.characterFrameDelay = 0;
        if (ticks > 0) {
            MainCanvas.characterTicks = ticks;
        }
    }

    private static void updateCharacter() {
        if (MainCanvas.characterAnim == 4 && ++MainCanvas.characterFrameDelay == 1) {
            MainCanvas.characterFrameDelay = 0;
            if (++MainCanvas.characterTicks >= 4) {
                MainCanvas.characterTicks = 0;
            }
        }
        if (MainCanvas.characterAnim == 0 && ++MainCanvas.characterFrameDelay == 1) {
            MainCanvas.characterFrameDelay = 0;
            if (++MainCanvas.characterTicks >= 4) {
                setCharacterAnim(-1, 0);
                return;
            }
        } else if (MainCanvas.characterAnim == -1) {
            if ((MainCanvas.cellMasks[6] & 0x55540000000000L) != 0L) {
                setCharacterAnim(6, 0);
                return;
            }
            MainCanvas.characterTicks++;
            if (MainCanvas.characterTicks == 45 && randomIndex(2) == 0) {
                setCharacterAnim(5, 0);
                return;
            }
            if (MainCanvas.characterTicks >= 180) {
                setCharacterAnim(2, 0);
            }
        }
    }

    private static void resetPathWave() {
        MainCanvas.cycleMax = (bitCountFast(MainCanvas.currentPathMask) - 1) * 4;
        MainCanvas.wobbleTicks = 0;
    }

    private static void startWordSlide(int key, int target) {
        MainCanvas.outgoingPath = target;
        MainCanvas.outgoingScore = scoreWord(target, false);
        MainCanvas.slideReturning = false;
        if (MainCanvas.slideSpeed == 0) {
            MainCanvas.slideSpeed = fixedDiv(1024, 1024);
            if (key == MainCanvas.prevPathKey) {
                MainCanvas.slideSpeed = -MainCanvas.slideSpeed;
            }
        }
    }

    private static void updateWordSlide() {
        int step = Math.min(8192, 32768);
        if (!MainCanvas.slideReturning) {
            if (MainCanvas.slideSpeed > 0) {
                MainCanvas.slideSpeed += step;
            } else {
                MainCanvas.slideSpeed -= step;
            }
        } else if (MainCanvas.slideSpeed > 0) {
            MainCanvas.slideSpeed = Math.max(MainCanvas.slideSpeed - step, 8192);
        } else {
            MainCanvas.slideSpeed = Math.min(MainCanvas.slideSpeed + step, -8192);
        }
        int move = fixedRound(MainCanvas.slideSpeed);
        if (!MainCanvas.slideReturning) {
            MainCanvas.slideX += fixedRound(MainCanvas.slideSpeed);
            if (move < 0 && MainCanvas.slideX + MainCanvas.slideWidth < MainCanvas.slideAreaX) {
                MainCanvas.slideReturning = true;
                MainCanvas.outgoingPath = -1;
                MainCanvas.slideX = MainCanvas.slideAreaX + MainCanvas.slideAreaWidth;
            } else if (move > 0 && MainCanvas.slideX > MainCanvas.slideAreaX + MainCanvas.slideAreaWidth) {
                MainCanvas.slideReturning = true;
                MainCanvas.outgoingPath = -1;
                MainCanvas.slideX = MainCanvas.slideAreaX - MainCanvas.slideWidth;
            }
        }
        if (MainCanvas.slideReturning) {
            MainCanvas.slideX += fixedRound(MainCanvas.slideSpeed);
            if (move < 0 && MainCanvas.slideX + MainCanvas.slideWidth / 2 <= 74 || move > 0 && MainCanvas.slideX + MainCanvas.slideWidth / 2 >= 74) {
                MainCanvas.slideSpeed = 0;
            }
        }
    }

    private static void startSummary() {
        MainCanvas.summaryFrames = 0;
        MainCanvas.summaryPage = 1;
    }

    private static boolean isBlinkVisible() {
        if (isSoftKey(0, 4) && MainCanvas.pointerBlinkTicks >= 30 && (MainCanvas.pointerBlinkTicks - 30) % 9 < 3) {
            return false;
        }
        return true;
    }

    private static void updateFlip() {
        if ((MainCanvas.tutorialMode == 3 || MainCanvas.tutorialMode == 4 || MainCanvas.tutorialMode == 2) && MainCanvas.stateTicks % 3 == 0 && ++MainCanvas.hintArrowFrame >= 2) {
            MainCanvas.hintArrowFrame = 0;
        }
    }

    private static void updateTutorialWait() {
        int expectedCell = -1;
        if (MainCanvas.tutorialMode == 2) {
            expectedCell = MainCanvas.texts[172].charAt(MainCanvas.promptIndex) - 48;
        }
        if (MainCanvas.state == 7 && (MainCanvas.tutorialMode == 1 || MainCanvas.tutorialMode == 3 || MainCanvas.tutorialMode == 4 || MainCanvas.tutorialMode == 2 && MainCanvas.cursorCell == expectedCell)) {
            MainCanvas.tutorialWaitTicks++;
            return;
        }
        MainCanvas.tutorialWaitTicks = 0;
    }

    private static void handleMove(int index) {
        long bit = 1L << index;
        long reachable = 0L;
        if (MainCanvas.currentPathMask != 0L && MainCanvas.pathCount > 0) {
            int base = MainCanvas.currentPath * 8;
            reachable = neighbours(MainCanvas.pathCells[base + MainCanvas.pathCells[base]]) & ~MainCanvas.currentPathMask;
        }
        if ((MainCanvas.currentPathMask & bit) != 0L && (MainCanvas.cellMasks[8] & bit) != 0L) {
            if (submitWord()) {
                setState(5);
            }
            return;
        }
        if ((MainCanvas.currentPathMask & bit) != 0L && MainCanvas.typedKeys[0] <= 2L) {
            queueTip(18);
            requestSound(9, 0);
            return;
        }
        if (MainCanvas.currentPathMask == 0L && MainCanvas.pathCount >= 0 && MainCanvas.typedKeys[0] <= 2L && MainCanvas.typedKeys[0] > 0L) {
            for (int cand = 0; cand < MainCanvas.pathCount; cand++) {
                int base = cand * 8;
                int count = MainCanvas.pathCells[base];
                long pathMask = 0L;
                for (int slot = 0; slot < count; slot++) {
                    pathMask |= 1L << MainCanvas.pathCells[base + slot + 1];
                }
                if ((neighbours(MainCanvas.pathCells[base + count]) & ~pathMask & bit) != 0L) {
                    MainCanvas.currentPathMask = pathMask;
                    MainCanvas.currentPath = cand;
                    applyMove(index);
                    return;
                }
            }
            resetMove(index);
            return;
        }
        if ((reachable & bit) == 0L && MainCanvas.pathCount > 0 && (MainCanvas.currentPathMask & bit) == 0L) {
            playScoreSound(1, false, false);
            resetMove(index);
            return;
        }
        if ((MainCanvas.currentPathMask & bit) != 0L && (MainCanvas.cellMasks[8] & bit) == 0L) {
            requestSound(9, 0);
            return;
        }
        if ((reachable & bit) != 0L || MainCanvas.pathCount == 0) {
            if (MainCanvas.typedKeys[0] < 7L) {
                applyMove(index);
            } else if (MainCanvas.typedKeys[0] == 7L) {
                queueTip(17);
            }
        }
    }

    private static void applyMove(int index) {
        long bit = 1L << index;
        long symbol = charBit(symbolAt(index));
        int historyIndex = (int) (MainCanvas.typedKeys[0] += 1L);
        MainCanvas.typedKeys[historyIndex] = symbol;
        MainCanvas.dirtyMask = MainCanvas.cellMasks[1] & ~MainCanvas.currentPathMask | bit;
        MainCanvas.currentPathMask |= bit;
        MainCanvas.cellMasks[1] = MainCanvas.currentPathMask;
        if (MainCanvas.currentPath != 0 && MainCanvas.pathCount > 0) {
            int base = MainCanvas.currentPath * 8;
            for (int slot = 0; slot <= MainCanvas.pathCells[base]; slot++) {
                MainCanvas.pathCells[slot] = MainCanvas.pathCells[base + slot];
            }
        }
        MainCanvas.currentPath = 0;
        MainCanvas.pathCount = 1;
        MainCanvas.pathLocked = true;
        int count = ++MainCanvas.pathCells[0];
        MainCanvas.pathCells[count] = index;
        MainCanvas.hintDelay = 0;
        assignSoftKey(0);
        updateSelection(false);
    }

    private static void resetMove(int index) {
        long bit = 1L << index;
        MainCanvas.dirtyMask = MainCanvas.cellMasks[1] | bit;
        clearPaths();
        MainCanvas.pathLocked = true;
        long symbol = charBit(symbolAt(index));
        MainCanvas.typedKeys[0] = 1L;
        MainCanvas.typedKeys[1] = symbol;
        MainCanvas.currentPathMask = bit;
        MainCanvas.cellMasks[1] = MainCanvas.currentPathMask;
        MainCanvas.cellMasks[8] = 0L;
        MainCanvas.currentPath = 0;
        MainCanvas.pathCount = 1;
        MainCanvas.pathCells[0] = 1;
        MainCanvas.pathCells[1] = index;
        MainCanvas.validPaths.setLength(0);
        MainCanvas.hintDelay = 0;
        assignSoftKey(0);
    }

    // Settings and score tables first (20 + 296 bytes, ending at 316); the game state follows
    // them, or starts at dataChunkSize for mode 1. Bytes not rewritten keep their stored values.
    static void saveState(int mode, boolean settingsOnly) {
        int offset = 0;
        byte[] stored = loadRecord(recordStoreName);
        if (stored != null) {
            for (int k = 0; k < stored.length; k++) {
                dataBuffer[k] = stored[k];
            }
        }
        writeInt32(dataBuffer, inputMode, offset, 4);
        offset += 4;
        writeInt32(dataBuffer, soundLevel, offset, 4);
        offset += 4;
        writeInt64(dataBuffer, shownHints, offset, 8);
        offset += 8;
        writeInt32(dataBuffer, gameInProgressMode0 ? 1 : 0, offset, 1);
        offset++;
        writeInt32(dataBuffer, gameInProgressMode1 ? 1 : 0, offset, 1);
        offset++;
        writeInt32(dataBuffer, tutorialDoneType0 ? 1 : 0, offset, 1);
        offset++;
        writeInt32(dataBuffer, tutorialDoneType1 ? 1 : 0, offset, 1);
        offset++;
        for (int k = 0; k < highScoresMode1.length; k++) {
            writeInt32(dataBuffer, highScoresMode1[k], offset, 4);
            offset += 4;
        }
        for (int k = 0; k < highScoresMode0.length; k++) {
            writeInt32(dataBuffer, highScoresMode0[k], offset, 4);
            offset += 4;
        }
        // the info entries take 2 bytes each
        for (int k = 0; k < highScoreLevelsMode1.length; k++) {
            writeInt32(dataBuffer, highScoreLevelsMode1[k], offset, 2);
            offset += 2;
        }
        for (int k = 0; k < highScoreLevelsMode0.length; k++) {
            writeInt32(dataBuffer, highScoreLevelsMode0[k], offset, 2);
            offset += 2;
        }
        for (int k = 0; k < scoreTableWords.length; k++) {
            writeCharLE(dataBuffer, scoreTableWords[k], offset);
            offset += 2;
        }
        for (int k = 0; k < scoreTableLengths.length; k++) {
            writeInt32(dataBuffer, scoreTableLengths[k], offset, 4);
            offset += 4;
        }
        for (int k = 0; k < scoreTableScores.length; k++) {
            writeInt32(dataBuffer, scoreTableScores[k], offset, 4);
            offset += 4;
        }
        for (int k = 0; k < lengthTableWords.length; k++) {
            writeCharLE(dataBuffer, lengthTableWords[k], offset);
            offset += 2;
        }
        for (int k = 0; k < lengthTableLengths.length; k++) {
            writeInt32(dataBuffer, lengthTableLengths[k], offset, 4);
            offset += 4;
        }
        for (int k = 0; k < lengthTableScores.length; k++) {
            writeInt32(dataBuffer, lengthTableScores[k], offset, 4);
            offset += 4;
        }
        // With settingsOnly, the game-state area keeps what was read from the record.
        if (!settingsOnly) {
            if (mode == 1) {
                offset = dataChunkSize;
            }
            for (int k = 0; k < cellLetters.length; k++) {
                writeInt32(dataBuffer, cellLetters[k], offset, 4);
                offset += 4;
            }
            for (int k = 0; k < cellMasks.length; k++) {
                writeInt64(dataBuffer, cellMasks[k], offset, 8);
                offset += 8;
            }
            writeInt32(dataBuffer, levelNumber, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, totalScore, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, levelScore, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, levelTarget, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, totalTarget, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, bonusCountdown, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, reshuffleCount, offset, 4);
            offset += 4;
            for (int k = 0; k < levelBestLetters.length; k++) {
                writeCharLE(dataBuffer, levelBestLetters[k], offset);
                offset += 2;
            }
            for (int k = 0; k < levelLongestLetters.length; k++) {
                writeCharLE(dataBuffer, levelLongestLetters[k], offset);
                offset += 2;
            }
            for (int k = 0; k < bestWordLetters.length; k++) {
                writeCharLE(dataBuffer, bestWordLetters[k], offset);
                offset += 2;
            }
            for (int k = 0; k < longestLetters.length; k++) {
                writeCharLE(dataBuffer, longestLetters[k], offset);
                offset += 2;
            }
            for (int k = 0; k < targetLetters.length; k++) {
                writeCharLE(dataBuffer, targetLetters[k], offset);
                offset += 2;
            }
            writeInt32(dataBuffer, targetWordsFound, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, targetLength, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, levelBestLength, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, levelBestScore, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, levelLongestLength, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, bestScoreLength, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, bestScore, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, longestWordLength, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, longestLength, offset, 4);
            offset += 4;
            for (int k = 0; k < cellStates.length; k++) {
                writeInt32(dataBuffer, cellStates[k], offset, 4);
                offset += 4;
            }
            writeInt32(dataBuffer, timerProgress, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, bonusTick, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, effectTick, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, timerMax, offset, 4);
            offset += 4;
            writeInt32(dataBuffer, bonusSpawned ? 1 : 0, offset, 1);
            offset++;
            writeInt32(dataBuffer, effectShown ? 1 : 0, offset, 1);
            offset++;
            writeInt32(dataBuffer, tutorialNewType0 ? 1 : 0, offset, 1);
            offset++;
            writeInt32(dataBuffer, tutorialNewType1 ? 1 : 0, offset, 1);
            offset++;
        }
        // the whole buffer is written, bytes this call did not touch included
        saveRecord(recordStoreName, dataBuffer, 0, dataBuffer.length);
    }

    // Reads back exactly what saveState writes; mode 1 reads the game state from dataChunkSize.
    static void loadState(int mode) {
        byte[] data = loadRecord(recordStoreName);
        int offset = 0;
        if (data == null) {
            return;
        }
        inputMode = readInt32(data, offset, 4);
        soundLevel = readInt32(data, offset += 4, 4);
        shownHints = readInt64(data, offset += 4, 8);
        gameInProgressMode0 = readInt32(data, offset += 8, 1) != 0;
        gameInProgressMode1 = readInt32(data, ++offset, 1) != 0;
        tutorialDoneType0 = readInt32(data, ++offset, 1) != 0;
        tutorialDoneType1 = readInt32(data, ++offset, 1) != 0;
        ++offset;
        if (inputMode == 2) {
            setTextEntryMode(false);
        } else {
            setTextEntryMode(true);
        }
        for (int k = 0; k < highScoresMode1.length; k++) {
            highScoresMode1[k] = readInt32(data, offset, 4);
            offset += 4;
        }
        for (int k = 0; k < highScoresMode0.length; k++) {
            highScoresMode0[k] = readInt32(data, offset, 4);
            offset += 4;
        }
        for (int k = 0; k < highScoreLevelsMode1.length; k++) {
            highScoreLevelsMode1[k] = readInt32(data, offset, 2);
            offset += 2;
        }
        for (int k = 0; k < highScoreLevelsMode0.length; k++) {
            highScoreLevelsMode0[k] = readInt32(data, offset, 2);
            offset += 2;
        }
        for (int k = 0; k < scoreTableWords.length; k++) {
            scoreTableWords[k] = readCharLE(data, offset);
            offset += 2;
        }
        for (int k = 0; k < scoreTableLengths.length; k++) {
            scoreTableLengths[k] = readInt32(data, offset, 4);
            offset += 4;
        }
        for (int k = 0; k < scoreTableScores.length; k++) {
            scoreTableScores[k] = readInt32(data, offset, 4);
            offset += 4;
        }
        for (int k = 0; k < lengthTableWords.length; k++) {
            lengthTableWords[k] = readCharLE(data, offset);
            offset += 2;
        }
        for (int k = 0; k < lengthTableLengths.length; k++) {
            lengthTableLengths[k] = readInt32(data, offset, 4);
            offset += 4;
        }
        for (int k = 0; k < lengthTableScores.length; k++) {
            lengthTableScores[k] = readInt32(data, offset, 4);
            offset += 4;
        }
        if (mode == 1) {
            offset = dataChunkSize;
        }
        for (int k = 0; k < cellLetters.length; k++) {
            cellLetters[k] = readInt32(data, offset, 4);
            offset += 4;
        }
        for (int k = 0; k < cellMasks.length; k++) {
            cellMasks[k] = readInt64(data, offset, 8);
            offset += 8;
        }
        levelNumber = readInt32(data, offset, 4);
        offset += 4;
        totalScore = readInt32(data, offset, 4);
        offset += 4;
        levelScore = readInt32(data, offset, 4);
        offset += 4;
        levelTarget = readInt32(data, offset, 4);
        offset += 4;
        totalTarget = readInt32(data, offset, 4);
        offset += 4;
        bonusCountdown = readInt32(data, offset, 4);
        offset += 4;
        reshuffleCount = readInt32(data, offset, 4);
        offset += 4;
        for (int k = 0; k < levelBestLetters.length; k++) {
            levelBestLetters[k] = readCharLE(data, offset);
            offset += 2;
        }
        for (int k = 0; k < levelLongestLetters.length; k++) {
            levelLongestLetters[k] = readCharLE(data, offset);
            offset += 2;
        }
        for (int k = 0; k < bestWordLetters.length; k++) {
            bestWordLetters[k] = readCharLE(data, offset);
            offset += 2;
        }
        for (int k = 0; k < longestLetters.length; k++) {
            longestLetters[k] = readCharLE(data, offset);
            offset += 2;
        }
        for (int k = 0; k < targetLetters.length; k++) {
            targetLetters[k] = readCharLE(data, offset);
            offset += 2;
        }
        targetWordsFound = readInt32(data, offset, 4);
        offset += 4;
        targetLength = readInt32(data, offset, 4);
        offset += 4;
        levelBestLength = readInt32(data, offset, 4);
        offset += 4;
        levelBestScore = readInt32(data, offset, 4);
        offset += 4;
        levelLongestLength = readInt32(data, offset, 4);
        offset += 4;
        bestScoreLength = readInt32(data, offset, 4);
        offset += 4;
        bestScore = readInt32(data, offset, 4);
        offset += 4;
        longestWordLength = readInt32(data, offset, 4);
        offset += 4;
        longestLength = readInt32(data, offset, 4);
        offset += 4;
        for (int k = 0; k < cellStates.length; k++) {
            cellStates[k] = readInt32(data, offset, 4);
            offset += 4;
        }
        timerProgress = readInt32(data, offset, 4);
        offset += 4;
        bonusTick = readInt32(data, offset, 4);
        offset += 4;
        effectTick = readInt32(data, offset, 4);
        offset += 4;
        timerMax = readInt32(data, offset, 4);
        offset += 4;
        bonusSpawned = readInt32(data, offset, 1) != 0;
        effectShown = readInt32(data, ++offset, 1) != 0;
        tutorialNewType0 = readInt32(data, ++offset, 1) != 0;
        tutorialNewType1 = readInt32(data, ++offset, 1) != 0;
        ++offset;
    }

    // Restarts the mode-1 round timer: (max(21 - level, 5) + locked cells) * 8 ticks, a bonus
    // tile at one third, its effect at two thirds.
    static void initRound() {
        if (gameMode == 1) {
            timerProgress = -1;
            timerMax = (Math.max(21 - levelNumber, 5) + bitCountFast(cellMasks[6])) * 8;
            bonusTick = timerMax / 3;
            effectTick = bonusTick * 2;
            bonusSpawned = false;
            effectShown = false;
            cellMasks[7] = 0L;
        }
    }

    // At most one event per tick; the tick is counted afterwards.
    static void updateRound() {
        if (timerProgress == bonusTick && !bonusSpawned) {
            spawnBonusTile();
            bonusSpawned = true;
        } else if (timerProgress == effectTick && !effectShown) {
            int bonusCell = lowestSetBitFrom(cellMasks[7], 0);
            if (bonusCell != -1) {
                setCellState(bonusCell, 15, 0);
                queueTip(6);
                effectShown = true;
            }
        } else if (timerProgress >= timerMax) {
            tickCellTimers();
            initRound();
        }
        timerProgress++;
    }

    // Ages the cell below each locked cell; a locked cell in the bottom rows ends the game.
    private static void tickCellTimers() {
        cellMasks[10] = 0L;
        for (int cell = lowestSetBitFrom(cellMasks[6], 0); cell != -1; cell = lowestSetBitFrom(cellMasks[6], cell + 1)) {
            int below = cell + 7;
            if ((0x55540000000000L & 1L << cell) != 0L) {
                gameOver = true;
                clearSavedGame();
            } else if (!hasFlag(1L << below, 6) && cellStates[below] == 1) {
                cellMasks[10] |= 1L << below;
                cellStates[below] = 0;
            } else if (cellStates[below] > 1) {
                cellStates[below]--;
            }
        }
        if (cellMasks[10] > 0L) {
            handleExit(true);
        }
    }

    // Puts a bonus tile (mask 7) on a free cell of the top row.
    private static void spawnBonusTile() {
        long free = 0x7fL & ~(cellMasks[6] | cellMasks[13] | cellMasks[7] | cellMasks[2] | cellMasks[3] | cellMasks[4] | cellMasks[5]);
        if (free > 0L) {
            long bit = 1L << lowestSetBitFrom(free, randomIndex(countSetBits(free)));
            cellMasks[7] |= bit;
            dirtyMask |= bit;
        }
    }

    // A word takes ticks off the round timer, or restarts it when it covers every bonus tile, or
    // every locked cell while there is no bonus tile.
    static void extendRound(int ticks, long cells) {
        if (state == 3) {
            int hotInWord = bitCountFast(cellMasks[6] & cells);
            int bonusInWord = bitCountFast(cellMasks[7] & cells);
            boolean allHot = (cellMasks[6] & cells) != 0L && bitCountFast(cellMasks[6]) == hotInWord;
            boolean allBonus = (cellMasks[7] & cells) != 0L && bitCountFast(cellMasks[7]) == bonusInWord;
            if (!allBonus && (!allHot || bitCountFast(cellMasks[7]) != 0)) {
                timerProgress = Math.max(0, timerProgress - ticks);
            } else {
                initRound();
            }
        }
    }

    // Cuts the current path back to and including the cell, then rebuilds path 0 and the
    // selection from the cells that remain.
    static void dropChain(int cell) {
        dirtyMask = currentPathMask;
        int base = currentPath * 8;
        int length = pathCells[base];
        int last = base + length;
        int removed = 0;
        // count the letters from the end of the path back to the cell
        for (int k = 0; k < length; k++) {
            removed++;
            if (cell == pathCells[last - k]) {
                break;
            }
        }
        int count = (int) typedKeys[0];
        for (int k = 0; k < removed; k++) {
            typedKeys[count - k] = -1L;
        }
        typedKeys[0] = Math.max(0L, typedKeys[0] - removed);
        currentPathMask = 0L;
        for (int k = 0; k <= count - removed; k++) {
            if (k != 0) {
                pathCells[k] = pathCells[base + k];
                currentPathMask |= 1L << pathCells[k];
            } else {
                pathCells[0] = count - removed;
            }
        }
        cellMasks[1] = currentPathMask;
        currentPath = 0;
        if (typedKeys[0] == 0L) {
            pathCount = 0;
            pathLocked = false;
            offerShuffleKey(9);
            hintDelay = 1;
        } else {
            pathLocked = true;
            pathCount = 1;
            assignSoftKey(0);
        }
        updateSelection(true);
    }

    // Moves the grid cursor by key flags: the first flag set counts; a diagonal is a column step
    // followed by a row step (skipped from cells 50, 52, 54 / 1, 3, 5).
    static int shiftCell(int cell, int keyFlags) {
        int start = cell;
        if ((keyFlags & 0x2000) != 0) {
            cell = stepCell(cell, 8192);
        } else if ((keyFlags & 0x1000) != 0) {
            cell = stepCell(cell, 4096);
        } else if ((keyFlags & 0x4000) != 0) {
            cell = stepCell(cell, 16384);
        } else if ((keyFlags & 0x8000) != 0) {
            cell = stepCell(cell, 32768);
        } else if ((keyFlags & 0x40000) != 0) {
            cell = stepCell(cell, 4096);
            if (start != 50 && start != 52 && start != 54) {
                cell = stepCell(cell, 16384);
            }
        } else if ((keyFlags & 0x80000) != 0) {
            cell = stepCell(cell, 8192);
            if (start != 50 && start != 52 && start != 54) {
                cell = stepCell(cell, 16384);
            }
        } else if ((keyFlags & 0x200000) != 0) {
            cell = stepCell(cell, 8192);
            if (start != 1 && start != 3 && start != 5) {
                cell = stepCell(cell, 32768);
            }
        } else if ((keyFlags & 0x100000) != 0) {
            cell = stepCell(cell, 4096);
            if (start != 1 && start != 3 && start != 5) {
                cell = stepCell(cell, 32768);
            }
        }
        return cell;
    }

    // One step on the 7-column grid; cursorHalfRow is the half-row offset kept between calls.
    private static int stepCell(int cell, int direction) {
        int column = Math.abs(cell % 7);
        int row = Math.abs(cell / 7);
        boolean shifted = cursorHalfRow;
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
        // cells off the board (0xaa000000000000L) are passed over in the same direction
        if (column % 2 == 0 && (0xaa000000000000L & 1L << result) != 0L) {
            result = stepCell(result, direction);
        }
        cursorHalfRow = shifted;
        return result;
    }

    // maps a key code to the game's key bit mask
    private static int keyMask(int keyCode) {
        int mask = 0;
        switch (keyCode) {
            case 35:
                mask = 2048;
                break;
            case 42:
                mask = 1024;
                break;
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                mask = 1 << keyCode - 48;
                break;
            default:
                break;
        }
        if (!textEntryMode || keyCode < 48 || keyCode > 57) {
            int mapped = 0;
            for (int idx = 0; idx < "\ufffa\ufff9123456789".length(); idx++) {
                if (keyCode == (short) "\ufffa\ufff9123456789".charAt(idx)) {
                    mask |= 1 << "\u0016\u0017\u0012\u000e\u0013\u000c\u0010\r\u0014\u000f\u0015".charAt(idx);
                    mapped = 1;
                }
            }
            int action = 0;
            if (instance != null) {
                try {
                    action = instance.getGameAction(keyCode);
                } catch (IllegalArgumentException ignored) {}
            }
            if (mapped == 0) {
                switch (action) {
                    case 1:
                        mask |= 0x4000;
                        break;
                    case 2:
                        mask |= 0x1000;
                        break;
                    case 5:
                        mask |= 0x2000;
                        break;
                    case 6:
                        mask |= 0x8000;
                        break;
                    case 8:
                        mask |= 0x10000;
                        break;
                    default:
                        break;
                }
            }
        }
        // soft key bits only count when the soft key has a label
        if ((mask & 0x400000) != 0 && softKeySlots[0] < 0) {
            mask &= ~0x400000;
        }
        if ((mask & 0x800000) != 0 && softKeySlots[1] < 0) {
            mask &= ~0x800000;
        }
        return mask;
    }

    private static void registerKeyPress(int keyCode) {
        int mask = keyMask(keyCode);
        pressedKeys |= mask;
        heldKeys |= mask;
        lastKeyCode = keyCode;
    }

    private static int takePressedKeys() {
        int keys = pressedKeys;
        pressedKeys = 0;
        return keys;
    }

    private static int takeLastKeyCode() {
        int keyCode = lastKeyCode;
        lastKeyCode = 0;
        return keyCode;
    }

    private static int getHeldKeys() {
        return heldKeys;
    }

    private static void registerKeyRelease(int keyCode) {
        heldKeys &= ~keyMask(keyCode);
    }

    static void setSoftKeys(int[] labelIds, int[] positions) {
        if (softKeyLabels == null || softKeyLabels.length != labelIds.length) {
            softKeyLabels = new String[labelIds.length];
        }
        softKeyPositions = positions;
        for (int idx = 0; idx < labelIds.length; idx++) {
            softKeyLabels[idx] = texts[labelIds[idx]];
        }
        System.arraycopy(positions, 0, softKeyPositions, 0, softKeyPositions.length);
    }

    private static void clearSoftKeys() {
        for (int slot = 0; slot < 2; slot++) {
            softKeySlots[slot] = -1;
        }
    }

    private static void clearSoftKey(int slot) {
        softKeySlots[slot] = -1;
    }

    private static void assignSoftKey(int label) {
        softKeySlots[softKeyPositions[label]] = label;
    }

    private static void drawSoftKeyBar(Graphics graphics) {
        if (isEnabled()) {
            paintSoftKeyBar(graphics);
        }
    }

    static void setSoftKeyBarPadding(int index, int padding) {
        softKeyBarPadding = padding;
    }

    private static int getSoftKeyBarHeight() {
        if (softKeyBarShown) {
            return softKeyBarHeight + softKeyBarPadding * 2;
        }
        return 0;
    }

    private static void clearKeys() {
        heldKeys = 0;
        pressedKeys = 0;
    }

    private static boolean isSoftKey(int slot, int label) {
        if (softKeySlots[slot] == label) {
            return true;
        }
        return false;
    }

    // fills the buffer with all letters of a number key, returns their count or -1
    private static int getKeyLetters(int keyCode, StringBuffer buffer) {
        buffer.setLength(0);
        int length;
        switch (keyCode) {
            case 50: length = texts[174].length(); buffer.append(texts[174]); break;
            case 51: length = texts[175].length(); buffer.append(texts[175]); break;
            case 52: length = texts[176].length(); buffer.append(texts[176]); break;
            case 53: length = texts[177].length(); buffer.append(texts[177]); break;
            case 54: length = texts[178].length(); buffer.append(texts[178]); break;
            case 55: length = texts[179].length(); buffer.append(texts[179]); break;
            case 56: length = texts[180].length(); buffer.append(texts[180]); break;
            case 57: length = texts[181].length(); buffer.append(texts[181]); break;
            default:
                return -1;
        }
        return length;
    }

    // multi-tap entry: each press of the same key moves to its next letter
    private static int cycleKeyLetter(int keyCode, StringBuffer buffer) {
        if (multiTapKey != keyCode) {
            if (multiTapTimer > 0) {
                typeBuffer(buffer);
            }
            multiTapKey = keyCode;
            multiTapIndex = -1;
        }
        multiTapTimer = 15;
        multiTapIndex++;
        buffer.setLength(0);
        switch (multiTapKey) {
            case 50: if (multiTapIndex >= texts[174].length()) multiTapIndex = 0; buffer.append(texts[174].charAt(multiTapIndex)); break;
            case 51: if (multiTapIndex >= texts[175].length()) multiTapIndex = 0; buffer.append(texts[175].charAt(multiTapIndex)); break;
            case 52: if (multiTapIndex >= texts[176].length()) multiTapIndex = 0; buffer.append(texts[176].charAt(multiTapIndex)); break;
            case 53: if (multiTapIndex >= texts[177].length()) multiTapIndex = 0; buffer.append(texts[177].charAt(multiTapIndex)); break;
            case 54: if (multiTapIndex >= texts[178].length()) multiTapIndex = 0; buffer.append(texts[178].charAt(multiTapIndex)); break;
            case 55: if (multiTapIndex >= texts[179].length()) multiTapIndex = 0; buffer.append(texts[179].charAt(multiTapIndex)); break;
            case 56: if (multiTapIndex >= texts[180].length()) multiTapIndex = 0; buffer.append(texts[180].charAt(multiTapIndex)); break;
            case 57: if (multiTapIndex >= texts[181].length()) multiTapIndex = 0; buffer.append(texts[181].charAt(multiTapIndex)); break;
            default:
                multiTapIndex = -1;
                multiTapTimer = -1;
                return -1;
        }
        return 1;
    }

    private static void resetMultiTap() {
        multiTapKey = 0;
        multiTapKey = -1;
        multiTapIndex = -1;
        multiTapTimer = -1;
    }

    private static void initDirections() {
        // 2 * pi / 16 in 1024 fixed point
        int step = fixedDiv(6432, 16384);
        int angle = 0;
        for (int idx = 0; idx < directions.length; idx += 2) {
            directions[idx] = cosFixed(angle);
            directions[idx + 1] = sineFixed(angle);
            angle += step;
        }
        driftSpeed = fixedDiv(1024, 102400);
    }

    private static void spawnParticles(int count, int type) {
        int start = particleCount * 6;
        int free;
        if ((free = (particles.length - start) / 6) >= 1) {
            int added = Math.min(count, free);
            particleCount += added;
            if (type == 0) {
                shardCount += added;
            } else if (type == 2) {
                sparkCount += added;
            }
            initParticles(start, added, type);
            return;
        }
    }

    private static void initParticles(int start, int count, int type) {
        int x = 0;
        int y = 0;
        int kind = 0;
        int colorIndex = 0;
        boolean first = true;
        int base = start;
        for (int idx = 0; idx < count; idx++) {
            if (type != 0 && type != 2 && (type != 1 || idx != 0) && (type != 5 || idx != 0)) {
                if (type == 3) {
                    x = frameX + frameWidth / 4 + randomIndex(frameWidth / 2);
                    y = frameY - imageHeight(205) - 15;
                } else if (type != 4 && type == 6) {
                    x = 14;
                    y = screenHeight - 50;
                }
            } else {
                // board cells lie in 7 columns; even columns are shifted down
                int row = effectCells[idx] / 7;
                int column = effectCells[idx] % 7;
                x = 15 + column * cellWidth;
                y = 15 + row * cellHeight;
                if (column % 2 == 0) {
                    y += rowOffset;
                }
                if (type == 1) {
                    if ((cellMasks[2] & 1L << effectCells[idx]) != 0L) {
                        kind = 2;
                    } else if ((cellMasks[3] & 1L << effectCells[idx]) != 0L) {
                        kind = 3;
                    } else if ((cellMasks[4] & 1L << effectCells[idx]) != 0L) {
                        kind = 4;
                    } else {
                        kind = 5;
                    }
                }
            }
            if (type == 0) {
                initShard(base, x, y, first, effectCells[idx], colorIndex++);
            } else if (type == 1) {
                initCellParticle(base, x + cellOffsetX, y + rowOffset, kind, type);
            } else if (type == 2) {
                int offsetX = 0;
                int offsetY = 0;
                int quarter = cellWidth / 4;
                switch (randomIndex(4)) {
                    case 0:
                        offsetX = randomIndex(cellWidth);
                        offsetY = quarter;
                        break;
                    case 1:
                        offsetX = randomIndex(cellWidth);
                        offsetY = quarter * 3 + randomIndex(quarter);
                        break;
                    case 2:
                        offsetX = randomIndex(quarter);
                        offsetY = randomIndex(cellWidth);
                        break;
                    case 3:
                        offsetX = quarter * 3 + randomIndex(quarter);
                        offsetY = randomIndex(cellWidth);
                        break;
                    default:
                        break;
                }
                initSpark(base, x + offsetX, y + offsetY, type);
            } else if (type == 3) {
                initDebris(base, x, y);
            } else if (type == 4) {
                initFall(base, x, y);
            } else if (type == 6) {
                initDrop(base, x, y);
            }
            base += 6;
            first = false;
        }
    }

    private static void initShard(int base, int x, int y, boolean aimed, int cell, int colorIndex) {
        for (int slot = base; slot < base + 6; slot++) {
            int field;
            if ((field = slot - base) == 0) {
                particles[slot] = 0;
            } else if (field == 1) {
                particles[slot] = toFixed(x);
            } else if (field == 2) {
                particles[slot] = toFixed(y);
            } else if (field == 3) {
                if (aimed) {
                    particles[slot] = -fixedDiv(toFixed(Math.abs(speechX - x)), toFixed(15));
                } else {
                    particles[slot] = driftSpeed;
                }
            } else if (field == 4) {
                if (aimed) {
                    particles[slot] = fixedDiv(toFixed(Math.abs(speechY - y)), toFixed(15));
                } else {
                    particles[slot] = driftSpeed;
                }
            } else if (field == 5) {
                particles[slot] = 0;
            }
        }
        long bit = 1L << cell;
        if ((cellMasks[2] & bit) != 0L) {
            particleColors[colorIndex] = 771083;
            return;
        }
        if ((cellMasks[3] & bit) != 0L) {
            particleColors[colorIndex] = 16309786;
            return;
        }
        if ((cellMasks[4] & bit) != 0L) {
            particleColors[colorIndex] = 2614783;
            return;
        }
        if ((cellMasks[5] & bit) != 0L) {
            particleColors[colorIndex] = 14672357;
            return;
        }
        if ((cellMasks[6] & bit) != 0L) {
            particleColors[colorIndex] = 15357500;
            return;
        }
        particleColors[colorIndex] = 12098659;
    }

    private static void initCellParticle(int base, int x, int y, int kind, int type) {
        for (int slot = base; slot < base + 6; slot++) {
            int field;
            if ((field = slot - base) == 0) {
                particles[slot] = 0;
            } else if (field == 1) {
                particles[slot] = x;
            } else if (field == 2) {
                particles[slot] = y;
            } else if (field == 3) {
                particles[slot] = kind;
            } else if (field == 5) {
                particles[slot] = type;
            }
        }
    }

    private static void initSpark(int base, int x, int y, int type) {
        for (int slot = base; slot < base + 6; slot++) {
            int field;
            if ((field = slot - base) == 0) {
                particles[slot] = 0;
            } else if (field == 1) {
                particles[slot] = x;
            } else if (field == 2) {
                particles[slot] = y;
            } else if (field == 5) {
                particles[slot] = type;
            }
        }
    }

    private static void initDebris(int base, int x, int y) {
        for (int slot = base; slot < base + 6; slot++) {
            int field;
            if ((field = slot - base) == 0) {
                particles[slot] = 0;
            } else if (field == 1) {
                particles[slot] = toFixed(x);
            } else if (field == 2) {
                particles[slot] = toFixed(y);
            } else if (field == 3) {
                int speed = randomIndex(12);
                if (randomIndex(2) == 0) {
                    speed = -speed;
                }
                particles[slot] = -toFixed(speed);
            } else if (field == 4) {
                int speed = 4 + randomIndex(4);
                particles[slot] = -toFixed(speed);
            } else if (field == 5) {
                particles[slot] = 3;
            }
        }
    }

    private static void initFall(int base, int x, int y) {
        for (int slot = base; slot < base + 6; slot++) {
            int field;
            if ((field = slot - base) == 0) {
                particles[slot] = 0;
            } else if (field == 1) {
                particles[slot] = x;
            } else if (field == 2) {
                particles[slot] = y;
            } else if (field == 4) {
                particles[slot] = 4 + randomIndex(4);
            } else if (field == 5) {
                particles[slot] = 4;
            }
        }
    }

    private static void initDrop(int base, int x, int y) {
        int variant = randomIndex(4);
        for (int slot = base; slot < base + 6; slot++) {
            int field;
            if ((field = slot - base) == 0) {
                particles[slot] = 0;
            } else if (field == 1) {
                particles[slot] = x + (short) "\u0004\ufffe\u0004\u0002\u0004\u0004\u0002\u0006".charAt(variant * 2);
            } else if (field == 2) {
                particles[slot] = y + (short) "\u0004\ufffe\u0004\u0002\u0004\u0004\u0002\u0006".charAt(variant * 2 + 1);
            } else if (field == 3) {
                particles[slot] = variant;
            } else if (field == 5) {
                particles[slot] = 6;
            }
        }
    }

    private static void updateParticles() {
        if (particleCount > 0) {
            int index = 0;
            int cellParticleIndex = 0;
            for (int step = 0; step < particleCount; step++) {
                int base = index * 6;
                if (index >= particleCount) {
                    return;
                }
                if (particles[base] != -1) {
                    int x = particles[base + 1];
                    int y = particles[base + 2];
                    int type;
                    if ((type = particles[base + 5]) == 1) {
                        updateCellParticle(base, cellParticleIndex++, x, y);
                    } else if (type == 2) {
                        updateSpark(base);
                    } else if (type == 3) {
                        updateDebris(base);
                    } else if (type == 4) {
                        updateFall(base);
                    } else if (type == 6) {
                        updateDrop(base);
                    }
                }
                index++;
            }
        }
    }

    private static void updateDebris(int base) {
        int age = ++particles[base];
        int gravity = fixedDiv(age * 1024, 6144);
        int speedY = particles[base + 4] += gravity;
        int speedX = particles[base + 3];
        particles[base + 1] += speedX;
        particles[base + 2] += speedY;
        int screenX = fixedTrunc(particles[base + 1]);
        int screenY = fixedTrunc(particles[base + 2]);
        if (age >= 18 || screenX < 0 || screenX > screenWidth || screenY > screenHeight) {
            particles[base] = -1;
        }
    }

    private static void updateFall(int base) {
        int age = ++particles[base];
        int y = particles[base + 2] += particles[base + 4];
        if (age / 2 >= 18 || y > screenHeight) {
            particles[base] = -1;
        }
    }

    private static void updateCellParticle(int base, int order, int x, int y) {
        int age = ++particles[base];
        int direction = order % 16;
        int kind = particles[base + 3];
        int speed = 0;
        if (kind != -1) {
            if (kind == 2) {
                speed = 4;
            } else if (kind == 3) {
                speed = 3;
            }
            if (kind == 4) {
                speed = 2;
            }
            if (kind == 5) {
                speed = 1;
            }
        }
        int distance = fixedDiv(1024 * (2 * age), 1024 * speed);
        int newX = x + fixedRound(fixedMul(directions[direction * 2], distance));
        int newY = y + fixedRound(fixedMul(directions[direction * 2 + 1], distance));
        particles[base + 1] = newX;
        particles[base + 2] = newY;
        if (age >= 7 || newX < 0 || newX > screenWidth || newY < 0 || newY > screenHeight) {
            particles[base] = -1;
        }
    }

    private static void updateSpark(int base) {
        if (++particles[base] >= 7) {
            sparkCount--;
            particles[base] = -1;
        }
    }

    private static void updateDrop(int base) {
        int age = ++particles[base];
        int stepY = 0;
        int stepX = 0;
        int variant;
        if ((variant = particles[base + 3]) == 0) {
            stepX = 2;
            stepY = -1;
        } else if (variant == 1) {
            stepX = 2;
            stepY = 1;
        } else if (variant == 2) {
            stepX = 2;
            stepY = 2;
        } else if (variant == 3) {
            stepX = 1;
            stepY = 3;
        }
        particles[base + 1] += stepX * age;
        particles[base + 2] += stepY * age;
        int x = particles[base + 1];
        int y = particles[base + 2];
        if (age >= 3 || x < 0 || x > screenWidth || y > screenHeight) {
            particles[base] = -1;
        }
    }

    // drops dead particles, or all of them
    private static void removeParticles(boolean all) {
        int index = 0;
        if (particleCount > 0) {
            for (int step = 0; step < particleCount; step++) {
                int base = index * 6;
                index++;
                if (index > particleCount) {
                    return;
                }
                if ((all || particles[base] == -1) && (all || particles[base] == -1)) {
                    if (particleCount == 1 || all) {
                        particles[0] = -1;
                        particleCount = 0;
                        shardCount = 0;
                        sparkCount = 0;
                        return;
                    }
                    for (int source = base + 6; source < particles.length && source < particleCount * 6; source++) {
                        particles[source - 6] = particles[source];
                        particles[source] = -1;
                    }
                    particleCount--;
                    // the next particle has moved into this slot: look at it again
                    index--;
                    step--;
                }
            }
        }
    }

    public static void loadGameResources() {
        clearPaths();
        loadSounds();
        loadPaletteTable();
        loadImages(0, true);
        loadFonts();
        initSoftKeyBarHeight();
    }

    // shows loading progress in percent; a negative value ends the loading screen
    public static void setProgress(int value) {
        if (progressDuration > 0 && loadingProgress < 0 && value >= 0) {
            progressStartTime = System.currentTimeMillis();
        }
        if (value >= 0 && !paused) {
            loadingProgress = value;
            long now = System.currentTimeMillis();
            long wait;
            if (progressDuration > 0 && (wait = progressDuration * value / 100 - (now - progressStartTime)) > 0L) {
                try {
                    Thread.sleep(wait);
                } catch (Exception ignored) {}
            }
            if (now - lastRepaintTime > 100L) {
                instance.repaint();
                instance.serviceRepaints();
                lastRepaintTime = now;
            }
        }
        if (value < 0) {
            loadingProgress = 100;
            instance.repaint();
            instance.serviceRepaints();
            loadingProgress = value;
            finishLoading();
        }
    }

    private static boolean saveRecord(String name, byte[] data, int offset, int length) {
        boolean saved = false;
        RecordStore store = null;
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception ignored) {}
        try {
            store = RecordStore.openRecordStore(name, true);
            store.addRecord(data, offset, length);
            store.closeRecordStore();
            saved = true;
        } catch (Exception e) {
            // a store that opened is closed again
            try {
                store.closeRecordStore();
            } catch (Exception ignored) {}
        }
        return saved;
    }

    private static byte[] loadRecord(String name) {
        RecordStore store = null;
        byte[] data = null;
        try {
            store = RecordStore.openRecordStore(name, false);
            data = store.getRecord(1);
            store.closeRecordStore();
        } catch (Exception e) {
            // a store that opened is closed again
            try {
                store.closeRecordStore();
            } catch (Exception ignored) {}
        }
        return data;
    }

	private static void loadSounds() {
		try {
			DataInputStream in = new DataInputStream(soundName.getClass().getResourceAsStream(soundName));

			int count = in.readUnsignedByte();
			in.readUnsignedShort();

			for (int i = 0; i < count; i++) {
				in.readInt();

				int[] indices = new int[in.readUnsignedByte()];
				in.readUnsignedByte();
				int skip = in.readUnsignedByte();
				for (int j = 0; j < indices.length; j++) {
					indices[j] = in.readUnsignedByte();
					in.skip(skip);
				}

				int midiSize = in.readUnsignedShort();
				Sound sound = null;
				byte[] midi = new byte[midiSize];
				readFully(in, midi, 0, midiSize);

				switch ("\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002"
						.charAt(indices[0])) {
					case '\u0002':
						sound = new Sound(midi, 1);
						break;
					case '\u0004':
						sound = new Sound(midi, 5);
						break;
					default:
						break;
				}

				// adapt volume
				if (soundVolume != -1) {
					sound.setGain(volumeTable[soundVolume] * 255 / 100);
				}

				for (int j = 0; j < indices.length; j++) {
					sounds[indices[j]] = sound;
				}
			}

			in.close();
		} catch (Exception ignore) {
		}
	}

	/**
	 * stop current sound (if any)
	 */
	public static void stopSound() {
		requestSound(-1, 1);
	}

	public static void clearFinishedSound() {
		if (currentSound != -1 && sounds[currentSound].getState() == Sound.SOUND_STOPPED) {
			currentSound = -1;
		}
	}

	public static void requestSound(int sound, int action) {
		requestSoundWithFlags(sound, action, 0);
	}

	private static void requestSoundWithFlags(int sound, int action, int flags) {
		controlSound(sound, action, flags, 0);
	}

	/**
	 * play, stop, pause or resume a sound
	 * 
	 * @param spec   index
	 * @param action 0 play, 1 stop, 2 pause, 3 resume
	 * @param flags  bit 0 plays the sound looped
	 * @param loop   loop count when looping
	 */
	public static void controlSound(int sound, int action, int flags, int loop) {
		switch (action) {
			case 0:
				if (soundEnabled && sound >= 0 && sound < sounds.length) {
					try {
						if ("\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002"
								.charAt(sound) != -1) {
							requestSound(-1, 1);
							soundLooping = (flags & 1) != 0;
							if ((flags & 1) != 0) {
								sounds[sound].play(loop);
							} else {
								sounds[sound].play(1);
							}
							currentSound = sound;
							pendingSoundIndex = -1;
							pendingSoundFlags = -1;
							pendingSoundAction = -1;
							pendingSoundLoops = -1;
						}
						return;
					} catch (Exception e) {
						pendingSoundAction = action;
						pendingSoundIndex = sound;
						pendingSoundFlags = flags;
						pendingSoundLoops = loop;
						return;
					}
				}
				break;
			case 1:
				soundLooping = false;
				pausedSound = -1;
				// stop continues as pause
			case 2:
				if (currentSound != -1) {
					try {
						if (sounds[currentSound].getState() == Sound.SOUND_PLAYING) {
							sounds[currentSound].stop();
						}
						if (soundLooping) {
							pausedSound = currentSound;
						}
						currentSound = -1;
						pendingSoundIndex = -1;
						pendingSoundFlags = -1;
						pendingSoundAction = -1;
						pendingSoundLoops = -1;
						return;
					} catch (Exception e) {
						pendingSoundAction = action;
						pendingSoundIndex = sound;
						pendingSoundFlags = flags;
						pendingSoundLoops = loop;
						return;
					}
				}
				break;
			case 3:
				if (soundEnabled) {
					if (pausedSound != -1) {
						if (soundLooping) {
							requestSoundWithFlags(pausedSound, 0, 1);
						}
						pausedSound = -1;
						return;
					}
					break;
				}
				requestSound(-1, 1);
				break;
			default:
				break;
		}
	}

	private static void setVolumeLevel(int level) {
		soundVolume = level;
		if (level == 0) {
			soundEnabled = false;
			return;
		}
		if (level <= 1) {
			soundEnabled = true;
		}
	}

	private static int getVolumeLevel() {
		return soundVolume;
	}

	private static boolean handleTutorialKeys(int keys, int keyCode) {
		boolean canInput = messageActive && state != 4 && shardCount == 0;
		if (tutorialMode != 5 && tutorialMode != 6 && (keys & 0x800000) != 0) {
			selectItem(14);
		}
		boolean wrongKey = false;

		if (tutorialMode == 1) {
			boolean found = false;
			if (canInput && keyCode != 0 && promptIndex != -1) {
				int max = getKeyLetters(keyCode, inputBuffer);
				for (int i = 0; i < max; i++) {
					if (promptBuffer.charAt(promptIndex) == inputBuffer.charAt(i)) {
						promptIndex = Math.min(promptIndex + 1, promptBuffer.length());
						handleKey(keyCode);
						nextTutorialStep();
						found = true;
						if (promptIndex == promptBuffer.length()) {
							if (promptBuffer.toString().equals(texts[168].toLowerCase())) {
								tutorialMode = 3;
							}
							return false;
						}
					}
				}
			}
			if (keys != 0 && !found) {
				return true;
			}
		}

		if (tutorialMode == 2) {
			if (canInput && (keys & 0x10000) == 0 && (keys & 0xf000) != 0) {
				cursorCell = shiftCell(cursorCell, keys);
			} else if (canInput && (keys & 0x10000) != 0 && !cursorHalfRow && promptIndex != -1) {
				// only the expected symbol at the expected cell is accepted
				int cell = texts[172].charAt(promptIndex) - '0';
				if (promptBuffer.charAt(promptIndex) == symbolAt(cursorCell) && cursorCell == cell) {
					handleMove(cursorCell);
					promptIndex = Math.min(promptIndex + 1, promptBuffer.length());
					nextTutorialStep();
				} else {
					wrongKey = true;
				}
			} else if (canInput && (keys & 0x10000) != 0) {
				wrongKey = true;
			}
		} else if (tutorialMode == 3) {
			if (canInput) {
				if ((keys & prevPathKey) != 0) {
					keyPressCount++;
					cyclePath(prevPathKey);
				} else if ((keys & nextPathKey) != 0) {
					keyPressCount++;
					cyclePath(nextPathKey);
				} else if (keys != 0) {
					tutorialMistakes++;
					wrongKey = true;
				}

				if (keyPressCount == 2) {
					keyPressCount++;
					nextTutorialStep();
				}
				if (keyPressCount >= 2 && (keys & 0x10000) != 0 && submitWord()) {
					setState(5);
					tutorialMode = 0;
				}
			}
		} else if (tutorialMode == 4) {
			if (canInput && (keys & 0x10000) != 0) {
				if (tutorialStep == "\u0094\u0095\u0096\u0097\u0098\u0099\u009a\u009b\u009c\u009d\u009e\u009f\u00b6\u00b7\u00b8\u00b9\u00ba".length() - 1) {
					nextTutorialStep();
				} else if (submitWord()) {
					setState(5);
				}
			} else if (canInput && keys != 0 && (keys & 0x10000) == 0) {
				tutorialMistakes++;
				wrongKey = true;
			}
		} else if (tutorialMode == 0) {
			if (canInput && (keys & 0x400000) != 0 && isSoftKey(0, 4)) {
				nextTutorialStep();
			}
		} else if (tutorialMode == 5) {
			if (canInput && (keys & 0x400000) != 0 && !showNextTip()) {
				returnToPlay();
			}
		} else if (tutorialMode == 6) {
			if (canInput && (keys & 0x400000) != 0) {
				tutorialAnswer = 1;
			} else if (canInput && (keys & 0x800000) != 0) {
				tutorialAnswer = 0;
			}
		}

		return wrongKey;
	}

	private static void nextTutorialStep() {
		if (promptType == 1) {
			if (++tutorialStep >= "\u0094\u0095\u0096\u0097\u0098\u0099\u009a\u009b\u009c\u009d\u009e\u009f\u00b6\u00b7\u00b8\u00b9\u00ba".length()) {
				finishTutorial();
				return;
			}

			showMessage("\u0094\u0095\u0096\u0097\u0098\u0099\u009a\u009b\u009c\u009d\u009e\u009f\u00b6\u00b7\u00b8\u00b9\u00ba".charAt(tutorialStep), 7, 0, false, 0);
			tutorialMistakes = 0;
			if (tutorialStep == 3) {
				promptBuffer.setLength(0);
				promptBuffer.append(texts[166]);
				hintText.setLength(0);
				hintText.append(texts[169]);
				promptIndex = 0;
				tutorialMode = 1;
				clearSoftKey(0);
			} else if (tutorialStep == 7 || tutorialStep == 9 || tutorialStep == 16) {
				tutorialMode = 0;
			} else if (tutorialStep == 8 || tutorialStep == 15) {
				tutorialMode = 4;
				clearSoftKey(0);
			} else if (tutorialStep == 10) {
				promptBuffer.setLength(0);
				promptBuffer.append(texts[168]);
				hintText.setLength(0);
				hintText.append(texts[170]);
				promptIndex = 0;
				tutorialMode = 1;
				clearSoftKey(0);
			} else if (tutorialStep == 14) {
				hintText.setLength(0);
				hintText.append(texts[171]);
				clearSoftKey(0);
			} else if (tutorialStep == 4 || tutorialStep == 5 || tutorialStep == 6 || tutorialStep == 11 || tutorialStep == 12
					|| tutorialStep == 13) {
				clearSoftKey(0);
			}
		} else {
			if (++tutorialStep >= "\u0087\u0088\u0089\u008a\u008b\u008c\u008d\u008e\u008f\u0091\u0092\u0093".length()) {
				finishTutorial();
				return;
			}

			showMessage("\u0087\u0088\u0089\u008a\u008b\u008c\u008d\u008e\u008f\u0091\u0092\u0093".charAt(tutorialStep), 7, 0, false, 0);
			tutorialMistakes = 0;
			if (tutorialStep == 3) {
				promptBuffer.setLength(0);
				promptBuffer.append(texts[167]);
				hintText.setLength(0);
				hintText.append(texts[172]);
				promptIndex = 0;
				tutorialMode = 2;
				clearSoftKey(0);
			} else if (tutorialStep == 4 || tutorialStep == 5 || tutorialStep == 6) {
				clearSoftKey(0);
			} else if (tutorialStep == 8) {
				tutorialMode = 4;
				clearSoftKey(0);
			} else {
				tutorialMode = 0;
			}
		}
	}

	private static boolean queueTip(int tip) {
		if (tip == 8) {
			if (shuffleLimit() <= 0) {
				tip = 13;
			} else if ((cellMasks[6] & 0x55540000000000L) != 0L) {
				tip = 16;
			}
		}
		// only keys that are neither pending nor already used get marked
		if ((pendingTips & (1L << tip)) == 0L && (shownHints & (1L << tip)) == 0L) {
			pendingTips |= (1L << tip);
			return true;
		} else {
			return false;
		}
	}

	private static boolean showNextTip() {
		int tip;
		if ((tip = lowestSetBitFrom(pendingTips, 0)) != -1) {
			if (tip == 8) {
				tutorialMode = 6;
				assignSoftKey(6);
				formatArgs[0] = shuffleLimit();
				if (formatArgs[0] == 1 && reshuffleCount == 0) {
					showMessage(144, 7, 0, false, 1);
				} else {
					showMessage("\u0074\u0075\u0076\u0077\u0078\u0079\u007a\u007b\u007c\u007d\u007e\u007f\u0080\u0081\u0082\u0083\u0084\u0085\u0086".charAt(tip), 7, 0, false, 1);
				}
			} else if (tip == 17) {
				formatArgs[0] = 7;
				showMessage("\u0074\u0075\u0076\u0077\u0078\u0079\u007a\u007b\u007c\u007d\u007e\u007f\u0080\u0081\u0082\u0083\u0084\u0085\u0086".charAt(tip), 7, 0, false, 1);
				tutorialMode = 5;
			} else {
				showMessage("\u0074\u0075\u0076\u0077\u0078\u0079\u007a\u007b\u007c\u007d\u007e\u007f\u0080\u0081\u0082\u0083\u0084\u0085\u0086".charAt(tip), 7, 0, false, 0);
				tutorialMode = 5;
			}

			pendingTips &= ~(1L << tip);

			if (tip != 13 && tip != 8 && tip != 16 && tip != 17 && tip != 14 && tip != 15) {
				shownHints |= (1L << tip);
			}

			lastTipKey = tip;
			setState(7);
			assignSoftKey(4);
			return true;
		} else {
			return false;
		}
	}

	private static void startTutorial(int type) {
		clearSoftKeys();
		assignSoftKey(7);
		assignSoftKey(4);
		setTextEntryMode(true);
		setState(7);

		promptType = type;
		tutorialMode = 0;
		tutorialStep = 0;
		promptIndex = 0;
		keyPressCount = 0;
		tutorialMistakes = 0;
		promptBuffer.setLength(0);
		pendingTips = 0L;

		if (promptType == 1) {
			showMessage("\u0094\u0095\u0096\u0097\u0098\u0099\u009a\u009b\u009c\u009d\u009e\u009f\u00b6\u00b7\u00b8\u00b9\u00ba".charAt(tutorialStep), 7, 0, false, 0);
		} else {
			showMessage("\u0087\u0088\u0089\u008a\u008b\u008c\u008d\u008e\u008f\u0091\u0092\u0093".charAt(tutorialStep), 7, 0, false, 0);
		}

		dirtyMask = allMask;
		clearPaths();
		cursorCell = 0;
		cursorHalfRow = false;
	}

	private static void returnToPlay() {
		tutorialMode = -1;
		messageActive = false;
		tutorialAnswer = -1;
		setCharacterAnim(-1, 0);
		setState(3);
		clearSoftKeys();
		assignSoftKey(7);
		if (typedKeys[0] > 0L) {
			assignSoftKey(0);
		} else {
			offerShuffleKey(9);
			hintDelay = 1;
		}
		lastTipKey = -1L;
	}

	private static void finishTutorial() {
		if (promptType == 0) {
			tutorialDoneType0 = true;
			tutorialNewType0 = true;
		} else if (promptType == 1) {
			tutorialDoneType1 = true;
			tutorialNewType1 = true;
		}
		if (inputMode == 2) {
			setTextEntryMode(false);
		} else {
			setTextEntryMode(true);
		}
		if (tutorialFromMenu) {
			tutorialStep = 0;
			promptIndex = 0;
			keyPressCount = 0;
			tutorialMistakes = 0;
			returnToPlay();
			runAction(38);
			selectItem(4);
			parentItem[4] = 0;
			tutorialFromMenu = false;
		} else {
			if (gameMode == 1) {
				gameInProgressMode1 = true;
			} else {
				gameInProgressMode0 = true;
			}

			reshuffle(false, false);
			startLevel(true, false);
			if (promptType == 0) {
				totalScore = 0;
				shownScore = 0;
			}

			tutorialStep = 0;
			promptIndex = 0;
			keyPressCount = 0;
			tutorialMistakes = 0;
			returnToPlay();
		}

		promptType = -1;
	}

	private static void refreshPrompt() {
		if (tutorialMode != -1 && tutorialMode != 5) {
			if (promptType == 1) {
				showMessage("\u0094\u0095\u0096\u0097\u0098\u0099\u009a\u009b\u009c\u009d\u009e\u009f\u00b6\u00b7\u00b8\u00b9\u00ba".charAt(tutorialStep), 7, 0, false, 0);
				return;
			}
			showMessage("\u0087\u0088\u0089\u008a\u008b\u008c\u008d\u008e\u008f\u0091\u0092\u0093".charAt(tutorialStep), 7, 0, false, 0);
		}
	}

	static void resetItems() {
		for (int i = 0; i < 28; i++) {
			itemValues[i] = 0;
			updateItem(i, true);
		}
		selectItem(15);
		LookupTables.screenItemActions[12] = LookupTables.soundOnOffActions;
		LookupTables.screenItemTexts[12] = LookupTables.soundOnOffTexts;
		soundLevel = 1;
	}

	static void selectItem(int item) {
		if (item != focusIndex) {
			setItemState(item, false);
		}
	}

	private static void setItemState(int item, boolean returning) {
		if (returning && item != -1) {
			setCurrentItem(item, itemValues[item], returning);
			return;
		}
		setCurrentItem(item, 0, returning);
	}

	private static boolean nextTick() {
		boolean noScreenOpen = true;
		animTick++;
		if (focusIndex != -1) {
			noScreenOpen = false;
		}
		return noScreenOpen;
	}

	private static void startNewGame(int mode, boolean fromMenu, int tutorialType) {
		openItem(-1, false);
		requestSound(-1, 1);
		startGame(mode, fromMenu, tutorialType);
		requestSound(2, 0);
	}

	private static void continueGame(int mode) {
		openItem(-1, false);
		requestSound(-1, 1);
		restoreGame(mode);
	}

	private static void updateItem(int item, boolean valuesOnly) {
		if (item == 13) {
			if (inputMode == 0) {
				itemValues[item] = 0;
			} else if (inputMode == 1) {
				itemValues[item] = 1;
			} else if (inputMode == 2) {
				itemValues[item] = 2;
			}
		}
		if (item == 12) {
			if (getVolumeLevel() > 0) {
				itemValues[item] = 1;
			} else {
				itemValues[item] = 0;
			}
		}
		if (item == 15) {
			clearKeys();
		}

		if (!valuesOnly && (LookupTables.screenTypes[item] == 10 || LookupTables.screenTypes[item] == 11)) {
			wrapItemText(item, false);
		}
		if (!valuesOnly && (LookupTables.screenTypes[item] == 6 || LookupTables.screenTypes[item] == 5)) {
			wrapItemText(item, true);
		}
	}

	private static void runAction(int item) {
		int wasMuted = 0;
		boolean volumeChanged = false;
		if (item < 28) {
			selectItem(item);
		} else if (item == 28) {
			if (!gameInProgressMode0) {
				startNewGame(0, false, 0);
			} else {
				selectItem(18);
			}
		} else if (item == 29) {
			if (!gameInProgressMode1) {
				startNewGame(1, false, 0);
			} else {
				selectItem(19);
			}
		} else if (item == 45) {
			continueGame(0);
		} else if (item == 46) {
			continueGame(1);
		} else if (item == 47) {
			startNewGame(0, false, 0);
		} else if (item == 48) {
			startNewGame(1, false, 0);
		} else if (item == 30) {
			Game.gameInstance.destroyApp(true);
		} else if (item == 38) {
			returnToMainMenu();
		} else if (item == 40) {
			saveState(gameMode, true);
			refreshPrompt();
			lastDrawFlags = 0;
			backToParent();
			restoreSoftKeys();
			updateMusic();
		} else if (item == 39) {
			backToParent();
		} else if (item == 54) {
			saveState(gameMode, true);
			backToParent();
		} else if (item == 41) {
			setVolumeLevel(soundLevel);
			requestSoundWithFlags(0, 0, 1);
			selectItem(0);
			updateItem(12, false);
		} else if (item == 42) {
			soundLevel = 1;
			saveState(gameMode, true);
			setVolumeLevel(0);
			selectItem(0);
			updateItem(12, false);
		} else if (item == 43) {
			resetRecords();
			saveState(gameMode, true);
			backToParent();
		} else if (item == 44) {
			tutorialDoneType0 = false;
			tutorialDoneType1 = false;
			shownHints = 0L;
			saveState(gameMode, true);
			backToParent();
		} else if (item == 35) {
			inputMode = 0;
			setTextEntryMode(true);
		} else if (item == 36) {
			inputMode = 1;
			setTextEntryMode(true);
		} else if (item == 53) {
			inputMode = 2;
			if (state != 7) {
				setTextEntryMode(false);
			}
		} else if (item == 31) {
			setVolumeLevel(0);
			requestSound(-1, 1);
		} else if (item == 32) {
			if (getVolumeLevel() == 0) {
				wasMuted = 1;
			}
			volumeChanged = true;
			setVolumeLevel(1);
			soundLevel = 1;
		} else if (item == 33) {
			setVolumeLevel(2);
			soundLevel = 2;
			volumeChanged = true;
		} else if (item == 34) {
			if (getVolumeLevel() == 0) {
				wasMuted = 1;
			}
			volumeChanged = true;
			setVolumeLevel(3);
			soundLevel = 3;
		} else if (item == 50) {
			backToParent();
			restoreSoftKeys();
			handleExit(false);
		} else if (item == 51) {
			startNewGame(0, true, 0);
		} else if (item == 52) {
			startNewGame(0, true, 1);
		} else if (item == 37) {
			Game.openMoreGames();
		} else if (item == 55) {
			backToParent();
			if (focusIndex == -1) {
				restoreSoftKeys();
			}
			Game.gameInstance.reattach();
		}

		if (volumeChanged && LookupTables.screenTypes[parentItem[focusIndex]] == 8) {
			requestSound(32, 0);
			return;
		}
		if (wasMuted != 0) {
			// sound was off before, play preview sound
			requestSoundWithFlags(0, 0, 1);
		}
	}

	/**
	 * Wraps the screen's first text into textBuffer and sets scrollStep to the lines that fit
	 */
	private static void wrapItemText(int item, boolean wide) {
		int width = frameWidth - (frameMargin + frameLeft.getWidth()) * 2;
		if (wide) {
			width = screenWidth - frameMargin - 10;
		}
		int height = screenHeight - frameMargin * 2 - fontHeight(7) - 2 - 8 - 10;
		if (stringWidth(texts[LookupTables.screenTitleTexts[item]], 7, false) > screenWidth - frameMargin * 2) {
			height -= fontHeight(7) + 2;
		}
		scrollStep = height / (fontHeight(7) + 4);

		if (LookupTables.screenTypes[item] != 10 && LookupTables.screenTypes[item] != 11) {
			wrapTextById(LookupTables.screenItemTexts[item][0], width, height, 7, true, 4, false, 0);
			return;
		}
		wrapTextById(LookupTables.screenItemTexts[item][0], width, height, 7, true, 4, false, 0);
	}

	static void useMoreGamesMainMenu() {
		LookupTables.screenItemTexts[0] = LookupTables.moreGamesMainMenuTexts;
		LookupTables.screenItemActions[0] = LookupTables.moreGamesMainMenuActions;
	}

	private static void returnToMainMenu() {
		if (tutorialFromMenu) {
			selectItem(0);
			tutorialFromMenu = false;
		} else {
			endSession(false);
			if (levelComplete) {
				startLevel(false, false);
			} else {
				saveState(gameMode, false);
			}
			selectItem(0);
			parentItem[0] = -1;
		}
		setCharacterAnim(4, 0);
		requestSound(-1, 1);
		requestSoundWithFlags(0, 0, 1);
	}

	private static void openItem(int item, boolean returning) {
		setCurrentItem(item, 0, returning);
	}

	private static void setCurrentItem(int item, int slot, boolean returning) {
		if (item != -1 && !returning) {
			// remember the menu we came from
			parentItem[item] = focusIndex;
		}
		focusIndex = item;
		if (item != -1) {
			itemValues[focusIndex] = slot;
			itemDirty[focusIndex] = true;
			if (LookupTables.screenItemTexts[item] != null) {
				optionCount = LookupTables.screenItemTexts[item].length;
			}

			drawFlags = LookupTables.screenDrawFlags[item];
			lastDrawFlags = 0;
			if ((drawFlags & 0x10) != 0) {
				// flags are taken over from the parent menu
				drawFlags = LookupTables.screenDrawFlags[parentItem[item]];
			}

			if (LookupTables.screenTypes[item] == 8 || LookupTables.screenTypes[item] == 2) {
				moveCursor(item, slot, 0);
			}

			assignScreenSoftKeys(item, returning);
			updateItem(item, false);
		}
	}

	private static void assignScreenSoftKeys(int item, boolean returning) {
		if (!returning && (LookupTables.screenTypes[item] == 8
				&& parentItem[item] == -1 || LookupTables.screenTypes[item] == 11
				|| item == 27 && parentItem[item] == -1)) {
			// keep the game's soft keys for restoreSoftKeys
			savedLeftSoftKey = softKeySlots[0];
			savedRightSoftKey = softKeySlots[1];
		}
		if (LookupTables.screenTypes[item] != 7) {
			clearSoftKeys();
		}
		if (item == 0) {
			assignSoftKey(2);
		} else if ((LookupTables.screenTypes[item] == 9 && item != 27)
				|| (LookupTables.screenTypes[item] == 10 && item != 26)) {
			assignSoftKey(6);
			assignSoftKey(4);
		} else if (LookupTables.screenTypes[item] != 7) {
			assignSoftKey(1);
		}
	}

	// the keys of the open menu screen; true when no screen is open, so the game takes them
	private static boolean handleMenuInput() {
		if (focusIndex == -1) {
			return true;
		}
		int keys = framePressedKeys;
		if (keys != 0) {
			itemDirty[focusIndex] = true;
		}
		if ((keys & 0x800000) != 0) {
			if (LookupTables.screenTypes[focusIndex] == 7) {
				runAction(LookupTables.rightSoftKeyActions[parentItem[focusIndex]]);
			} else {
				runAction(LookupTables.rightSoftKeyActions[focusIndex]);
			}
		} else if ((keys & 0x400000) != 0) {
			if (LookupTables.screenTypes[focusIndex] == 7) {
				runAction(LookupTables.leftSoftKeyActions[parentItem[focusIndex]]);
			} else {
				runAction(LookupTables.leftSoftKeyActions[focusIndex]);
			}
		} else if (LookupTables.screenTypes[focusIndex] == 1
				|| LookupTables.screenTypes[focusIndex] == 2
				|| LookupTables.screenTypes[focusIndex] == 8) {
			if ((keys & 0x10000) != 0) {
				runAction(LookupTables.screenItemActions[focusIndex][itemValues[focusIndex]]);
			} else if ((keys & 0x8000) != 0) {
				moveCursor(focusIndex, itemValues[focusIndex], 1);
			} else if ((keys & 0x4000) != 0) {
				moveCursor(focusIndex, itemValues[focusIndex], -1);
			}
		} else if (LookupTables.screenTypes[focusIndex] == 7) {
			if ((keys & 0x1000) != 0) {
				itemValues[focusIndex] = (itemValues[focusIndex] + optionCount - 1) % optionCount;
				runAction(LookupTables.screenItemActions[focusIndex][itemValues[focusIndex]]);
			} else if ((keys & 0x2000) != 0 || (keys & 0x10000) != 0) {
				itemValues[focusIndex] = (itemValues[focusIndex] + 1) % optionCount;
				runAction(LookupTables.screenItemActions[focusIndex][itemValues[focusIndex]]);
			} else if ((keys & 0x4000) != 0) {
				moveCursor(focusIndex, itemValues[focusIndex], -1);
			} else if ((keys & 0x8000) != 0) {
				moveCursor(focusIndex, itemValues[focusIndex], 1);
			}
		} else {
			if ((keys & 0xa000) != 0) {
				scrollBy(scrollStep);
			} else if ((keys & 0x5000) != 0) {
				scrollBy(-scrollStep);
			}
		}
		return false;
	}

	private static void moveCursor(int item, int slot, int dir) {
		boolean inOptionScreen = false;
		if (dir != 0 && LookupTables.screenTypes[item] == 7) {
			inOptionScreen = true;
			item = parentItem[item];
			slot = itemValues[item];
		}
		int n = LookupTables.screenItemActions[item].length;
		int newSlot = (slot + n + dir) % n;
		itemValues[item] = newSlot;
		int target = LookupTables.screenItemActions[item][newSlot];
		if (target < 28 && LookupTables.screenTypes[target] == 7) {
			focusIndex = item;
			setCurrentItem(target, 0, false);
		} else {
			if (inOptionScreen) {
				setCurrentItem(item, newSlot, true);
			} else {
				itemValues[item] = newSlot;
			}
		}
	}

	private static void backToParent() {
		if (LookupTables.screenTypes[focusIndex] == 7) {
			int parent = parentItem[focusIndex];
			setItemState(parentItem[parent], true);
		} else {
			setItemState(parentItem[focusIndex], true);
		}
	}

	private static void restoreSoftKeys() {
		clearSoftKeys();
		if (savedLeftSoftKey != -1) {
			assignSoftKey(savedLeftSoftKey);
		}
		if (savedRightSoftKey != -1) {
			assignSoftKey(savedRightSoftKey);
		}
	}

	private static void paintMenu(Graphics graphics) {
		int flags = 0;
		animateBlink();
		// the background layers are repainted only when they change
		if (drawFlags != lastDrawFlags) {
			flags = drawFlags;
			lastDrawFlags = drawFlags;
		}
		if ((flags & 0x20) != 0) {
			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
		}
		// flags 0x40 (backdrop), 4 and 8 (around the panel) draw nothing here
		if ((flags & 1) != 0) {
			paintScene(graphics);
		}
		int type = LookupTables.screenTypes[focusIndex];
		if (type == 1) {
			drawItemList(graphics, focusIndex);
		} else if (type == 7) {
			drawItemList(graphics, parentItem[focusIndex]);
		} else if (type == 2 || type == 8) {
			drawItemList(graphics, focusIndex);
		} else if (type == 3) {
			drawStatRows(graphics, focusIndex);
		} else if (type == 4) {
			drawRows(graphics, focusIndex);
		} else if ((type == 6 || type == 5) && itemDirty[focusIndex]) {
			drawPanel(graphics, focusIndex);
			itemDirty[focusIndex] = false;
		} else if (type == 9) {
			if (itemDirty[focusIndex]) {
				drawTitleScreen(graphics, focusIndex);
			}
		} else if (type == 10) {
			drawDialogText(graphics, focusIndex);
		} else if (type == 11) {
			drawPanel(graphics, focusIndex);
		}
	}

	private static void animateBlink() {
		blinkTick++;
		if (blinkTick < blinkPeriod / 2) {
			hoverStyle = 2;
			gridRows = 2;
		} else if (blinkTick <= blinkPeriod) {
			hoverStyle = 4;
			gridRows = 4;
			if (blinkTick == blinkPeriod) {
				blinkTick = 0;
			}
		}
	}

	private static void drawDialogText(Graphics graphics, int item) {
		int x = (screenWidth - blockWidth) / 2;
		if (lineCount == visibleLines) {
			x += 5;
		}
		int y = drawPanelTop(graphics, frameX, frameY, frameWidth, frameHeight) + fontHeight(7);
		graphics.setColor(0xfcb604);
		graphics.setClip(x, y, blockWidth, boxHeight);
		drawWrapped(graphics, x, y, 2, false);
	}

	private static void drawTitleScreen(Graphics graphics, int item) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0xa8762e);
		String text = texts[LookupTables.screenItemTexts[item][0]];
		int width = stringWidth(text, 4, false);
		drawString(graphics, text, (screenWidth - width) / 2, (screenHeight - fontHeight(4)) / 2, 4, false);
	}

	// screens 5 and 6: the game scores of Classic
	// or Timed, each with the level reached
	private static void drawStatRows(Graphics graphics, int item) {
		int centerX = frameX + frameWidth / 2;
		int top = drawPanelTop(graphics, frameX, frameY, frameWidth, frameHeight);
		int space = frameHeight - (top - frameY) - 4;
		int rowHeight = fontHeight(7);
		int y = top + 0;
		space -= 4;
		y += 4;
		graphics.setColor(0xfcb604);
		int[] scores = highScoresMode0;
		int[] levels = highScoreLevelsMode0;
		if (item == 6) {
			scores = highScoresMode1;
			levels = highScoreLevelsMode1;
		}
		int gap = (space - rowHeight * scores.length) / scores.length;
		for (int row = 0; row < scores.length; row++) {
			drawValuePair(graphics, scores[row], levels[row], centerX, y);
			y += rowHeight + gap;
		}
	}

	// two numbers around the two parts of text 47: "35000 (Level 8)"
	private static void drawValuePair(Graphics graphics, int first, int second, int centerX, int y) {
		int labelWidth = stringWidth(texts[47], 7, false);
		int spaceWidth = charAdvance(' ', 7, false);
		int x = centerX - (measureNumber(first, 7) + measureNumber(second, 7) + labelWidth + spaceWidth) / 2;
		drawNumber(graphics, first, x, y, 7);
		x += measureNumber(first, 7) + spaceWidth;
		drawSubstring(graphics, texts[47], 0, texts[47].length() - 1, x, y, 7, false);
		x += labelWidth;
		drawNumber(graphics, second, x, y, 7);
		x += measureNumber(second, 7);
		drawSubstring(graphics, texts[47], texts[47].length() - 1, 1, x, y, 7, false);
	}

	// screens 7 and 8: the best words with their
	// points, or the longest words
	private static void drawRows(Graphics graphics, int item) {
		char[] chars = lengthTableWords;
		int rowCount = 5;
		int[] values = lengthTableLengths;
		if (item == 7) {
			chars = scoreTableWords;
			values = scoreTableScores;
		}
		int x = frameX + frameWidth / 2;
		int contentTop = drawPanelTop(graphics, frameX, frameY, frameWidth, frameHeight);
		int space = frameHeight - (contentTop - frameY) - 8;
		int rowHeight = fontHeight(7);
		int gap = (space - rowHeight * rowCount) / rowCount;
		int y = contentTop + gap;
		graphics.setColor(0xfcb604);
		for (int row = 0; row < rowCount; row++) {
			int offset = row * 7;
			if (focusIndex == 7) {
				int textWidth = charsWidth(chars, offset, scoreTableLengths[row], 7, true);
				x = frameX + frameWidth / 2 - (textWidth + measureNumber(values[row], 7) + 8) / 2;
				drawChars(graphics, chars, offset, scoreTableLengths[row], x, y, 7, true);
				drawNumber(graphics, values[row], x + textWidth + 8, y, 7);
			} else {
				int textWidth = charsWidth(chars, offset, lengthTableLengths[row], 7, true);
				drawChars(graphics, chars, offset, lengthTableLengths[row], x - textWidth / 2, y, 7, true);
			}
			y += rowHeight + gap;
		}
	}

	private static void initSoftKeyBarHeight() {
		softKeyBarHeight = fontHeight(7);
	}

	private static void setTextEntryMode(boolean on) {
		textEntryMode = on;
	}

    // end-of-level / game-over summary; page is the summary page (summaryPage)
    private static void drawSummary(Graphics graphics, int page) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();

        int centerX = frameX + frameWidth / 2;
        int spaceWidth = charAdvance(' ', 7, false);
        int lineHeight = fontHeight(7) + 4;

        graphics.setClip(0, 0, screenWidth, screenHeight);
        drawFramedBar(graphics, frameX, frameY, frameWidth, frameHeight,
                true);

        int y = frameY + 15;
        graphics.setColor(12632256);

        if (state == 6) {
            y -= 5;
            // the two title texts centred as one line
            int x = centerX - (stringWidth(texts[3], 2, false) + spaceWidth + stringWidth(
                    texts[4], 2, false)) / 2;
            drawIndexedString(graphics, 3, x, y, 2, 1, false);
            drawIndexedString(graphics, 4,
                    x + (stringWidth(texts[3], 2, false) + spaceWidth), y, 2, 1, false);
        } else {
            int levelWidth = measureNumber(levelNumber, 2);
            int x = centerX - (stringWidth(texts[69], 2, false) + stringWidth(
                    texts[70], 2, false) + levelWidth + 2 * spaceWidth) / 2;
            drawIndexedString(graphics, 69, x, y, 2, 1, false);
            x += stringWidth(texts[69], 2, false) + spaceWidth;
            drawNumber(graphics, levelNumber, x, y, 2);
            x += measureNumber(levelNumber, 2) + spaceWidth;
            drawIndexedString(graphics, 70, x, y, 2, 1, false);
        }
        if (page == 1) {
            int labelY;
            if (state != 6) {
                labelY = y + (lineHeight + 10 + 15 - 12);
            } else {
                labelY = y + (lineHeight + 10 + 5 - 12);
            }
            graphics.setColor(12632256);
            drawIndexedString(graphics, 111, centerX - stringWidth(texts[111], 7, false) / 2, labelY, 7, 1, false);

            graphics.setColor(16711680);
            y = labelY + lineHeight;
            // rank title text ids 71..106, the last one for every higher level
            int index = Math.min(levelNumber - 1, "GHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghij".length() - 1);
            int x = centerX - stringWidth(texts["GHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghij".charAt(index)], 7, false) / 2;
            drawIndexedString(graphics, "GHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghij".charAt(index), x, y, 7,
                    1, false);

            if (state != 6) {
                y += 20;
                graphics.setColor(12632256);
                labelY = y + (lineHeight + 10 - 12);
                drawIndexedString(graphics, 112, centerX, labelY, 7, 2, false);
                graphics.setColor(16711680);
                y = labelY + lineHeight;
                int score = totalTarget + levelTarget + 1000 + (levelNumber + 1) * 1000;
                x = centerX - (measureNumber(score, 7) + spaceWidth + stringWidth(
                        texts[108], 7, false)) / 2;
                drawNumber(graphics, score, x, y, 7);
                x += measureNumber(score, 7) + spaceWidth;
                drawIndexedString(graphics, 108, x, y, 7, 1, false);
            }
        }
        if (page == 2 || state == 6) {
            int parenWidth = charAdvance('(', 7, false);
            char[] word;
            int wordLen;
            int wordPoints;
            char[] otherWord;
            int otherLength;
            // game over: the game's best and longest words; else the level's
            if (state == 6) {
                word = bestWordLetters;
                wordLen = bestScoreLength;
                wordPoints = bestScore;
                otherWord = longestLetters;
                otherLength = longestWordLength;
            } else {
                word = levelBestLetters;
                wordLen = levelBestLength;
                wordPoints = levelBestScore;
                otherWord = levelLongestLetters;
                otherLength = levelLongestLength;
            }
            graphics.setColor(12632256);
            int labelY;
            if (state != 6) {
                labelY = y + (lineHeight + 10 + 15 - 12);
            } else {
                labelY = y + (lineHeight + 10 + 5 - 12);
            }
            drawIndexedString(graphics, 107, centerX, labelY, 7, 2, false);
            word[0] = Character.toUpperCase(word[0]);
            graphics.setColor(16711680);
            y = labelY + lineHeight;
            int x = centerX - (spaceWidth + 2 * parenWidth + charsWidth(
                    word, 0, wordLen, 7, true) + measureNumber(wordPoints, 7)) / 2;
            drawChars(graphics, word, 0, wordLen, x, y, 7, true);
            x += spaceWidth + charsWidth(word, 0, wordLen, 7, true);
            drawChar(graphics, '(', x, y, 7, false);
            x += parenWidth;
            drawNumber(graphics, wordPoints, x, y, 7);
            x += measureNumber(wordPoints, 7);
            drawChar(graphics, ')', x, y, 7, false);
            x += parenWidth + spaceWidth;
            graphics.setColor(12632256);
            if (state != 6) {
                labelY = y + (lineHeight + 10 + 20 - 12);
            } else {
                labelY = y + (lineHeight + 10 + 5 - 12);
            }
            drawIndexedString(graphics, 109, centerX, labelY, 7, 2, false);
            otherWord[0] = Character.toUpperCase(otherWord[0]);
            graphics.setColor(16711680);
            y = labelY + lineHeight;
            x = centerX - (2 * parenWidth + charsWidth(
                    otherWord, 0, otherLength, 7, true) + stringWidth(texts[110],
                    7, false) + measureNumber(otherLength, 7) + 2 * spaceWidth) / 2;
            drawChars(graphics, otherWord, 0, otherLength, x, y, 7, true);
            x += spaceWidth + charsWidth(otherWord, 0, otherLength, 7, true);
            drawChar(graphics, '(', x, y, 7, false);
            x += parenWidth;
            drawNumber(graphics, otherLength, x, y, 7);
            x += measureNumber(otherLength, 7) + spaceWidth;
            drawIndexedString(graphics, 110, x, y, 7, 1, false);
            x += stringWidth(texts[110], 7, false);
            drawChar(graphics, ')', x, y, 7, false);
            x += parenWidth + spaceWidth;
        }

        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    // soft key labels: text of the label in each slot, left slot at x 1, right slot right-aligned
    private static void paintSoftKeyBar(Graphics graphics) {
        if (imagesReady) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            int barHeight = getSoftKeyBarHeight();
            graphics.setColor(0);
            graphics.fillRect(0, screenHeight - barHeight, screenWidth, barHeight);
            int labelY = screenHeight - softKeyBarPadding - fontHeight(1);
            for (int side = 0; side < 2; ++side) {
                int label = softKeySlots[side];
                if (label == -1) {
                    continue;
                }
                if (side != 1 && focusIndex == -1 && !isBlinkVisible()) {
                    continue;
                }
                if (side == 1 && (tutorialMode == 5) && focusIndex != 27) {
                    continue;
                }
                String text = softKeyLabels[label];
                if (softKeyPositions[label] == 0) {
                    drawStringAligned(graphics, text, 0, text.length(), 1, labelY, 1, 1, false);
                } else {
                    drawStringAligned(graphics, text, 0, text.length(), screenWidth - 1, labelY, 1, 3, false);
                }
            }
        }
    }

    // framed panel; returns the top of its content area
    private static int drawPanelTop(Graphics graphics, int x, int y, int width, int height) {
        drawFramedBar(graphics, x, y, width, height, true);
        return y + 4 + 5;
    }

    // panel frame: corner sprites 41-44 and the edge images built by initFrame
    private static void drawFramedBar(Graphics graphics, int x, int y, int width, int height,
            boolean fill) {
        if (fill) {
            graphics.setColor(0x2A160C);
            int fillTop = y + imageHeight(41) / 2;
            graphics.fillRect(x + frameLeft.getWidth(),
                    fillTop,
                    width - frameLeft.getWidth() * 2,
                    y + height - fillTop);
        }
        drawImageById(graphics, 41, x, y, 20);
        int edgeX = x + imageWidth(41);
        drawImageAnchored(graphics, frameTop, edgeX, y, 20);
        edgeX += frameTop.getWidth();
        drawImageById(graphics, 42, edgeX, y, 20);

        drawImageAnchored(graphics, frameLeft, x,
                y + imageHeight(41), 20);
        drawImageAnchored(graphics, frameRight, x + width,
                y + imageHeight(41), 24);
        edgeX = x;
        int bottom = y + imageHeight(41) + (height - imageHeight(41));
        drawImageById(graphics, 44, edgeX, bottom, 36);
        edgeX += imageWidth(41);
        drawImageAnchored(graphics, frameBottom, edgeX, bottom, 36);
        drawImageById(graphics, 43, x + width, bottom, 40);
    }

    // menu/summary frame: size, position and the edge images tiled from sprites 115-118
    static void initFrame() {
        frameWidth = 116;
        frameHeight = 108;
        frameX = (screenWidth - frameWidth) / 2;
        frameY = (screenHeight - frameHeight) / 2 - 1;
        int innerHeight = frameHeight - imageHeight(41) * 2;
        int innerWidth = frameWidth - imageWidth(41) * 2;
        frameLeft = Image.createImage(imageWidth(117), innerHeight);
        frameRight = Image.createImage(imageWidth(118), innerHeight);
        frameTop = Image.createImage(innerWidth, imageHeight(115));
        frameBottom = Image.createImage(innerWidth, imageHeight(116));
        frameEdgesWidth = imageWidth(118) * 2;
        for (int row = 0; row < innerHeight; row++) {
            drawImageById(frameLeft.getGraphics(), 117, 0, row, 20);
            drawImageById(frameRight.getGraphics(), 118, 0, row, 20);
        }
        for (int col = 0; col < innerWidth; col++) {
            drawImageById(frameTop.getGraphics(), 115, col, 0, 20);
            drawImageById(frameBottom.getGraphics(), 116, col, 0, 20);
        }
        textColor = 16566811;
    }

    // tutorial hint line at the bottom: label 173, then the next letter, the hint text or the arrows
    private static void drawMessageBox(Graphics graphics) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();

        int h = fontHeight(1);
        int y = screenHeight - 2 - h;
        int labelW = stringWidth(texts[173], 1, false) + charAdvance(' ', 1, false);

        char ch = '\0';
        int expectedCell = -1;
        if (tutorialMode == 2) {
            expectedCell = texts[172].charAt(promptIndex) - 48;
        }
        int w;
        if (tutorialMode != 4 && expectedCell == -1) {
            if (tutorialMode == 3) {
                w = labelW + bufferWidth(hintText, 1, false);
            } else {
                ch = hintText.charAt(promptIndex);
                w = labelW + charAdvance(ch, 1, false);
            }
        } else {
            w = labelW + (imageWidth(77) * 3 + 4);
        }

        int x = 64 - w / 2;

        drawHighlightBar(graphics, x, y, w);

        graphics.setClip(x, y, w, h);
        drawString(graphics, texts[173], x, y, 1, false);
        int textX = x + (stringWidth(texts[173], 1, false) + charAdvance(' ', 1, false));

        if (tutorialMode != 4 && expectedCell == -1) {
            if (tutorialMode == 3) {
                drawBuffer(graphics, hintText, 0, hintText.length(), textX, y, 1, false);
            } else {
                drawChar(graphics, ch, textX, y, 1, false);
            }
        } else {
            drawArrowKeys(graphics, textX + 2, y + 3);
        }

        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    // loading screen: black, the loading image if any, and a bar 10 pixels tall at 80% of the width
    private static void paintLoadingScreen(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        int barWidth = screenWidth * 80 / 100;
        int barY;
        if (overlayImage != null) {
            int blockHeight = overlayImage.getHeight() + 10 + 10;
            int top = (screenHeight - blockHeight) / 2;
            drawImageAnchored(graphics, overlayImage, screenWidth / 2, top, 17);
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
        // two mirrored half-width gradients: brightest in the middle
        drawGradient(graphics, (screenWidth - barWidth) / 2, barY + 1, barWidth / 2, 7, 136, 136, 136, 238, 238, 238,
                false);
        drawGradient(graphics, (screenWidth - barWidth) / 2 + barWidth / 2, barY + 1, barWidth / 2, 7, 238, 238, 238,
                136, 136, 136, false);
        int filled = Math.min(loadingProgress * (barWidth - 2) / 100, barWidth - 2);
        graphics.setColor(13369344);
        graphics.fillRect((screenWidth - barWidth) / 2 + 1, barY + 1, filled, 8);
        graphics.drawLine((screenWidth - barWidth) / 2 + 1 - 1, barY + 1 + 1, (screenWidth - barWidth) / 2 + 1 - 1,
                barY + 1 + 8 - 2);
        graphics.drawLine((screenWidth - barWidth) / 2 + filled + 1, barY + 1 + 1,
                (screenWidth - barWidth) / 2 + filled + 1, barY + 1 + 8 - 2);
    }

    // one line per step, down the height when vertical, else across the width
    private static void drawGradient(Graphics graphics, int x, int y, int width, int height, int red1, int green1, int blue1,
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

    // end of loading: release the loading-screen image
    private static void finishLoading() {
        overlayImage = null;
    }

	// the current screen is drawn whole again on the next paint
	static void invalidateItem() {
		if (focusIndex != -1) {
			lastDrawFlags = 0;
			itemDirty[focusIndex] = true;
		}
	}

	// the talking character's pieces, drawn by drawCharacter; buildImages reads their sizes
	static void loadCharacterImages() {
		try {
			for (int i = 0; i < characterParts.length; ++i) {
				characterParts[i] = Image.createImage(characterPartPaths[i]);
			}
			for (int i = 0; i < characterFrames.length; ++i) {
				characterFrames[i] = Image.createImage(characterFramePaths[i]);
			}
			setCharacterAnim(4, 0);
		} catch (Exception e) {
		}
	}

	private static void drawPanel(Graphics graphics, int item) {
		final int coordY = drawPanelTop(graphics, frameX, frameY, frameWidth, frameHeight);
		int coordX = (screenWidth - blockWidth) / 2;
	    graphics.setColor(0xfcb604);
		graphics.setClip(coordX, coordY, blockWidth, boxHeight);
		drawWrapped(graphics, coordX, coordY, 2, false);
	}

	private static boolean isEnabled() {
		return true;
	}

	private static void drawItemList(Graphics graphics, int item) {
		final int coordX = screenWidth / 2;
		int coordY = drawPanelTop(graphics, frameX, frameY, frameWidth, frameHeight);
		final int availableHeight = frameHeight - (coordY - frameY) - 4;
		int optionIndex = 0;
		int totalHeight = 0;
		int row = 0;
		while (row < screenItemTexts[item].length) {
			totalHeight += fontHeight(2);
			if (screenItemActions[item][row] < 28 && screenTypes[screenItemActions[item][row]] == 7) {
				totalHeight += fontHeight(7) + 2;
			}
			++row; 
		}
		int lineGap;
		if ((lineGap = (availableHeight - totalHeight) / screenItemTexts[item].length) > fontHeight(2)) {
			lineGap = fontHeight(2);
			coordY = frameY + frameHeight / 2 - (screenItemTexts[item].length * lineGap - lineGap + totalHeight) / 2;
		}
		row = 0;
		while (row < screenItemTexts[item].length) {
			int fontStyle = 2;
			int flag = 0;
			if (screenItemActions[item][row] < 28 && screenTypes[screenItemActions[item][row]] == 7) {
				flag = 1;
				optionIndex = screenItemActions[item][row];
			}
			int focused = 0;
			if (itemValues[item] == row) {
				focused = 1;
				fontStyle = hoverStyle;
			}
			if (flag != 0 && focused != 0) {
				drawOptionWithArrows(graphics, screenTitleTexts[optionIndex], fontStyle, screenItemTexts[optionIndex][itemValues[optionIndex]], 7, coordX, coordY, true);
				coordY += fontHeight(7) + 2;
			} else if (flag != 0 || focused != 0) {
				if (flag == 0 || focused != 0) {
					drawCenteredText(graphics, screenItemTexts[item][row], fontStyle, coordX, coordY);
				} else {
					drawOptionWithArrows(graphics, screenTitleTexts[optionIndex], fontStyle, screenItemTexts[optionIndex][itemValues[optionIndex]], 7, coordX, coordY, false);
					coordY += fontHeight(7) + 2;
				}
			} else {
				drawCenteredText(graphics, screenItemTexts[item][row], fontStyle, coordX, coordY);
			}
			coordY += fontHeight(fontStyle) + lineGap;
			++row;
		}
	}

	private static void drawCenteredText(final Graphics g, final int textId, final int style, final int centerX, final int y) {
		final int width = stringWidth(texts[textId], style, false);
		final int x = centerX - width / 2;
		drawString(g, texts[textId], x, y, style, false);
	}

	private static void drawOptionWithArrows(final Graphics g, final int labelId, final int labelStyle, final int valueId, final int valueStyle, final int centerX, final int y, final boolean showArrows) {
		g.setColor(16777215);
		drawString(g, texts[labelId], centerX - stringWidth(texts[labelId], labelStyle, false) / 2, y, labelStyle, false);
		final int valueY = y + (fontHeight(labelStyle) + 2);
		final int valueX = centerX - stringWidth(texts[valueId], valueStyle, false) / 2;
		drawString(g, texts[valueId], valueX, valueY, valueStyle, false);
		if (showArrows) {
			int swing;
			if ((swing = animTick % 10) > 5) {
				swing = 10 - swing;
			}
			final int arrowY = valueY + fontHeight(valueStyle) / 2;
			int arrowX = valueX - 3;
			drawImageById(g, 0, arrowX - swing, arrowY, 10);
			arrowX = valueX + stringWidth(texts[valueId], valueStyle, false) + 3;
			drawImageById(g, 1, arrowX + swing, arrowY, 6);
		}
	}

	private static int readFully(final InputStream stream, final byte[] buffer, final int offset, final int length) {
		int count = 0;
		try {
			if (stream != null && buffer != null && length + offset <= buffer.length) {
				int read;
				while (count < length && (read = stream.read(buffer, offset + count, length - count)) > 0) {
					count += read;
				}
			}
		} catch (Exception e) {
			return count > 0 ? count : -1;
		}
		return count > 0 ? count : -1;
	}

	private static int nextRandom(final int bound, final Random generator) {
		return (generator.nextInt() & 2147483647) % bound;
	}

	private static int randomIndex(final int bound) {
		return nextRandom(bound, random);
	}

	private static void loadImages(final int mask, final boolean loadAll) {
		final InputStream input = imagePackPath.getClass().getResourceAsStream(imagePackPath);
		final DataInputStream stream = new DataInputStream(input);
		int dataLength = 0;
		try {
			final byte[] buffer = new byte[1640];
			for (int index = 0; index < images.length; ++index) {
				final int imageFlags = stream.readInt();
				final boolean load = loadAll || (imageFlags & mask) != 0;
				final int size;
				if ((size = stream.readUnsignedShort()) != 0) {
					final int dataFlags = stream.readInt();
					if (!load && (dataFlags & mask) == 0) {
						stream.skipBytes(size);
					} else {
						dataLength = size;
						readFully(stream, buffer, 0, size);
					}
				}
				if (load && images[index] == null) {
					createImageEntry(index, buffer, 0, dataLength);
					setProgress(index * 80 / images.length);
				}
			}
			stream.close();
		} catch (Exception e) {
			try {
				stream.close();
			} catch (Exception ignored) {
			}
			return;
		}
	}

	/**
	 * Walks back to the start of the run holding imageId, then returns the first
	 * loaded image of that run whose code matches code outside the mask bits.
	 */
	private static int findImageIndex(final int imageId, final int code, final int mask) {
		int pos = imageId;
		while (imageInfo.charAt(pos) != '\0') {
			--pos;
		}
		do {
			if (images[pos] != null && ((code ^ imageInfo.charAt(pos)) & ~mask) == 0) {
				return pos;
			}
			++pos;
		} while (pos < imageInfo.length() && imageInfo.charAt(pos) != '\0');
		return -1;
	}

	private static void loadPaletteTable() {
		final InputStream resourceAsStream = imagePackPath.getClass().getResourceAsStream("/p");
		paletteData = new byte[354];
		readFully(resourceAsStream, paletteData, 0, 354);
		try {
			resourceAsStream.close();
		} catch (Exception ignored) {
		}
		final byte count = paletteData[0];
		paletteOffsets = new short[count];
		int offset = 1;
		for (int i = 0; i < count; ++i) {
			final byte entries = paletteData[offset];
			paletteOffsets[i] = (short)offset;
			offset += 1 + entries * 6;
		}
	}

	/**
	 * Copies a PNG into pngBuffer. Flag bit 4 swaps palette colours using the
	 * table chosen by the bits from 8 up; bits 1 and 2 mirror the pixels
	 * horizontally and vertically. Checksums of changed chunks are rewritten.
	 */
	private static byte[] decodeChunks(final byte[] src, final int off, final int length, final int flags) {
		if (flags == 0) {
			return src;
		}
		int srcPos = off;
		int dstPos = 0;
		if (pngBuffer == null) {
			pngBuffer = new byte[1640];
			System.arraycopy(src, srcPos, pngBuffer, 0, 8);
		}
		boolean flipX = (flags & 1) != 0;
		boolean flipY = (flags & 2) != 0;
		boolean recolor = (flags & 4) != 0;
		final int paletteIndex = flags >> 8;
		srcPos += 8;
		dstPos += 8;
		int width = 0;
		int height = 0;
		byte bitDepth = 0;
		int pixelMask = 0;
		int rowBytes = 0;
		int pixelsPerByte = 0;
		while (srcPos < off + length - 8) {
			if (!recolor && !flipX && !flipY) {
				System.arraycopy(src, srcPos, pngBuffer, dstPos, length - srcPos);
				break;
			}
			final int chunkLength = readInt32(src, srcPos, 4);
			final int chunkType = readInt32(src, srcPos + 4, 4);
			System.arraycopy(src, srcPos, pngBuffer, dstPos, chunkLength + 12);
			// PLTE
			if (recolor && chunkType == 1347179589) {
				int table = paletteOffsets[paletteIndex];
				final int entries = paletteData[table++] & 255;
				for (int i = 0; i < chunkLength / 3; ++i) {
					final byte red = pngBuffer[dstPos + 8 + i * 3];
					final byte green = pngBuffer[dstPos + 8 + i * 3 + 1];
					final byte blue = pngBuffer[dstPos + 8 + i * 3 + 2];
					int match = -1;
					for (int j = 0; j < entries; ++j) {
						if (red == paletteData[table + j * 6] && green == paletteData[table + j * 6 + 1] && blue == paletteData[table + j * 6 + 2]) {
							match = j;
							break;
						}
					}
					final int entry = table + 6 * match;
					if (match != -1) {
						System.arraycopy(paletteData, entry + 3, pngBuffer, dstPos + 8 + i * 3, 3);
					}
				}
				final int crc = crc32(pngBuffer, dstPos + 4, chunkLength + 4);
				writeInt32(pngBuffer, crc, dstPos + chunkLength + 8, 4);
                recolor = false;
			}else if(flipX || flipY) {
                // IHDR
                if(chunkType == 1229472850) {
                    width = readInt32(src, srcPos + 8, 4);
                    height = readInt32(src, srcPos + 12, 4);
                    bitDepth = src[srcPos + 16];
                    pixelsPerByte = 8 / bitDepth;
                    pixelMask = (1 << bitDepth) - 1;
                    rowBytes = width * bitDepth / 8 + 1;
                    if(width * bitDepth % 8 != 0) ++rowBytes;
                // IDAT holding uncompressed deflate data
                }else if(chunkType == 1229209940) {
                    final int pixels = dstPos + 15;
                    int columns;
                    int rows;
                    if(flipX) {
                        columns = width / 2 + width % 2;
                        rows = height;
                    }else {
                        columns = width;
                        rows = height / 2 + height % 2;
                    }
                    final boolean oddWidth = flipX && flipY && width % 2 != 0;
                    for (int x = 0; x < columns; ++x) {
                        if(oddWidth && x == columns - 1) rows /= 2;
                        for (int y = 0; y < rows && (!oddWidth || x != columns - 1 || y <= height / 2); ++y) {
                            final int indexA = y * rowBytes + 1 + x / pixelsPerByte;
                            final int slotA = x % pixelsPerByte;
                            int indexB;
                            final int slotB;
                            if(flipX && flipY) {
                                indexB = (height - y - 1) * rowBytes + 1 + (width - x - 1) / pixelsPerByte;
                                slotB = (width - x - 1) % pixelsPerByte;
                            }else if(flipX) {
                                indexB = y * rowBytes + 1 + (width - x - 1) / pixelsPerByte;
                                slotB = (width - x - 1) % pixelsPerByte;
                            }else {
                                indexB = (height - y - 1) * rowBytes + 1 + x / pixelsPerByte;
                                slotB = x % pixelsPerByte;
                            }
                            final int shiftA = (pixelsPerByte - slotA - 1) * bitDepth;
                            final int shiftB = (pixelsPerByte - slotB - 1) * bitDepth;
                            final int posA = indexA + pixels;
                            final int posB = indexB + pixels;
                            final int sourceA = pngBuffer[posA] >> shiftA & pixelMask;
                            final int sourceB = pngBuffer[posB] >> shiftB & pixelMask;
                            pngBuffer[posA] &= ~(pixelMask << shiftA);
                            pngBuffer[posB] &= ~(pixelMask << shiftB);
                            pngBuffer[posA] |= sourceB << shiftA;
                            pngBuffer[posB] |= sourceA << shiftB;
                        }
                    }
                    final int adler = adler32(pngBuffer, pixels, chunkLength - 11);
                    writeInt32(pngBuffer, adler, dstPos + chunkLength + 4, 4);
                    final int crc = crc32(pngBuffer, dstPos + 4, chunkLength + 4);
                    writeInt32(pngBuffer, crc, dstPos + chunkLength + 8, 4);
                    flipX = false;
                    flipY = false;
                }
            }
            srcPos += chunkLength + 12;
            dstPos += chunkLength + 12;
		}
		return pngBuffer;
	}

	private static int readInt32(final byte[] array, final int offset, final int size) {
		int result = 0;
		final int shift = (size - 1) * 8;
		int i = 0;
		while (i < size) {
			result |= (array[offset + i] & 255) << shift - i * 8;
			++i;
		}
		return result;
	}
	private static void writeInt32(final byte[] array, final int value, final int offset, final int size) {
		final int shift = (size - 1) * 8;
		int i = 0;
		while (i < size) {
            array[offset + i] = (byte)(value >> shift - i * 8 & 255);
            ++i;
		}
	}
	private static long readInt64(final byte[] array, final int offset, final int size) {
		long result = 0L;
		final int shift = (size - 1) * 8;
		int i = 0;
		while (i < size) {
			result |= (array[offset + i] & 255L) << shift - i * 8;
			++i;
		}
		return result;
	}
	private static void writeInt64(final byte[] array, final long value, final int offset, final int size) {
		final int shift = (size - 1) * 8;
		int i = 0;
		while (i < size) {
			array[offset + i] = (byte)(value >> shift - i * 8 & 255L);
			++i;
		}
	}
	private static char readCharLE(final byte[] array, final int offset) {
		return (char)(array[offset] + (array[offset + 1] << 8));
	}
	private static void writeCharLE(final byte[] array, final char c, final int offset) {
		array[offset] = (byte)(c & '\u00ff');
		array[offset + 1] = (byte)(c >> 8 & 255);
	}
	private static int crc32(final byte[] array, int offset, int count) {
		if (crcTable == null) {
			crcTable = new int[256];
			for (int i = 0; i <= 255; ++i) {
				int entry = i;
				int bits = 8;
				while (bits > 0) {
					if ((entry & 0x1) == 0x1) {
	                    entry = (entry >>> 1 ^ 0xEDB88320);
					}else {
						entry >>>= 1;
					}
					--bits;
				}
				crcTable[i] = entry;
			}
		}
		int crc = -1;
		while (count-- != 0) {
			crc = (crc >>> 8 ^ crcTable[(crc ^ array[offset++]) & 255]);
		}
		return ~crc;
	}
	private static int adler32(final byte[] array, final int offset, final int count) {
		int sumA = 1;
		int sumB = 0;
		int i = offset;
		final int end = offset + count;
		while (i < end) {
			sumA = (sumA + (array[i++] & 255)) % 65521;
			sumB = (sumB + sumA) % 65521;
		}
		return sumB << 16 | sumA;
	}
	private static int countSetBits(long value) {
		int count = 0;
		if (value < 0L) {
			++count;
			value &= Long.MAX_VALUE;
		}
		while (value != 0L) {
			value &= value - 1L;
            ++count;
		}
		return count;
	}
	private static int lowestSetBitFrom(final long value, final int start) {
		int bit = 0;
		for (long rest = value >> start; rest != 0L; rest >>= 1, ++bit) {
			if ((rest & 1L) == 1L) {
				return bit + start;
			}
		}
		return -1;
	}
	private static int highestSetBit(long value) {
		if (value == 0L) {
			return -1;
		}else {
			value |= (value >> 1);
			value |= (value >> 2);
			value |= (value >> 4);
			value |= (value >> 8);
			value |= (value >> 16);
			value |= (value >> 32);
			return bitCountFast(value >> 1);
		}
	}
	private static int bitCountFast(long value) {
		value -= (value >>> 1 & 0x5555555555555555L);
        value = ((value >>> 2 & 0x3333333333333333L) + (value & 0x3333333333333333L));
        value = (value >>> 4) + value & 0x0F0F0F0F0F0F0F0FL;
		return (int)(value * 0x0101010101010101L >>> 56);
	}

	private static void onStart() {
		boolean reattach = true;
		if (startCount++ >= 2) {
			Game.showPausedScreen();
			reattach = false;
		}
		if (!suspended) {
			if (reattach) {
				Game.gameInstance.reattach();
			}
			clearKeys();
			paused = false;
			clearScreenPending = true;
		}
	}

	private static void onPause() {
		suspended = true;
		requestSound(-1, 2);
		paused = true;
		Game.gameInstance.pauseApp();
	}

    // Switches to the previous or next path that spells the typed letters
    private static void cyclePath(int key) {
        int changed = 0;
        if ((inputMode != 1 || multiTapTimer <= 0) && pathCount >= 2 && typedKeys[0] >= 3L) {
            dirtyMask = currentPathMask;
            currentPathMask = 0L;
            int previousPath = currentPath;
            int i = 0;
            while (i < validPaths.length()) {
                if (currentPath != validPaths.charAt(i) || validPaths.length() < 1) {
                    i++;
                    continue;
                }
                if (key == prevPathKey) {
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
                startWordSlide(key, previousPath);
                changed = 1;
            }
            int length = pathCells[currentPath * 8];
            for (int j = 1; j <= length; j++) {
                currentPathMask |= 1L << pathCells[currentPath * 8 + j];
                if (j == length) {
                    cursorCell = pathCells[currentPath * 8 + j];
                    cursorHalfRow = false;
                }
            }
            wordScore = 0;
            if (!selectWord(currentPath, true)) {
                cellMasks[8] = 0L;
            }
            dirtyMask |= currentPathMask;
        }
        if (changed != 0) {
            requestSound(7, 0);
            return;
        }
        requestSound(9, 0);
    }

    private static boolean typeKey(long keys) {
        if (typedKeys[0] == 7L) {
            queueTip(17);
        } else if (keys != 0L) {
            dirtyMask = currentPathMask;
            if (extendPaths(keys, false)) {
                if (typedKeys[0] < 7L && keys != -1L) {
                    int count = (int) (typedKeys[0] += 1L);
                    typedKeys[count] = keys;
                }
                if (typedKeys[0] > 0L) {
                    hintDelay = 0;
                    assignSoftKey(0);
                }
                updateSelection(false);
                return true;
            }
        }
        return false;
    }

    private static void undoKey() {
        dirtyMask = currentPathMask;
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
            updateSelection(true);
            return;
        }
        clearPaths();
        playScoreSound(0, false, true);
        offerShuffleKey(9);
        hintDelay = 1;
    }

    private static boolean typeBuffer(StringBuffer buffer) {
        long keys = packCharset(buffer, 1);
        multiTapTimer = -1;
        multiTapIndex = -1;
        if (typedKeys[0] == 7L) {
            queueTip(17);
        } else if (keys != 0L) {
            dirtyMask = currentPathMask;
            if (extendPaths(keys, false)) {
                if (typedKeys[0] < 7L && keys != -1L) {
                    int count = (int) (typedKeys[0] += 1L);
                    typedKeys[count] = keys;
                }
                updateSelection(false);
                if (typedKeys[0] > 0L) {
                    hintDelay = 0;
                    assignSoftKey(0);
                }
                return true;
            }
        }
        return false;
    }

    // Inserts a word into the best words table (by points) and the longest words table (by
    // length) where it qualifies
    private static void recordHighScore(char[] name, int length, int score) {
        newHighScore = false;
        newLongestWord = false;
        int scoreSlot;
        for (scoreSlot = 0; scoreSlot < 5; scoreSlot++) {
            if (score > scoreTableScores[scoreSlot]) {
                newHighScore = true;
                break;
            }
        }
        if (newHighScore) {
            for (int i = 4; i > scoreSlot; i--) {
                int offset = i * 7;
                for (int j = 0; j < 7; j++) {
                    scoreTableWords[offset + j] = scoreTableWords[offset + j - 7];
                }
                scoreTableScores[i] = scoreTableScores[i - 1];
                scoreTableLengths[i] = scoreTableLengths[i - 1];
            }
            int offset = scoreSlot * 7;
            for (int j = 0; j < 7; j++) {
                scoreTableWords[offset + j] = name[j];
            }
            scoreTableScores[scoreSlot] = score;
            scoreTableLengths[scoreSlot] = length;
        }
        int lengthSlot;
        for (lengthSlot = 0; lengthSlot < 5; lengthSlot++) {
            if (length == lengthTableLengths[lengthSlot] && score >= lengthTableScores[lengthSlot]) {
                newLongestWord = true;
                break;
            }
            if (length > lengthTableLengths[lengthSlot]) {
                newLongestWord = true;
                break;
            }
        }
        if (newLongestWord) {
            for (int i = 4; i > lengthSlot; i--) {
                int offset = i * 7;
                for (int j = 0; j < 7; j++) {
                    lengthTableWords[offset + j] = lengthTableWords[offset + j - 7];
                }
                lengthTableScores[i] = lengthTableScores[i - 1];
                lengthTableLengths[i] = lengthTableLengths[i - 1];
            }
            int offset = lengthSlot * 7;
            for (int j = 0; j < 7; j++) {
                lengthTableWords[offset + j] = name[j];
            }
            lengthTableScores[lengthSlot] = score;
            lengthTableLengths[lengthSlot] = length;
        }
        if (newLongestWord || newHighScore) {
            saveState(gameMode, true);
        }
    }

    private static boolean insertModeScore(int mode, int score, int level) {
        boolean inserted = false;
        int[] scores = highScoresMode0;
        int[] levels = highScoreLevelsMode0;
        if (mode == 1) {
            scores = highScoresMode1;
            levels = highScoreLevelsMode1;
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
                levels[i] = levels[i - 1];
            }
            scores[slot] = score;
            levels[slot] = level;
        }
        return inserted;
    }

    private static void clearSavedGame() {
        if (gameMode == 0) {
            gameInProgressMode0 = false;
        } else {
            gameInProgressMode1 = false;
        }
        saveState(gameMode, false);
    }

    static void endSession(boolean openNext) {
        if (state == 6 || gameOver) {
            if (gameMode == 0) {
                gameInProgressMode0 = false;
            } else {
                gameInProgressMode1 = false;
            }
            setState(-1);
            gameOver = false;
            animPhase = -1;
            if (openNext) {
                runAction(38);
            }
        }
    }

    static void updateMusic() {
        if (focusIndex != 14 && focusIndex != 15 && (focusIndex == -1 || parentItem[focusIndex] != 14)) {
            if (focusIndex != -1 && focusIndex != 15) {
                requestSoundWithFlags(0, 0, 1);
                return;
            }
            if (state == 2 || state == 6 && (animPhase == 2 || animPhase == 3)) {
                requestSoundWithFlags(1, 0, 1);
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
        levelNumber = 0;
        reshuffleCount = 0;
        bestScore = 0;
        bestScoreLength = 0;
        longestWordLength = 0;
        longestLength = 0;
        targetWordsFound = 0;
        totalScore = 0;
        levelScore = 0;
        displayedScore = 0;
        levelTarget = 0;
        totalTarget = 0;
        wordScore = 0;
        pendingTips = 0L;
        if (!continuing) {
            shuffling = false;
            shuffleMask = 0L;
            lockedBeforeShuffle = 0L;
            cursorCell = 0;
            cursorHalfRow = false;
            resetCharacter();
            removeParticles(true);
            clearScorePopups(true);
        }
        letterWeightTotal = 0;
        for (int i = 0; i < 26; i++) {
            letterWeights[i] = "\u0048\u0016\"\u0034\u007e\u0012\"\u0018\u0043\u0003\u000f\u0037\u0019\u003a\u0037\u001e\u0003\u0048\u005f\u003b\u0021\u000b\u000f\u0003\u0011\u0003"
                    .charAt(i);
            letterWeightTotal += letterWeights[i];
        }
        for (int i = 0; i < cellMasks.length; i++) {
            cellMasks[i] = 0L;
            lineMasks[i] = 0L;
        }
        // 0xaa000000000000L marks the bottom-row cells that are not on the board
        for (int cell = 0; cell < 56; cell++) {
            if ((1L << cell & 0xaa000000000000L) == 0L) {
                cellStates[cell] = 0;
            }
        }
        dirtyMask = allMask;
        cellMasks[0] = allMask;
        clearPaths();
        assignLetters(allMask, 0, 3);
        clearSoftKeys();
        assignSoftKey(7);
        if (!offerShuffleKey(8)) {
            offerShuffleKey(9);
        }
        tutorialNewType1 = false;
        tutorialNewType0 = false;
    }

    private static void loadLetterPairs() {
        for (int i = 0; i < pairFirst.length; i++) {
            pairFirst[i] = "\u001a\u001a\u0013\u0013\u0021\u0021\u0023\u0023\u001a\u0013\u001a\u0021\u001a\u0023\u0013\u0021\u0013\u0023\u0021\u0023"
                    .charAt(i * 2);
            pairSecond[i] = "\u001a\u001a\u0013\u0013\u0021\u0021\u0023\u0023\u001a\u0013\u001a\u0021\u001a\u0023\u0013\u0021\u0013\u0023\u0021\u0023"
                    .charAt(i * 2 + 1);
        }
    }

    static void startLevel(boolean replay, boolean skipSave) {
        if (!replay) {
            levelNumber++;
            totalTarget += levelTarget;
            resetBonusCountdown();
            levelBestLength = 0;
            levelBestScore = 0;
            levelLongestLength = 0;
            resetDropCells();
        }
        buildLetterWeights(levelNumber - 1);
        if (levelComplete) {
            if (levelScore > levelTarget) {
                levelScore = Math.abs(levelScore - levelTarget);
                displayedScore = 0;
            } else {
                levelScore = 0;
                displayedScore = 0;
            }
        }
        levelTarget = 1000 + levelNumber * 1000;
        levelComplete = false;
        clearPaths();
        clearScorePopups(true);
        gameOver = false;
        hintDelay = 0;
        if (levelNumber == 3 && !replay) {
            newTargetWord();
            queueTip(12);
        }
        if (levelNumber == 4 && !replay) {
            queueTip(7);
        }
        summaryFrames = -1;
        dirtyMask = allMask;
        if (!skipSave) {
            saveState(gameMode, false);
        }
    }

    private static void removeWordCells(boolean allowBonus) {
        clearMaskBits(cellMasks[13], cellMasks);
        if (tutorialMode != -1 && tutorialMode != 5 && tutorialMode != 6) {
            assignLetters(cellMasks[13], 0, 2);
        } else if (allowBonus && gameMode == 0) {
            int bonus = 0;
            if (levelNumber > 1 || tutorialDoneType1) {
                bonus = takeBonus();
            }
            assignLetters(cellMasks[13], bonus, 3);
        } else {
            if (allowBonus && gameMode == 1) {}
            assignLetters(cellMasks[13], 0, 3);
        }
        dirtyMask |= cellMasks[13];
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
        for (int cell = lowestSetBitFrom(cellMasks[11], 0); cell != -1; cell = lowestSetBitFrom(cellMasks[11], cell + 1)) {
            cellDigits[cell] = 48;
        }
        clearMaskBits(cellMasks[11], lineMasks);
        cellMasks[11] = 0L;
        dropTimer = 0;
        clearPending = false;
    }

    private static int takeBonus() {
        int bonus = 0;
        if (bitCountFast(cellMasks[6]) < 10 && (gameMode != 0 || levelNumber != 1)) {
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
        bonusCountdown = Math.max(10 - levelNumber, 1);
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
            for (int cell = lowestSetBitFrom(matches, 0); cell != -1; cell = lowestSetBitFrom(matches, cell + 1)) {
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
                    int cell = lowestSetBitFrom(next, 0);
                    int branches = 0;
                    for (; cell != -1 && length <= 7; cell = lowestSetBitFrom(next, cell + 1)) {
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
                        readPathLetters(digitValues, path);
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
        resetMultiTap();
        wordScore = 0;
        pathLocked = false;
    }

    private static boolean submitWord() {
        if (pathCount > 0 && currentPathMask != 0L && shardCount == 0) {
            int length = readPathLetters(wordLetters, currentPath);
            if (isWord(wordLetters, matchedWord, length) || state == 7) {
                cellMasks[13] = currentPathMask;
                if (length >= 3) {
                    awardBonuses(length, currentPathMask);
                }
                storeCellTypes(cellMasks[13] | newSpecialCells);
                advanceLockedCells(cellMasks[13]);
                scoreWord(currentPath, true);
                clearPaths();
                if (gameMode == 1) {
                    extendRound(length * 15, cellMasks[13]);
                }
                if (state != 7 && !offerShuffleKey(8)) {
                    offerShuffleKey(9);
                }
                return true;
            }
        }
        return false;
    }

    private static void newTargetWord() {
        if (levelNumber >= 3) {
            targetWordsFound++;
            targetLength = Math.min(3 + targetWordsFound / 5, 5);
            randomWord(targetLetters, targetLength, true);
            dotTimer = 0;
        }
    }

    // Places special cells for long words and for words using special cells
    private static void awardBonuses(int length, long cells) {
        if (levelNumber > 1 || tutorialDoneType1) {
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
                    queueTip(lengthBonus - 2);
                }
            }
            int comboBonus = -1;
            if (bitCountFast(cellMasks[3] & cells) >= 2 && bitCountFast(cellMasks[4] & cells) >= 1) {
                comboBonus = 5;
            } else if (bitCountFast(cellMasks[4] & cells) >= 2) {
                comboBonus = 5;
            } else if (bitCountFast(cellMasks[2] & cells) >= 2 && bitCountFast(cellMasks[3] & cells) >= 1) {
                comboBonus = 4;
            } else if (bitCountFast(cellMasks[3] & cells) >= 2) {
                comboBonus = 4;
            } else if (bitCountFast(cellMasks[2] & cells) >= 1 && bitCountFast(cellMasks[3] & cells) >= 1) {
                comboBonus = 3;
            } else if (bitCountFast(cellMasks[2] & cells) >= 2) {
                comboBonus = 3;
            } else if (bitCountFast(cellMasks[2] & cells) >= 1 && bitCountFast(cellMasks[4] & cells) >= 1) {
                comboBonus = 4;
            } else if (bitCountFast(cellMasks[3] & cells) >= 1 && bitCountFast(cellMasks[4] & cells) >= 1) {
                comboBonus = 4;
            } else if (bitCountFast(cellMasks[2] & cells) >= 1 && bitCountFast(cellMasks[5] & cells) >= 1) {
                comboBonus = 5;
            } else if (bitCountFast(cellMasks[3] & cells) >= 1 && bitCountFast(cellMasks[5] & cells) >= 1) {
                comboBonus = 5;
            } else if (bitCountFast(cellMasks[4] & cells) >= 1 && bitCountFast(cellMasks[5] & cells) >= 1) {
                comboBonus = 5;
            } else if (bitCountFast(cellMasks[5] & cells) >= 2) {
                comboBonus = 5;
            }
            if (comboBonus != -1) {
                placeSpecialCell(comboBonus);
            }
        }
    }

    private static void placeSpecialCell(int type) {
        long below = cellMasks[6] << 7;
        long free = allMask & ~(below | cellMasks[6] | cellMasks[7] | cellMasks[13] | cellMasks[5] | cellMasks[3] | cellMasks[4] | cellMasks[2]);
        int cell = lowestSetBitFrom(free, randomIndex(52));
        if (cell != -1) {
            newSpecialCells |= 1L << cell;
            cellMasks[type] |= 1L << cell;
            dirtyMask |= 1L << cell;
            setCellState(cell, 16, 0);
            effectCells[0] = cell;
            spawnParticles(16, 1);
        }
    }

    private static void storeCellTypes(long cells) {
        for (int cell = lowestSetBitFrom(cells, 0); cell != -1; cell = lowestSetBitFrom(cells, cell + 1)) {
            long bit = 1L << cell;
            if ((cellMasks[13] & bit) != 0L) {
                cellStates[cell] = 1;
            } else if ((cellMasks[2] & bit) != 0L) {
                cellStates[cell] = 2;
            } else if ((cellMasks[3] & bit) != 0L) {
                cellStates[cell] = 3;
            } else if ((cellMasks[4] & bit) != 0L) {
                cellStates[cell] = 4;
            } else if ((cellMasks[5] & bit) != 0L) {
                cellStates[cell] = 5;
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
