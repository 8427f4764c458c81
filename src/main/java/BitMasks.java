interface BitMasks {

    /**
     * The low bitsPerChar bits are set: a bitsPerChar of 4 gives 15.
     */
    int BIT_MASK = (1 << MainCanvas.bitsPerChar) - 1;
}
