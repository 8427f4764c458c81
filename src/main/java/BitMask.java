/**
 * Implemented by Game so the mask is available without qualification.
 */
interface BitMask {
    /**
     * Low-bit mask of width maskBits; for example 4 bits give 15.
     */
    static final int mask = (1 << GameCanvas.maskBits) - 1;
}
