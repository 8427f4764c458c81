import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements BitMask, LookupTables {
    static MainCanvas instance;
    static int screenWidth;
    static int screenHeight;
    static boolean paused = false;
    static int level = 1;
    static int frame2 = 0;
    static boolean dirty = false;
    static boolean soundOn = false;
    static String message = "";
    static String[] texts = new String[208];
    static StringBuffer textBuffer = new StringBuffer(2800);
    static int[] digits2 = new int[10];
    static int cameraX;
    static int cameraY;
    static int elapsedSeconds;
    static int[] ages = new int[4];
    static int[] itemTimers = new int[4];
    static int[] durations = new int[4];
    static int[] endTimes = new int[4];
    static String pendingText = null;
    static char[] charBufferB = new char[8];
    static byte[] tileData = new byte[49005];
    static int[] tileMap = new int[636];
    static int[] glyphData = new int[2246];
    static int[] emptyInts = new int[0];
    static int[] glyphCopy = new int[MainCanvas.glyphData.length];
    static final int[] digitIndex = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
    static int tempCount;
    static final int[] alignH = new int[]{8, 0, 16};
    static final int[] alignV = new int[]{0, 1, 2, 4};
    static final int[] anchors = new int[]{0, 32, 64};
    static Font defaultFont = Font.getDefaultFont();
    static Font[] fonts;
    static String[] labels;
    static String[] glyphRanges;
    static int[] glyphImageIndex;
    static int[] glyphHeights;
    static int cursor;
    static int lastAction = -1;
    static int cycleIndex;
    static int cycleCount;
    static int animPhase;
    static StringBuffer inputBuffer = new StringBuffer(16);
    static int bufferIndex = 0;
    static int confirmKey;
    static int kills;
    static int deaths;
    static long allMask = 0;
    static int[] cellColors = new int[56];
    static final int[] adjacency = new int[480];
    static StringBuffer inputBuffer2 = new StringBuffer(60);
    static final long[] history = new long[8];
    static int candidateCount;
    static int currentIndex = 0;
    static long activeMask = 0L;
    static final long[] boardMasks = new long[17];
    static int comboCount = 0;
    static boolean bonusActive = false;
    static int fadeStep = 0;
    static int bestScore2 = 0;
    static int bonusRemainder = 0;
    static int gaugeMax;
    static long bossTime;
    static long bossDeadline;
    static long dirtyMask = 0L;
    static int barX = 0;
    static final int[] cellCounters = new int[56];
    static int blinkTimer2 = 0;
    static int flashTimer = 0;
    static int coinCount = 0;
    static int clearCount = 0;
    static int pulseFrame = 0;
    static boolean clearPending = false;
    static int dotFrame = 0;
    static int dotTimer = 0;
    static int panelWidth;
    static int fontIndex;
    static int accelX;
    static boolean editing;
    static int dirX = 0;
    static int dirY = 0;
    static int direction = -1;
    static int frame = 0;
    static int hitY = 0;
    static int blinkTimer = 0;
    static int fillLevel = 0;
    static int hitTime = 0;
    static int blinkPhase = 0;
    static int dragTarget = -1;
    static int cycle = 0;
    static int cycleMax = 0;
    static int scrollRange = 0;
    static int clipMode = 0;
    static int leftClipX = 0;
    static int leftClipWidth = 0;
    static boolean musicOn = true;
    static int flashMode = 0;
    static int flashTimer2 = 0;
    static int animCount;
    static int animDelay = 0;
    static long delayTime = 0L;
    static int delayC;
    static int delayD;
    static int flipState = 0;
    static int animFrame2 = 0;
    static int lastIndex = -1;
    static int cursorIndex = 0;
    static boolean cursorActive = false;
    static boolean cursorBlink = false;
    static int maxProgress;
    static int charIndex;
    static int cycleTimer;
    static final int[] cellIndex;
    static int cursorIndex2;
    static int eventH;
    static long lastKeyCode2;

    private static int drawHorizontalPanel(Graphics graphics, int x, int y) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int leftWidth = getImageWidth(77);
        int leftHeight = getImageHeight(90);
        int halfWidth = getImageWidth(156) / 2;
        int height = getImageHeight(156);
        int flip;
        if ((flip = flipState) >= 1) {
            flip = 2 - flip;
        }
        int offset = 0;
        if (eventH == 4 || eventH == 2) {
            offset = flip;
        }
        int px = x;
        int py = y;
        graphics.setClip(px, py, halfWidth, height);
        drawSprite(graphics, 156, px - offset * halfWidth, py, 20);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        drawSprite(graphics, 77, x - leftWidth - 1 - 0, py, 20);
        drawSprite(graphics, 78, x + halfWidth + 1 + 0, py, 20);
        drawSprite(graphics, 202, x, y + height, 20);
        drawSprite(graphics, 90, x, y - leftHeight, 20);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        return 0;
    }

    private static void drawProgressBar(Graphics graphics, int x, int y, int width) {
        y++;
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int capWidth = getImageWidth(28);
        int segWidth = getImageWidth(62);
        int segHeight = getImageHeight(28) / 3;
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
        if ((rowIndex = pulseFrame) >= 2) {
            rowIndex = 4 - rowIndex;
        }
        int rowY = y - rowIndex * segHeight;
        graphics.setClip(startX - capWidth / 2, y, capWidth, segHeight);
        drawSprite(graphics, 28, startX, rowY, 17);
        int cursorX = startX + capWidth / 2;
        if (fullSegs > 0) {
            for (int seg = 1; seg <= fullSegs; seg++) {
                graphics.setClip(cursorX, y, segWidth, segHeight);
                drawSprite(graphics, 62, cursorX, rowY, 20);
                cursorX += segWidth;
            }
            endX = cursorX;
        }
        if (remainder > 0) {
            graphics.setClip(cursorX, y, remainder, segHeight);
            drawSprite(graphics, 62, cursorX, rowY, 20);
            int sumX;
            endX = (sumX = cursorX + remainder) + capWidth / 2;
        }
        graphics.setClip(endX - capWidth / 2, y, capWidth, segHeight);
        drawSprite(graphics, 29, endX, rowY, 17);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private static void drawTimerBar(Graphics graphics) {
        int percent = 0;
        int fillWidth = 0;
        int barWidth = getImageWidth(103);
        int barHeight = getImageHeight(103);
        if (cycleCount > 0) {
            percent = Math.min(cycleCount * 100 / maxProgress, 100);
            fillWidth = barWidth * percent / 100;
        }
        int spare = 0;
        int startX = barX;
        graphics.setClip(barX, 1, fillWidth, barHeight);
        drawSprite(graphics, 103, startX, 1, 20);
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
        drawSprite(graphics, 219, iconX, iconY, 24);
    }

    private static void resetMoveState() {
        MainCanvas.direction = -1;
        MainCanvas.frame = 0;
        MainCanvas.hitY = 0;
        for (int index = 0; index < MainCanvas.cellCounters.length; index++) {
            MainCanvas.cellCounters[index] = 0;
        }
    }

    private static void updateFrame() {
        updateCellStates();
        removeEntries(false);
        tickEntries();
        updateSprites();
        removeSprites(false);
        updateGauge();
        updateDisplayTime();
        updateMove();
        if (MainCanvas.clipMode != 0) {
            updateScroll();
        }
        processPressedKeys();
        if (MainCanvas.delayD > 30) {
            updateFlip();
        }
        if (MainCanvas.lastIndex >= 0 && ++MainCanvas.lastIndex >= 4) {
            int active;
            if ((active = MainCanvas.lastAction != 2 && !MainCanvas.bonusActive ? 0 : 1) == 0 && MainCanvas.animPhase != 1) {
                playSound(MainCanvas.kills);
            }
            MainCanvas.lastIndex = -1;
        }
    }

    private static void updateTimers() {
        if (MainCanvas.candidateCount > 0 && MainCanvas.cycleIndex % 2 == 0 && --MainCanvas.blinkTimer2 < 0) {
            MainCanvas.blinkTimer2 = 6;
        }
        if (MainCanvas.cycleIndex % 3 == 0 && ++MainCanvas.flashTimer >= 0) {
            MainCanvas.flashTimer = 0;
        }
        if (!MainCanvas.clearPending && MainCanvas.boardMasks[11] != 0L && ++MainCanvas.clearCount >= 6) {
            MainCanvas.clearCount = 1;
        }
        if (MainCanvas.dotTimer > -1) {
            if (++MainCanvas.dotFrame >= 8) {
                MainCanvas.dotFrame = 0;
            }
            if (++MainCanvas.dotTimer > 40 && MainCanvas.lastKeyCode2 != 12L) {
                MainCanvas.dotTimer = -1;
                MainCanvas.dotFrame = 0;
            }
        }
        if (MainCanvas.cycleTimer > 0) {
            MainCanvas.cycleTimer--;
        }
        if (MainCanvas.cycleTimer == 0 && !applyEntry(MainCanvas.inputBuffer)) {
            MainCanvas.charIndex = -1;
        }
        if (MainCanvas.editing) {
            if (--MainCanvas.dirY == 0) {
                setMoveState(-1, 0);
            }
            if (MainCanvas.dirX > 0 && --MainCanvas.dirX == 0) {
                MainCanvas.editing = false;
            }
        }
        if (MainCanvas.candidateCount > 0 && MainCanvas.activeMask != 0L && MainCanvas.comboCount >= 2 && MainCanvas.cycleIndex % 3 == 0 && ++MainCanvas.pulseFrame >= 4) {
            MainCanvas.pulseFrame = 0;
        } else if ((MainCanvas.eventH == 3 || MainCanvas.eventH == 1 || MainCanvas.eventH == 2 || MainCanvas.eventH == 4) && MainCanvas.cycleIndex % 3 == 0 && ++MainCanvas.pulseFrame >= 4) {
            MainCanvas.pulseFrame = 0;
        }
        if (MainCanvas.blinkTimer > 0 && ++MainCanvas.blinkTimer > 75 && MainCanvas.eventH == -1) {
            tryPressKey(5);
            MainCanvas.blinkTimer = 0;
        }
        if (MainCanvas.hitTime > 0 && ++MainCanvas.fillLevel >= MainCanvas.hitTime) {
            MainCanvas.fillLevel = 0;
        }
        if (MainCanvas.inputBuffer2.length() >= 2 && MainCanvas.history[0] >= 3L) {
            if (MainCanvas.cycleIndex % 2 == 0 && ++MainCanvas.blinkPhase >= 6) {
                MainCanvas.blinkPhase = 0;
            }
            if (MainCanvas.clipMode != 0) {
                MainCanvas.blinkPhase = 3;
            }
        }
        if ((MainCanvas.boardMasks[6] & 0x55540000000000L) != 0L && MainCanvas.flashMode == 0 && ++MainCanvas.flashTimer2 > 25 && MainCanvas.lastAction != 6) {
            MainCanvas.flashMode = 1;
            MainCanvas.flashTimer2 = 0;
        }
        if (MainCanvas.flashMode > 0 && ++MainCanvas.flashMode > 5) {
            MainCanvas.flashMode = 0;
        }
        if ((MainCanvas.lastAction == 7 || MainCanvas.lastAction == 2) && isPointerAt(0, 4) && ++MainCanvas.delayC >= 39) {
            MainCanvas.delayC = 30;
        }
        if (MainCanvas.cursorBlink) {
            MainCanvas.animFrame2 = 4;
        } else if ((MainCanvas.boardMasks[8] & (1L << MainCanvas.cursorIndex)) != 0L) {
            if (MainCanvas.cycleIndex % 2 == 0) {
                MainCanvas.animFrame2++;
            }
            if (MainCanvas.animFrame2 >= 4) {
                MainCanvas.animFrame2 = 0;
            }
        } else if (MainCanvas.cycleIndex % 2 == 0 && ++MainCanvas.animFrame2 >= 8) {
            MainCanvas.animFrame2 = 0;
        }
        updateStreak();
    }

    private static void resetAnim() {
        MainCanvas.animCount = 0;
        MainCanvas.animDelay = 4;
        MainCanvas.animPhase = 0;
    }

    private static void updateGameOverAnim() {
        switch (MainCanvas.animPhase) {
            case 0:
                if (++MainCanvas.animCount % MainCanvas.animDelay == 0) {
                    long mask = 0L;
                    if ((MainCanvas.boardMasks[6] & 0x55540000000000L) == 24017731997138944L) {
                        for (int bit = 6; bit >= 0; bit--) {
                            mask = (long) 127 << bit * 7;
                            if ((MainCanvas.boardMasks[6] & mask) != mask) {
                                if (bit == 6) {
                                    requestSound(33, 0);
                                }
                                break;
                            }
                            if (bit == 0) {
                                mask = 0L;
                                MainCanvas.animPhase = 1;
                                MainCanvas.delayTime = MainCanvas.allMask & ~0x1e0078000L;
                                clearCells(16, true);
                            }
                        }
                    } else {
                        mask = 24017731997138944L;
                    }
                    if (mask != 0L) {
                        MainCanvas.flashMode = 1;
                        MainCanvas.animDelay = Math.max(--MainCanvas.animDelay, 1);
                        MainCanvas.animCount = 0;
                    }
                    MainCanvas.boardMasks[2] &= ~mask;
                    MainCanvas.boardMasks[3] &= ~mask;
                    MainCanvas.boardMasks[4] &= ~mask;
                    MainCanvas.boardMasks[5] &= ~mask;
                    MainCanvas.boardMasks[7] &= ~mask;
                    for (int cell = lowestSetBitFrom(mask, 0); cell != -1; cell = lowestSetBitFrom(mask, cell + 1)) {
                        setFlags(1L << cell, 6);
                    }
                    return;
                }
                break;
            case 1:
                int flag = 0;
                if (MainCanvas.delayTime == 0L) {
                    flag = 1;
                }
                if (flag != 0) {
                    MainCanvas.animPhase = 2;
                    requestSound(-1, 1);
                    requestSoundAt(1, 0, 1);
                }
                return;
            case 2:
                if (++MainCanvas.animCount % 3 == 0) {
                    long bits;
                    if ((bits = MainCanvas.boardMasks[6]) != 0L) {
                        for (; bits > 0L; bits = MainCanvas.boardMasks[6]) {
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
                            MainCanvas.boardMasks[6] &= ~(1L << cell);
                            MainCanvas.cellColors[cell] = 10 + MainCanvas.texts[2].toUpperCase().charAt(index) - 65;
                        }
                    } else {
                        MainCanvas.animPhase = 3;
                        MainCanvas.animCount = 1;
                    }
                    return;
                }
                break;
            case 3:
                if (MainCanvas.animCount > 0 && ++MainCanvas.animCount > 30) {
                    startGameOverAnim();
                    MainCanvas.animCount = 0;
                    setPointer(4);
                    MainCanvas.delayC = 0;
                }
                if (MainCanvas.cursor >= 0) {
                    MainCanvas.cursor++;
                    return;
                }
                break;
            default:
                System.out.println("updategameoveranim: NO GAMEOVER ANIM");
                break;
        }
    }

    private static void updateDisplayTime() {
        if (MainCanvas.fadeStep - MainCanvas.coinCount > 3000) {
            MainCanvas.coinCount += 1500;
        } else if (MainCanvas.fadeStep - MainCanvas.coinCount > 1000) {
            MainCanvas.coinCount += 300;
        } else if (MainCanvas.fadeStep - MainCanvas.coinCount > 500) {
            MainCanvas.coinCount += 100;
        } else if (MainCanvas.fadeStep - MainCanvas.coinCount > 100) {
            MainCanvas.coinCount += 30;
        } else {
            MainCanvas.coinCount += 15;
        }
        if (MainCanvas.coinCount >= MainCanvas.fadeStep) {
            MainCanvas.coinCount = MainCanvas.fadeStep;
        }
    }

    private static void updateGauge() {
        int step = MainCanvas.gaugeMax / getImageWidth(140);
        if (MainCanvas.bonusActive) {
            MainCanvas.bonusRemainder = Math.max(MainCanvas.bonusRemainder - 3 * step, 0);
            return;
        }
        if (MainCanvas.gaugeMax > 0) {
            if (MainCanvas.bonusRemainder >= MainCanvas.gaugeMax) {
                MainCanvas.bonusActive = true;
                MainCanvas.bonusRemainder = MainCanvas.gaugeMax;
                return;
            }
            if (MainCanvas.bestScore2 > 0 && MainCanvas.bonusRemainder < MainCanvas.bestScore2) {
                MainCanvas.bonusRemainder += 2 * (MainCanvas.gaugeMax / getImageWidth(140));
                if (MainCanvas.bonusRemainder > MainCanvas.bestScore2) {
                    MainCanvas.bonusRemainder = MainCanvas.bestScore2;
                }
            }
        }
    }

    private static void showMessage(int messageId, int row, int wait, boolean keepInput, int align) {
        MainCanvas.fontIndex = 3;
        MainCanvas.accelX = drawText(messageId, 104, 80, MainCanvas.fontIndex, false, 2, true, align);
        MainCanvas.panelWidth = MainCanvas.elapsedSeconds;
        MainCanvas.editing = true;
        MainCanvas.dirX = wait;
        MainCanvas.dirY = MainCanvas.texts[messageId].length() / 2;
        setMoveState(3, MainCanvas.dirY);
        if (!keepInput) {
            setPointer(4);
            MainCanvas.delayC = 0;
        }
    }

    private static void updateCellStates() {
        if (MainCanvas.boardMasks[14] != MainCanvas.allMask) {
            long spare = 0L;
            for (int index = 0; index < 56; index++) {
                long bit;
                if (((bit = 1L << index) & 0xaa000000000000L) == 0L) {
                    if ((MainCanvas.boardMasks[16] & bit) != 0L) {
                        MainCanvas.cellCounters[index]++;
                        if (MainCanvas.cellCounters[index] >= 0) {
                            MainCanvas.dirtyMask |= bit;
                            MainCanvas.bossDeadline &= ~bit;
                            if (MainCanvas.lastAction == 6 && (MainCanvas.delayTime & bit) != 0L) {
                                MainCanvas.boardMasks[6] &= ~bit;
                                MainCanvas.cellColors[index] = 0;
                            }
                        }
                        if (MainCanvas.cellCounters[index] == "".length()) {
                            MainCanvas.bossTime &= ~bit;
                            if (MainCanvas.lastAction == 6 && (MainCanvas.delayTime & bit) != 0L) {
                                MainCanvas.delayTime &= ~bit;
                            }
                            MainCanvas.cellCounters[index] = 0;
                            setCellState(index, 14, 0);
                        }
                    } else if ((MainCanvas.boardMasks[15] & bit) != 0L) {
                        MainCanvas.cellCounters[index]++;
                        if (MainCanvas.cellCounters[index] >= 0) {
                            MainCanvas.dirtyMask |= bit;
                        }
                        if (MainCanvas.cellCounters[index] == "".length()) {
                            MainCanvas.cellCounters[index] = 0;
                            setCellState(index, 14, 0);
                            MainCanvas.boardMasks[6] |= 1L << index;
                            MainCanvas.boardMasks[7] &= ~(1L << index);
                        }
                    }
                }
            }
        }
    }

    private static void processPressedKeys() {
        int holdTime = 0;
        long pressed;
        for (int cell = lowestSetBitFrom(pressed = ~MainCanvas.boardMasks[13] & (MainCanvas.boardMasks[5] | MainCanvas.boardMasks[3] | MainCanvas.boardMasks[4] | MainCanvas.boardMasks[2]), 0); cell != -1; cell = lowestSetBitFrom(pressed, cell + 1)) {
            if ((MainCanvas.boardMasks[5] & (1L << cell)) != 0L) {
                holdTime = 40;
            } else if ((MainCanvas.boardMasks[4] & (1L << cell)) != 0L) {
                holdTime = 50;
            } else if ((MainCanvas.boardMasks[3] & (1L << cell)) != 0L) {
                holdTime = 60;
            } else if ((MainCanvas.boardMasks[2] & (1L << cell)) != 0L) {
                holdTime = 70;
            }
            if (holdTime != 0 && randomIndex(holdTime) == 0 && cell != 42) {
                cellIndex[0] = cell;
                spawnParticles(1, 2);
            }
        }
    }

    private static void setCellState(int cell, int state, int value) {
        long bit;
        if (((bit = 1L << cell) & 0xaa000000000000L) != 0L) {
            return;
        }
        for (int layer = 14; layer < 17; layer++) {
            MainCanvas.boardMasks[layer] &= ~bit;
        }
        MainCanvas.boardMasks[state] |= bit;
        MainCanvas.cellCounters[cell] = value;
        MainCanvas.dirtyMask |= bit;
    }

    private static void clearCells(int state, boolean keepStatic) {
        long spare = 0L;
        int count = 0;
        "".length();
        long free = MainCanvas.allMask & ~0xaa000000000000L;
        if (keepStatic) {
            free &= ~0x1e0078000L;
        }
        for (int cell = lowestSetBitFrom(free, 0); cell != -1; cell = lowestSetBitFrom(free, cell + 1)) {
            setCellState(cell, state, -1);
        }
    }

    private static void setMoveState(int moveDir, int moveFrames) {
        MainCanvas.direction = moveDir;
        MainCanvas.frame = 0;
        MainCanvas.hitY = 0;
        if (moveFrames > 0) {
            MainCanvas.frame = moveFrames;
        }
    }

    private static void updateMove() {
        if (MainCanvas.direction == 4 && ++MainCanvas.hitY == 1) {
            MainCanvas.hitY = 0;
            if (++MainCanvas.frame >= 4) {
                MainCanvas.frame = 0;
            }
        }
        if (MainCanvas.direction == 0 && ++MainCanvas.hitY == 1) {
            MainCanvas.hitY = 0;
            if (++MainCanvas.frame >= 4) {
                setMoveState(-1, 0);
                return;
            }
        } else if (MainCanvas.direction == -1) {
            if ((MainCanvas.boardMasks[6] & 0x55540000000000L) != 0L) {
                setMoveState(6, 0);
                return;
            }
            MainCanvas.frame++;
            if (MainCanvas.frame == 45 && randomIndex(2) == 0) {
                setMoveState(5, 0);
                return;
            }
            if (MainCanvas.frame >= 180) {
                setMoveState(2, 0);
            }
        }
    }

    private static void resetRepeat() {
        int count;
        MainCanvas.hitTime = (count = bitCountFast(MainCanvas.activeMask) - 1) * 4;
        MainCanvas.fillLevel = 0;
    }

    private static void startDrag(int owner, int target) {
        MainCanvas.dragTarget = target;
        MainCanvas.cycle = scoreWord(target, false);
        MainCanvas.musicOn = false;
        if (MainCanvas.clipMode == 0) {
            MainCanvas.clipMode = fixedDiv(1024, 1024);
            if (owner == MainCanvas.confirmKey) {
                MainCanvas.clipMode = -MainCanvas.clipMode;
            }
        }
    }

    private static void updateScroll() {
        int spare = 0;
        int step = Math.min(8192, 32768);
        if (!MainCanvas.musicOn) {
            if (MainCanvas.clipMode > 0) {
                MainCanvas.clipMode += step;
            } else {
                MainCanvas.clipMode -= step;
            }
        } else if (MainCanvas.clipMode > 0) {
            MainCanvas.clipMode = Math.max(MainCanvas.clipMode - step, 8192);
        } else {
            MainCanvas.clipMode = Math.min(MainCanvas.clipMode + step, -8192);
        }
        int move = fixedRound(MainCanvas.clipMode);
        if (!MainCanvas.musicOn) {
            MainCanvas.cycleMax += fixedRound(MainCanvas.clipMode);
            if (move < 0 && MainCanvas.cycleMax + MainCanvas.scrollRange < MainCanvas.leftClipX) {
                MainCanvas.musicOn = true;
                MainCanvas.dragTarget = -1;
                MainCanvas.cycleMax = MainCanvas.leftClipX + MainCanvas.leftClipWidth;
            } else if (move > 0 && MainCanvas.cycleMax > MainCanvas.leftClipX + MainCanvas.leftClipWidth) {
                MainCanvas.musicOn = true;
                MainCanvas.dragTarget = -1;
                MainCanvas.cycleMax = MainCanvas.leftClipX - MainCanvas.scrollRange;
            }
        }
        if (MainCanvas.musicOn) {
            MainCanvas.cycleMax += fixedRound(MainCanvas.clipMode);
            if (move < 0 && MainCanvas.cycleMax + MainCanvas.scrollRange / 2 <= 74 || move > 0 && MainCanvas.cycleMax + MainCanvas.scrollRange / 2 >= 74) {
                MainCanvas.clipMode = 0;
            }
        }
    }

    private static void startGameOverAnim() {
        MainCanvas.cursor = 0;
        MainCanvas.deaths = 1;
    }

    private static boolean isBlinkVisible() {
        if (isPointerAt(0, 4) && MainCanvas.delayC >= 30 && (MainCanvas.delayC - 30) % 9 < 3) {
            return false;
        }
        return true;
    }

    private static void updateFlip() {
        if ((MainCanvas.eventH == 3 || MainCanvas.eventH == 4 || MainCanvas.eventH == 2) && MainCanvas.cycleIndex % 3 == 0 && ++MainCanvas.flipState >= 2) {
            MainCanvas.flipState = 0;
        }
    }

    private static void updateStreak() {
        int keyIndex = -1;
        if (MainCanvas.eventH == 2) {
            keyIndex = MainCanvas.texts[172].charAt(MainCanvas.cursorIndex2) - 48;
        }
        if (MainCanvas.lastAction == 7 && (MainCanvas.eventH == 1 || MainCanvas.eventH == 3 || MainCanvas.eventH == 4 || MainCanvas.eventH == 2 && MainCanvas.cursorIndex == keyIndex)) {
            MainCanvas.delayD++;
            return;
        }
        MainCanvas.delayD = 0;
    }

    private static void handleMove(int index) {
        long bit = 1L << index;
        long blocked = 0L;
        int extra1 = 0;
        int extra2 = 0;
        int extra3 = 0;
        if (MainCanvas.activeMask != 0L && MainCanvas.candidateCount > 0) {
            int base = MainCanvas.currentIndex * 8;
            int neighbour;
            blocked = neighbourMask(neighbour = MainCanvas.adjacency[base + MainCanvas.adjacency[base]]) & ~MainCanvas.activeMask;
        }
        if ((MainCanvas.activeMask & bit) != 0L && (MainCanvas.boardMasks[8] & bit) != 0L) {
            if (tryPlaceValue()) {
                setState(5);
            }
            return;
        }
        if ((MainCanvas.activeMask & bit) != 0L && MainCanvas.history[0] <= 2L) {
            tryPressKey(18);
            requestSound(9, 0);
            return;
        }
        if (MainCanvas.activeMask == 0L && MainCanvas.candidateCount >= 0 && MainCanvas.history[0] <= 2L && MainCanvas.history[0] > 0L) {
            for (int cand = 0; cand < MainCanvas.candidateCount; cand++) {
                int base = cand * 8;
                int count = MainCanvas.adjacency[base];
                long others = 0L;
                for (int slot = 0; slot < count; slot++) {
                    others |= 1L << MainCanvas.adjacency[base + slot + 1];
                }
                int cell;
                long free;
                if (((free = neighbourMask(cell = MainCanvas.adjacency[base + count]) & ~others) & bit) != 0L) {
                    MainCanvas.activeMask = others;
                    MainCanvas.currentIndex = cand;
                    applyMove(index);
                    return;
                }
            }
            resetMove(index);
            return;
        }
        if ((blocked & bit) == 0L && MainCanvas.candidateCount > 0 && (MainCanvas.activeMask & bit) == 0L) {
            playScoreSound(1, false, false);
            resetMove(index);
            return;
        }
        if ((MainCanvas.activeMask & bit) != 0L && (MainCanvas.boardMasks[8] & bit) == 0L) {
            requestSound(9, 0);
            return;
        }
        if ((blocked & bit) != 0L || MainCanvas.candidateCount == 0) {
            if (MainCanvas.history[0] < 7L) {
                applyMove(index);
            } else if (MainCanvas.history[0] == 7L) {
                tryPressKey(17);
            }
        }
    }

    private static void applyMove(int index) {
        long bit = 1L << index;
        int extra1 = 0;
        int extra2 = 0;
        long symbol = checkFreeTiles(symbolAt(index));
        int historyIndex = (int) (MainCanvas.history[0] += 1L);
        MainCanvas.history[historyIndex] = symbol;
        MainCanvas.dirtyMask = MainCanvas.boardMasks[1] & ~MainCanvas.activeMask | bit;
        MainCanvas.activeMask |= bit;
        MainCanvas.boardMasks[1] = MainCanvas.activeMask;
        if (MainCanvas.currentIndex != 0 && MainCanvas.candidateCount > 0) {
            int base = MainCanvas.currentIndex * 8;
            for (int slot = 0; slot <= MainCanvas.adjacency[base]; slot++) {
                MainCanvas.adjacency[slot] = MainCanvas.adjacency[base + slot];
            }
        }
        MainCanvas.currentIndex = 0;
        MainCanvas.candidateCount = 1;
        MainCanvas.cursorActive = true;
        int count = ++MainCanvas.adjacency[0];
        MainCanvas.adjacency[count] = index;
        MainCanvas.bufferIndex = 0;
        setPointer(0);
        updateSelection(false);
    }

    private static void resetMove(int index) {
        long bit = 1L << index;
        MainCanvas.dirtyMask = MainCanvas.boardMasks[1] | bit;
        resetBoard();
        MainCanvas.cursorActive = true;
        long symbol = checkFreeTiles(symbolAt(index));
        MainCanvas.history[0] = 1L;
        MainCanvas.history[1] = symbol;
        MainCanvas.activeMask = bit;
        MainCanvas.boardMasks[1] = MainCanvas.activeMask;
        MainCanvas.boardMasks[8] = 0L;
        MainCanvas.currentIndex = 0;
        MainCanvas.candidateCount = 1;
        MainCanvas.adjacency[0] = 1;
        MainCanvas.adjacency[1] = index;
        MainCanvas.inputBuffer2.setLength(0);
        MainCanvas.bufferIndex = 0;
        setPointer(0);
    }
}
