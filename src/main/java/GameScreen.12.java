import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;

public class GameScreen
    extends GameCanvas
    implements GameListener, BoardListener
{
    static int screenWidth;

    /** Whether the game is paused */
    static boolean paused = false;
    static boolean active2 = false;
    static boolean busy2 = false;

    static String resourcePath2 = "";

    static Image[] sprites = new Image[253];
    static String[] texts = new String[182];

    private static String emptyText = "";

    static boolean loaded = false;

    static long activeMask = 0L;

    static int attempts2;

    /** Reusable character buffer */
    static char[] digits = new char[9];

    static Graphics backBuffer2;
    static Graphics mainGraphics;

    /** The offscreen buffer image */
    static Image backBuffer = null;

    static int bytesRead = 0;

    /**
     * The player used for sound
     */
    private static Player musicPlayer = null;

    static int menuChoice = -1;

    static int animTick;

    static int currentItem = -1;

    /** The selected entry of each item */
    static final int[] selectedSlots = new int[28];

    static int highlightSize = 2;

    static int panelWidth;
    static int panelHeight;
    static int panelX;
    static int panelY;

    static final Random random = new Random();

    // palette support
    static byte[] paletteTable;
    static short[] paletteOffsets;

    static int pauseDepth = 0;

    /* CRC support */
    private static int[] crcTable;

    static byte[] outputBuffer;

    private static final int HALF_ROW_GAP = 2;

    /**
     * Draws the entries of an item below its header bar
     * @param graphics The graphics object to use
     * @param itemIndex The item whose entries are drawn
     * @param rowIndex Not used
     */
    static void drawItemRow(Graphics graphics, int itemIndex, int rowIndex) {

        int rowY = drawBarHeader(graphics, itemIndex, panelX, panelY, panelWidth, panelHeight);

        int centerX = screenWidth / 2;
        int selectedLetter = 0;
        // total height of all entries (linked entries take an extra line)
        int height = 0;
        for (int i = 0; i < BoardListener.entryTexts[itemIndex].length; i++) {
            height = height + getFontHeight(3);
            if ((BoardListener.entryLinks[itemIndex][i] < 28)
                    && BoardListener.itemTypes[BoardListener.entryLinks[itemIndex][i]] == 7) {
                height = height + getFontHeight(5) + HALF_ROW_GAP;
            }
        }
        int delta = (panelHeight - (rowY - panelY) - 4 - height) / BoardListener.entryTexts[itemIndex].length;
        if ((delta) > getFontHeight(3))
        {
            // enough room: center the entries vertically in the panel
            delta = getFontHeight(3);
            rowY = panelY + panelHeight/2 - (BoardListener.entryTexts[itemIndex].length * delta - delta + height)/2;
        }
        for (int i = 0; i < BoardListener.entryTexts[itemIndex].length; i++) {
            int activeFont = 3;
            boolean isLink = false;
            if ((BoardListener.entryLinks[itemIndex][i] < 28)
                    && BoardListener.itemTypes[BoardListener.entryLinks[itemIndex][i]] == 7)
            {
                isLink = true;
                selectedLetter = BoardListener.entryLinks[itemIndex][i];
            }
            boolean isHighlighted = false;
            if (selectedSlots[itemIndex] == i) {
                isHighlighted = true;
                activeFont = highlightSize;
            }
            if (isLink && isHighlighted){ //link and highlighted
                drawLabelPair(graphics, BoardListener.itemTitles[selectedLetter], activeFont,
                        BoardListener.entryTexts[selectedLetter][selectedSlots[selectedLetter]], 5,
                        centerX, rowY, true);
                rowY += getFontHeight(5) + HALF_ROW_GAP;
            }
            else if (!isLink && isHighlighted){ //plain text and highlighted
                drawCenteredString(graphics, BoardListener.entryTexts[itemIndex][i], activeFont, centerX, rowY, true);
            }
            else if (isLink && !isHighlighted){ //link and not highlighted
                drawLabelPair(graphics, BoardListener.itemTitles[selectedLetter], activeFont,
                        BoardListener.entryTexts[selectedLetter][selectedSlots[selectedLetter]], 5,
                        centerX, rowY, false);
                rowY += getFontHeight(5) + HALF_ROW_GAP;
            }
            else {//plain text and not highlighted
                drawCenteredString(graphics, BoardListener.entryTexts[itemIndex][i], activeFont, centerX, rowY, false);
            }
            rowY += getFontHeight(activeFont) + delta;
        }

   }

    /**
     * Draws a text centered horizontally on x
     *
     * @param  graphics The graphics object to use
     * @param  text The text to display
     * @param  type The font type to use
     * @param  x The x position of the text's center
     * @param  y The y position
     * @param  centered Not used
     */
    static void drawCenteredString(Graphics graphics,
                                       int text, int type, int x, int y, boolean centered) {
        x -= stringWidth(texts[text], type, false) / 2;
        drawLabel(graphics, texts[text], x, y, type, false);
    }


    /**
     * 
     * @param text1  should always be non-interactive text 
     * @param text2  should always be interactive text 
     */
    static void drawLabelPair(Graphics graphics,
                              int text1, int font1,
                              int text2, int font2,
                              int x, int y,
                              boolean animated) {
        int xstart = 0;
        graphics.setColor(0xFFFFFF);
        drawLabel(graphics, texts[text1], x - stringWidth(texts[text1], font1, false)/2, y, font1, false);
        y += getFontHeight(font1) + 2;
        xstart = x - stringWidth(texts[text2], font2, false)/2;
        drawLabel(graphics, texts[text2], xstart, y, font2, false);
        if (animated) {
            int anim = animTick % 10;
            if (anim > 5) {
                anim = 10 - anim;
            }
            y += getFontHeight(font2) / 2;
            drawSprite(graphics, 0, xstart - 3 - anim, y, Graphics.RIGHT | Graphics.VCENTER);
            drawSprite(graphics, 1, xstart + stringWidth(texts[text2], font2, false) + 3 + anim, y, Graphics.LEFT | Graphics.VCENTER);
        }
    }

    /**
     * Reads bytes from a stream until the requested amount is read or the stream ends.
     *
     * @param  is The inputstream to use
     * @param  b The byte array to read to
     * @param  offset The first index to fill
     * @param  maxLen The maximum of bytes to read
     * @return The number of bytes read, or -1 if none
     */
    public static int readFully (InputStream is, byte[] b, int offset, int maxLen) {
        int readCount = 0;
        try {
            if (is != null && b != null && maxLen + offset <= b.length) {
                int bytesRead;
                while(readCount < maxLen) {
                    bytesRead = is.read(b, offset + readCount, maxLen - readCount);
                    // Abort if we didn't get any bytes
                    if(bytesRead <= 0) break;
                    readCount += bytesRead;
                }
            }
        } catch (Exception e) {
        }
        return (readCount > 0 ? readCount : -1);
    }


    static int nextRandom(int x, Random rand) {
        // The bit mask is there to have the result positive
        return (rand.nextInt() & 0x7FFFFFFF) % x;
    }

    static int randomInt(int max) {
        return nextRandom(max, random);
    }

    /**
     * Loads the sprites of the given stage from the resource file
     *
     * @param  stage The bit mask of the stage to load
     * @param  recover Whether to load all sprites regardless of the stage
     */
    public static void loadSprites(int stage, boolean recover) {
        Class resClass = resourcePath2.getClass();
        InputStream is = resClass.getResourceAsStream(resourcePath2);
        DataInputStream dataIs = new DataInputStream(is);
        try {
            byte[] buffer = new byte[3178];
            int size = 0;
            int library = 0;
            int imageType = 0;
            boolean load = false;
            int chunkSize;
            for (int index = 0; index < 253; index++) {
                library = dataIs.readInt();
                load = recover || (library & stage) != 0;
                chunkSize = dataIs.readUnsignedShort();
                if (chunkSize != 0) {
                    imageType = dataIs.readInt();
                    if(!load && (imageType & stage) == 0) {
                        //skip chunk
                        dataIs.skipBytes(chunkSize);
                    } else {
                        size = chunkSize;
                        readFully(dataIs, buffer, 0, chunkSize);
                    }
                }
                if(load && sprites[index] == null) {
                    loadImage(index, buffer, 0, size);
                    setProgress(index * 80 / 253);
                }
            }
            dataIs.close();
            dataIs = null;
            is = null;
        } catch (Exception e) {
            try {
                dataIs.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static int findLoadedSprite(int string, int key, int mask) {

        while (""
                .charAt(string) != 0) {
            string--;
        }

        do {
            if ((sprites[string] != null)
                    && ((key ^ ""
                    .charAt(string)) & ~mask) == 0) {
                return string;
            }
            string++;
        } while (string
                < ""
                .length()
                && ""
                .charAt(string) != 0);

        // no matching loaded sprite
        return -1;
    }

    public static void loadPaletteTable() {
        Class resClass = resourcePath2.getClass();
        InputStream is = resClass.getResourceAsStream("");

        final short paletteTableSize = 297;
        paletteTable = new byte[paletteTableSize];

        readFully(is, paletteTable, 0, paletteTableSize);
        try {
            is.close();
        } catch (Exception ignored) {
        }

        byte palettes = paletteTable[0];
        short index = 1;

        paletteOffsets = new short[palettes];

        // each palette: one count byte followed by 6 bytes per colour pair
        for(int a=0; a<palettes; a++) {
            final byte numColors = paletteTable[index];
            paletteOffsets[a] = index;
            index += 1 + numColors * 6;
        }
    }

    /**
     * Transforms a png image.
     *
     * @param src
     *            The png image in byte array source.
     * @param srcOff
     *            The offset of the png data (starting with the 8 byte png
     *            signature).
     * @param srcLen
     *            The length of the png data.
     * @param actions
     *            The transformations required: bit 1 flips horizontally,
     *            bit 2 flips vertically, bit 4 replaces palette colours with
     *            the palette whose index is stored from bit 8 on.
     * @return The source if no action is needed, else the shared output buffer
     */
    public static final byte[] unpackImage(byte[] src, int srcOff, int srcLen, int actions) {

        /*No actions needed, let MIDP decode straight up.*/
        if (actions == 0) {
            return src;
        }

        int srcPos = srcOff;
        int dstPos = 0; //Index of the current chunk in the output
        if (outputBuffer == null) {
            outputBuffer = new byte[3178];
            // copy the png signature
            System.arraycopy(src, srcPos, outputBuffer, dstPos, 8);
        }

        /*flags to perform actions*/
        boolean doHFlip = (actions & 1) != 0;
        boolean doVFlip = (actions & 2) != 0;
        boolean doRepalette = (actions & 4) != 0;

        /*palette index*/
        int palIndex = actions >> 8;

        srcPos += 8;
        dstPos += 8;

        int imageWidth = 0;
        int imageHeight = 0;
        byte ihdrBitdepth = 0;
        int mask = 0;
        int idatPixVal = 0; // bytes per row, including the filter byte
        int idatAvi = 0; // pixels per byte

        while (srcPos < srcOff + srcLen - 8/*Get rid of the IEND*/) {
            if (!doRepalette && !doHFlip && !doVFlip)//We're done
            {
                System.arraycopy(src, srcPos, outputBuffer, dstPos, srcOff + srcLen - srcPos);
                break;
            }

            int chunkLength = readBigEndianInt(src, srcPos, 4);
            int chunkType = readBigEndianInt(src, srcPos + 4, 4);

            /*copy whole chunk by default*/
            System.arraycopy(src, srcPos, outputBuffer, dstPos, chunkLength + 12);

            /*doing repalette*/
            if (doRepalette && chunkType == 1347179589 /* PLTE */) {

                int paletteIndex = paletteOffsets[palIndex];
                int count = paletteTable[paletteIndex++];
                count = count & 0xFF;

                for (int dp = 0, red; dp < chunkLength / 3; dp++) {

                    red = outputBuffer[dstPos + 8 + (dp * 3)];
                    int green = outputBuffer[dstPos + 8 + (dp * 3) + 1];
                    int blue = outputBuffer[dstPos + 8 + (dp * 3) + 2];

                    int entryLoc = -1;
                    for (int ii = 0; ii < count; ii++) {
                        if (red == paletteTable[paletteIndex + (ii * 6) + 0]
                                && green == paletteTable[paletteIndex + (ii * 6) + 1]
                                && blue == paletteTable[paletteIndex + (ii * 6) + 2]) {
                            entryLoc = ii;
                            ii = count + 1;
                        }

                    }

                    int entryAddress = paletteIndex + (6 * entryLoc);

                    if (entryLoc != -1) {
                        // replace the colour by its counterpart from the table
                        System.arraycopy(paletteTable, entryAddress + 3, outputBuffer, dstPos + 8 + dp * 3, 3);
                    }

                }

                int crc = crc32(outputBuffer, dstPos + 4, chunkLength + 4);
                writeBigEndianInt(outputBuffer, crc, dstPos + chunkLength + 8, 4);

                doRepalette = false;

            } else if (doHFlip || doVFlip)
            {
                if (chunkType == 1229472850 /* IHDR */)
                {
                    imageWidth = readBigEndianInt(src, srcPos + 8, 4);
                    imageHeight = readBigEndianInt(src, srcPos + 12, 4);

                    ihdrBitdepth = src[srcPos + 16];
                    idatAvi = 8 / ihdrBitdepth;
                    mask = (1 << ihdrBitdepth) - 1;

                    idatPixVal = (imageWidth * ihdrBitdepth) / 8 + 1;
                    if (((imageWidth * ihdrBitdepth) % 8) != 0) {
                        idatPixVal++;
                    }

                }
                else if (chunkType == 1229209940 /* IDAT */)
                {
                    /*pixel data follows the chunk header, the zlib header and the stored block header*/
                    int dataStart = dstPos + 15;

                    /*IDAT values for loop testing*/
                    int idat_maxCols;
                    int idat_maxRows;

                    if (doHFlip) {
                        idat_maxCols = imageWidth / 2 + (imageWidth % 2);
                        idat_maxRows = imageHeight;
                    } else {
                        idat_maxCols = imageWidth;
                        idat_maxRows = imageHeight / 2 + (imageHeight % 2);
                    }

                    /*the middle column of an odd width must only be swapped for half of its rows*/
                    boolean compensateForOverlappingOdd = doHFlip && doVFlip && (imageWidth % 2 != 0);

                    /*loop over each column*/
                    for (int n = 0; n < idat_maxCols; n++) {
                        if (compensateForOverlappingOdd && n == (idat_maxCols - 1))
                        {
                            idat_maxRows /= 2;
                        }
                        /*loop over each row*/
                        for (int m = 0; m < idat_maxRows
                                && (!compensateForOverlappingOdd || n != idat_maxCols - 1 || m <= imageHeight / 2); m++)
                        {
                            /*the byte holding this pixel*/
                            int thisPixelsByteOfDataToAdjust = m * idatPixVal + 1 + n / idatAvi;
                            int thisPixelIndex = n % idatAvi;

                            /*the byte holding the pixel to swap with*/
                            int deferByteOfDataToAdjust;
                            int deferPixelIndex;

                            if (doHFlip && doVFlip) {
                                deferByteOfDataToAdjust = (imageHeight - m - 1) * idatPixVal + 1 + (imageWidth - n - 1) / idatAvi;
                                deferPixelIndex = (imageWidth - n - 1) % idatAvi;
                            } else if (doHFlip) {
                                deferByteOfDataToAdjust = m * idatPixVal + 1 + (imageWidth - n - 1) / idatAvi;
                                deferPixelIndex = (imageWidth - n - 1) % idatAvi;
                            } else {
                                deferByteOfDataToAdjust = (imageHeight - m - 1) * idatPixVal + 1 + n / idatAvi;
                                deferPixelIndex = n % idatAvi;
                            }

                            /*the bit positions of both pixels inside their bytes*/
                            int mainPixelShift = (idatAvi - thisPixelIndex - 1) * ihdrBitdepth;
                            int deferPixelShift = (idatAvi - deferPixelIndex - 1) * ihdrBitdepth;

                            thisPixelsByteOfDataToAdjust += dataStart;
                            deferByteOfDataToAdjust += dataStart;

                            int rsp1 = (outputBuffer[thisPixelsByteOfDataToAdjust] >> mainPixelShift) & mask;
                            int rsp2 = (outputBuffer[deferByteOfDataToAdjust] >> deferPixelShift) & mask;
                            outputBuffer[thisPixelsByteOfDataToAdjust] &= ~(mask << mainPixelShift);
                            outputBuffer[deferByteOfDataToAdjust] &= ~(mask << deferPixelShift);
                            outputBuffer[thisPixelsByteOfDataToAdjust] |= rsp2 << mainPixelShift;
                            outputBuffer[deferByteOfDataToAdjust] |= rsp1 << deferPixelShift;
                        }
                    }

                    /*chunk needs a new adler32*/
                    int adler32 = adler32(outputBuffer, dataStart, chunkLength - 11);

                    writeBigEndianInt(outputBuffer, adler32, dstPos + chunkLength + 4, 4);

                    /*need a new crc32 too*/
                    int crc = crc32(outputBuffer, dstPos + 4, chunkLength + 4);

                    writeBigEndianInt(outputBuffer, crc, dstPos + chunkLength + 8, 4);

                    doVFlip = false;
                    doHFlip = false;

                }

            }
            srcPos += chunkLength + 12;
            dstPos += chunkLength + 12;

        }


        return outputBuffer;
    }

    /**
     * parse an int from a byte array, considering it bigEndian
     *
     * @param size
     *            in bytes of the expected value.
     * @return The value from reading bytes.
     */
    final static public int readBigEndianInt(byte[] byteArray, int startOffset, int size) {
        int value = 0;
        int bitsToShift = (size - 1) * 8;

        for (int ii = 0; ii < size; ii++) {
            value |= ((byteArray[startOffset + ii] & 0xFF) << (bitsToShift - (ii * 8)));
        }
        return value;
    }

    /**
     * Computes the CRC-32 of a part of a byte array
     */
    final static public int crc32(byte[] nin, int start, int len) {

        int crc32 = 0;

        if (crcTable == null) {
            int polynomial = 0xEDB88320;
            int NUMBER = 255;
            crcTable = new int[NUMBER + 1];

            for (int i = 0; i <= NUMBER; i++) {
                int r = i;
                for (int j = 8; j > 0; j--) {
                    if ((r & 1) == 1) {
                        r = (r >>> 1) ^ polynomial;
                    } else {
                        r >>>= 1;
                    }
                }
                crcTable[i] = r;
            }
        }

        crc32 = 0xFFFFFFFF;
        int ii = start;
        while (len-- != 0) {
            crc32 = (crc32 >>> 8) ^ crcTable[(crc32 ^ nin[ii++]) & 0xFF];
        }
        crc32 = ~crc32;
        return crc32;
    }

    /**
     * Computes the Adler-32 checksum of a part of a byte array
     */
    static int adler32(byte[] nin, int start, int len) {
        int a = 1;
        int b = 0;
        len += start;
        int ii = start;
        while (ii < len) {
            a = (a + (nin[ii++] & 0xFF)) % 65521;
            b = (a + b) % 65521;
        }
        return (b << 16) + a;
    }

    /**
     * write an int to a byte array, considering it bigEndian
     */
    public static void writeBigEndianInt(byte[] byteArray, int value, int startOffset, int size) {
        int bitsToShift = (size - 1) * 8;

        for (int ii = 0; ii < size; ii++) {
            byteArray[startOffset + ii] = (byte) ((value >> ((bitsToShift - (8 * ii))) & 0xFF));
        }

    }

    /**
     * parse a long from a byte array, considering it bigEndian
     */
    final static public long readBigEndianLong(byte[] byteArray, int startOffset, int size) {
        long value = 0;
        int bitsToShift = (size - 1) * 8;

        for (int ii = 0; ii < size; ii++) {
            value |= ((long) (byteArray[startOffset + ii] & 0xFF) << (bitsToShift - (ii * 8)));
        }
        return value;
    }

    /**
     * write a long to a byte array, considering it bigEndian
     *
     * @param byteArray
     *            the array to write to
     * @param startOffset
     *            in the byte array to start putting bytes
     */
    public static void writeBigEndianLong(byte[] byteArray, long value, int startOffset, int size) {
        int bitsToShift = (size - 1) * 8;

        for (int ii = 0; ii < size; ii++) {
            byteArray[startOffset + ii] = (byte) ((value >> ((bitsToShift - (8 * ii))) & 0xFF));
        }

    }

    /**
     * parse a char from a byte array, considering it littleEndian
     *
     * @return The char.
     */
    public static char readLittleEndianChar(byte[] byteArray, int startOffset) {
        return (char) ((byteArray[startOffset + 0] & 0xFF) + (byteArray[startOffset + 1] << 8));
    }

    /**
     * write a char to a byte array, considering it littleEndian
     */
    public static void writeLittleEndianChar(byte[] byteArray, char value, int startOffset) {
        byteArray[startOffset + 0] = (byte) (value & 0xFF);
        byteArray[startOffset + 1] = (byte) ((value >> (8)) & 0xFF);

    }

    static int bitCount(long x) {
        int count = 0;
        if (x < 0) {
            count++;
            x &= 9223372036854775807L;
        }
        while (x != 0) {
            x &= (x - 1);
            count++;
        }
        return count;
    }

    static int lowestSetBitFrom(long x, int start) {
        x >>= start;
        int i;
        for (i = 0; x != 0; x >>= 1, i++) {
            if ((x & 1) == 1) {
                return i + start;
            }
        }
        // no bits set
        return -1;
    }

    static int highestBitIndex(long value) {
        if (value == 0) {
            return -1;
        }
        value |= value >> 1;
        value |= value >> 2;
        value |= value >> 4;
        value |= value >> 8;
        value |= value >> 16;
        value |= value >> 32;
        value >>= 1;
        return countSetBits(value);
    }

    static int countSetBits(long i) {
        i = i - ((i >>> 1) & 0x5555555555555555l);
        i = (i & 0x3333333333333333l) + ((i >>> 2) & 0x3333333333333333l);
        return (int)(((i + (i >>> 4)) & 0x0F0F0F0F0F0F0F0Fl) * 0x0101010101010101l >>> 56);
    }

    static void resumeGame() {
        boolean notifyGame = true;
        if (pauseDepth >= 2) {
            Game.onRepeatedResume();
            notifyGame = false;
        }
        pauseDepth++;
        if (!busy2) {
            if (notifyGame) {
                Game.instance.onResume();
            }
            clearKeyState();
            paused = false;
            active2 = true;
        }
    }

    static void pauseGame() {
        busy2 = true;
        stopSound(-1, 2);
        paused = true;
        Game.instance.pauseApp();
    }
}
