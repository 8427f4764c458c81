interface CharMask 
{
	/**
	 * A bit mask of the low MainCanvas.bitsPerChar bits; for example, 4 bits give 15.
	 */
	static int mask = ((1 << MainCanvas.bitsPerChar) - 1);
}
