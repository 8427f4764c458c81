import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends javax.microedition.lcdui.game.GameCanvas implements BitMask, LookupTables {

    static GameCanvas instance;

    static int bufferWidth;
    static int bufferHeight;
    static int screenWidth;
    static int screenHeight;
    static boolean paused = false;
    static int level = 1;
    static int frame2 = 0;
    static boolean dirty = false;
    static boolean dirty2 = false;
    static boolean suspended = false;
    static String message = "";
    static Image[] images = new Image[245];
    static String[] texts = new String[208]; // UTF string table
    static int textColor = 0x00FFFFFF;
    static StringBuffer textBuffer = new StringBuffer(2800);
    static int[] digits2 = new int[10];
    static int cameraX;
    static int cameraY;
    static int cursorX;
    static int blockWidth;
    static int blockHeight;
    static int elapsedSeconds;
    private static int fontStyle;
    private static int lineHeight;
    private static int[] keyState2 = new int[128];
    private static boolean showScroll;
    private static int musicVolume;
    static int panelWidth;
    static int[] itemIds = new int[4];
    static int[] counts = new int[4];
    static int[] ages = new int[4];
    static int[] itemTimers = new int[4];
    static int[] durations = new int[4];
    static int[] endTimes = new int[4];
    static String pendingText = null;
    static int boardSize = 4;
    static int fontSize = 6;
    private static String myId = "";
    static char[] nameBuffer = new char[8];
    static char[] wordBuffer = new char[8];
    static char[] inputChars = new char[8];
    static char[] outputChars = new char[8];
    static byte[] tileData = new byte[49005];
    static int[] tileMap = new int[636];
    static int[] glyphData = new int[2246];
    static int[] emptyInts = new int[0];
    static int[] glyphCopy = new int[glyphData.length];
    static final int[] digitIndex = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
    static int scratch;
    static final int[] alignH = {8, 0, 16};
    static final int[] alignV = {0, 1, 2, 4};
    static final int[] anchors = {0, 32, 64};
    static Font defaultFont = Font.getDefaultFont();
    static Font[] fonts;
    static String[] labels;
    static String[] glyphRanges;
    static int[] glyphImageIndex;
    static int[] glyphHeights;
    static int[] buffer;
    static boolean[] chainFlags;
    static int cursor;
    static int keyState;
    static int inputMode;
    static int menuIndex;
    static int menuCount;
    static int cursorCol = 0;
    static int cursorStep = 2;
    static int frameCount;
    static int tickCount;
    static int stateTimer;
    static int lastAction = -1;
    static int currentMode = -1;
    static int animPhase;
    static int frameIndex;
    static int scrollOffset;
    static final int[] slotPosX = new int[6];
    static final int[] slotPosY = new int[6];
    static final int[] slotSizeW = new int[6];
    static final int[] slotSizeH = new int[6];
    static char[] nameChars = new char[35];
    static int[] emptyList = {};
    static int[] healthList = {200, 200, 200, 200, 200, 200};
    static char[] altNameChars = new char[35];
    static int[] timeBonuses = {};
    static int[] hintCounts = {};
    static StringBuffer inputBuffer = new StringBuffer(16);
    static StringBuffer descBuffer = new StringBuffer(16);
    static boolean menuFlag = false;
    static boolean dialogFlag = false;
    static boolean confirmFlag = false;
    static boolean helpFlag = false;
    static boolean completeFlag = false;
    static boolean timeoutFlag = false;
    static boolean hintFlag = false;
    static int bufferIndex = 0;
    static int posX;
    static int posY;
    static int targetX;
    static int targetY;
    static int offsetX;
    static int offsetY;
    static char[] keyChars = new char[8];
    static int[] menuKeys = {10, 11, 12, 13, 14, 15};
    static int[] actionKeys = {16, 17, 18};
    static int[] softKeys = {19, 20};
    static int[] gameKeys = {23, 24, 25, 26, 27, 28, 29, 30, 30, 30, 30};
    static boolean newHighScore;
    static boolean newBestTime;
    static long startTime = 0L;
    static int[] cellColors = new int[56];
    static int[] cellDigits = new int[56];
    static final int[] adjacency = new int[480];
    static StringBuffer inputBuffer2 = new StringBuffer(60);
    static int[][] cellCodes = new int[60][7];
    static final long[] history = new long[8];
    static int candidateCount;
    static int currentIndex = 0;
    static long activeMask = 0L;
    static int lockedWord = 0;
    static final long[] boardMasks = new long[17];
    static final long[] lineMasks = new long[17];
    static final int[] cellFlags = new int[56];
    static final int[] cellValues = new int[56];
    static int[] blockers = new int[56];
    static int[] cellStates = new int[56];
    static long lastTime = 0L;
    static int comboCount = 0;
    static boolean bonusActive = false;
    static int fadeStep = 0;
    static int bestScore2 = 0;
    static int bonusRemainder = 0;
    static int gaugeMax;
    static int mouseY;
    static int bestLength = 0;
    static int[] cache = new int[8];
    static int[] pathY = new int[8];
    static int cursorFrame;
    static int prevDarkness;
    static int letterTotal;
    static int[] letterCounts = new int[""
            .length()];
    static int[] altLetterCounts = new int[""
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
    static char[] listNameLetters = new char[8];
    static char[] nameLetters = new char[8];
    static int bestScore = 0;
    static int bestScoreLength = 0;
    static int comboLevel = 0;
    static int longestLength = 0;
    static int bestValue = 0;
    static int wordCount = 0;
    static int letterCount = 0;
    static char[] digits = new char[5];
    static int digitCount;
    static int digitOffset = 0;
    static int[] digitValues = new int[8];
    static int[] pairFirst = new int[""
            .length() / 2];
    static int[] pairSecond = new int[""
            .length() / 2];
    static boolean loaded = false;
    static Image bannerImage = null;
    static Image imgFront = null;
    static Image imgHero = null;
    static Image frameImage = null;
    static Image headerImage2 = null;
    static Image bottomStrip = null;
    static Image imgMap = null;
    static Image bottomRightStrip = null;
    static Image arrowImage = null;
    static Image footerImage = null;
    static Image headerImage = null;
    static int drawX = 0;
    static int drawY = 0;
    static int drawW = 0;
    static int drawH = 0;
    static Graphics screenGraphics = null;
    static Image imgPanel = null;
    static Graphics panelGraphics;
    static Image imgWin = null;
    static Graphics winGraphics;
    static Image imgLose = null;
    static Graphics loseGraphics;
    static Image edgeImage = null;
    static Graphics edgeGraphics;
    static Image backImage = null;
    static Image bufferImage = null;
    static Graphics bufferGraphics;
    static Image glowImage = null;
    static Image arrowImage2 = null;
    static Image tileImage = null;
    static Image boardImage = null;
    static Image titleImage = null;
    static Image imgBg2 = null;
    static StringBuffer messageBuffer = new StringBuffer(32);
    static int timeLimit = 5000;
    static int timeLeft = timeLimit;
    static boolean confirmed = false;
    static long delayTime = 0L;
    static Image[] layerImages = new Image[7];
    static Graphics[] layerGraphics = new Graphics[7];
    static Image[] spareImages = new Image[1];
    static int[] cellTable = new int[154];
    static int drawBackgroundBit = 1;
    static int drawContentBit = 2;
    static int sessDepth = 0;
    static int panelShown = 0;
    static int selIndex = 0;
    static int flashTimer = 0;
    static int flashActive = 0;
    static boolean clearPending = false;
    static int coinCount = 0;
    static final int[] cellCounters = new int[56];
    static int clearCount = 0;
    static int pulseFrame = 0;
    static int dotFrame = 0;
    static int dotTimer = 0;
    static int blinkTimer2 = 0;
    static boolean flashing = false;
    static int dirX = 0;
    static int dirY = 0;
    static int moveX;
    static int moveY;
    static int moveCount;
    static int hitCount;
    static int rewindCount;
    static int undoCount;
    static int stepCount;
    static boolean vibrateOn;
    static int frame = 0;
    static int hitY = 0;
    static int direction = -1;
    static int blinkTimer = 0;
    static int fillLevel = 0;
    static int hitTime = 0;
    static int blinkPhase = 0;
    static int cycleMax = 0;
    static int scrollRange = 0;
    static int dragTarget = -1;
    static int clipMode = 0;
    static int leftClipX = 0;
    static int leftClipWidth = 0;
    static int flashMode = 0;
    static int flashTimer2 = 0;
    static int animCount = 0;
    static boolean musicOn = true;
    static int animDelay = 0;
    static int flipState = 0;
    static int scrollY;
    static int scrollTarget = 0;
    static long flashTime = 0L;
    static int scrollTime;
    static int scrollSpeed;
    static int animFrame2 = 0;
    static int animStep = 0;
    static final int[] widthChoices = {32};
    static int lastIndex = -1;
    static int cursorIndex = 0;
    static boolean cursorActive = false;
    static boolean cursorBlink = false;
    static int resultCode;
    static int resultValue;
    static int resultTimer;
    static boolean resultShown;
    static boolean resultSaved;
    static Image overlayImage = null;
    static String hint = "";
    static int dataBufferSize = 4096;
    static byte[] dataBuffer = new byte[dataBufferSize];
    static int dataChunkSize = 2048;
    private static int lastKeyCode = 0;
    private static int pendingKey = 0;
    private static boolean debugFlag = false;
    private static int heldKeys = 0;
    private static int heldKeys2 = 0;
    static String[] pageStrings;
    static int[] indexes;
    static int[] pairValues = new int[2];
    static int pageCount;
    static int confirmKey;
    static int pageIndex;
    static int cancelKey;
    static final int[] scoreTable;
    static final int[] cellOrder;
    static final int[] rowCounts;
    static int scoreTotal;
    static int scoreTarget;
    static int scoreStep;
    static int scoreShown;
    static int scoreTimer;
    static final int[] eventQueue;
    static int eventCount;
    static int overlayIndex;
    static long pressedBits;
    static long heldBits;
    public static boolean soundOn;
    private static Sound[] sounds;
    private static String soundName;
    private static int currentSound;
    private static int pendingSound;
    private static boolean soundPlaying;
    private static int soundVolume;
    private static int[] soundLengths;
    static int selectedItem;
    static int selectedRow;
    static int selectedCol;
    static int selectedPage;
    static int itemCount;
    static int hotKey;
    static int hotKeyAlt;
    static StringBuffer scoreText;
    static StringBuffer timeText;
    static int lastScore;
    static int scoreDelta;
    static long levelStartTime;
    static long pauseTime;
    static long totalTime;
    static int focusIndex;
    static int popupX;
    static int popupY;
    static int popupWidth;
    static int popupHeight;
    static int popupTimer;
    static int popupState;
    static int hoverIndex;
    static final int[] itemX;
    static final int[] itemY;
    static final int[] bonusTable;
    static final int[] timeTable;
    static final int[] goalTable;
    static int itemPage;
    static int itemScroll;
    public static final boolean[] itemSelected;
    static int gridColumns;
    static int gridRows;
    static Image cursorImage;
    static Image frameRight;
    static Image frameTop;
    static Image frameBottom;
    static int panelX;
    static int panelY;
    static int panelW;
    static int panelHeight;
    static int panelRows;
    static int animTick2;
    static int animPeriod;
    static int frameLimit;
    static Image[] arrowImages;
    static Image[] bigIcons;
    static final String[] pageImagePaths;
    static final String[] iconImagePaths;
    static final Random random;
    static byte[] dataBytes;
    static short[] dataShort;
    static int dataCount;
    private static int[] lookupTable;
    static byte[] dataA;

    static {
        int[] values = {2, 4};
        confirmKey = -1;
        pageIndex = 0;
        cancelKey = -1;
        scoreTable = new int[301];
        cellOrder = new int[56];
        rowCounts = new int[7];
        scoreTotal = 0;
        scoreTarget = 0;
        scoreStep = 0;
        scoreShown = 0;
        scoreTimer = 0;
        eventQueue = new int[32];
        eventCount = 0;
        overlayIndex = -1;
        pressedBits = 0L;
        soundOn = true;
        sounds = new Sound[34];
        soundName = "";
        currentSound = -1;
        pendingSound = -1;
        soundPlaying = false;
        soundVolume = 1;
        soundLengths = new int[]{};
        selectedItem = -1;
        selectedRow = -1;
        selectedCol = -1;
        selectedPage = -1;
        hotKey = -1;
        hotKeyAlt = -1;
        scoreText = new StringBuffer(5);
        timeText = new StringBuffer(4);
        lastScore = -1;
        scoreDelta = 0;
        levelStartTime = 0L;
        pauseTime = 0L;
        totalTime = 0L;
        focusIndex = -1;
        hoverIndex = -1;
        itemX = new int[28];
        itemY = new int[28];
        bonusTable = new int[]{};
        timeTable = new int[]{};
        goalTable = new int[]{};
        itemSelected = new boolean[28];
        gridColumns = 4;
        gridRows = 4;
        animTick2 = 0;
        animPeriod = 8;
        frameLimit = 5;
        arrowImages = new Image[3];
        bigIcons = new Image[4];
        pageImagePaths = new String[]{"/l2.png", "/l3.png", "/l4.png"};
        iconImagePaths = new String[]{"/l5.png", "/l6.png", "/l7.png", "/l8.png"};
        random = new Random();
        dataCount = 0;
    }

    private static void drawImageKeyed(Graphics graphics, int imageId, int x, int y, int anchor, int key) {
        int source;
        if ((source = findImageSource(imageId,
                ""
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
        int flags = (info = ""
                .charAt(index)) & 0xb;
        int key = info & 0xffff ^ flags;
        int source;
        if ((source = findImageSource(index, key, 11)) != -1) {
            if ((flags & 8) != 0
                    && (""
                    .charAt(source) & 8) != 0) {
                flags ^= 3;
            }
            flags ^= ""
                    .charAt(source) & 0xb;
        }
        if (source == -1 && key != 0) {
            data = decodeImageData(data, offset, length, key);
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
        if (dirty) {
            showNotify();
        }
        if (dirty2 && !dirty) {
            graphics.setColor(0);
            graphics.setClip(0, 0, bufferWidth, bufferHeight);
            graphics.fillRect(0, 0, bufferWidth, bufferHeight);
            dirty2 = false;
        }
        if (overlayIndex < 0) {
            if (Game.started) {
                paintGame(graphics);
                if (paused) {
                    paintOverlay(graphics);
                    return;
                }
            }
        } else {
            paintDialog(graphics);
        }
    }

    protected final void keyPressed(int keyCode) {
        handleKeyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        handleKeyReleased(keyCode);
    }

    public GameCanvas() {
        super(false);
        instance = this;
        setFullScreenMode(true);
        screenWidth = 128;
        screenHeight = 128;
        updateViewSize();
    }

    private static void updateViewSize() {
        bufferWidth = screenWidth;
        bufferHeight = screenHeight;
        if (paused && level == 1) {
            bufferHeight -= bottomBarHeight();
        }
    }

    protected final void hideNotify() {
        onHide();
    }

    protected final void showNotify() {
        instance.setFullScreenMode(true);
        suspended = false;
        onShow();
    }

    private static void step() {
        update();
    }

    static void loadTexts() {
        loadTexts("");
    }

    private static void loadTexts(String path) {
        if (texts[0] == null) {
            readTexts(path, 0, 208);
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

    private static int drawTextById(int textId, int x, int y, int width, boolean wrap, int anchor, boolean measureOnly, int color) {
        return drawText(texts[textId], 0, texts[textId].length(), x, y, width, wrap, anchor, measureOnly, color);
    }
}
