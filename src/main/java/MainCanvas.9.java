import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements BitMask, LookupTables {

	// 画布
	static MainCanvas instance;

	// 界面宽度
	static int screenWidth;

	static boolean paused = false;

	static int level = 1;

	static int frame2 = 0;

	static boolean dirty = false;

	static boolean dirty2 = false;

	static boolean soundOn = false;

	static String message = "";

	static Image[] images = new Image[245];

	static String[] texts = new String[208];

	static int textColor = 0xffffff;

	static int blockWidth;

	static int blockHeight;

	static final int[] alignH = {8, 0, 16};

	static int lastAction = -1;

	static boolean flagG = false;

	static boolean vibrateOn = false;

	static boolean flagI = false;

	static boolean flagJ = false;

    /**
     * 动画计数器
     */
	static int animTick;

	static int focusIndex;

	static final int[] colorTableA;

	static int hoverStyle;

	// Panel
	static int bannerWidth;

	static int panelHeight;

	static int bannerX;

	static int bannerY;

	static final Random random;

	static byte[] dataA;

	static short[] dataShort;

	static int dataCount;

	private static int[] crcTable;

	static byte[] dataBytes;

	private static void drawPanel(Graphics mainG, int category) {
		final int coordY = drawPanelTop(mainG, bannerX, bannerY, bannerWidth, panelHeight);
		int coordX = (screenWidth - blockWidth) / 2;
	    mainG.setColor(0xfcb604);
		mainG.setClip(coordX, coordY, blockWidth, blockHeight);
		drawWrapped(mainG, coordX, coordY, 2, false);
	}

	private static boolean isEnabled() {
		return true;
	}

	private static void drawItemList(Graphics mainG, int category) {
		final int coordX = screenWidth / 2;
		int coordY = drawPanelTop(mainG, bannerX, bannerY, bannerWidth, panelHeight);
		final int availableHeight = panelHeight - (coordY - bannerY) - 4;
		int optionIndex = 0;
		int totalHeight = 0;
		int row = 0;
		while (row < mainTable[category].length) {
			totalHeight += fontHeight(2);
			if (altTable[category][row] < 28 && levelTable[altTable[category][row]] == 7) {
				totalHeight += fontHeight(7) + 2;
			}
			++row; 
		}
		int lineGap;
		if ((lineGap = (availableHeight - totalHeight) / mainTable[category].length) > fontHeight(2)) {
			lineGap = fontHeight(2);
			coordY = bannerY + panelHeight / 2 - (mainTable[category].length * lineGap - lineGap + totalHeight) / 2;
		}
		row = 0;
		while (row < mainTable[category].length) {
			int fontStyle = 2;
			int flag = 0;
			if (altTable[category][row] < 28 && levelTable[altTable[category][row]] == 7) {
				flag = 1;
				optionIndex = altTable[category][row];
			}
			int focused = 0;
			if (colorTableA[category] == row) {
				focused = 1;
				fontStyle = hoverStyle;
			}
			if (flag != 0 && focused != 0) {
				drawOptionWithArrows(mainG, columnTable[optionIndex], fontStyle, mainTable[optionIndex][colorTableA[focusIndex]], 7, coordX, coordY, true);
				coordY += fontHeight(7) + 2;
			} else if (flag != 0 || focused != 0) {
				if (flag == 0 || focused != 0) {
					drawCenteredText(mainG, mainTable[category][row], fontStyle, coordX, coordY);
				} else {
					drawOptionWithArrows(mainG, columnTable[optionIndex], fontStyle, mainTable[optionIndex][colorTableA[optionIndex]], 7, coordX, coordY, false);
					coordY += fontHeight(7) + 2;
				}
			} else {
				drawCenteredText(mainG, mainTable[category][row], fontStyle, coordX, coordY);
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
			drawSprite(g, 0, arrowX - swing, arrowY, 10);
			arrowX = valueX + stringWidth(texts[valueId], valueStyle, false) + 3;
			drawSprite(g, 1, arrowX + swing, arrowY, 6);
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
		final InputStream input = message.getClass().getResourceAsStream(message);
		final DataInputStream stream = new DataInputStream(input);
		int dataLength = 0;
		try {
			final byte[] buffer = new byte[1640];
			for (int index = 0; index < 245; ++index) {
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
					loadImage(index, buffer, 0, dataLength);
					setProgress(index * 80 / 245);
				}
			}
			stream.close();
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Walks back to the start of the run holding coord1, then returns the first
	 * loaded image of that run whose code matches coord2 outside the mask bits.
	 */
	private static int findImageIndex(final int coord1, final int coord2, final int mask) {
		int pos = coord1;
		while ("".charAt(pos) != '\0') {
			--pos;
		}
		do {
			if (images[pos] != null && ((coord2 ^ "".charAt(pos)) & ~mask) == 0) {
				return pos;
			}
			++pos;
		} while (pos < "".length() && "".charAt(pos) != '\0');
		return -1;
	}

	private static void loadPackTable() {
		final InputStream resourceAsStream = message.getClass().getResourceAsStream("");
		dataA = new byte[354];
		readFully(resourceAsStream, dataA, 0, 354);
		final byte count = dataA[0];
		dataShort = new short[count];
		int offset = 1;
		for (int i = 0; i < count; ++i) {
			final byte entries = dataA[offset];
			dataShort[i] = (short)offset;
			offset += 1 + entries * 6;
		}
	}

	/**
	 * Copies a PNG into dataBytes. Flag bit 4 swaps palette colours using the
	 * table chosen by the bits from 8 up; bits 1 and 2 mirror the pixels
	 * horizontally and vertically. Checksums of changed chunks are rewritten.
	 */
	private static byte[] decodeChunks(final byte[] src, final int off, final int length, final int flags) {
		if (flags == 0) {
			return src;
		}
		int srcPos = off;
		int dstPos = 0;
		if (dataBytes == null) {
			dataBytes = new byte[1640];
			System.arraycopy(src, srcPos, dataBytes, 0, 8);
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
				System.arraycopy(src, srcPos, dataBytes, dstPos, length - srcPos);
				break;
			}
			final int chunkLength = readInt32(src, srcPos, 4);
			final int chunkType = readInt32(src, srcPos + 4, 4);
			System.arraycopy(src, srcPos, dataBytes, dstPos, chunkLength + 12);
			// PLTE
			if (recolor && chunkType == 1347179589) {
				int table = dataShort[paletteIndex];
				final int entries = dataA[table++] & 255;
				for (int i = 0; i < chunkLength / 3; ++i) {
					final byte red = dataBytes[dstPos + 8 + i * 3];
					final byte green = dataBytes[dstPos + 8 + i * 3 + 1];
					final byte blue = dataBytes[dstPos + 8 + i * 3 + 2];
					int match = -1;
					for (int j = 0; j < entries; ++j) {
						if (red == dataA[table + j * 6] && green == dataA[table + j * 6 + 1] && blue == dataA[table + j * 6 + 2]) {
							match = j;
							break;
						}
					}
					final int entry = table + 6 * match;
					if (match != -1) {
						System.arraycopy(dataA, entry + 3, dataBytes, dstPos + 8 + i * 3, 3);
					}
				}
				final int crc = crc32(dataBytes, dstPos + 4, chunkLength + 4);
				writeInt32(dataBytes, crc, dstPos + chunkLength + 8, 4);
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
                            final int sourceA = dataBytes[posA] >> shiftA & pixelMask;
                            final int sourceB = dataBytes[posB] >> shiftB & pixelMask;
                            dataBytes[posA] &= ~(pixelMask << shiftA);
                            dataBytes[posB] &= ~(pixelMask << shiftB);
                            dataBytes[posA] |= sourceB << shiftA;
                            dataBytes[posB] |= sourceA << shiftB;
                        }
                    }
                    final int adler = adler32(dataBytes, pixels, chunkLength - 11);
                    writeInt32(dataBytes, adler, dstPos + chunkLength + 4, 4);
                    final int crc = crc32(dataBytes, dstPos + 4, chunkLength + 4);
                    writeInt32(dataBytes, crc, dstPos + chunkLength + 8, 4);
                    flipX = false;
                    flipY = false;
                }
            }
            srcPos += chunkLength + 12;
            dstPos += chunkLength + 12;
		}
		return dataBytes;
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
			array[offset + i] = (byte)(int)(value >> shift - i * 8 & 255L);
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
			final long lower = value - 1L;
			value &= lower;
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
		boolean release = true;
		if (dataCount++ >= 2) {
			Game.reportFailure();
			release = false;
		}
		if (!soundOn) {
			if (release) {
				Game.releaseResources();
			}
			resetInput();
			dirty = false;
			dirty2 = true;
		}
	}

	private static void onPause() {
		soundOn = true;
		requestSound(-1, 2);
		dirty = true;
		Game.instance.pauseApp();
	}
}
