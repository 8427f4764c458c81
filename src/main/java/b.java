interface b 
{
	/**
	 * A bit mask of the low a.p bits; for example, p = 4 gives 15.
	 */
	static int cq = ((1 << a.p) - 1);
}
