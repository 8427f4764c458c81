import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public final class MainCanvas extends GameCanvas implements BitMask, LookupTables {
    static MainCanvas instance;
    static int screenWidth;
    static int screenHeight;
    static boolean softKeyBarShown = false;
    static int difficulty = 1;
    static int gameState = 0;
    static boolean suspended = false;
    static boolean soundOn = false;
    static boolean vibrationOn = false;
    static String playerName = "";
    static String[] texts = new String[208];
    static int textColor = 16777215;
    static StringBuffer textBuffer = new StringBuffer(2800);
    static int frameCounter;
    static int tickCounter;
    static String errorMessage = null;
    static int menuColumns = 4;
    static int menuRows = 6;
    static char[] inputChars = new char[8];
    static char[] savedChars = new char[8];
    static char[] editChars = new char[8];
    static char[] tempChars = new char[8];
    static byte[] resourceData = new byte[49005];
    static int[] resourceOffsets = new int[636];
    static final int[] anchorOffsets = {8, 0, 16};
    static int selectionX;
    static int selectionY;
    static int selection;
    static int menuIndex = 0;
    static int menuCount = 2;
    static int scrollX;
    static int scrollY;
    static int scrollStep;
    static int nextScreen = -1;
    static int previousScreen = -1;
    static int boardX;
    static int boardY;
    static int boardSize;
    static boolean needsRepaint = false;
    static boolean loaded = false;
    // one bit per board cell, one mask per cell kind
    static final long[] cellMasks = new long[17];
    static int cellWidth = 0;
    static int cellHeight = 0;
    static int cellOffsetX = 0;
    static int cellOffsetY = 0;
    static int progressDuration = MainCanvas.maxFrame;
    private static int heldKeys = 0;
    private static int pressedKeys = 0;
    private static boolean textEntryMode = false;
    private static int lastKeyCode = 0;
    private static int softKeyBarPadding = 0;
    static String[] softKeyLabels;
    static int[] softKeyPositions;
    // label index shown on the left (0) and right (1) soft key, -1 when empty
    static int[] softKeySlots = new int[2];
    static int softKeyBarHeight;
    static int multiTapIndex;
    static int multiTapKey;
    static int multiTapTimer;
    // six ints per particle: age (-1 = dead), x, y, two type-specific values, type
    static final int[] particles;
    static final int[] cellOrder;
    static final int[] particleColors;
    static int particleCount;
    static int shardCount;
    static int sparkCount;
    static int burstX;
    static int burstY;
    // 16 unit vectors (cos, sin) in 1024 fixed point
    static final int[] directions;
    static int driftSpeed;
    static int progress;
    static long lastRepaintTime;
    static long progressStartTime;
    static int targetWidth;
    static int targetX;
    static int targetY;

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
                    mask |= 1 << "".charAt(idx);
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
        if (isSoftKeyBarVisible()) {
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
                commitLetter(buffer);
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
        int reservedX = 0;
        int reservedY = 0;
        int reservedIndex = 0;
        int x = 0;
        int y = 0;
        int kind = 0;
        int colorIndex = 0;
        boolean first = true;
        int base = start;
        for (int idx = 0; idx < count; idx++) {
            if (type != 0 && type != 2 && (type != 1 || idx != 0) && (type != 5 || idx != 0)) {
                if (type == 3) {
                    x = targetX + targetWidth / 4 + randomIndex(targetWidth / 2);
                    y = targetY - getImageHeight(205) - 15;
                } else if (type != 4 && type == 6) {
                    x = 14;
                    y = screenHeight - 50;
                }
            } else {
                // board cells lie in 7 columns; even columns are shifted down
                int row = cellOrder[idx] / 7;
                int column = cellOrder[idx] % 7;
                x = 15 + column * cellWidth;
                y = 15 + row * cellHeight;
                if (column % 2 == 0) {
                    y += cellOffsetY;
                }
                if (type == 1) {
                    if ((cellMasks[2] & 1L << cellOrder[idx]) != 0L) {
                        kind = 2;
                    } else if ((cellMasks[3] & 1L << cellOrder[idx]) != 0L) {
                        kind = 3;
                    } else if ((cellMasks[4] & 1L << cellOrder[idx]) != 0L) {
                        kind = 4;
                    } else {
                        kind = 5;
                    }
                }
            }
            if (type == 0) {
                initShard(base, x, y, first, cellOrder[idx], colorIndex++);
            } else if (type == 1) {
                initCellParticle(base, x + cellOffsetX, y + cellOffsetY, kind, type);
            } else if (type == 2) {
                int offsetX = 0;
                int offsetY = 0;
                int quarter = cellWidth / 4;
                int side;
                switch (side = randomIndex(4)) {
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
                    particles[slot] = -fixedDiv(toFixed(Math.abs(burstX - x)), toFixed(15));
                } else {
                    particles[slot] = driftSpeed;
                }
            } else if (field == 4) {
                if (aimed) {
                    particles[slot] = fixedDiv(toFixed(Math.abs(burstY - y)), toFixed(15));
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
                particles[slot] = x + (short) "".charAt(variant * 2);
            } else if (field == 2) {
                particles[slot] = y + (short) "".charAt(variant * 2 + 1);
            } else if (field == 3) {
                particles[slot] = variant;
            } else if (field == 5) {
                particles[slot] = 6;
            }
        }
    }

    private static void updateParticles() {
        if (particleCount > 0) {
            int spareSlot = 0;
            int index = 0;
            int shardIndex = 0;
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
                        updateShard(base, shardIndex++, x, y);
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

    private static void updateShard(int base, int order, int x, int y) {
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
        int spareIndex = 0;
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
                }
            }
        }
    }

    public static void restartGame() {
        resetBoard();
        resetScore();
        resetTimers();
        resetEffects();
        setState(0, true);
        resetInput();
        resetMenu();
    }

    // shows loading progress in percent; a negative value ends the loading screen
    public static void setProgress(int value) {
        if (progressDuration > 0 && progress < 0 && value >= 0) {
            progressStartTime = System.currentTimeMillis();
        }
        if (value >= 0 && !suspended) {
            progress = value;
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
            progress = 100;
            instance.repaint();
            instance.serviceRepaints();
            progress = value;
            finishLoading();
        }
    }

    private static boolean saveRecord(String name, byte[] data, int offset, int length) {
        boolean saved = false;
        Object storeRef = null;
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception ignored) {}
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            store.addRecord(data, offset, length);
            store.closeRecordStore();
            saved = true;
        } catch (Exception ignored) {}
        return saved;
    }

    private static byte[] loadRecord(String name) {
        Object storeRef = null;
        byte[] data = null;
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            data = store.getRecord(1);
            store.closeRecordStore();
        } catch (Exception ignored) {}
        return data;
    }
}
