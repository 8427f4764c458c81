/*
 * Canvas that lays out, scrolls and draws wrapped text and integers, runs fixed-point math with 10
 * fraction bits, keeps up to four score popups in parallel slot arrays, and decodes a packed word
 * list into lookup tables. wrapString fills textBuffer and packs each line's start and length into
 * charRect, then drawLines renders the visible window starting at scrollPos. loadData makes one
 * full decodeStream pass that fills table3, table4 and streamOffsets. Later lookups binary-search
 * those tables or resume decoding from a stored four-code entry. All of this state is static and
 * shared, so the indexing pass must finish before any word lookup or generation.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// Game canvas: text wrapping, string and number drawing, fixed-point math,
// score popups, lookup tables and packed word-list decoding.
public class GameScreen extends GameCanvas implements BoardListener, GameListener {

   /**
    * When sound is on and this mode is active, updateLayout takes getScrollY() off the usable
    * height.
    */
   private static final int LAYOUT_NORMAL = 1;

   private static final int NUM_SPRITES = 253;

   private static final int NUM_GAME_STRINGS = 182;

   private static final int SCROLL_BAR_COLOR = 0xFFFFFF;

   /**
    * Capacity that wrapString makes sure textBuffer has after it substitutes the %d arguments.
    */
   private static final int STRBUFLEN = 2800;

   /**
    * Sets the length of the six parallel popup arrays, so at most this many popups exist at once.
    */
   private static final int MAX_POPUPS = 4;

   /**
    * Turns a 6-bit code into its character: codes 0 to 9 give digits and codes from 10 up give
    * letters. Its length also sets the size of charIndex.
    */
   private static final String HEXCHARSET = "0123456789abcdefghijklmnopqrstuvwxyz";

   /**
    * Width of the count field that starts each stream entry; 4 bits allow counts from 0 to 15.
    */
   private static final int BITS_PER_STREAM_CHAR = 4;

   /**
    * Width of each code in the stream and in packed table words; 6 bits allow 64 values, which
    * matches CHAR_MASK.
    */
   private static final int BITS_PER_CHAR = 6;

   private static final int CHAR_MASK = 0x3f;

   /**
    * Number of fraction bits in fixed-point values, so 1.0 is stored as 1024.
    */
   private static final int BIT_TO_RECIPROCAL = 10;

   /**
    * Keeps only the fraction bits of a fixed-point value.
    */
   private static final int MASK_TO_RECIPROCAL = 1023;

   // text alignment codes
   private static final int ALIGN_CENTER = 2;

   private static final int ALIGN_RIGHT = 3;

   /**
    * Set by the constructor so static code can reach the live canvas.
    */
   static GameScreen instance;

   static int viewWidth;

   static int viewHeight;

   /**
    * Half the view width, rounded up, so an odd width of 127 gives 64.
    */
   static int halfWidth;

   static int halfHeight;

   static int screenWidth;

   static int screenHeight;

   static boolean sound = false;

   static int layoutMode = LAYOUT_NORMAL;

   static boolean busy2 = false;

   static Image[] sprites = new Image[NUM_SPRITES];

   /**
    * Filled by readStrings. A null first entry means the strings have not been loaded yet.
    */
   static String[] texts = new String[NUM_GAME_STRINGS];

   static int backColor = SCROLL_BAR_COLOR;

   /**
    * Holds the formatted text of the last wrapString call. Every range in charRect indexes into
    * it.
    */
   static StringBuffer textBuffer = new StringBuffer(STRBUFLEN);

   /**
    * Values that wrapString puts in place of the %d markers, in order.
    */
   static int[] formatArgs = new int[10];

   /**
    * Number of line entries that wrapString has written into charRect.
    */
   static int lineCount;

   /**
    * Index of the first line drawn. scrollBy keeps it between 0 and lineCount - frameCount.
    */
   static int scrollPos;

   /**
    * Number of lines drawn at once: the lines that fit in boxHeight, lowered to lineCount when the
    * text is shorter.
    */
   static int frameCount;

   static int clipWidth;

   /**
    * Pixel width of the widest wrapped line, found during wrapString.
    */
   static int bottomY;

   static int boxHeight;

   private static int fontId;

   private static int musicIndex;

   private static int textLength;

   private static int lineHeight;

   /**
    * One entry per wrapped line, packed as (start << 16) | length into textBuffer; it holds 128
    * lines at most.
    */
   private static int[] charRect = new int[128];

   /**
    * Copied from allowScrollBar. drawLines draws the scroll bar only when it is true.
    */
   private static boolean audioOk;

   /**
    * Width that text wraps to: clipWidth, minus 7 pixels when a scroll bar column is reserved.
    */
   private static int textWidth;

   /**
    * Extra pixels added between lines on top of the font height.
    */
   static int columnGap;

   /**
    * A slot is free only while it holds -1. New arrays hold 0, so clearPopups(true) must run
    * before addPopup can fill any slot.
    */
   static int[] popupSlots = new int[MAX_POPUPS];

   /**
    * Counted down once per tick; clearPopups frees the slot when it drops below 15.
    */
   static int[] counters2 = new int[MAX_POPUPS];

   /**
    * Counted up once per tick from 0.
    */
   static int[] popupAge = new int[MAX_POPUPS];

   /**
    * Set from the points (35, 40 or 45) and counted down once per tick; the slot is freed when it
    * reaches 0.
    */
   static int[] colorSlots = new int[MAX_POPUPS];

   static int[] popupValue = new int[MAX_POPUPS];

   static int[] popupPhase = new int[MAX_POPUPS];

   static int bitsA = BITS_PER_STREAM_CHAR;

   static int bitsPerChar = BITS_PER_CHAR;

   private static String dataFileName = "";

   /**
    * Codes of the most recently decoded word, filled by decodeStream.
    */
   static char[] charBuf = new char[9];

   /**
    * charBuf codes translated through charIndex, used only for comparing against a prefix.
    */
   static char[] charIn2 = new char[9];

   /**
    * Previous decoded word. A new entry copies its shared leading codes from here.
    */
   static char[] prevBuf = new char[9];

   /**
    * Raw codes read for the current stream entry, before the shared prefix is expanded.
    */
   static char[] charIn = new char[9];

   /**
    * The whole packed word stream, read in one go by loadData.
    */
   static byte[] dataBytes = new byte[68000];

   /**
    * Three-code words packed as 18 bits each, in stream order, written by the indexing pass.
    */
   static int table3[] = new int[636];

   /**
    * Four-code words packed as 24 bits each. Each one has a matching resume position in
    * streamOffsets.
    */
   static int table4[] = new int[2246];

   /**
    * Five-code words are stored and searched only when table5Count is non-zero.
    */
   static int table5[] = new int[0];

   /**
    * For each table4 entry, the stream position just after it, packed as (byte << 4) | bit, so
    * decoding can resume at the next entry.
    */
   static int streamOffsets[] = new int[table4.length];

   /**
    * Translation table that encodeChars and the prefix comparison in decodeStream pass every code
    * through.
    */
   static final int charIndex[] = new int[HEXCHARSET.length()];

   static int table5Count;

   static String[] fontRanges;

   static int[] glyphImageIds;

   static final int[] rankScores = new int[6];

   static StringBuffer currentLetters = new StringBuffer(16);

   static boolean loaded = false;

   static char[] charBufferC = new char[5];

   /**
    * digitAt maps a cell index through this array to a code.
    */
   static int[] cellBitIndex = new int[8 * 7];

   static long visitMask2 = 0;

   /**
    * Passed as the prefix array when decodeStream runs only to index or to find a length.
    */
   static int[] candidateRow = new int[9];

   static int attempts2;

   static char[] digits = new char[9];

   static int spare = 0;

   static int counter = 0;

   static Image cachedImage = null;

   static Image scratchImage = null;

   static int mode;

   static int modeTimer;

   static int[] point = new int[2];

   static int selection = 0;

   /**
    * Uses a fixed 128 by 160 screen size, then works out the view size from it.
    */
   public GameScreen() {
      super(false);
      instance = this;
      setFullScreenMode(true);
      screenWidth = 128;
      screenHeight = 160;
      updateLayout();
   }

   static void updateLayout() {
      viewWidth = screenWidth;
      viewHeight = screenHeight;
      if (sound && layoutMode == LAYOUT_NORMAL)
         viewHeight -= getScrollY();
      // Adding the low bit rounds an odd size up when halving, so 161 gives 81.
      halfWidth = (viewWidth >> 1) + (viewWidth & 1);
      halfHeight = (viewHeight >> 1) + (viewHeight & 1);
   }

   protected void keyPressed(int ky) {
      pressKey(ky);
   }

   protected void keyReleased(int ky) {
      releaseKey(ky);
   }

   protected void hideNotify() {
      pauseGame();
   }

   /**
    * Goes back to full screen mode and clears busy2 before the game resumes.
    */
   protected void showNotify() {
      instance.setFullScreenMode(true);
      busy2 = false;
      resumeGame();
   }

   static void resetState2() {
      loadFontData();
   }

   static void initStrings() {
      loadStringsIfNeeded("");
   }

   static void loadStringsIfNeeded(String fileName) {
      // The check on the first string means repeated calls do not read the resource again.
      if (texts[0] == null)
         readStrings(fileName, 0, NUM_GAME_STRINGS);
   }

   /**
    * Reads count UTF strings in a row into texts, starting at index start. Any exception stops the
    * read silently and leaves the remaining entries as they were.
    */
   static void readStrings(String fileName, int start, int count) {
      try {
         InputStream is = fileName.getClass().getResourceAsStream(fileName);
         DataInputStream dis = new DataInputStream(is);
         for (int i = 0; i < count; ++i)
            texts[start + i] = dis.readUTF();
         // The stream is closed only when every read succeeds.
         dis.close();
      } catch (Exception e) {
      }
   }

   /**
    * Wraps a stored string, using its full length.
    */
   static int wrapStringById(int stringIndex, int width, int height, int font, boolean allowScrollBar, int lineSpacing, boolean fitWidth, int numArgs) {
      return wrapString(texts[stringIndex], 0, texts[stringIndex].length(), width, height, font, allowScrollBar, lineSpacing, fitWidth, numArgs);
   }

   /**
    * Copies str into textBuffer and fills in %d arguments. It then breaks the text into lines no
    * wider than textWidth, preferring the last space and cutting a word only when the line has no
    * space. Returns the number of lines visible in the box, which drawLines then renders.
    */
   static int wrapString(String str, int start, int strLen, int width, int height, int font, boolean allowScrollBar, int lineSpacing, boolean fitWidth, int numArgs) {
      textBuffer.delete(0, textBuffer.length());
      textBuffer.append(str);
      if (numArgs > 0) {
         int nArg = 0;
         for (int i = 0; i < textBuffer.length() && nArg != numArgs; ++i) {
            // Example: "Score %d" with formatArgs[0] = 120 becomes "Score 120".
            if (textBuffer.charAt(i) == '%' && textBuffer.charAt(i + 1) == 'd') {
               textBuffer.delete(i, i + 2);
               textBuffer.insert(i, formatArgs[nArg++]);
            }
         }
         // Substituting values changes the length, so strLen is measured again; start stays the
         // same.
         strLen = textBuffer.length();
      }
      textBuffer.ensureCapacity(STRBUFLEN);

      int lastSpace, wordStart, runningWidth, charWidth, i, wordWidth, wordEnd;
      char c, btn = 0;

      // "@x" prefix: x acts as an extra line break character
      if (textBuffer.charAt(0) == '@') {
         // Moves start and strLen past the two-character prefix so it is never laid out or drawn.
         btn = textBuffer.charAt(1);
         start += 2;
         strLen -= 2;
      }

      musicIndex = start;

      textLength = strLen;
      fontId = font;
      boxHeight = height;
      lineHeight = getFontHeight(fontId);
      columnGap = lineSpacing;
      clipWidth = width;
      lineCount = 0;
      scrollPos = 0;
      // Example: a box of height 60 with 10-pixel lines and a gap of 2 fits 60 / 12 = 5 lines.
      frameCount = boxHeight / (lineHeight + columnGap);
      textWidth = clipWidth;
      bottomY = 0;
      audioOk = allowScrollBar;
      // Keeps 7 pixels for the scroll bar, which drawLines places at textWidth + 1 with a width of
      // 5.
      if (allowScrollBar)
         textWidth -= 7;

      i = 0;
      charWidth = 0;
      wordStart = start;
      wordWidth = start;
      runningWidth = 0;
      final int l = start + strLen;
      wordEnd = start;
      lastSpace = start;
      // wordStart is where the current line starts, charWidth is its width, and wordWidth is the
      // index just after its last space. runningWidth is the width added since that space, and
      // wordEnd is where the last word ended before its spaces.
      for (int j = start; j < l; ++j) {
         c = textBuffer.charAt(j);
         if (isNewline(c) || c == btn) {
            // The break character itself falls outside the line's range.
            charRect[lineCount++] = (wordStart << 16) | (j - wordStart);
            wordStart = j + 1;
            if (charWidth > bottomY)
               bottomY = charWidth;
            charWidth = 0;
            wordWidth = j + 1;
            runningWidth = 0;
            continue;
         }

         i = charAdvance(c, font, false);

         int totalWidth = charWidth + i;

         if (isSpace(c)) {
            // wordEnd moves only on the first space of a run, so trailing spaces are left out of
            // the line length.
            if (lastSpace < j - 1)
               wordEnd = j;
            wordWidth = j + 1;
            runningWidth = 0;
            lastSpace = j;
            charWidth = totalWidth;
         } else {
            // Example with 5-pixel characters and width 20, text "ab cd": 'd' brings the width to
            // 25. The line "ab" (0, 2) is stored, and the next line starts at 3 with width 10.
            if (totalWidth > textWidth) {
               if (wordWidth > wordStart) {
                  charRect[lineCount++] = (wordStart << 16) | (wordEnd - wordStart);
                  wordStart = wordWidth;
                  charWidth = runningWidth + i;
                  if (totalWidth - i > bottomY)
                     bottomY = totalWidth - i;
               } else {
                  charRect[lineCount++] = (wordStart << 16) | (j - wordStart);
                  wordStart = j;
                  charWidth = i;
                  wordWidth = j;
                  runningWidth = i;
                  if (totalWidth - i > bottomY)
                     bottomY = totalWidth - i;
               }
            } else {
               charWidth = totalWidth;
               runningWidth += i;
            }
         }
      }

      // Stores the last line that has not been ended yet. Nothing is stored if it has zero width,
      // such as after a final newline.
      if (charWidth > 0) {
         charRect[lineCount++] = (wordStart << 16) | (l - wordStart);
         if (charWidth > bottomY)
            bottomY = charWidth;
      }
      // Shrinks the box to the widest line, so centre and right alignment use the real text width.
      if (fitWidth)
         clipWidth = textWidth = bottomY;
      if (lineCount < frameCount)
         frameCount = lineCount;

      return frameCount;
   }

   public final static boolean isSpace(char c) {
      return c == ' ' || c == '\t';
   }

   private static boolean isNewline(char c) {
      return c == '\n';
   }

   /**
    * Draws lines scrollPos to scrollPos + frameCount - 1, moving down lineHeight + columnGap each
    * time. For centre and right alignment the anchor x moves across textWidth, and
    * drawAlignedBuffer subtracts each line's measured width.
    */
   static void drawLines(Graphics g, int dx, int dy, int anchor, boolean shadow) {
      if (lineCount > 0) {
         int wordStart, ptr = dy;

         int _dx = dx;
         if (anchor == ALIGN_CENTER)
            _dx += textWidth / 2;
         else if (anchor == ALIGN_RIGHT)
            _dx += textWidth;

         for (int i = scrollPos, l = scrollPos + frameCount; i < l; ++i) {
            wordStart = (charRect[i] >> 16) & 0xFFFF;
            int len = charRect[i] & 0xFFFF;
            // An empty line, such as one from two newlines in a row, draws nothing but still moves
            // down.
            if (len > 0)
               drawAlignedBuffer(g, textBuffer, wordStart, len, _dx, ptr, fontId, anchor, shadow);
            ptr += lineHeight + columnGap;
         }

         if (audioOk) {
            // The bar appears only when some lines are hidden.
            if (lineCount > frameCount) {
               g.setColor(backColor);
               int xx = dx + textWidth + 1;

               // Draws arrow triangles at the top and bottom, five rows tall; k >> 1 widens them
               // by one pixel every two rows.
               for (int k = 0; k < 5; ++k) {
                  g.drawLine(xx + 2 - (k >> 1), dy + 1 + k, xx + 2 + (k >> 1), dy + 1 + k);
                  g.drawLine(xx + 2 - (k >> 1), dy + boxHeight - 1 - k, xx + 2 + (k >> 1), dy + boxHeight - 1 - k);
               }
               // Example: boxHeight 60 gives a track of 46. With 5 of 10 lines shown, the thumb is
               // 23 pixels, and at scrollPos 5 it starts at dy + 7 + 23 = dy + 30.
               int track = boxHeight - 10 - 4;
               int thumb = Math.min(frameCount * track / lineCount, boxHeight);
               g.fillRect(xx, dy + 5 + 2 + (scrollPos * (track - thumb)) / (lineCount - frameCount), 5, thumb);
            }
         }
      }
   }

   /**
    * Negative amounts stop at 0 and positive amounts stop at lineCount - frameCount.
    */
   static void scrollBy(int scroll) {
      if (scroll < 0)
         scrollPos = Math.max(0, scrollPos + scroll);
      else
         scrollPos = Math.min(lineCount - frameCount, scrollPos + scroll);
   }

   /**
    * Draws the sign, then recurses so the most significant digit is drawn first, and returns the
    * total advance. Example: -42 draws '-', then '4', then '2'.
    */
   static int drawInt(Graphics g, int i, int x, int y, int fontId) {
      int width = 0;

      if (i < 0) {
         drawChar(g, '-', x, y, fontId, false);
         width += charAdvance('-', fontId, false);
         i = -i;
      }
      if (i > 9)
         width += GameScreen.drawInt(g, i / 10, x + width, y, fontId);
      final char c = (char)('0' + (i % 10));
      drawChar(g, c, x + width, y, fontId, false);
      return width + charAdvance(c, fontId, false);
   }

   /**
    * Follows the same steps as drawInt without drawing, so the two always agree on width.
    */
   static int measureInt(int i, int fontId) {
      int width = 0;

      if (i < 0) {
         width += charAdvance('-', fontId, false);
         i = -i;
      }
      if (i > 9)
         width += measureInt(i / 10, fontId);
      return width + charAdvance((char)('0' + (i % 10)), fontId, false);
   }

   static void drawStringById(Graphics g, int str, int x, int y, int fontId, int endian, boolean shadow) {
      String s = texts[str];
      drawAlignedString(g, s, 0, s.length(), x, y, fontId, endian, shadow);
   }

   /**
    * x is the anchor point. For centre it moves left by half the measured width, and for right by
    * the whole width.
    */
   static void drawAlignedBuffer(Graphics g, StringBuffer buffer, int offset, int len, int x, int y, int fontId, int endian, boolean shadow) {
      if (endian == ALIGN_CENTER)
         x -= bufferSubstringWidth(buffer, offset, len, fontId, shadow) / 2;
      else if (endian == ALIGN_RIGHT)
         x -= bufferSubstringWidth(buffer, offset, len, fontId, shadow);

      drawBuffer(g, buffer, offset, len, x, y, fontId, shadow);
   }

   static void drawAlignedString(Graphics g, String s, int offset, int len, int x, int y, int fontId, int endian, boolean shadow) {
      if (endian == ALIGN_CENTER)
         x -= substringWidth(s, offset, len, fontId, shadow) / 2;
      else if (endian == ALIGN_RIGHT)
         x -= substringWidth(s, offset, len, fontId, shadow);

      drawStringRange(g, s, offset, len, x, y, fontId, shadow);
   }

   /**
    * Example: 3 becomes 3072.
    */
   static final int toFixed(int number) {
      return number << BIT_TO_RECIPROCAL;
   }

   /**
    * Rounds to the nearest integer, with halves going away from zero. Example: 1536 (1.5) gives 2.
    * For -1536 the low bits are 512, which is flipped to 1024 - 512 = 512, so the result is -1 - 1
    * = -2.
    */
   static final int fixedRound(int number) {
      int flooredPart = number & MASK_TO_RECIPROCAL;
      if (number > 0) {
         if (flooredPart >= 512)
            return (number >> BIT_TO_RECIPROCAL) + 1;
         else
            return (number >> BIT_TO_RECIPROCAL);
      } else if (flooredPart > 0)
         flooredPart = MASK_TO_RECIPROCAL + 1 - flooredPart;

      if (flooredPart >= 512)
         return -(-number >> BIT_TO_RECIPROCAL) - 1;
      else
         return -(-number >> BIT_TO_RECIPROCAL);
   }

   /**
    * Truncates toward zero, so -1536 gives -1, while a plain shift would give -2.
    */
   static final int fixedToInt(int number) {
      if (number >= 0)
         return (number >> BIT_TO_RECIPROCAL);
      else
         return -(-number >> BIT_TO_RECIPROCAL);
   }

   /**
    * Multiplies as a long so the product does not overflow before the shift. Example: 1536 * 2048
    * gives 3072 (1.5 * 2.0 = 3.0).
    */
   static final int fixedMul(int number1, int number2) {
      return (int)(((long) number1 * number2) >> BIT_TO_RECIPROCAL);
   }

   /**
    * Shifts the dividend up by 20 bits, divides, then shifts down by 10, leaving a 10-bit result.
    * Example: 3072 / 2048 gives 1536 (1.5). A divisor of 0 throws ArithmeticException.
    */
   static final int fixedDiv(int number1, int number2) {
      return (int)((((long) number1 << (BIT_TO_RECIPROCAL + BIT_TO_RECIPROCAL)) / number2) >> BIT_TO_RECIPROCAL);
   }

   /**
    * Takes an angle in fixed-point radians, where PI is 3216. It uses symmetry to bring the angle
    * into 0 to PI/2 before the polynomial. The folding handles magnitudes up to 2π (6432).
    */
   static final int fixedSin(int number) {
      int sign = 1;
      if (number < 0) {
         sign = -1;
         number = -number;
      }

      final int PI = 3216;

      int psign = 1;
      if (number > (PI >> 1) && number <= PI)
         number = PI - number;
      else if (number > PI && number <= PI + (PI >> 1)) {
         psign = -1;
         number -= PI;
      } else if (number > PI + (PI >> 1)) {
         psign = -1;
         number = (PI << 1) - number;
      }

      // polynomial approximation: x * (1 + x^2 * (7 * x^2 - 170) / 1024) in fixed point
      final int n = fixedMul(number, number);
      // Example at 1608 (PI/2): n = 2525, the term is 17 - 170 = -153, which scales to -378, plus
      // 1024 gives 646, and 646 * 1608 >> 10 gives 1014, about 0.99.
      int poly = fixedMul(7, n);
      poly -= 170;
      poly = fixedMul(poly, n);
      poly += 1024;
      return sign * psign * fixedMul(poly, number);
   }

   /**
    * Uses cos(x) = sin(PI/2 - x), where 1608 is PI/2 in this fixed-point scale.
    */
   static int fixedCos(int number) {
      return fixedSin(1608 - number);
   }

   /**
    * Fills the first free slot. When all slots are taken, the popup is dropped without notice.
    */
   static void addPopup(int str, int counter, int points, int player) {
      for (int i = 0; i < popupSlots.length; ++i) {
         if (popupSlots[i] == -1) {
            popupSlots[i] = str;
            counters2[i] = counter;
            popupAge[i] = 0;
            popupPhase[i] = 0;
            popupValue[i] = points;

            // A higher score gives a longer starting life counter: 45 for 1000 or more, 40 for 500
            // or more, otherwise 35.
            if (points >= 1000)
               colorSlots[i] = 45;
            else if (points >= 500)
               colorSlots[i] = 40;
            else
               colorSlots[i] = 35;

            return;
         }
      }
   }

   static void tickPopups() {
      for (int i = 0; i < popupSlots.length; ++i) {
         if (popupSlots[i] != -1) {
            --counters2[i];
            ++popupAge[i];
            --colorSlots[i];
         }
      }
   }

   /**
    * With clearAll false, frees only the slots whose life counter has reached 0 or whose counter
    * has dropped below 15. Example: a counter that starts at 20 is freed after 6 ticks.
    */
   static void clearPopups(boolean clearAll) {
      for (int i = 0; i < popupSlots.length; ++i) {
         if (clearAll || (popupSlots[i] != -1 && (colorSlots[i] <= 0 || counters2[i] < 15)))
            popupSlots[i] = -1;
      }
   }

   /**
    * charIndex has to be filled before any lookup, because encodeChars and decodeStream's prefix
    * check both translate through it.
    */
   static void loadTables() {
      for (int i = 0; i < GameScreen.charIndex.length; ++i)
         charIndex[i] = ""
               .charAt(i);
      loadData();
   }

   /**
    * Reads the stream into dataBytes, reports progress 81, then makes the indexing pass with
    * prefixLen -1. IOException is printed and any other exception propagates.
    */
   static void loadData() {
      try {
         InputStream is = dataFileName.getClass().getResourceAsStream(dataFileName);
         new DataInputStream(is);
         readFully(is, dataBytes, 0, dataBytes.length);
         is.close();
         setProgress(81);
         decodeStream(dataBytes, candidateRow, -1, -1, -1);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Looks up a word given as codes in p. The first three codes are packed 6 bits each, so {1,2,3}
    * gives 4227. Lengths 3 to 5 are binary-searched in their own tables. Longer words find the
    * nearest four-code entry and are decoded onward from there. On success, result receives the
    * codes of the match.
    */
   static boolean decodeEntry(int[] p, int[] result, int size) {
      int key = (p[0] << (bitsPerChar << 1)) | (p[1] << bitsPerChar) | p[2];

      int i = -1;

      if (size == 3) {
         i = GameScreen.binarySearch(key, table3, GameScreen.table3.length, 3);
         if (i != -1) {
            GameScreen.unpackKey(table3[i], result, size);
            return true;
         }
      } else if (size >= 4) {
         key = (key << bitsPerChar) | p[3];

         if (size == 4) {
            i = GameScreen.binarySearch(key, table4, GameScreen.table4.length, 4);
            if (i != -1) {
               GameScreen.unpackKey(table4[i], result, size);
               return true;
            }
         } else if (size == 5 && table5Count != 0) {
            i = GameScreen.binarySearch((key << bitsPerChar) | p[4], table5, table5Count, 5);
            if (i != -1) {
               GameScreen.unpackKey(table5[i], result, size);
               return true;
            }
         } else {
            // Finds the greatest table4 entry not above the first four codes, so the stream scan
            // starts close to where the word should be.
            i = GameScreen.lowerBound(key, table4, table4.length, 4);
            if (i == 0)
               i = -1;

            if (decodeStream(dataBytes, p, size, i != 0 ? i : -1, -1)) {
               // The matching word is still in charBuf after the stream stops.
               for (int k = 0; k < size; ++k)
                  result[k] = charBuf[k];
               return true;
            }
         }
      }
      return false;
   }

   static boolean checkPrefix(int[] p, int size) {
      int prefix = (p[0] << (bitsPerChar << 1)) | (p[1] << bitsPerChar);
      if (size > 2)
         prefix |= p[2];
      else
         prefix |= (1 << bitsPerChar) - 1;

      return true;
   }

   /**
    * Fills string with a random word of the given length. Three- and four-code words come straight
    * from their tables. Longer ones decode forward from a random four-code entry until an entry of
    * that length appears, trying again from the first table4 entry if none does.
    */
   static void generateWord(char[] string, int size, boolean optimize) {
      int word = 0;
      int i = -1;

      if (size == 3) {
         i = table3[randomInt(table3.length)];
         word = i;
      } else if (size == 4) {
         i = table4[randomInt(table4.length)];
         word = i;
      } else if (size > 4) {
         i = table4[randomInt(table4.length)];
         try {
            if (!decodeStream(dataBytes, candidateRow, 4, randomInt(table4.length - 1), size))
               decodeStream(dataBytes, candidateRow, 4, 0, size);
         } catch (Exception e) {
            generateWord(string, size, optimize);
         }
         word = i;
      }

      if (size <= 4) {
         for (i = 0; i < size; ++i)
            string[i] = digitChar((word >> (bitsPerChar * (size - 1 - i))) & BoardListener.LETTER_MASK);
      } else {
         for (i = 0; i < size; ++i)
            string[i] = digitChar(charBuf[i]);
      }

      if (optimize) {
         // When optimize is set, a word containing 'q' causes a new word to be generated into the
         // same array.
         for (i = 0; i < size; ++i) {
            if (string[i] == 'q')
               generateWord(string, size, optimize);
         }
      }
   }

   static int binarySearch(int key, int[] a, int length, int depth) {
      return binarySearchMasked(key, a, length, depth, 0);
   }

   /**
    * Expects the table to be in ascending order of encodeChars(entry, depth). The mask is ORed
    * into each probe value before it is compared. Returns the index that matches, or -1.
    */
   static int binarySearchMasked(int key, int[] a, int length, int depth, int mask) {
      int index, low, high, middle;
      low = 0;
      high = length - 1;
      while (low <= high) {
         middle = (low + high) / 2;
         index = GameScreen.encodeChars(a[middle], depth);
         if (key < (index | mask))
            high = middle - 1;
         else if (key > (index | mask))
            low = middle + 1;
         else
            return middle;
      }
      return -1;
   }

   /**
    * Passes each of the low depth 6-bit fields through charIndex and puts the result back in the
    * same position.
    */
   static int encodeChars(int value, int depth) {
      int key = 0;
      int i, index;
      for (i = 0; i < depth; ++i) {
         index = (value >> (i * bitsPerChar)) & ((1 << bitsPerChar) - 1);
         key |= (GameScreen.charIndex[index] << (i * bitsPerChar));
      }
      return key;
   }

   /**
    * Writes the most significant field into result[0]. Example: 4227 with depth 3 gives {1,2,3}.
    */
   static void unpackKey(int name, int[] result, int depth) {
      for (int i = 0; i < depth; ++i)
         result[depth - 1 - i] = (name >> (i * bitsPerChar)) & ((1 << bitsPerChar) - 1);
   }

   /**
    * Returns the index of an exact match, or else the index of the greatest entry below the key.
    * Returns -1 when the key is below every entry.
    */
   static int lowerBound(int key, int[] a, int length, int depth) {
      int index, low, high, middle;
      low = 0;
      high = length - 1;
      while (low <= high) {
         middle = (low + high) / 2;
         index = encodeChars(a[middle], depth);

         if (key < index)
            high = middle - 1;
         else if (key > index)
            low = middle + 1;
         else
            return middle;
      }
      return low - 1;
   }

   // Each entry: a bitsA-bit count, then that many bitsPerChar-bit codes. Codes 0..9 form
   // the number of characters shared with the previous word, the rest are new characters.
   static boolean decodeStream(byte[] tables, int[] prefix, int prefixLen, int start, int minLength) {
      // The loop stops one byte before the end, so a field split across two bytes can still read
      // pos + 1.
      final int total = tables.length;
      int pos = 0, p = 0, workFrame = 0, lastvalue = 0, codeLen = 0, runPos = 0, lastLen = 0, bi = 0;
      int count3 = 0, count4 = 0, count5 = 0, input = 0, lastFrame = 0, stage = 0;
      int i, j;

      if (start != -1) {
         // Resumes just after table4[start] and loads its four codes into prevBuf, so shared
         // prefixes in the entries that follow refer to that word.
         pos = GameScreen.streamOffsets[start] >> 4;
         p = GameScreen.streamOffsets[start] & 0xF;
         codeLen = 4;
         GameScreen.prevBuf[0] = (char) ((table4[start] >> 18) & CHAR_MASK);
         GameScreen.prevBuf[1] = (char) ((table4[start] >> 12) & CHAR_MASK);
         GameScreen.prevBuf[2] = (char) ((table4[start] >> 6) & CHAR_MASK);
         GameScreen.prevBuf[3] = (char) (table4[start] & CHAR_MASK);
      }

      char value = 'Z';

      while (pos < total - 1) {

         // Fields are packed from the low bit up within each byte. Example: at p = 6 with a 4-bit
         // field, two bits come from the top of this byte and two from the bottom of the next.
         if (p + GameScreen.bitsA <= 8) {
            workFrame = (tables[pos] >> p) & ((1 << GameScreen.bitsA) - 1);
            p += GameScreen.bitsA;
            if (p == 8) {
               p = 0;
               ++pos;
            }
         } else if (p + GameScreen.bitsA > 8) {
            // Masking with 0xFF stops the signed byte from bringing in sign bits when shifted.
            workFrame = (tables[pos] & 0xFF) >> p;
            p = p + GameScreen.bitsA - 8;
            ++pos;
            workFrame |= (tables[pos] & ((1 << p) - 1)) << (GameScreen.bitsA - p);
         }

         int totalbytes = 0;
         i = 0;
         while (i < workFrame) {
            if (p + GameScreen.bitsPerChar <= 8) {
               value = (char) ((tables[pos] >> p) & ((1 << GameScreen.bitsPerChar) - 1));
               p += GameScreen.bitsPerChar;
               if (p == 8) {
                  p = 0;
                  ++pos;
               }
            } else if (p + GameScreen.bitsPerChar > 8) {
               char subRune = (char) (((char) (tables[pos] & 0xFF)) >> p);
               p = p + GameScreen.bitsPerChar - 8;
               ++pos;
               value = (char) (subRune | ((tables[pos] & ((1 << p) - 1)) << (GameScreen.bitsPerChar - p)));
            }
            GameScreen.charIn[totalbytes++] = value;
            ++i;
         }

         int outLen = 0;
         i = 0;
         while (i < totalbytes) {
            value = GameScreen.charIn[i];

            // Digit codes build a decimal count of leading codes shared with the previous word.
            // The first letter copies that many codes from prevBuf and then adds its own. If the
            // entry has no count, codeLen still holds the previous word's length.
            if (value >= 0 && value <= 9) {
               if (runPos == 0) {
                  codeLen = 0;
                  runPos = 1;
               }
               codeLen = codeLen * 10 + value;
            } else {
               if (codeLen > 0 && lastvalue == 0) {
                  for (j = 0; j < codeLen; ++j)
                     GameScreen.charBuf[j] = GameScreen.prevBuf[j];
                  outLen = codeLen;
                  lastvalue = codeLen;
               }
               ++lastvalue;
               GameScreen.charBuf[outLen++] = value;
            }
            ++i;
         }

         // Keeps this word as the base for the next entry's shared prefix.
         if (lastvalue > 0) {
            for (i = 0; i < lastvalue; ++i) {
               GameScreen.prevBuf[i] = GameScreen.charBuf[i];
            }
            lastvalue = 0;
         }

         runPos = 0;
         codeLen = outLen;

         if (prefixLen == -1) {
            if (codeLen == 3) {
               table3[count3++] = (GameScreen.charBuf[0] << (GameScreen.bitsPerChar << 1)) | (GameScreen.charBuf[1] << (GameScreen.bitsPerChar)) | GameScreen.charBuf[2];
            } else if (codeLen == 4) {
               // Stores where the stream is now, just after this entry, which is where resuming
               // from this index starts.
               streamOffsets[count4] = pos << 4;
               streamOffsets[count4] |= p & 0xF;

               table4[count4++] = (GameScreen.charBuf[0] << (GameScreen.bitsPerChar * 3)) | (GameScreen.charBuf[1] << (GameScreen.bitsPerChar << 1)) |
                              (GameScreen.charBuf[2] << (GameScreen.bitsPerChar)) | GameScreen.charBuf[3];

            } else if (codeLen == 5 && table5Count != 0) {
               table5[count5++] = (GameScreen.charBuf[0] << (GameScreen.bitsPerChar * 4)) | (GameScreen.charBuf[1] << (GameScreen.bitsPerChar * 3)) |
                              (GameScreen.charBuf[2] << (GameScreen.bitsPerChar << 1)) | (GameScreen.charBuf[3] << (GameScreen.bitsPerChar)) | GameScreen.charBuf[4];
            }

            input += pos - lastFrame;
            lastFrame = pos;
            // Raises the progress value by one each time about a quarter of the stream has been
            // read.
            if (input > total / 4) {
               input = 0;
               ++stage;
               setProgress(81 + stage);
            }
            continue;
         }

         // In length-search mode, decoding stops at the first entry of exactly minLength codes,
         // leaving it in charBuf.
         if (minLength != -1) {
            if (codeLen == minLength)
               return true;
            continue;
         }

         for (i = 0; i < codeLen; ++i)
            GameScreen.charIn2[i] = (char) charIndex[GameScreen.charBuf[i]];

         // Compares only entries no longer than prefixLen. A smaller code ends the comparison and
         // scanning goes on, a larger code stops with false, and equal codes through position
         // prefixLen - 1 return true.
         for (i = 0; i < codeLen && charIn2[i] >= prefix[i] && codeLen <= prefixLen; ++i) {
            if (charIn2[i] == prefix[i] && i == prefixLen - 1)
               return true;
            if (charIn2[i] > prefix[i])
               return false;
         }
      }

      // Reaching the end of the stream without a match returns false.
      return false;
   }

   /**
    * Turns a cell's code into its character through cellBitIndex.
    */
   static char digitAt(int i) {
      return GameScreen.HEXCHARSET.charAt(cellBitIndex[i]);
   }

   static char digitChar(int index) {
      return GameScreen.HEXCHARSET.charAt(index);
   }

   /**
    * Turns the first depth codes into characters in string.
    */
   static void intsToChars(int[] packed, char[] string, int depth) {
      for (int i = 0; i < depth; ++i)
         string[i] = GameScreen.HEXCHARSET.charAt(packed[i]);
   }

}
