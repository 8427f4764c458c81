import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements BitMask, LookupTables {
	static MainCanvas instance;
	static int screenWidth;
	static int screenHeight;
	static boolean paused = false;
	static int level = 1;
	static int state = 0;
	static boolean dirty = false;
	static boolean dirty2 = false;
	static boolean soundOn = false;
	static String message = "";
	static Image[] images = new Image[245];
	static String[] texts = new String[208];
	static int textColor = 16777215;
	static StringBuffer textBuffer = new StringBuffer(2800);
	// values substituted for "%d" in wrapped text
	static int[] digits2 = new int[10];
	static int cameraX;
	static int cameraY;
	static int cursorX;
	static int blockWidth;
	static int elapsedSeconds;
	static int blockHeight;
	private static int fontStyle;
	private static int lineHeight;
	// wrapped lines, each packed as (start << 16 | length)
	private static int[] keyState2 = new int[128];
	private static boolean showScroll;
	private static int musicVolume;
	static int frameIndex;
	static int[] itemIds = new int[4];
	static int[] counts = new int[4];
	static int[] ages = new int[4];
	static int[] itemTimers = new int[4];
	static int[] durations = new int[4];
	static int[] endTimes = new int[4];
	static int boardSize = 4;
	static int fontSize2 = 6;
	private static String pageTitle = "";
	static char[] charBufferA = new char[8];
	static char[] charBufferB = new char[8];
	static char[] charBuf3 = new char[8];
	static char[] charBuf4 = new char[8];
	static byte[] tileData = new byte[49005];
	static int[] tileMap = new int[636];
	static int[] glyphData = new int[2246];
	static int[] emptyInts = new int[0];
	static int[] glyphCopy = new int[((MainCanvas) null).glyphData.length];
	static final int[] digitIndex = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
	static int emptyIntCount;
	static final int[] alignH = {8, 0, 16};
	static int[] cellColors = new int[56];
	static int[] cache = new int[8];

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
					textBuffer.insert(n, digits2[argIndex++]);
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
		blockHeight = height;
		fontStyle = font;
		lineHeight = fontHeight(font);
		frameIndex = spacing;
		cameraX = 0;
		cameraY = 0;
		cursorX = blockHeight / (lineHeight + frameIndex);
		musicVolume = blockWidth;
		elapsedSeconds = 0;
		showScroll = scrollBar;
		if (scrollBar) {
			musicVolume -= 7;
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
				int charWidth = charWidth2(ch, font, false);
				int newWidth = lineWidth + charWidth;
				if (isSpace(ch)) {
					if (lastSpace < index - 1) {
						breakOpportunity = index;
					}
					wordStart = index + 1;
					wordWidth = 0;
					lastSpace = index;
					lineWidth = newWidth;
				} else if (newWidth > musicVolume) {
					if (wordStart > lineStart) {
						keyState2[cameraX++] = (lineStart << 16) | (breakOpportunity - lineStart);
						lineStart = wordStart;
						lineWidth = wordWidth + charWidth;
						if (newWidth - charWidth > elapsedSeconds) {
							elapsedSeconds = newWidth - charWidth;
						}
					} else {
						keyState2[cameraX++] = (lineStart << 16) | (index - lineStart);
						lineStart = index;
						lineWidth = charWidth;
						wordStart = index;
						wordWidth = charWidth;
						if (newWidth - charWidth > elapsedSeconds) {
							elapsedSeconds = newWidth - charWidth;
						}
					}
				} else {
					lineWidth = newWidth;
					wordWidth += charWidth;
				}
			} else {
				keyState2[cameraX++] = (lineStart << 16) | (index - lineStart);
				lineStart = index + 1;
				if (lineWidth > elapsedSeconds) {
					elapsedSeconds = lineWidth;
				}
				lineWidth = 0;
				wordStart = index + 1;
				wordWidth = 0;
			}
		}
		if (lineWidth > 0) {
			keyState2[cameraX++] = (lineStart << 16) | (end - lineStart);
			if (elapsedSeconds == 0) {
				elapsedSeconds = lineWidth;
			}
		}
		if (fitWidth) {
			musicVolume = blockWidth = elapsedSeconds;
		}
		if (cameraX < cursorX) {
			cursorX = cameraX;
		}
		return cursorX;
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

	private static void drawWrapped(Graphics graphics, int x, int y, int align, boolean hasShadow) {
		if (cameraX > 0) {
			int drawY = y;
			int startX = x;
			if (align == 2) {
				startX += musicVolume / 2;
			} else if (align == 3) {
				startX += musicVolume;
			}
			int line = cameraY;
			int lineEnd = cameraY + cursorX;
			for (; line < lineEnd; line++) {
				int offset = keyState2[line] >> 16 & 0xffff;
				int len;
				if ((len = keyState2[line] & 0xffff) > 0) {
					drawBufferAligned(graphics, textBuffer, offset, len, startX, drawY, fontStyle, align, hasShadow);
				}
				drawY += lineHeight + frameIndex;
			}
			// scroll bar with arrows when not all lines fit
			if (showScroll && cameraX > cursorX) {
				graphics.setColor(textColor);
				int barX = x + musicVolume + 1;
				for (int k = 0; k < 5; k++) {
					graphics.drawLine(barX + 2 - k / 2, y + 1 + k, barX + 2 + k / 2, y + 1 + k);
					graphics.drawLine(barX + 2 - k / 2, y + blockHeight - 1 - k, barX + 2 + k / 2, y + blockHeight - 1 - k);
				}
				int scrollSpan = blockHeight - 10 - 4;
				int thumbHeight = Math.min(cursorX * scrollSpan / cameraX, blockHeight);
				graphics.fillRect(barX, y + 5 + 2 + cameraY * (scrollSpan - thumbHeight) / (cameraX - cursorX), 5, thumbHeight);
			}
		}
	}

	private static void scrollBy(int n) {
		if (n < 0) {
			cameraY = Math.max(0, cameraY + n);
			return;
		}
		cameraY = Math.min(cameraX - cursorX, cameraY + n);
	}

	private static int drawNumber(Graphics graphics, int value, int x, int y, int font) {
		int offset = 0;
		if (value < 0) {
			drawChar(graphics, '-', x, y, font, false);
			offset += charWidth2('-', font, false);
			value = -value;
		}
		if (value > 9) {
			offset += drawNumber(graphics, value / 10, x + offset, y, font);
		}
		char digit = (char) ('0' + value % 10);
		drawChar(graphics, digit, x + offset, y, font, false);
		return offset + charWidth2(digit, font, false);
	}

	private static int measureNumber(int n, int n2) {
		int offset = 0;
		if (n < 0) {
			offset += charWidth2('-', n2, false);
			n = -n;
		}
		if (n > 9) {
			offset += measureNumber(n / 10, n2);
		}
		return offset + charWidth2((char) (48 + n % 10), n2, false);
	}

	private static void drawIndexedString(Graphics graphics, int index, int x, int y, int font, int align, boolean hasShadow) {
		String text = texts[index];
		drawStringAligned(graphics, text, 0, text.length(), x, y, font, align, hasShadow);
	}

	private static void drawBufferAligned(Graphics graphics, StringBuffer text, int offset, int length, int x, int y, int font, int align, boolean hasShadow) {
		if (align == 2) {
			x -= bufferSubstringWidth(text, offset, length, font, hasShadow) / 2;
		} else if (align == 3) {
			x -= bufferSubstringWidth(text, offset, length, font, hasShadow);
		}
		drawBuffer(graphics, text, offset, length, x, y, font, hasShadow);
	}

	private static void drawStringAligned(Graphics graphics, String text, int beginIndex, int endIndex, int x, int y, int font, int align, boolean hasShadow) {
		if (align == 2) {
			x -= substringWidth(text, beginIndex, endIndex, font, hasShadow) / 2;
		} else if (align == 3) {
			x -= substringWidth(text, beginIndex, endIndex, font, hasShadow);
		}
		drawSubstring(graphics, text, beginIndex, endIndex, x, y, font, hasShadow);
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

	private static int fixedMul(int n, int n2) {
		return (int) ((long) n * (long) n2 >> 10);
	}

	private static int fixedDiv(int n, int n2) {
		return (int) (((long) n << 20) / (long) n2 >> 10);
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

	private static void addEntry(int id, int param2, int param3) {
		for (int i = 0; i < itemIds.length; i++) {
			if (itemIds[i] == -1) {
				itemIds[i] = id;
				counts[i] = param2;
				ages[i] = 0;
				endTimes[i] = 0;
				durations[i] = param3;
				if (param3 >= 1000) {
					itemTimers[i] = 45;
					break;
				}
				if (param3 >= 500) {
					itemTimers[i] = 40;
					break;
				}
				itemTimers[i] = 35;
				break;
			}
		}
	}

	private static void tickEntries() {
		for (int i = 0; i < itemIds.length; i++) {
			if (itemIds[i] != -1) {
				counts[i]--;
				ages[i]++;
				itemTimers[i]--;
			}
		}
	}

	private static void removeEntries(boolean force) {
		for (int i = 0; i < itemIds.length; i++) {
			if (force || (itemIds[i] != -1 && (itemTimers[i] <= 0 || counts[i] < 15))) {
				itemIds[i] = -1;
			}
		}
	}

	static void initTables() {
		for (int i = 0; i < digitIndex.length; i++) {
			digitIndex[i] = "".charAt(i);
		}
		loadResources();
	}

	private static void loadResources() {
		try {
			InputStream in = pageTitle.getClass().getResourceAsStream(pageTitle);
			new DataInputStream(in);
			readFully(in, tileData, 0, tileData.length);
			in.close();
			setProgress(81);
			scanStream(tileData, cache, -1, -1, -1);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private static boolean decodeGroup(int[] values, int[] out, int count) {
		int packed = values[0] << (fontSize2 * 2) | values[1] << fontSize2 | values[2];
		int idx;
		if (count == 3) {
			if ((idx = binarySearchKey(packed, tileMap, tileMap.length, 3)) != -1) {
				splitKey(tileMap[idx], out, count);
				return true;
			}
		} else if (count >= 4) {
			packed = (packed << fontSize2) | values[3];
			if (count == 4) {
				if ((idx = binarySearchKey(packed, glyphData, glyphData.length, 4)) != -1) {
					splitKey(glyphData[idx], out, count);
					return true;
				}
			} else if (count != 5 || emptyIntCount == 0) {
				if ((idx = binarySearchFloor(packed, glyphData, glyphData.length, 4)) == 0) {
					idx = -1;
				}
				if (scanStream(tileData, values, count, idx != 0 ? idx : -1, -1)) {
					for (int k = 0; k < count; k++) {
						out[k] = charBufferA[k];
					}
					return true;
				}
			} else if ((idx = binarySearchKey(packed = (packed << fontSize2) | values[4], emptyInts, emptyIntCount, 5)) != -1) {
				splitKey(emptyInts[idx], out, count);
				return true;
			}
		}
		return false;
	}

	private static void decodeChars(char[] chars, int count, boolean retry) {
		int value = 0;
		if (count == 3) {
			value = tileMap[randomIndex(tileMap.length)];
		} else if (count == 4) {
			value = glyphData[randomIndex(glyphData.length)];
		} else if (count > 4) {
			value = glyphData[randomIndex(glyphData.length)];
			try {
				if (!scanStream(tileData, cache, 4, randomIndex(glyphData.length - 1), count)) {
					scanStream(tileData, cache, 4, 0, count);
				}
			} catch (Exception ex) {
				decodeChars(chars, count, retry);
			}
		}
		if (count <= 4) {
			for (int k = 0; k < count; k++) {
				chars[k] = digitChar(value >> (fontSize2 * (count - 1 - k)) & mask);
			}
		} else {
			for (int k = 0; k < count; k++) {
				chars[k] = digitChar(charBufferA[k]);
			}
		}
		if (retry) {
			for (int k = 0; k < count; k++) {
				if (chars[k] == 'q') {
					decodeChars(chars, count, retry);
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
			int digit = key >> (k * fontSize2) & ((1 << fontSize2) - 1);
			result |= (digitIndex[digit] << (k * fontSize2));
		}
		return result;
	}

	private static void splitKey(int key, int[] out, int count) {
		for (int k = 0; k < count; k++) {
			out[count - 1 - k] = key >> (k * fontSize2) & ((1 << fontSize2) - 1);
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
	// are built, with wantedLength != -1 it stops at a word of that length, else it searches out.
	private static boolean scanStream(byte[] data, int[] out, int count, int presetIndex, int wantedLength) {
		int dataLength = data.length;
		int pos = 0;
		int bitPos = 0;
		int savedLen = 0;
		int curLen = 0;
		int inNumber = 0;
		int packCount = 0;
		int nIndex = 0;
		int oIndex = 0;
		int bytesSinceMark = 0;
		int lastPos = 0;
		int progress = 0;
		if (presetIndex != -1) {
			pos = glyphCopy[presetIndex] >> 4;
			bitPos = glyphCopy[presetIndex] & 0xf;
			curLen = 4;
			charBuf3[0] = (char) (glyphData[presetIndex] >> 18 & 0x3f);
			charBuf3[1] = (char) (glyphData[presetIndex] >> 12 & 0x3f);
			charBuf3[2] = (char) (glyphData[presetIndex] >> 6 & 0x3f);
			charBuf3[3] = (char) (glyphData[presetIndex] & 0x3f);
		}
		char ch = 'Z';
		while (pos < dataLength - 1) {
			int tokenCount = 0;
			if (bitPos + boardSize <= 8) {
				tokenCount = data[pos] >> bitPos & ((1 << boardSize) - 1);
				if ((bitPos += boardSize) == 8) {
					bitPos = 0;
					pos++;
				}
			} else if (bitPos + boardSize > 8) {
				int low = (data[pos] & 255) >> bitPos;
				bitPos = bitPos + boardSize - 8;
				pos++;
				tokenCount = low | (data[pos] & ((1 << bitPos) - 1)) << (boardSize - bitPos);
			}
			int charCount = 0;
			for (int ci = 0; ci < tokenCount; ci++) {
				if (bitPos + fontSize2 <= 8) {
					ch = (char) (data[pos] >> bitPos & ((1 << fontSize2) - 1));
					if ((bitPos += fontSize2) == 8) {
						bitPos = 0;
						pos++;
					}
				} else if (bitPos + fontSize2 > 8) {
					char lowBits = (char) ((char) (data[pos] & 255) >> bitPos);
					bitPos = bitPos + fontSize2 - 8;
					pos++;
					ch = (char) (lowBits | (data[pos] & ((1 << bitPos) - 1)) << (fontSize2 - bitPos));
				}
				charBuf4[charCount++] = ch;
			}
			int outLen = 0;
			for (int k = 0; k < charCount; k++) {
				char sym;
				if ((sym = charBuf4[k]) >= '\0' && sym <= '\t') {
					if (inNumber == 0) {
						curLen = 0;
						inNumber = 1;
					}
					curLen = curLen * 10 + sym;
				} else {
					if (curLen > 0 && savedLen == 0) {
						for (int m = 0; m < curLen; m++) {
							charBufferA[m] = charBuf3[m];
						}
						outLen = curLen;
						savedLen = curLen;
					}
					savedLen++;
					charBufferA[outLen++] = sym;
				}
			}
			if (savedLen > 0) {
				for (int k = 0; k < savedLen; k++) {
					charBuf3[k] = charBufferA[k];
				}
				savedLen = 0;
			}
			inNumber = 0;
			curLen = outLen;
			if (count == -1) {
				if (curLen == 3) {
					tileMap[packCount++] = charBufferA[0] << (fontSize2 * 2) | charBufferA[1] << fontSize2 | charBufferA[2];
				} else if (curLen == 4) {
					glyphCopy[nIndex] = pos << 4;
					glyphCopy[nIndex] |= bitPos & 15;
					glyphData[nIndex++] = charBufferA[0] << (fontSize2 * 3) | charBufferA[1] << (fontSize2 * 2) | charBufferA[2] << fontSize2 | charBufferA[3];
				} else if (curLen == 5 && emptyIntCount != 0) {
					emptyInts[oIndex++] = charBufferA[0] << (fontSize2 * 4) | charBufferA[1] << (fontSize2 * 3) | charBufferA[2] << (fontSize2 * 2) | charBufferA[3] << fontSize2 | charBufferA[4];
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
					charBufferB[k] = (char) digitIndex[charBufferA[k]];
				}
				for (int k = 0; k < curLen && charBufferB[k] >= out[k] && curLen <= count; k++) {
					if (charBufferB[k] == out[k] && k == count - 1) {
						return true;
					}
					if (charBufferB[k] > out[k]) {
						return false;
					}
				}
			}
		}
		return false;
	}

	private static char symbolAt(int index) {
		return ("0123456789abcdefghijklmnopqrstuvwxyz".charAt(cellColors[index]));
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
}
