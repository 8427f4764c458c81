import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements BitMask, LookupTables {

	static MainCanvas instance;
	static int screenWidth;
	static int screenHeight;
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



	static int inputMode = 0;
	static int lastAction = -1;
	static int cycleIndex;



	static StringBuffer inputBuffer = new StringBuffer(16);



	static final int[] adjacency = new int[480];
	static StringBuffer inputBuffer2 = new StringBuffer(60);
	static int[][] cellCodes = new int[60][7];
	static final long[] history = new long[8];

	static int candidateCount;
	static int currentIndex = 0;
	static long activeMask = 0;
	static int comboCount = 0;
	static int bonusRemainder = 0;
	static int gaugeMax;
	static int bestLength = 0;
	static char[] digits = new char[5];
	static int digitCount;
	static int cellWidth = 0;
	static int cellHeight = 0;
	static int cellOffsetX = 0;
	static int rowOffset = 0;
	static Image headerImage2 = null;
	static StringBuffer numberBuffer = new StringBuffer(32);
	static int drawBackgroundBit = 1;
	static int drawContentBit = 2;
	static int barX = 0;
	static int barY = 0;
	static int modeG = 0;
	static int countA = 0;
	static int coinCount = 0;
	static int dotFrame = 0;
	static int dotTimer = 0;
	static boolean editing;
	static int dirY = 0;
	static int direction = -1;
	static int frame = 0;
	static int blinkPhase = 0;
	static int dragTarget = -1;
	static int cycle = 0;
	static int cycleMax = 0;
	static int scrollRange = 0;
	static int clipMode = 0;
	static int leftClipX = 0;
	static int leftClipWidth = 0;
	static int cycleTimer;
	static final int[] spriteData;
	static final int[] tileColors;
	static int effectCount;
	static int effectState;
	static Image[] arrowImages;
	static Image[] bigIcons;

	private static void drawArrows(Graphics graphics, int x, int y) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		int frameIndex = frame;
		char glyph = 0;
		short offsetYA = 0;
		short offsetYB = 0;
		short offsetYC = 0;
		short offsetXB = 0;
		short offsetXA = 0;
		short offsetXC = 0;
		boolean shouldDrawAlternateGlyph = editing && lastAction != 4 && effectState == 0 && dirY > 0 && direction != 0 && direction != 4;
		if(shouldDrawAlternateGlyph) {
			glyph = "".charAt(0);
		} else {
			switch(direction) {
			case 0:
				int base = 3 * frameIndex * 2;
				offsetYA  = (short)"".charAt(base + 0 +  1);
				offsetYB = (short)"".charAt(base + 2 +  1);
				offsetYC = (short)"".charAt(base + 4 +  1);
				offsetXB  = (short)"".charAt(base + 0);
				offsetXA  = (short)"".charAt(base + 2);
				offsetXC  = (short)"".charAt(base + 4);
				glyph = "\uffff\uffff\uffff\uffff".charAt(frameIndex);
				break;
			case 4:
				base = 3 * frameIndex * 2;
				offsetYA = (short)"".charAt(base + 0 +  1);
				offsetYB = (short)"".charAt(base + 2 +  1);
				offsetYC = (short)"".charAt(base + 4 +  1);
				offsetXB  = (short)"".charAt(base + 0);
				offsetXA  = (short)"".charAt(base + 2);
				offsetXC  = (short)"".charAt(base + 4);
				break;
			default:
				glyph = 'd';
				break;
			}
		}
		drawImageFlags(graphics, arrowImages[1], x + offsetXB, y + offsetYB, 36);
		drawImageFlags(graphics, arrowImages[0], x + 2 + offsetXA, y - 5 + offsetYA, 40);
		int rightX = x + arrowImages[1].getWidth();
		drawImageFlags(graphics, arrowImages[2], rightX, y, 36);
		int bigX = rightX - 9 + offsetXC;
		int bigY = y - arrowImages[2].getHeight() + offsetYC;
		if(direction == 0 || direction == 4) {
			drawImageFlags(graphics, bigIcons[frameIndex], bigX, bigY, 36);
		}

		else {
			drawSprite(graphics, glyph, bigX, bigY, 36);
		}
	}

	private static void drawWordBar(Graphics graphics) {
		int curIndex = currentIndex;
		int bestLen = bestLength;
		if(dragTarget  != -1) {
			curIndex = dragTarget ;
			bestLen = cycle;
		}
		int maxIdx = Math.max(0, curIndex);
		int rowY = screenHeight - 21;
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0x150A00);
		graphics.fillRect(37, rowY, 75, fontHeight(1));
		int unused = 0;
		int extra = 0;
		int startX = 74;
		int starMask = 0;
		int digitMode = 0;
		for(int idx = 0; idx < inputBuffer2.length(); ++idx) {
			digitMode = 1;
		}
		if(inputMode != 1 && (int)history[0] <= 2 && (int)history[0] > 0 && candidateCount > 1) {
			starMask = 1;
		}
		int highlight = inputMode == 1 && (int)history[0] >= 1? 1 : 0;
		int blink = starMask != 0 && cycleIndex % 6 >= 2? 1 : 0;
		if(activeMask != 0 || activeMask == 0 && candidateCount == 1 || blink != 0 || highlight != 0) {
			int rowBase = maxIdx * 8;
			int count = (int)history[0];
			int width = 0;
			for(int k = 0; k < count; ++k) {
				char ch;
				if(starMask != 0) {
					ch = '*';
				}

				else if(digitMode == 0) {
					ch = symbolAt(adjacency[rowBase +1 + k]);
				}

				else {
					ch = digitChar(cellCodes[maxIdx][k]);
				}

				width += charWidth2(ch, 1, true);
			}
			if(digitMode != 0 && bestLen > 0) {
				width += charWidth2(' ', 1, false) * 2 + charWidth2('+', 1, false) + measureNumber(bestLen, 1);
			}
			startX = 74- width / 2;
			if(clipMode == 0) {
				cycleMax = startX;
				scrollRange = width;
			}

			else {
				startX = cycleMax;
				graphics.setClip(leftClipX, rowY, leftClipWidth, fontHeight(1));
			}
			for(int k = 0; k < count; ++k) {
				char ch;
				if(starMask != 0) {
					ch = '*';
				}

				else if(digitMode == 0) {
					ch = symbolAt(adjacency[rowBase +1 + k]);
				}

				else {
					ch = digitChar(cellCodes[maxIdx][k]);
				}

				drawChar(graphics, ch, startX,rowY, 1, true);
				startX += charWidth2(ch, 1, true);
			}
		}

		if(inputMode == 1 && cycleTimer > 0 && cycleIndex % 6 >= 2) {
			char cursorChar = inputBuffer.charAt(0);
			drawChar(graphics, cursorChar, startX,rowY, 1, true);
			startX += charWidth2(cursorChar, 1, true);
		}
		if(bestLen > 0 && (inputMode != 1 || cycleTimer <= 0)) {
			int plusX = startX + 2 * charWidth2(' ', 1, false);
			drawChar(graphics, '+', plusX,rowY, 1, false);
			drawNumber(graphics, bestLen, plusX + charWidth2('+', 1, false),rowY, 1);
		}
	}

	private static void drawSideArrows(Graphics graphics) {
		if(inputBuffer2.length() < 2) return;
		if(history[0] < 3L) return;
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		int imgW = getImageWidth(193);
		int segH = getImageHeight(193) / 4;
		int topY = screenHeight - 21 - 2 + segH / 2;
		int offsetX = getImageWidth(150) + 3;
		int leftX;
		leftClipX = leftX = screenWidth - 1 - countA + offsetX;
		leftClipX += imgW;
		int phase;
		if((phase = blinkPhase) >= 3) {
			phase = 6 - phase;
		}

		graphics.setClip(leftX, topY, imgW, segH);
		drawSprite(graphics, 193, leftX, topY - phase * segH, 20);
		int rightX;
		leftClipWidth = (rightX = screenWidth - 1 - offsetX - imgW) - leftClipX;
		graphics.setClip(rightX, topY, imgW, segH);
		drawSprite(graphics, 194, rightX, topY - phase * segH, 20);
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	private static void drawHintBox(Graphics graphics) {
		if(comboCount < 3) return;
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		int fontH = fontHeight(1);
		int textW = charsWidth(digits, 0, digitCount, 1, true);
		int textX = 64 - textW / 2;
		int textY = screenHeight - 2 - fontH;
		if(candidateCount > 0 && activeMask != 0) {
			int base = currentIndex * 8;
			int matchW = 0;
			int spare = 0;
			for(int k = 1; k <= adjacency[base]; ++k) {
				char ch;
				if((ch = symbolAt(adjacency[base + k])) != digits[k - 1]) {
					matchW = 0;
					break;
				}

				matchW += charWidth2(ch, 1, true);
			}
			if(matchW > 0) {
				drawMatchHighlight(graphics, textX, textY, matchW);
			}
		}

		graphics.setClip(textX, textY, textW, fontH);
		drawChars(graphics, digits, 0, digitCount, textX,textY, 1, true);
		if(dotTimer > -1) {
			int dotOff;
			if((dotOff = dotFrame) >= 4) {
				dotOff = 8 - dotOff;
			}

			int dotW = getImageWidth(196);
			int dotH = getImageHeight(196);
			textY += 2;
			graphics.setClip(textX - dotW - dotOff,textY, dotW, dotH);
			drawSprite(graphics, 196, textX - dotOff, textY, 24);
			graphics.setClip(textX + textW + dotOff, textY, dotW,dotH);
			drawSprite(graphics, 197, textX + textW + dotOff, textY, 20);
		}
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	private static void drawCellGrid(Graphics graphics, int originX, int originY, int selIdx) {
		int spriteId = 75;
		int stackRow = 0;
		int unused = 0;
		int curCol;
		int curRow;
		int nextCol;
		int nextRow;
		int px;
		int py;
		int unused2 = 0;

		int unused3 = 0;
		int unused4 = 0;
		int spriteW = getImageWidth(75) / 6;
		int spriteH = getImageHeight(75) / 4;
		int base = currentIndex * 8;
		int count;
		if((count = adjacency[base]) > 1) {
			for(int k = 0; k < count - 1; ++k) {
				int kind = -1;
				int cur = adjacency[base + k  +1];
				int nxt = adjacency[base + k + 2];
				curCol = cur % 7;
				curRow = cur / 7;
				nextCol = nxt % 7;
				nextRow = nxt / 7;

				if(hasFlag(1L << cur, 8)) {
					spriteId = 74;
				}

				if(selIdx >= k && selIdx - k < 4) {
					stackRow = selIdx - k;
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
					drawSprite(graphics, spriteId, cellX - 0 * spriteW, cellY - stackRow * spriteH, 20);
					break;
				case 1:
					cellX = px + (cellOffsetX - spriteW / 2);
					cellY = py + (cellHeight - spriteH / 2);
					graphics.setClip(cellX, cellY, spriteW, spriteH);
					drawSprite(graphics, spriteId, cellX - 3 * spriteW, cellY - stackRow * spriteH, 20);
					break;
				case 2:
					cellX = px - spriteW / 2;
					graphics.setClip(cellX, py, spriteW, spriteH);
					drawSprite(graphics, spriteId, cellX - 5 * spriteW, py - stackRow * spriteH, 20);
					break;
				case 3:
					cellX = px + (cellWidth - spriteW / 2);
					graphics.setClip(cellX, py, spriteW, spriteH);
					drawSprite(graphics, spriteId, cellX - 1 * spriteW, py - stackRow * spriteH, 20);
					break;
				case 4:
					cellX = px - spriteW / 2;
					cellY = py + rowOffset;
					graphics.setClip(cellX, cellY, spriteW, spriteH);
					drawSprite(graphics, spriteId, cellX - 4 * spriteW, cellY - stackRow * spriteH, 20);
					break;
				case 5:
					cellX = px + (cellWidth - spriteW / 2);
					cellY = py + rowOffset;
					graphics.setClip(cellX, cellY, spriteW, spriteH);
					drawSprite(graphics, spriteId, cellX - 2 * spriteW, cellY - stackRow * spriteH, 20);
				}
			}
		}
	}

	private static void drawProgressBar(Graphics graphics) {
		int zero = 0;
		int fillW = 0;
		int imgW = getImageWidth(140);
		int imgH = getImageHeight(140);
		if(bonusRemainder > 0) {
			fillW = imgW * Math.min(bonusRemainder * 100 / gaugeMax, 100) / 100;
		}

		int baseY = barY + zero;
		graphics.setClip(barX,baseY - imgH,fillW,imgH);
		drawSprite(graphics, 140, barX - getImageWidth(140) + fillW,baseY, 36);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	private static void drawBrCounter(Graphics graphics) {
		if(activeMask != 0 || candidateCount != 0 || cycleTimer > 0) return;
		int rowY = screenHeight - 21;
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0x150A00);
		graphics.fillRect(37, rowY, 75, fontHeight(1));
		int startX = 74 - (stringWidth(texts[69], 1, false) + charWidth2(' ', 1, false) + measureNumber(comboCount, 1)) / 2;
		drawIndexedString(graphics, 69, startX,rowY, 1, 1, false);
		int afterText;
		int numberX = (afterText = startX + stringWidth(texts[69], 1, false)) + charWidth2(' ', 1, false);
		drawNumber(graphics, comboCount, numberX,rowY, 1);
	}


	private static void drawPanelSides(Graphics graphics, int x, int y) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		int halfW;
		if("".charAt(modeG) == "".charAt(modeG)) {
			halfW = getImageWidth("".charAt(modeG)) / 2;
		}

		else {
			halfW = getImageWidth("".charAt(modeG));
		}

		int unused = 0;
		int unused2 = 0;
		int topY = y + headerImage2.getHeight() + 44;
		int panelH = headerImage2.getHeight() * 2 + 88;
		graphics.setClip(0, y, halfW, panelH);
		drawSprite(graphics, "".charAt(modeG), x,topY, 10);
		graphics.setClip(screenWidth - x + 0, y, halfW, panelH);
		drawSprite(graphics, "".charAt(modeG),screenWidth - x + 0,topY, 6);
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	private static void drawCoinCount(Graphics graphics) {
		int totalW = 0;
		int unused = 0;
		int unused2 = 0;
		int unused3 = 0;
		int segH = getImageHeight(88) / 4;
		numberBuffer.setLength(0);
		numberBuffer.append(coinCount);
		for(int len = numberBuffer.length(); len > 0; totalW += "".charAt((numberBuffer.charAt(len - 1) - 48) * 2 + 1), --len) {
		}
		int x = 30 + totalW / 2;
		int length;
		for(length = numberBuffer.length(); length > 0; --length) {
			int digit = numberBuffer.charAt(length - 1) - 48;
			char wChar = "".charAt(digit * 2 + 1);
			char offX = "".charAt(digit * 2);
			x -= wChar;
			graphics.setClip(x, 2,wChar, segH);
			drawSprite(graphics, 88, x - offX, 2, 20);
		}
	}

	private static void drawSprites(Graphics graphics) {
		if(effectCount <= 0) return;
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		int unused = 0;
		int unused2 = 0;
		int unused3 = 0;
		int unused4 = 0;
		int unused5 = 0;
		int j = 0;
		int colorIdx = 0;
		for(int n = 0; n < effectCount; ++n) {
			int base = j * 6;
			++j;
			if(j > effectCount) return;
			if(spriteData[base] != -1) {
				int type = spriteData[base +6 - 1];
				int size = spriteData[base +1 - 1];
				if(type == 0) {
					drawTile(graphics, fixedRound(spriteData[base +2 - 1]), fixedRound(spriteData[base +3 - 1]), Math.min(size, 6), tileColors[colorIdx++]);
				}

				else if(type == 1 || type == 2) {
					drawStepLeft(graphics, spriteData[base +2 - 1],spriteData[base +3 - 1], size);
				}

				else if(type != 4) {
					if(type == 5) {
						drawSpriteColumn(graphics, spriteData[base +2 - 1],spriteData[base +3 - 1], size);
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

	private static void drawStepLeft(Graphics graphics, int x, int y, int n) {
		int stepW = getImageWidth(166) / 7;
		int stepH = getImageHeight(166);
		int stepX = x - stepW / 2;
		int stepY = y - stepH / 2;
		graphics.setClip(stepX, stepY, stepW, stepH);
		drawSprite(graphics, 166, stepX - n * stepW, stepY, 20);
	}

	private static void drawSpriteColumn(Graphics graphics, int x, int y, int n) {
		int colW = getImageWidth(123);
		int colH = getImageHeight(123) / 7;
		int colX = x - colW / 2;
		int colY = y - colH / 2;
		graphics.setClip(colX, colY, colW, colH);
		drawSprite(graphics, 123, colX, colY - n * colH, 20);
	}

	private static void drawFrames(Graphics graphics) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		for(int idx = 0; idx < 7; ++idx) {
			drawColumnRun(graphics, idx, 0,8,0, drawBackgroundBit, -1);
		}
		for(int idx = 0; idx < 7; ++idx) {
			drawColumnRun(graphics, idx, 0,8,0, drawContentBit, -1);
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}
}
