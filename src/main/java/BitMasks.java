interface BitMasks {

    /**
     * The low bitWidth bits are set: a bitWidth of 4 gives 15.
     */
    int BIT_MASK = (1 << GameCanvas.bitWidth) - 1;
}
