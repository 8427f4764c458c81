interface b 
{
	/**
	 * A bit mask of the low MainCanvas.bitsPerChar bits; for example, 4 bits give 15.
	 */
	static int cq = ((1 << MainCanvas.bitsPerChar) - 1);
}
