/*
 * Holds the per-tick state and drawing routines of a canvas game screen in static fields that
 * every method reads and writes. Cell state is kept as 56-bit masks in aCursorDir, where bit n
 * stands for cell n, with matching per-cell arrays such as aCellTimers and aCellValues;
 * setCellState keeps indices 14 to 16 mutually exclusive per cell. updateFrame and updateTimers
 * advance counters once per tick, and the draw routines read those counters to pick animation rows
 * and frames. updateSequence runs a four-step clear-and-reveal sequence keyed on iOrbitY, which
 * resetSequence must initialise first. The footer animation is driven through setMode and
 * updateMode using iHint, iTimerScore and iCale.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements BoardListener, GameListener {
    static int screenWidth;
    static int screenHeight;
    static boolean bMusic = false;
    static boolean bSound = false;
    static String[] sStrings = new String[182];
    static StringBuffer sbRows = new StringBuffer(2800);
    static int iCounter;
    static int iLineH;
    static int iColW;
    private static String sEmptyKey = "";
    static int[] aDrawMask = new int[GameScreen.aEntries.length];
    static String[] sGlyphWidths;
    static int iPlace;
    static int iGameMode = -1;
    static int iFrame;
    static int iProgress;
    static int iOrbitY;
    static final int[] aCounters = new int[6];
    static char[] cBuf_40 = new char[40];
    static StringBuffer sbWord = new StringBuffer(16);
    static boolean bHoldAccum = false;
    static int iJoyDir = 0;
    static int fireKey;
    static int iHoldRepeat;
    static char[] cBuf_5 = new char[5];
    /**
     * Mask of the cells in play; resetCells puts these cells into a state, and updateCellTimers
     * does nothing once aCursorDir[14] equals this mask.
     */
    static long lActiveCells = 0L;
    static int[] aCellValues = new int[56];
    static StringBuffer sbLine = new StringBuffer(60);
    /**
     * Bitmask rows indexed by state: 2 to 5 mark flash candidates by priority, 6 and 7 are cleared
     * and seeded by updateSequence, 13 excludes cells from flashing, and 14 to 16 are the per-cell
     * states kept exclusive by setCellState.
     */
    static int[][] aFlash = new int[60][8];
    static final long[] aHeldKeys = new long[9];
    static int iHighlighted;
    static int iDeathKeyLen = 0;
    static long lDuels = 0L;
    static final long[] aCursorDir = new long[17];
    static final int[] aOrder = new int[56];
    static int[] aCellExtra = new int[56];
    static int iPower = 0;
    static boolean bGaugeFull = false;
    static int iHighScore = 0;
    static int iGaugeLimit = 0;
    static int iGaugeLevel = 0;
    static int iMeter;
    static int iBorders;
    static int[] widths = new int[""
            .length()];
    static int[] heightRanks = new int[""
            .length()];
    static long lVisited;
    static char[] cBuf_9 = new char[9];
    static char[] cDigits = new char[9];
    static int iSeeds = 0;
    static Graphics gBuffer;
    static Image font = null;
    /**
     * Accumulates a bit for every cell whose state or timer changed; setCellState and
     * updateCellTimers only ever OR bits into it.
     */
    static long lFlashCol = 0L;
    static int iGaugeX = 0;
    static final int[] aCellTimers = new int[56];
    static int iSparkleTimer = 0;
    static int iMarqueeTimer = 0;
    static int iScoreScrolling = 0;
    static int iSaved = 0;
    static int iBarFrame = 0;
    static boolean bScorePopup = false;
    static int iBurstFrame = 0;
    static int iBurstTimer = 0;
    static int iHelpTimer;
    static int iHintBn;
    static int iHelpTime;
    static boolean bMessageActive;
    static int iMessageTicks = 0;
    static int iMessageLength = 0;
    static int iHint = -1;
    static int iTimerScore = 0;
    static int iCale = 0;
    static int iIdleTimer = 0;
    static int iScrollDir = 0;
    static int iScrollPeriodMax = 0;
    static int iScoreLen = 0;
    static int iTheorem = -1;
    static int iArity = 0;
    static int iTrackX = 0;
    static int iTrackWidth = 0;
    static int iDrawCounter = 0;
    static int iTrackMin = 0;
    static int iTrackRange = 0;
    static boolean bTrackReturning = true;
    static int iBonus = 0;
    static int iBonusDelay = 0;
    static int iHoldBn;
    static int iOrbitWidth = 0;
    /**
     * Set in sequence step 0 to the active cells outside mask 0x1e0078000L; step 1 waits until
     * updateCellTimers has cleared every bit.
     */
    static long lShield = 0L;
    static int iBlink;
    static int iStreak;
    static int iArrowFrame = 0;
    static int iSheep = 0;
    /**
     * Set to -1 when idle; from 0 it counts four ticks in updateFrame and then returns to -1.
     */
    static int iBlinkAccum = -1;
    static int iSelectedItem = 0;
    static boolean bHandHeld = false;
    static int iProgressMax;
    static int iMaskState = -1;
    static int iMaskTimer = -1;
    static final int[] aSeedCells = new int[56];
    static int jHint = -1;
    static StringBuffer sb_hint = new StringBuffer(4);
    static int iHintMode = -1;
    static long lHintKey = 0L;
    static int iScrollLeft;

/** Draws the bottom status row: a label followed by a word, a character or the arrow cluster. */
static void drawStatusLabel(Graphics g) {
    int oldClipX = g.getClipX();
    int oldClipY = g.getClipY();
    int oldClipW = g.getClipWidth();
    int oldClipH = g.getClipHeight();

    // The row sits 2 pixels above the bottom edge, with the height of the font row.
    int h = hyphenShiftUp(1);
    int y = screenHeight - 2 - h;
    int labelW = stringWidth(sStrings[173], 1, false) + charAdvance(' ', 1, false);

    char ch = '\0';
    int s = -1;
    // In mode 2 s is the character at jHint of string 172 minus '0', so any digit gives 0 to 9 and
    // selects the arrow-cluster branch below.
    if (iHintMode == 2) {
        s = sStrings[172].charAt(jHint) - 48;
    }
    int w;
    // Width is the label plus a space, then the whole hint buffer in mode 3, a single hint
    // character in other text modes, or the arrow cluster (three widths of image 77 plus 4) in
    // mode 4 and in mode 2 with a digit.
    if (iHintMode != 4 && s == -1) {
        if (iHintMode == 3) {
            w = labelW + bufferWidth(sb_hint, 1, false);
        } else {
            ch = sb_hint.charAt(jHint);
            w = labelW + charAdvance(ch, 1, false);
        }
    } else {
        w = labelW + (getImageWidth(77) * 3 + 4);
    }

    // Centres the row on x = 64; for example w = 40 gives x = 44.
    int x = 64 - w / 2;

    drawQuadTile(g, x, y, w);

    g.setClip(x, y, w, h);
    xPos(g, sStrings[173], x, y, 1, false);
    // Text starts after the label and one space, the same offset that was added into w.
    int textX = x + (stringWidth(sStrings[173], 1, false) + charAdvance(' ', 1, false));

    if (iHintMode != 4 && s == -1) {
        if (iHintMode == 3) {
            drawString(g, sb_hint, 0, sb_hint.length(), textX, y, 1, false);
        } else {
            drawRotoWord(g, ch, textX, y, 1, false);
        }
    } else {
        drawAnchoredFrame(g, textX + 2, y + 3);
    }

    // The caller's clip is put back because drawQuadTile and the text calls change it.
    g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
}

/**
 * Draws the arrow cluster around an animated centre frame.
 * The centre frame is clipped to half its strip; the surrounding arrows are drawn with a full-screen clip.
 */
static int drawAnchoredFrame(Graphics g, int x, int y) {
    int oldClipX = g.getClipX();
    int oldClipY = g.getClipY();
    int oldClipW = g.getClipWidth();
    int oldClipH = g.getClipHeight();

    int w1 = getImageWidth(77);
    int h0 = getImageHeight(90);
    int w2 = getImageWidth(159) / 2;
    int h2 = getImageHeight(159);
    int z = 0;

    // iArrowFrame only takes 0 or 1 (updateSpin wraps it at 2), so s equals it; a value of 2 would
    // map to 0.
    int s = iArrowFrame;
    if (s >= 1) {
        s = 2 - s;
    }

    int leftId = 77;
    int rightId = 78;
    int gap = 0;
    int i = 0;
    // Only in hint modes 4 and 2 does the centre strip animate; i shifts image 159 left by half
    // its width so the clip shows its second half.
    if (iHintMode == 4 || iHintMode == 2) {
        i = s;
    }

    int frameX = x;
    int frameY = y;

    // The clip limits image 159 to one half-width cell, showing one of its two frames.
    g.setClip(frameX, frameY, w2, h2);
    drawFrame(g, 159, frameX - i * w2, frameY, 20);
    // The arrows lie outside the centre cell, so the clip is widened to the whole screen before
    // drawing them.
    g.setClip(0, 0, screenWidth, screenHeight);

    // Left and right arrows sit 1 pixel outside the centre cell, image 207 sits below it and image
    // 90 sits above it.
    drawFrame(g, leftId, x - w1 - 1 - gap, frameY, 20);
    drawFrame(g, rightId, x + w2 + 1 + gap, frameY, 20);
    drawFrame(g, 207, x, y + h2, 20);
    drawFrame(g, 90, x, y - h0, 20);

    g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    return z;
}

/**
 * Draws a bar of the given width: a start cap, repeated middle slots, a partial slot and an end cap.
 * iBarFrame selects the animation row.
 */
static void drawQuadTile(Graphics g, int x, int y, int width) {
    // The bar is drawn one pixel lower than the requested y.
    y++;
    int oldClipX = g.getClipX();
    int oldClipY = g.getClipY();
    int oldClipW = g.getClipWidth();
    int oldClipH = g.getClipHeight();
    int capW = getImageWidth(28);
    int disp = getImageWidth(62);
    // Image 28 holds three animation rows stacked vertically, so one row is a third of its height.
    int stepH = getImageHeight(28) / 3;

    int oddC = 0;
    int excessC = 0;
    int excess = width - capW;
    int yEnd = 0;
    int startX = x;

    // A bar no wider than the cap gets no middle slots and its end cap is centred at x + width.
    if (excess <= 0) {
        yEnd = x + width;
    } else {
        // oddC counts whole middle slots; since oddC * disp <= excess < 2 * oddC * disp, the
        // modulo equals the leftover. Example: width 45, capW 10, disp 8 gives excess 35, oddC 4,
        // excessC 3.
        oddC = excess / disp;
        if (oddC > 0) {
            excessC = excess % (oddC * disp);
        } else {
            excessC = excess;
        }
    }

    // iBarFrame cycles 0 to 3, so j runs 0, 1, 2, 1 and the bar animates back and forth over the
    // three rows.
    int j = iBarFrame;
    if (j >= 2) {
        j = 4 - j;
    }

    // Shifting the image up by j rows lets the clip window of height stepH show row j.
    int y2 = y - j * stepH;

    // start cap
    g.setClip(startX - capW / 2, y, capW, stepH);
    // Anchor 17 centres the cap horizontally on startX, so half of it lies left of x.
    drawFrame(g, 28, startX, y2, 17);

    int sx = startX + capW / 2;

    if (oddC > 0) {
        for (int n = 1; n <= oddC; n++) {
            g.setClip(sx, y, disp, stepH);
            drawFrame(g, 62, sx, y2, 20);
            sx += disp;
        }
        // With no leftover, the end cap is centred on the end of the last full slot.
        yEnd = sx;
    }

    if (excessC > 0) {
        // The partial slot is drawn as a full slot clipped to excessC pixels.
        g.setClip(sx, y, excessC, stepH);
        drawFrame(g, 62, sx, y2, 20);
        yEnd = sx + excessC + capW / 2;
    }

    // end cap
    g.setClip(yEnd - capW / 2, y, capW, stepH);
    drawFrame(g, 29, yEnd, y2, 17);
    g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
}

/**
 * Draws the progress gauge filled to iProgress / iProgressMax, and the icon at its right end,
 * which shakes once the gauge is at least 80 percent full.
 */
static void drawDiagonalGradient(Graphics g) {
    int iPercent = 0;
    int gaugeW = 0;

    int w = getImageWidth(105);
    int h = getImageHeight(105);

    if (iProgress > 0) {
        // Percent is clamped to 100; iProgressMax must be non-zero whenever iProgress is positive.
        // Example: 30 of 60 gives 50, so a 100-pixel gauge shows 50 pixels.
        iPercent = Math.min(iProgress * 100 / iProgressMax, 100);
        gaugeW = w * iPercent / 100;
    }

    int y = 1;
    int x = iGaugeX;
    g.setClip(iGaugeX, y, gaugeW, h);
    drawFrame(g, 105, x, y, 20);
    // The gauge clip is replaced by a full-screen clip, not the caller's clip.
    g.setClip(0, 0, screenWidth, screenHeight);

    // shake icon based on percentage
    int x2 = screenWidth;
    int y2 = 1;

    // From 80 percent the icon jitters horizontally by -1 to 1 on half the ticks; from 90 percent
    // the other half jitters it vertically.
    if (iPercent >= 80) {
        int rv = randomInt(2);
        if (rv == 0) {
            x2 += randomInt(3) - 1;
        }
        if (iPercent >= 90 && rv == 1) {
            y2 += randomInt(3) - 1;
        }
    }

    // Anchor 24 aligns the icon's right edge with the screen's right edge.
    drawFrame(g, 224, x2, y2, 24);
}

/** Resets the footer animation and all cell timers. */
static void resetAnimation() {
    // -1 is the idle footer state that updateMode counts towards its random animations.
    iHint = -1;
    iTimerScore = 0;
    iCale = 0;
    for (int i = 0; i < aCellTimers.length; i++)
        aCellTimers[i] = 0;
}

/** Per-tick update of the game state. */
static void updateFrame() {
    updateCellTimers();
    injectInitialScore(false);
    stopAnimation();
    updateEntries();
    dropLowestHoldKey(false);
    updateGaugeLevel();
    updateDisplayedScore();
    updateMode();
    // The track only moves while iDrawCounter is non-zero; updateSteer sets it back to 0 on
    // arrival.
    if (iDrawCounter != 0)
        updateSteer();
    flashPendingCells();
    // The arrow animation only runs after the hint has been satisfied for more than 30 consecutive
    // ticks.
    if (iStreak > 30)
        updateSpin();
    // if sprite flash is active, increment timer and check if time to stop it
    if (iBlinkAccum >= 0 && ++iBlinkAccum >= 4) {
        int frm = iGameMode != 2 && !bGaugeFull ? 0 : 1;
        iBlinkAccum = -1;
    }
}

/** Updates timers used for decorations and small animations. */
static void updateTimers() {
    // While something is highlighted, the sparkle counts down every second frame and restarts at
    // 6.
    if (iHighlighted > 0 && iFrame % 2 == 0 && --iSparkleTimer < 0) {
        iSparkleTimer = 6;
    }

    if (iFrame % 3 == 0 && ++iMarqueeTimer >= 6) {
        iMarqueeTimer = 0;
    }

    // iSaved cycles 1 to 5 while aCursorDir[11] has any bit set and no score popup is shown.
    if (!bScorePopup && aCursorDir[11] != 0L && ++iSaved >= 6) {
        iSaved = 1;
    }

    if (iBurstTimer > -1) {
        if (++iBurstFrame >= 8) {
            iBurstFrame = 0;
        }
        // The burst runs frames 0 to 7 and stops after 40 ticks, except while lHintKey is 12.
        if (++iBurstTimer > 40 && lHintKey != 12L) {
            iBurstTimer = -1;
            iBurstFrame = 0;
        }
    }

    if (iMaskTimer > 0) {
        iMaskTimer--;
    }
    // Once the mask timer reaches 0 it stays there, so applyMaskBuffer is retried every tick until
    // the mask state is cleared.
    if (iMaskTimer == 0 && !applyMaskBuffer(sbWord)) {
        iMaskState = -1;
    }

    if (bMessageActive) {
        // The footer returns to idle when the message's length-based tick count runs out; a
        // message started with 0 ticks is not ended by the second check.
        if (--iMessageLength == 0) {
            setMode(-1, 0);
        }
        if (iMessageTicks > 0 && --iMessageTicks == 0) {
            bMessageActive = false;
        }
    }

    // The else-if keeps iBarFrame to at most one step per tick; it cycles 0 to 3 every third
    // frame.
    if (iHighlighted > 0 && lDuels != 0L && iPower >= 2 && iFrame % 3 == 0 && ++iBarFrame >= 4) {
        iBarFrame = 0;
    } else if ((iHintMode == 3 || iHintMode == 1 || iHintMode == 2 || iHintMode == 4)
        && iFrame % 3 == 0 && ++iBarFrame >= 4) {
        iBarFrame = 0;
    }

    // The idle timer only counts once started above 0; after 75 ticks it starts hint 5 as soon as
    // no hint mode is active, then stops.
    if (iIdleTimer > 0 && ++iIdleTimer > 75 && iHintMode == -1) {
        startHint(5);
        iIdleTimer = 0;
    }

    if (iScrollPeriodMax > 0 && ++iScrollDir >= iScrollPeriodMax) {
        iScrollDir = 0;
    }

    // With at least two characters in sbLine, iScoreLen cycles 0 to 5 every second frame, pinned
    // at 3 while the track moves.
    if (sbLine.length() >= 2 && aHeldKeys[0] >= 3L) {
        if (iFrame % 2 == 0 && ++iScoreLen >= 6) {
            iScoreLen = 0;
        }
        if (iDrawCounter != 0) {
            iScoreLen = 3;
        }
    }

    // A bonus pulse starts 25 ticks after any bit of the mask appears in aCursorDir[6]; it then
    // runs values 1 to 5 and returns to 0.
    if ((aCursorDir[6] & 0x55540000000000L) != 0L && iBonus == 0 && ++iBonusDelay > 25 && iGameMode != 6) {
        iBonus = 1;
        iBonusDelay = 0;
    }
    if (iBonus > 0 && ++iBonus > 5) {
        iBonus = 0;
    }
    // After first reaching 39, iBlink loops over 30 to 38, the nine-tick cycle isBlinkVisible
    // reads.
    if ((iGameMode == 7 || iGameMode == 2) && isActionSet(0, 4) && ++iBlink >= 39) {
        iBlink = 30;
    }

    // hand animation: held, selected item (4 frames) or idle (8 frames)
    if (bHandHeld) {
        iSheep = 4;
    } else if ((aCursorDir[8] & 1L << iSelectedItem) != 0L) {
        if (iFrame % 2 == 0) {
            iSheep++;
        }
        if (iSheep >= 4) {
            iSheep = 0;
        }
    } else if (iFrame % 2 == 0 && ++iSheep >= 8) {
        iSheep = 0;
    }
    updateStreak();
}

/** Resets the sequence driven by updateSequence. */
static void resetSequence() {
    iHoldBn = 0;
    // Step 0 acts every 4 ticks at first and speeds up by one tick per action, down to every tick.
    iOrbitWidth = 4;
    iOrbitY = 0;
}

/** Advances the multi-step sequence that clears, waits for and then reveals cells. */
static void updateSequence() {
    switch (iOrbitY) {
        case 0: {
            if (++iHoldBn % iOrbitWidth == 0) {
                long lKF = 0L;
                // The constant equals the mask 0x55540000000000L, so this branch runs only when
                // every bit of that mask is set in aCursorDir[6].
                if ((aCursorDir[6] & 0x55540000000000L) == 24017731997138944L) {
                    // Walks the seven 7-bit groups from bits 42 to 48 downwards; lKF ends as the
                    // highest group not fully set, or, when all seven are full, the sequence moves
                    // to step 1 with lKF cleared.
                    for (int i = 6; i >= 0; i--) {
                        lKF = 127L << i * 7;
                        if ((aCursorDir[6] & lKF) == lKF) {
                            if (i == 0) {
                                lKF = 0L;
                                iOrbitY = 1;
                                // Every active cell outside mask 0x1e0078000L is marked and put
                                // into state 16 with a one-tick delay.
                                lShield = lActiveCells & ~0x1e0078000L;
                                resetCells(16, true);
                            }
                        } else
                            break;
                    }
                } else {
                    // While the mask is incomplete, the cells of the mask itself are cleared and
                    // seeded.
                    lKF = 24017731997138944L;
                }
                if (lKF != 0L) {
                    iBonus = 1;
                    iOrbitWidth--;
                    iOrbitWidth = Math.max(iOrbitWidth, 1);
                    iHoldBn = 0;
                }
                // The chosen cells leave states 2 to 5 and 7, join group 6, and each is seeded
                // through aSeedCells[0].
                aCursorDir[2] &= ~lKF;
                aCursorDir[3] &= ~lKF;
                aCursorDir[4] &= ~lKF;
                aCursorDir[5] &= ~lKF;
                aCursorDir[7] &= ~lKF;
                for (int n = lowestSetBitFrom(lKF, 0); n != -1; n = lowestSetBitFrom(lKF, n + 1)) {
                    addGroupMask(1L << n, 6);
                    aSeedCells[0] = n;
                    injectSeed(1, 5);
                }
            }
            break;
        }
        case 1: {
            int s = 0;
            if (lShield == 0L)
                s = 1;
            if (s != 0) {
                iOrbitY++;
            }
            break;
        }
        case 2: {
            if (++iHoldBn % 1 == 0) {
                long l = aCursorDir[6];
                if (l != 0L) {
                    // Every cell in aCursorDir[6] is handled in one tick, lowest first; the state
                    // stays at 2 until a later tick finds the mask empty.
                    for (; l > 0L; l = aCursorDir[6]) {
                        int first = lowestSetBitFrom(l, 0);
                        int order = 0;
                        // order becomes the rank of the cell among the set bits of 8053555200L, or
                        // 0 if the cell is not one of them.
                        int freeCol = lowestSetBitFrom(8053555200L, 0);
                        for (int i = 0; i < countSetBits(8053555200L); i++) {
                            if (first == lowestSetBitFrom(8053555200L, freeCol)) {
                                order = i;
                                break;
                            }
                            freeCol = lowestSetBitFrom(8053555200L, freeCol + 1);
                        }
                        setCellState(first, 16, 0);
                        aCursorDir[6] &= ~(1L << first);
                        // Each cell's value is 10 plus the letter's offset from 'A' in uppercased
                        // string 2 at that rank, so 'A' gives 10 and 'C' gives 12.
                        aCellValues[first] = 10 + sStrings[2].toUpperCase().charAt(order) - 65;
                    }
                    break;
                }
                iOrbitY = 3;
                iHoldBn = 1;
            }
            break;
        }
        case 3: {
            // Fifteen ticks after entering step 3 the phase starts, action 4 is set and the blink
            // restarts.
            if (iHoldBn > 0 && ++iHoldBn > 15) {
                startPhase();
                iHoldBn = 0;
                setAction(4);
                iBlink = 0;
            }
            // startPhase sets iPlace to 0, after which one pending place is cleared per tick.
            if (iPlace >= 0) {
                clearPending(iPlace++, false);
            }
            break;
        }
        default:
            System.out.println("");
            break;
    }
}

/**
 * Counts the displayed score up towards iHighScore, in larger steps the further behind it is.
 */
static void updateDisplayedScore() {
    // Example: a gap of 2000 adds 300 per tick; the last steps of 15 may overshoot and are
    // clamped.
    if (iHighScore - iScoreScrolling > 3000)
        iScoreScrolling += 1500;
    else if (iHighScore - iScoreScrolling > 1000)
        iScoreScrolling += 300;
    else if (iHighScore - iScoreScrolling > 500)
        iScoreScrolling += 100;
    else if (iHighScore - iScoreScrolling > 100)
        iScoreScrolling += 30;
    else
        iScoreScrolling += 15;

    if (iScoreScrolling >= iHighScore) {
        iScoreScrolling = iHighScore;
    }
}

/** Moves the gauge level towards its limit, or drains it once it has filled up. */
static void updateGaugeLevel() {
    // Fill and drain steps scale with the meter measured in widths of image 138. Example: meter
    // 60, width 6 gives col 10, so +20 per tick filling and -30 per tick draining.
    int col = iMeter / getImageWidth(138);
    if (bGaugeFull) {
        iGaugeLevel = Math.max(iGaugeLevel - 3 * col, 0);
    } else {
        if (iMeter > 0) {
            // The full flag is set on the tick after the level reaches the meter and is never
            // cleared here, so draining continues until 0.
            if (iGaugeLevel >= iMeter) {
                bGaugeFull = true;
                iGaugeLevel = iMeter;
            } else if (iGaugeLimit > 0 && iGaugeLevel < iGaugeLimit) {
                iGaugeLevel += 2 * (iMeter / getImageWidth(138));
                if (iGaugeLevel > iGaugeLimit) {
                    iGaugeLevel = iGaugeLimit;
                }
            }
        }
    }
}

/** Shows the message with the given string id for the given number of ticks. */
static void startMessage(int str, int kind, int ticks, boolean bTimer, int style) {
    iHintBn = 0;
    // iHelpTime keeps the result of wrapping the string; iHintBn restarts at 0 and iHelpTimer at
    // one line height.
    iHelpTime = wrapStringById(str, 100, 80, iHintBn, false, 2, true, style);
    iHelpTimer = iLineH;
    bMessageActive = true;
    iMessageTicks = ticks;

    // The footer stays in mode 3 for half the string's length in ticks; a 24-character string
    // gives 12 ticks.
    iMessageLength = sStrings[str].length() / 2;
    setMode(3, iMessageLength);
    // Messages without a timer set action 4 and restart the blink cycle.
    if (!bTimer) {
        setAction(4);
        iBlink = 0;
    }
}

/** Advances the per-cell timers of cells in states 15 and 16. */
static void updateCellTimers() {
    // Nothing to advance once every active cell is in state 14.
    if (aCursorDir[14] == lActiveCells) {
        return;
    }
    long lSet = 0L;
    for (int i = 0; i < 56; i++) {
        long l = 1L << i;
        // Cells in mask 0xaa000000000000L are never timed, matching setCellState, which refuses
        // them.
        if ((l & 0xaa000000000000L) != 0L) {
            continue;
        }
        if ((aCursorDir[16] & l) != 0L) {
            aCellTimers[i]++;
            // A negative timer is a delay; from 0 on, the cell is flagged changed, and in game
            // mode 6 a shielded cell also leaves group 6 and loses its value.
            if (aCellTimers[i] >= 0) {
                lFlashCol |= l;
                if (iGameMode == 6 && (lShield & l) != 0L) {
                    aCursorDir[6] &= ~l;
                    aCellValues[i] = 0;
                }
            }
            // At the end count the cell goes back to state 14 and leaves lVisited; in game mode 6
            // it also leaves lShield, which sequence step 1 waits on.
            if (aCellTimers[i] == "".length()) {
                lVisited &= ~l;
                if (iGameMode == 6 && (lShield & l) != 0L) {
                    lShield &= ~l;
                }
                aCellTimers[i] = 0;
                setCellState(i, 14, 0);
            }
        } else if ((aCursorDir[15] & l) != 0L) {
            aCellTimers[i]++;
            if (aCellTimers[i] >= 0) {
                lFlashCol |= l;
            }
            // A state 15 cell returns to state 14, joins group 6 and leaves group 7 when its timer
            // ends.
            if (aCellTimers[i] == "".length()) {
                aCellTimers[i] = 0;
                setCellState(i, 14, 0);
                aCursorDir[6] |= 1L << i;
                aCursorDir[7] &= ~(1L << i);
            }
        }
    }
}

/** Randomly starts a flash on cells in states 2 to 5 that are not in state 13. */
public static void flashPendingCells() {
    int chance = 0;
    long lCols = ~aCursorDir[13] & (aCursorDir[5] | aCursorDir[3] | aCursorDir[4] | aCursorDir[2]);
    for (int candcol = lowestSetBitFrom(lCols, 0); candcol != -1; candcol = lowestSetBitFrom(lCols, candcol + 1)) {
        // Higher states take priority: state 5 flashes with chance 1 in 40, down to 1 in 70 for
        // state 2; cell 42 never flashes.
        if ((aCursorDir[5] & 1L << candcol) != 0L) {
            chance = 40;
        } else if ((aCursorDir[4] & 1L << candcol) != 0L) {
            chance = 50;
        } else if ((aCursorDir[3] & 1L << candcol) != 0L) {
            chance = 60;
        } else if ((aCursorDir[2] & 1L << candcol) != 0L) {
            chance = 70;
        }
        if (chance != 0 && randomInt(chance) == 0 && candcol != 42) {
            aSeedCells[0] = candcol;
            injectSeed(1, 2);
        }
    }
}

/** Moves a cell into state iProp (exclusive among states 14 to 16) and sets its timer. */
public static void setCellState(int iCell, int iProp, int i) {
    long l = 1L << iCell;
    if ((l & 0xaa000000000000L) != 0L) {
        return;
    }
    // Clearing all three states first keeps each cell in at most one of them.
    for (int j = 14; j < 17; j++) {
        aCursorDir[j] &= ~l;
    }
    aCursorDir[iProp] |= l;
    // A negative i delays the cell; -1 makes updateCellTimers reach 0 on its next call.
    aCellTimers[iCell] = i;
    lFlashCol |= l;
}

/** Puts every active cell into the given state, optionally skipping the cells of mask 0x1e0078000. */
static void resetCells(int iProp, boolean bAllButCubic) {
    long lCols = 0L;
    int i = 1;
    int j = 0;
    int k = 7;
    short m = (short) "".length();
    long lMask = lActiveCells & ~0xaa000000000000L;
    if (bAllButCubic) {
        lMask &= ~0x1e0078000L;
    }
    // Every chosen cell gets the state with a timer of -1, so all of them start together on the
    // next tick.
    for (int n = lowestSetBitFrom(lMask, 0); n != -1; n = lowestSetBitFrom(lMask, n + 1)) {
        setCellState(n, iProp, -i);
    }
}

/** Sets the footer animation state. */
static void setMode(int iActionNew, int selTicks) {
    iHint = iActionNew;
    iTimerScore = 0;
    iCale = 0;
    // A positive selTicks preloads the counter, for example with the message length in mode 3.
    if (selTicks > 0) {
        iTimerScore = selTicks;
    }
}

/** Updates the footer animation. */
static void updateMode() {
    // iCale is reset every time it reaches 1, so mode 4 cycles iTimerScore 0 to 3 once per tick.
    if (iHint == 4 && ++iCale == 1) {
        iCale = 0;
        if (++iTimerScore >= 4) {
            iTimerScore = 0;
        }
    }
    // Mode 0 runs four ticks and then returns to idle.
    if (iHint == 0 && ++iCale == 1) {
        iCale = 0;
        if (++iTimerScore >= 4) {
            setMode(-1, 0);
        }
    } else if (iHint == 3 && bMessageActive) {
        // pick a different random frame
        int i = iTimerScore;
        // Picks a frame 0 to 2 different from the current one on each tick of an active message.
        while (i == iTimerScore) {
            i = randomInt(3);
        }
        iTimerScore = i;
    } else if (iHint == 2) {
        // Modes 2 and 5 last 35 and 15 ticks; iCale counts up but drops back to 0 at random, about
        // 3 times in 35 or in 15.
        iCale++;
        if (randomInt(35) < 3) {
            iCale = 0;
        }

        iTimerScore++;
        if (iTimerScore >= 35) {
            setMode(-1, 0);
        }
    } else if (iHint == 5) {
        iCale++;
        if (randomInt(15) < 3) {
            iCale = 0;
        }

        iTimerScore++;
        if (iTimerScore >= 15) {
            setMode(-1, 0);
        }
    } else if (iHint == -1) {
        // While idle, any bit of the mask in aCursorDir[6] switches to mode 6; otherwise tick 24
        // starts mode 5 half the time and tick 96 starts mode 2.
        if ((aCursorDir[6] & 0x55540000000000L) != 0L) {
            setMode(6, 0);
        } else {
            iTimerScore++;
            if (iTimerScore == 24 && randomInt(2) == 0) {
                setMode(5, 0);
            } else if (iTimerScore >= 96) {
                setMode(2, 0);
            }
        }
    }
}

/** Sets the scroll period from the number of set bits in lDuels and restarts the scroll. */
static void resetScroll() {
    // Example: 3 set bits give a period of 10 ticks; 1 or 0 bits give 0 or less, which stops the
    // counter in updateTimers.
    iScrollPeriodMax = (countSetBits(lDuels) - 1) * 5;
    iScrollDir = 0;
}

/** Starts moving the given item; the direction is reversed when side equals fireKey. */
static void startTrack(int side, int item) {
    iTheorem = item;
    iArity = scoreCandidate(item, false);
    bTrackReturning = false;
    // A track already in motion keeps its speed and direction.
    if (iDrawCounter == 0) {
        iDrawCounter = fixedMul(1024, 1024);
        if (side == fireKey) {
            iDrawCounter = -iDrawCounter;
        }
    }
}

/**
 * Moves the tracked item: it accelerates off one side, re-enters from the other side
 * and decelerates until it reaches its rest position.
 */
static void updateSteer() {
    // Speed changes by 8192 per tick.
    int iMinScroll = Math.min(8192, 32768);
    // While leaving, speed magnitude grows each tick; while returning it shrinks but never below
    // 8192, so the item keeps moving until it arrives.
    if (!bTrackReturning) {
        if (iDrawCounter > 0) {
            iDrawCounter += iMinScroll;
        } else {
            iDrawCounter -= iMinScroll;
        }
    } else {
        if (iDrawCounter > 0) {
            iDrawCounter = Math.max(iDrawCounter - iMinScroll, 8192);
        } else {
            iDrawCounter = Math.min(iDrawCounter + iMinScroll, -8192);
        }
    }
    // px is the pixel step for this tick; its sign gives the direction of travel.
    int px = drawDiagonal(iDrawCounter);
    if (!bTrackReturning) {
        iTrackX += drawDiagonal(iDrawCounter);
        // left the area: wrap to the other side and start returning
        if (px < 0 && iTrackX + iTrackWidth < iTrackMin) {
            bTrackReturning = true;
            iTheorem = -1;
            iTrackX = iTrackMin + iTrackRange;
        } else if (px > 0 && iTrackX > iTrackMin + iTrackRange) {
            bTrackReturning = true;
            iTheorem = -1;
            iTrackX = iTrackMin - iTrackWidth;
        }
    }
    // stop once the centre reaches the rest position
    if (bTrackReturning) {
        // On the tick of the wrap this second step also runs, so the item moves twice.
        iTrackX += drawDiagonal(iDrawCounter);
        // The rest position is a centre at x = 74, reached from whichever side the item is
        // travelling.
        if (px < 0 && iTrackX + iTrackWidth / 2 <= 74 || px > 0 && iTrackX + iTrackWidth / 2 >= 74) {
            iDrawCounter = 0;
        }
    }
}

/**
 * Sets iPlace to 0, which starts the per-tick clearPending sweep in sequence step 3, and sets
 * iHoldRepeat to 1.
 */
static void startPhase() {
    iPlace = 0;
    iHoldRepeat = 1;
}

static void clearPending(int candcol, boolean queueAll) {
}

/** Returns whether the blinking element is visible in the current blink cycle. */
static boolean isBlinkVisible() {
    // Visible unless action 4 is set and iBlink has reached 30; then it is hidden for the first 3
    // of every 9 ticks.
    return !isActionSet(0, 4) || iBlink < 30 || (iBlink - 30) % 9 >= 3;
}

static void updateSpin() {
    // In hint modes 3, 4 and 2 the arrow frame toggles between 0 and 1 every third frame.
    if ((iHintMode == 3 || iHintMode == 4 || iHintMode == 2) && iFrame % 3 == 0 && ++iArrowFrame >= 2) {
        iArrowFrame = 0;
    }
}

/** Counts the ticks the current hint has been satisfied in game mode 7; resets otherwise. */
static void updateStreak() {
    int gui = -1;
    if (iHintMode == 2) {
        // In mode 2 the hint only counts when the selected item equals the digit at jHint of
        // string 172.
        gui = sStrings[172].charAt(jHint) - 48;
    }

    // The streak only grows in game mode 7; any other tick resets it to 0.
    boolean bContinue = iGameMode == 7
        && (iHintMode == 1 || iHintMode == 3 || iHintMode == 4 || iHintMode == 2 && iSelectedItem == gui);

    if (bContinue) {
        iStreak++;
    } else {
        iStreak = 0;
    }
}

}
