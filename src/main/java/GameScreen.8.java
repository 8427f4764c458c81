/*
 * Restores saved game state from a stored record, turns device key codes into bit masks that are
 * held until released and reported once when pressed, builds on-screen labels from the text table
 * for the digit keys, and fills a flat table of six-int sprite entries laid out on a seven-column
 * board. All state is static and shared between these paths. setLabels must run before setAction,
 * because setAction reads remap. initTables must run after screenHeight is set and before status
 * sprites are built, because those sprites read bytesRead. The sizes given to the arrays in the
 * static block fix the byte layout that loadSaveData reads.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen
extends GameCanvas
implements BoardListener, GameListener {
	/**
	 * keyToMask asks this canvas for game actions; while it is null, direction and fire bits are
	 * never produced.
	 */
	static GameScreen instance;
	static int screenHeight;
	/**
	 * getScrollY returns 0 unless this flag is set.
	 */
	static boolean musicEnabled;
	static boolean paused;
	static Image[] sprites;
	static String[] texts;
	static int frameCount;
	private static int[] charIndexMap;
	static int[] counters2;
	private static String emptyText2;
	static int[] table3;
	static String[] fontGlyphData;
	static String[] fontRanges;
	static int saveVersion;
	static int saveFormat;
	static int gold;
	/**
	 * These four tables hold six values each and are filled from the save record: the two score
	 * tables take four bytes per value, TOTALS and DAY_RATINGS take two.
	 */
	static final int[] SCORES1 = new int[6];
	static final int[] SCORES2 = new int[6];
	static final int[] DAY_RATINGS = new int[6];
	static final int[] TOTALS = new int[6];
	static char[] charBufferA;
	static int[] levelCaps;
	static int[] healthValues;
	static char[] nameChars;
	static int[] altNameValues;
	static int[] entryOffsets;

	static StringBuffer currentLetters;
	static boolean gameOver;

	static boolean menuChanged;
	static boolean fastMode;
	static boolean active;
	static boolean loaded;
	static boolean dirty2;

	static char[] charBufferC;
	static long boardMask;
	static int[] cellBitIndex;
	static int[] boardCells;
	static StringBuffer logBuffer;
	static int[][] candidateScores;
	/**
	 * Bit n of each mask refers to board cell n. buildSprites and fillStatusSprite test indices 2
	 * to 6 to pick a sprite's state or colour.
	 */
	static final long[] stateMasks;
	static int[] cellFlagsAlt;
	static int level;

	static int bestScore;
	static int bonusTimer;
	static int cursorX;
	static int cursorY;
	static int lifeCount;
	static boolean active3;
	static int attempts2;
	static char[] bestChars;
	static char[] charBufferE;
	static char[] digits;
	static char[] charBufferG;
	static int bestTotal;
	static int rounds;
	static int cellCountB;
	static int alarmLevel;
	static int blockCounter;
	static int ammoLeft;
	static int doorCount;
	static char[] charBufferH;
	static int extraLives;
	static int bonus;

	static int cellWidth;
	static int cellHeight;
	static int cellOffsetX;
	static int rowOffset;
	static boolean busy;
	static int countC;
	static int bonusPoints;
	static int bonusTime;
	static int bonusCount;
	static boolean phaseDone;
	static boolean hintFlag;
	static String saveFileName;
	/**
	 * Byte position where the second block of the save record starts when loadSaveData is called
	 * with mode 1.
	 */
	static int saveOffset;
	/**
	 * Bits set by pressKey; releaseKey clears them.
	 */
	private static int keysHeld;
	/**
	 * Bits collected since the last consumePressedKeys call.
	 */
	private static int keysPressed;
	private static int keysReleased;
	/**
	 * While true, digit keys produce only their own bits in keyToMask.
	 */
	private static boolean menuOpen;
	private static int lastKey;
	private static int offsetX;
	private static int offsetY;
	static String[] labels;
	/**
	 * Holds the caller's array itself, so later changes the caller makes to that array show up
	 * here.
	 */
	static int[] remap;

	/**
	 * Two action slots; -1 marks a slot as unassigned, and keyToMask then drops that slot's bit.
	 */
	static int[] actionState;

	static int scrollBase;
	static int animIndex;
	static int animKind;
	static int animTimer;

	// six ints per sprite entry
	static final int[] entries;

	/**
	 * Board cell numbers read from index 0 by every buildSprites call, whatever the start position
	 * in entries.
	 */
	static final int[] cellIndices;
	static final int[] spriteColors;
	/**
	 * Number of six-int entries in use; the 301-int table has room for 50 whole entries.
	 */
	static int entryCount;

	static int activeSlot;
	static int countB;
	static boolean spriteFlag;
	static int loadingStep;

	static int sideBarY;
	/**
	 * Sixteen cosine and sine pairs, filled by initTables.
	 */
	static final int[] offsets;
	static int tableOffset;

	static int bytesRead;
	static long lastRepaint;
	static long heldKeys;
	static int menuChoice;

	static int panelWidth;
	static int panelX;
	static int panelY;
	/**
	 * Reads the record field by field, so each field's position depends on the lengths of every
	 * field before it. Resizing any array therefore shifts everything after it. If no record
	 * exists, the method returns and leaves all state unchanged. With the static sizes, the header
	 * takes 20 bytes. SCORES2 then fills bytes 20 to 43, SCORES1 44 to 67, TOTALS 68 to 79 and
	 * DAY_RATINGS 80 to 91. nameChars takes 80 bytes and charBufferA another 80. healthValues ends
	 * the first block at byte 276, and the zero-length arrays read nothing.
	 */
	static void loadSaveData(int mode) {
		byte[] rs = loadRecord(saveFileName);
		int offset = 0;
		if (rs == null) {
			return;
		}
		saveVersion = readBigEndianInt(rs, offset, 4);
		saveFormat = readBigEndianInt(rs, offset += 4, 4);
		heldKeys = readBigEndianLong(rs, offset += 4, 8);
		// Each flag is a single byte, and any nonzero value means true. This is why the offset
		// advances by only one between flags.
		GameScreen.menuChanged = readBigEndianInt(rs, offset += 8, 1) != 0;
		gameOver = readBigEndianInt(rs, ++offset, 1) != 0;
		GameScreen.fastMode = readBigEndianInt(rs, ++offset, 1) != 0;
		GameScreen.active = readBigEndianInt(rs, ++offset, 1) != 0;
		// Steps past the last flag byte, so the score tables start right after it.
		++offset;
		// Only version 2 leaves menu mode off; any other version turns it on, which changes how
		// keyToMask treats digit keys.
		if (saveVersion == 2) {
			setMenuOpen(false);
		} else {
			setMenuOpen(true);
		}
		for (int i = 0; i < SCORES2.length; ++i) {
			SCORES2[i] = GameScreen.readBigEndianInt(rs, offset, 4);
			offset += 4;
		}
		for (int i = 0; i < SCORES1.length; ++i) {
			SCORES1[i] = GameScreen.readBigEndianInt(rs, offset, 4);
			offset += 4;
		}
		for (int i = 0; i < TOTALS.length; ++i) {
			TOTALS[i] = GameScreen.readBigEndianInt(rs, offset, 2);
			offset += 2;
		}
		for (int i = 0; i < DAY_RATINGS.length; ++i) {
			DAY_RATINGS[i] = GameScreen.readBigEndianInt(rs, offset, 2);
			offset += 2;
		}
		for (int i = 0; i < nameChars.length; ++i) {
			nameChars[i] = GameScreen.readLittleEndianChar(rs, offset);
			offset += 2;
		}
		for (int i = 0; i < entryOffsets.length; ++i) {
			entryOffsets[i] = GameScreen.readBigEndianInt(rs, offset, 4);
			offset += 4;
		}
		for (int i = 0; i < altNameValues.length; ++i) {
			altNameValues[i] = GameScreen.readBigEndianInt(rs, offset, 4);
			offset += 4;
		}
		for (int i = 0; i < charBufferA.length; ++i) {
			charBufferA[i] = GameScreen.readLittleEndianChar(rs, offset);
			offset += 2;
		}
		for (int i = 0; i < levelCaps.length; ++i) {
			levelCaps[i] = GameScreen.readBigEndianInt(rs, offset, 4);
			offset += 4;
		}
		for (int i = 0; i < healthValues.length; ++i) {
			healthValues[i] = GameScreen.readBigEndianInt(rs, offset, 4);
			offset += 4;
		}
		// In mode 1 the second block is read from the fixed saveOffset. Otherwise it starts
		// directly after healthValues, at byte 276 with the static sizes.
		if (mode == 1) {
			offset = saveOffset;
		}
		// 56 ints take 224 bytes, and the 17 state masks follow at eight bytes each, 136 bytes.
		for (int i = 0; i < cellBitIndex.length; ++i) {
			cellBitIndex[i] = GameScreen.readBigEndianInt(rs, offset, 4);
			offset += 4;
		}
		for (int i = 0; i < stateMasks.length; ++i) {
			stateMasks[i] = GameScreen.readBigEndianLong(rs, offset, 8);
			offset += 8;
		}
		level = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		bestScore = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		bonusTimer = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		cursorX = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		cursorY = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		lifeCount = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		attempts2 = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		// Characters are read two bytes at a time. Each nine-char buffer uses 18 bytes, and
		// charBufferH uses 10.
		for (int i = 0; i < bestChars.length; ++i) {
			bestChars[i] = GameScreen.readLittleEndianChar(rs, offset);
			offset += 2;
		}

		for (int i = 0; i < charBufferG.length; ++i) {
			charBufferG[i] = GameScreen.readLittleEndianChar(rs, offset);
			offset += 2;
		}

		for (int i = 0; i < digits.length; ++i) {
			digits[i] = GameScreen.readLittleEndianChar(rs, offset);
			offset += 2;
		}
		for (int i = 0; i < charBufferE.length; ++i) {
			charBufferE[i] = GameScreen.readLittleEndianChar(rs, offset);
			offset += 2;
		}
		for (int i = 0; i < charBufferH.length; ++i) {
			charBufferH[i] = GameScreen.readLittleEndianChar(rs, offset);
			offset += 2;
		}
		bonus = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		extraLives = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		ammoLeft = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		blockCounter = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		doorCount = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		rounds = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		bestTotal = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		cellCountB = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		alarmLevel = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		for (int i = 0; i < cellFlagsAlt.length; ++i) {
			cellFlagsAlt[i] = GameScreen.readBigEndianInt(rs, offset, 4);
			offset += 4;
		}
		gold = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		bonusPoints = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		bonusTime = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		bonusCount = GameScreen.readBigEndianInt(rs, offset, 4);
		offset += 4;
		// Four trailing one-byte flags end the record.
		phaseDone = GameScreen.readBigEndianInt(rs, offset, 1) != 0;
		hintFlag = GameScreen.readBigEndianInt(rs, ++offset, 1) != 0;
		dirty2 = GameScreen.readBigEndianInt(rs, ++offset, 1) != 0;
		loaded = GameScreen.readBigEndianInt(rs, ++offset, 1) != 0;
		++offset;
	}
	/**
	 * Stores getFontHeight(5) as the base that getScrollY adds its offset to.
	 */
	static void initStats() {
		scrollBase = GameScreen.getFontHeight(5);
	}
	static void setMenuOpen(boolean open) {
		menuOpen = open;
	}

	/**
	 * Combines up to three sources into one mask. Pound and star set fixed bits, and digit keys
	 * set their own low bit. Unless menu mode is on and the key is a digit, the key is also looked
	 * up in a key map, and only if the map has no match is its game action added as a direction or
	 * fire bit.
	 */
	private static int keyToMask(int key) {
		int mask = 0;

		// pound, star and digit keys
		switch (key) {
		case Canvas.KEY_POUND:
			mask |= 0x800;
			break;
		case Canvas.KEY_STAR:
			mask |= 0x400;
			break;
		case Canvas.KEY_NUM0:
		case Canvas.KEY_NUM1:
		case Canvas.KEY_NUM2:
		case Canvas.KEY_NUM3:
		case Canvas.KEY_NUM4:
		case Canvas.KEY_NUM5:
		case Canvas.KEY_NUM6:
		case Canvas.KEY_NUM7:
		case Canvas.KEY_NUM8:
		case Canvas.KEY_NUM9:
			// KEY_NUM0 is '0', so the bit number is the digit itself. KEY_NUM5 gives 1 << 5, which
			// is 0x20.
			mask |= 1 << key - Canvas.KEY_NUM0;
			break;
		default:
			break;
		}

		// while a menu is open, digit keys keep only their own bits
		if (!menuOpen || key < Canvas.KEY_NUM0 || key > Canvas.KEY_NUM9) {
			boolean mapped = false;
			// key codes -6, -7 and '1' to '9'
			String keyActionMap = "\ufffa\ufff9123456789";
			for (int i = 0; i < keyActionMap.length(); i++) {
				// The cast to short lets map characters above 0x7fff match negative key codes.
				if (key == (short) keyActionMap.charAt(i)) {
					mask |= 1 << "".charAt(i);
					mapped = true;
				}
			}
			int action = 0;
			// With no canvas, action stays 0, and 0 matches none of the cases below.
			if (instance != null) {
				// getGameAction throws IllegalArgumentException for an invalid key code. The catch
				// leaves action at 0.
				try {
					action = instance.getGameAction(key);
				} catch (IllegalArgumentException ex) {
					// not a valid key code
				}
			}
			if (!mapped) {
				switch (action) {
				case Canvas.UP:
					mask |= 0x4000;
					break;
				case Canvas.LEFT:
					mask |= 0x1000;
					break;
				case Canvas.RIGHT:
					mask |= 0x2000;
					break;
				case Canvas.DOWN:
					mask |= 0x8000;
					break;
				case Canvas.FIRE:
					mask |= 0x10000;
					break;
				default:
					break;
				}
			}
		}

		// drop the bits of action slots that are not assigned
		if ((mask & 0x400000) != 0 && actionState[0] < 0) {
			mask &= ~0x400000;
		}
		if ((mask & 0x800000) != 0 && actionState[1] < 0) {
			mask &= ~0x800000;
		}

		return mask;
	}

	/**
	 * Each press sets the same bits in both masks, so a press is seen both as held and as newly
	 * pressed.
	 */
	static void pressKey(int key) {
		int mask = keyToMask(key);
		keysPressed |= mask;
		keysHeld |= mask;
		lastKey = key;
	}

	/**
	 * Clears as it reads, so each press is reported once, however long the key stays held.
	 */
	static int consumePressedKeys() {
		int result = keysPressed;
		keysPressed = 0;
		return result;
	}

	/**
	 * Returns 0 when no key has been pressed since the last call.
	 */
	static int consumeLastKey() {
		int result = lastKey;
		lastKey = 0;
		return result;
	}

	static int getHeldKeys() {
		return keysHeld;
	}

		/**
		 * Recomputes the mask at release time. If menuOpen or actionState changed since the press,
		 * the bits cleared can differ from those that were set. Pressed bits stay until consumed.
		 */
		static void releaseKey(int key) {
			keysHeld &= ~keyToMask(key);
		}

	/**
	 * The labels array is reused when its length matches the new count, and replaced otherwise.
	 * Every string id must be a valid index into texts, which has 182 entries.
	 */
	static void setLabels(int[] stringIds, int[] indices) {
		if (labels == null || labels.length != stringIds.length) {
			labels = new String[stringIds.length];
		}
		remap = indices;
		for (int i = 0; i < stringIds.length; i++) {
			labels[i] = texts[stringIds[i]];
		}
		System.arraycopy(indices, 0, remap, 0, remap.length);
	}

		/**
		 * Sets both slots to -1, which keyToMask treats as unassigned.
		 */
		static void clearActions() {
			for (int i = 0; i < 2; i++) {
				actionState[i] = -1;
			}
		}

		static void clearAction(int index) {
			actionState[index] = -1;
		}

		/**
		 * The slot number comes from remap, so setLabels must run first. remap[index] must be 0 or
		 * 1, because there are only two slots.
		 */
		static void setAction(int index) {
			actionState[remap[index]] = index;
		}

		/**
		 * Draws nothing until isReady returns true, then passes both slot values to drawArrows.
		 */
		static void drawActionHints(Graphics g, int x, int y, int width) {
			if (!isReady()) {
				return;
			}
			drawArrows(g, actionState[0], actionState[1]);
		}

		static void setOffset(int ox, int oy) {
			offsetX = ox;
			offsetY = oy;
		}
		/**
		 * For example, with scrollBase 10 and offsetY 3 the result is 16; with the flag off it is
		 * always 0.
		 */
		static int getScrollY() {
			if (musicEnabled) {
				return scrollBase + offsetY * 2;
			}
			return 0;
		}

	static void clearKeyState() {
		keysHeld = 0;
		keysPressed = 0;
		keysReleased = 0;
	}

		static boolean isActionSet(int index, int value) {
			return actionState[index] == value;
		}

		/**
		 * Always empties the buffer first. For keys '2' to '9' it appends texts[174] to texts[181]
		 * in order and returns that text's length; '4', for example, gives texts[176]. Any other
		 * key leaves the buffer empty and returns -1.
		 */
		static int appendDigitLabel(int keyCode, StringBuffer sb) {
			sb.delete(0, sb.length());
			int offset = -1;

			switch (keyCode) {
			case '2':
				offset = texts[174].length();
				sb.append(texts[174]);
				break;
			case '3':
				offset = texts[175].length();
				sb.append(texts[175]);
				break;
			case '4':
				offset = texts[176].length();
				sb.append(texts[176]);
				break;
			case '5':
				offset = texts[177].length();
				sb.append(texts[177]);
				break;
			case '6':
				offset = texts[178].length();
				sb.append(texts[178]);
				break;
			case '7':
				offset = texts[179].length();
				sb.append(texts[179]);
				break;
			case '8':
				offset = texts[180].length();
				sb.append(texts[180]);
				break;
			case '9':
				offset = texts[181].length();
				sb.append(texts[181]);
				break;
			}

			return offset;
		}

		/**
		 * Repeated calls with the same key step through one character of that key's text at a time
		 * and wrap to the start. If a text has three characters, four presses give indices 0, 1,
		 * 2, 0. A different key resets the index to -1, so the increment below starts it at 0.
		 * Every call restarts the timer at 8.
		 */
		static int appendAnimatedLabel(int keyCode, StringBuffer sb) {
			if (animKind != keyCode) {
				if (animTimer > 0) {
					// Applied before the buffer is emptied, so it still receives the previous
					// key's character.
					applyMaskBuffer(sb);
				}
				animKind = keyCode;
				animIndex = -1;
			}

			animTimer = 8;
			++animIndex;
			sb.delete(0, sb.length());

			switch (animKind) {
			case '2':
				if (animIndex >= texts[174].length()) {
					animIndex = 0;
				}
				sb.append(texts[174].charAt(animIndex));
				break;

			case '3':
				if (animIndex >= texts[175].length()) {
					animIndex = 0;
				}
				sb.append(texts[175].charAt(animIndex));
				break;

			case '4':
				if (animIndex >= texts[176].length()) {
					animIndex = 0;
				}
				sb.append(texts[176].charAt(animIndex));
				break;

			case '5':
				if (animIndex >= texts[177].length()) {
					animIndex = 0;
				}
				sb.append(texts[177].charAt(animIndex));
				break;

			case '6':
				if (animIndex >= texts[178].length()) {
					animIndex = 0;
				}
				sb.append(texts[178].charAt(animIndex));
				break;

			case '7':
				if (animIndex >= texts[179].length()) {
					animIndex = 0;
				}
				sb.append(texts[179].charAt(animIndex));
				break;

			case '8':
				if (animIndex >= texts[180].length()) {
					animIndex = 0;
				}
				sb.append(texts[180].charAt(animIndex));
				break;

			case '9':
				if (animIndex >= texts[181].length()) {
					animIndex = 0;
				}
				sb.append(texts[181].charAt(animIndex));
				break;

			default:
				// An unsupported key clears the index and timer and leaves the buffer empty, but
				// animKind keeps the unsupported key.
				animIndex = -1;
				animTimer = -1;
				return -1;
			}

			return 1;
		}
	/**
	 * Setting all three fields to -1 makes the next appendAnimatedLabel call treat any supported
	 * key as a new kind.
	 */
	static void resetAnimation2() {
		int n = 0;
		animKind = n;
		animKind = -1;
		animIndex = -1;
		animTimer = -1;
	}
	/**
	 * Fills offsets with cosine and sine pairs at evenly spaced fixed-point angles, starting at 0;
	 * 32 ints give 16 pairs. bytesRead becomes the default velocity for status sprites after the
	 * first. tableOffset sits 27 pixels above the bottom, so a screen height of 320 gives 293.
	 */
	static void initTables() {
		int i = 0;
		int step = fixedDiv(6432, 16384);
		int angle = i;
		for (i = 0; i < offsets.length; i += 2) {
			offsets[i] = fixedCos(angle);
			offsets[i + 1] = fixedSin(angle);
			angle += step;
		}
		bytesRead = fixedDiv(1024, 102400);
		tableOffset = screenHeight - 27;
	}
	/**
	 * Counts only whole six-int entries that are free. With entryCount at 48, the offset is 288
	 * and the free count is (301 - 288) / 6 = 2, so a request for 5 adds only 2. Once the count
	 * reaches 50, one int is left over and further calls return without change.
	 */
	public static void reserveSlots(int count, int type) {
		int off = entryCount * 6;
		int free = (entries.length - off) / 6;
		if (free < 1) {
			return;
		}
		int min = Math.min(count, free);
		entryCount += min;
		if (type == 0) {
			activeSlot += min;
		} else if (type == 2) {
			countB += min;
		}
		buildSprites(off, min, type);
	}

	/**
	 * Writes count entries of one type starting at int position start. Each entry is six ints, and
	 * the fill method chosen by type decides what they mean.
	 */
	public static void buildSprites(int start, int count, int type) {
		int row = 0;
		int column = 0;
		int px = 0;
		int py = 0;
		int state = 0;
		int idx = 0;
		if (type == 0) {
			spriteFlag = false;
		}
		boolean init = true;
		int off = start;
		for (int i = 0; i < count; ++i) {
			// position from the board cell (7 columns, odd columns shifted)
			if (type == 0 || type == 2 || type == 1 && i == 0
					|| type == 5 && i == 0) {
				// Cell 16 gives row 2 and column 2. Its x is 15 + 2 * cellWidth, and because the
				// column is even, rowOffset is added to y.
				row = cellIndices[i] / 7;
				column = cellIndices[i] % 7;
				px = 15 + column * cellWidth;
				py = 15 + row * cellHeight;
				if (column % 2 == 0) {
					py += rowOffset;
				}
				// The first of masks 2, 3 and 4 that holds the cell's bit decides the state; if
				// none holds it, the state is 5.
				if (type == 1) {
					long mask = 1L << cellIndices[i];
					if ((stateMasks[2] & mask) != 0) {
						state = 2;
					} else if ((stateMasks[3] & mask) != 0) {
						state = 3;
					} else if ((stateMasks[4] & mask) != 0) {
						state = 4;
					} else {
						state = 5;
					}
				}
			} else if (type == 3) {
				// x falls within the middle half of the panel, and y sits above it by the height
				// of image 209 plus 15.
				px = panelX + panelWidth / 4 + randomInt(panelWidth / 2);
				py = panelY - getImageHeight(209) - 15;
			} else if (type != 4 && type == 6) {
				px = 14;
				py = screenHeight - 56;
			}
			// Types 1 and 5 compute a position only for the first entry, so later entries reuse
			// it. Type 4 keeps the starting position (0, 0). idx advances once per type-0 entry
			// and picks that entry's colour slot.
			if (type == 0) {
				fillStatusSprite(off, px, py, init, cellIndices[i], idx++);
			} else if (type == 1) {
				fillSpriteFrame(off, px + cellOffsetX, py + rowOffset, state,
						type);
			} else if (type == 2) {
				int cx = 0;
				int cy = 0;
				// With cellWidth 20 the quarter is 5. Case 1 then gives y from 15 upward, case 3
				// gives x from 15 upward, and case 0 fixes y at 5.
				int quarter = cellWidth / 4;
				// random point on one of the four cell edges
				switch (randomInt(4)) {
				case 0:
					cx = randomInt(cellWidth);
					cy = quarter;
					break;
				case 1:
					cx = randomInt(cellWidth);
					cy = quarter * 3 + randomInt(quarter);
					break;
				case 2:
					cx = randomInt(quarter);
					cy = randomInt(cellWidth);
					break;
				case 3:
					cx = quarter * 3 + randomInt(quarter);
					cy = randomInt(cellWidth);
					break;
				default:
					break;
				}
				fillSpriteColored(off, px + cx, py + cy, type);
			} else if (type == 3) {
				fillSpriteEnemy(off, px, py);
			} else if (type == 4) {
				fillSpritePlain(off, px, py);
			} else if (type == 5) {
				fillSpriteBlock(off, px + randomInt(cellWidth), py + cellHeight);
			}
			else if (type == 6) {
				initTextEntry(off, px, py);
			}
			// Only the first entry of each call gets init set to true.
			off += 6;
			init = false;
		}
	}
	/**
	 * Writes the position in fixed point. The first entry of a call gets a velocity computed from
	 * its distance to loadingStep and sideBarY, divided by 15 in fixed point, with the x part
	 * negated. Later entries use bytesRead for both parts. The entry's colour comes from the first
	 * of masks 2 to 6 that holds the cell's bit, with a separate value when none does.
	 */
	private static void fillStatusSprite(int base, int x, int y, boolean aimed,
			int cell, int colorIndex) {
		for (int i = base; i < base + 6; ++i) {
			int j = i - base;
			if (j == 0) {
				entries[i] = 0;
			} else if (j == 1) {
				entries[i] = toFixed(x);
			} else if (j == 2) {
				entries[i] = toFixed(y);
			} else if (j == 3) {
				if (aimed) {
					entries[i] = -fixedDiv(toFixed(Math.abs(loadingStep - x)),
							toFixed(15));
				} else {
					entries[i] = bytesRead;
				}
			} else if (j == 4) {
				if (aimed) {
					entries[i] = fixedDiv(toFixed(Math.abs(sideBarY - y)),
							toFixed(15));
				} else {
					entries[i] = bytesRead;
				}
			} else if (j == 5) {
				entries[i] = 0;
			}
		}
		long bit = 1L << cell;
		if ((stateMasks[2] & bit) != 0L) {
			spriteColors[colorIndex] = 771083;
		} else if ((stateMasks[3] & bit) != 0L) {
			spriteColors[colorIndex] = 16309786;
		} else if ((stateMasks[4] & bit) != 0L) {
			spriteColors[colorIndex] = 2614783;
		} else if ((stateMasks[5] & bit) != 0L) {
			spriteColors[colorIndex] = 14672357;
		} else if ((stateMasks[6] & bit) != 0L) {
			spriteColors[colorIndex] = 15357500;
		} else {
			spriteColors[colorIndex] = 12098659;
		}
	}
	/**
	 * Stores plain pixel values, not fixed point. Slot 4 is not written, so it keeps whatever an
	 * earlier entry left there.
	 */
	private static void fillSpriteFrame(int base, int x, int y, int kind,
			int type) {
		for (int i = base; i < base + 6; ++i) {
			int j = i - base;
			if (j == 0) {
				entries[i] = 0;
			} else if (j == 1) {
				entries[i] = x;
			} else if (j == 2) {
				entries[i] = y;
			} else if (j == 3) {
				entries[i] = kind;
			} else if (j == 5) {
				entries[i] = type;
			}
		}
	}
	/**
	 * Slots 3 and 4 are not written and keep their earlier values.
	 */
	private static void fillSpriteColored(int base, int x, int y,
			int type) {
		for (int i = base; i < base + 6; ++i) {
			int j = i - base;
			if (j == 0) {
				entries[i] = 0;
			} else if (j == 1) {
				entries[i] = x;
			} else if (j == 2) {
				entries[i] = y;
			} else if (j == 5) {
				entries[i] = type;
			}
		}
	}
	/**
	 * Fixes slot 4 at -5 and slot 5 at 5. Slot 3 is not written.
	 */
	private static void fillSpriteBlock(int base, int x, int y) {
		for (int i = base; i < base + 6; ++i) {
			int j = i - base;
			if (j == 0) {
				entries[i] = 0;
			} else if (j == 1) {
				entries[i] = x;
			} else if (j == 2) {
				entries[i] = y;
			} else if (j == 4) {
				entries[i] = -5;
			} else if (j == 5) {
				entries[i] = 5;
			}
		}
	}
	/**
	 * Uses fixed-point values. The horizontal speed is randomInt(12) with a random sign, then
	 * negated; the sign stays random. The vertical speed is -(4 + randomInt(4)) in fixed point,
	 * and slot 5 is always 3.
	 */
	private static void fillSpriteEnemy(int base, int x, int y) {
		for (int i = base; i < base + 6; ++i) {
			int j = i - base;
			if (j == 0) {
				entries[i] = 0;
			} else if (j == 1) {
				entries[i] = toFixed(x);
			} else if (j == 2) {
				entries[i] = toFixed(y);
			} else if (j == 3) {
				int speed = randomInt(12);
				if (randomInt(2) == 0) {
					speed = -speed;
				}
				speed = -toFixed(speed);

				entries[i] = speed;
			} else if (j == 4) {
				entries[i] = -toFixed(4 + randomInt(4));
			} else if (j == 5) {
				entries[i] = 3;
			}
		}
	}
	static {
    // The lengths given here fix the save record layout read by loadSaveData. levelCaps,
    // altNameValues and entryOffsets have length zero, so they take no bytes. Each health value
    // starts at 200.
    musicEnabled = false;
    paused = false;
    sprites = new Image[253];
    texts = new String[182];
    charIndexMap = new int[128];
    counters2 = new int[4];
    emptyText2 = "";
    table3 = new int[636];
    saveVersion = 0;
    saveFormat = 2;
    charBufferA = new char[40];
    levelCaps = new int[0];
    healthValues = new int[]{200, 200, 200, 200, 200, 200};
    nameChars = new char[40];
    altNameValues = new int[0];
    entryOffsets = new int[0];
    currentLetters = new StringBuffer(16);
    gameOver = false;
    menuChanged = false;
    fastMode = false;
    active = false;
    loaded = false;
    dirty2 = false;
    charBufferC = new char[5];
    boardMask = 0L;
    cellBitIndex = new int[56];
    boardCells = new int[56];
    logBuffer = new StringBuffer(60);
    candidateScores = new int[60][8];
    stateMasks = new long[17];
    cellFlagsAlt = new int[56];
    level = 0;
    bestScore = 0;
    bonusTimer = 0;
    bestChars = new char[9];
    charBufferE = new char[9];
    digits = new char[9];
    charBufferG = new char[9];
    bestTotal = 0;
    rounds = 0;
    cellCountB = 0;
    alarmLevel = 0;
    blockCounter = 0;
    ammoLeft = 0;
    doorCount = 0;
    charBufferH = new char[5];
    bonus = 0;
    cellWidth = 0;
    cellHeight = 0;
    cellOffsetX = 0;
    rowOffset = 0;
    busy = false;
    saveFileName = "";
    saveOffset = 2048;
    keysHeld = 0;
    keysPressed = 0;
    keysReleased = 0;
    menuOpen = false;
    lastKey = 0;
    offsetX = 0;
    offsetY = 0;
    actionState = new int[2];
    animIndex = -1;
    animKind = 0;
    animTimer = -1;
    entries = new int[301];
    cellIndices = new int[56];
    spriteColors = new int[8];
    entryCount = 0;
    activeSlot = 0;
    countB = 0;
    spriteFlag = false;
    loadingStep = 0;
    sideBarY = 0;
    offsets = new int[32];
    tableOffset = 0;
    bytesRead = 0;
    lastRepaint = 0L;
    heldKeys = 0L;
    menuChoice = -1;
}
}
