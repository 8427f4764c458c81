/**
 * Implemented by MainCanvas so the mask is available without qualification.
 */
interface BitMask {
    /**
     * Low-bit mask of width bitsPerChar; for example 4 bits give 15.
     */
    static final int mask = (1 << MainCanvas.bitsPerChar) - 1;
}
