/**
 * CONSTANT DEFINITIONS
 */
public interface c {

 	static int[] ac = {6, 7, 8, 9, 18};
	static int[] ad = {1, 2, 3, 4, 16};
	static int[] ae = {11, 12};
	static int[] af = {28, 29};
	static int[] ag = {13, 14, 15, 16};
	static int[] ah = {5, 6, 7, 8};
	static int[] ai = {27, 28, 30, 29};
	static int[] aj = {12, 13, 17, 24};
	static int[] ak = {31, 32, 33, 34};
	static int[] al = {25, 9, 10, 11};
	static int[] am = {115};
	static int[] an = {113};
	static int[] ao = {114};
	static int[] ap = {23, 19, 20, 21};
	static int[] aq = begin$aq();
	static int[] ar = begin$ar();
	static int[] as = {35, 36, 53};
	static int[] at = {17, 27, 28}; 
	static int[] au = {38, 12, 13}; 
	static int[] av = {35};
	static int[] aw = {37};
	static int[] ax = {38};
	static int[] ay = {42, 5};
	static int[] az = {45, 20};
	static int[] aA = {42, 5};
	static int[] aB = {46, 21};
	static int[] aC = {41};
	static int[] aD = {41};
	static int[] aE = {44};
	static int[] aF = {46};
	static int[] aG = {48};
	static int[] aH = {12};
	static int[] aI = {51, 50};
	static int[] aJ = {51, 52};
	static int[] aK = {53};
	static int[] aL = {6, 7, 8, 9, 10};
	static int[] aM = {1, 2, 3, 4, 37};
	static int[] aN = {54};

	// Primary and secondary id lists, one entry per index (28 entries)
	static int[][] primaryLists = {c.ac, c.ae, c.ag, c.ai, c.ak, c.aH, c.aH, null, null, c.am, c.an, c.ao, c.ap, c.ar,
			c.at, c.av, c.aw, c.ax, c.ay, c.aA, c.aC, c.aD, c.aE, c.aF, c.aG, c.aI, c.aK, c.aN};
	static int[][] secondaryLists = {c.ad, c.af, c.ah, c.aj, c.al, null, null, null, null, null, null, null, c.aq, c.as,
			c.au, null, null, null, c.az, c.aB, null, null, null, null, null, c.aJ, null, null};

	/**
	 * aO through aS also hold 28 entries each and must stay aligned with primaryLists and
	 * secondaryLists.
	 */
	static int[] aO = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 41, 30, 43, -1, -1, 47, 48, 50, 50, 44, -1, -1, -1};
	static int[] aP = {16, 39, 39, 54, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 40, 42, 39, 39, 39, 39, 39, 39, 50, 50, 39, 39, 39, 55};
	static int[] aQ = {5, 5, 7, 8, 9, 13, 14, 15, 16, 32, 33, 34, 27, 28, 8, 27, 36, 39, 11, 12, 40, 40, 43, 45, 49, 31, 52, 54};
	static int[] aR = {1, 13, 13, 13, 13, 13, 13, 13, 13, 0, 0, 0, 16, 16, 72, 0, 13, 13, 13, 13, 13, 13, 8, 8, 13, 13, 13, 0};
	static int[] aS = {1, 2, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 7, 7, 8, 9, 10, 10, 2, 2, 10, 10, 11, 11, 10, 2, 10, 9};

	/**
	 * Only the returned array is used; unusedIds is discarded.
	 */
	static int[] begin$aq()
	{
		int[] unusedIds = { 23, 22 };
		return new int[] { 31, 32, 33, 34 };
	}
	
	/**
	 * Only the returned array is used as ar, shared by primaryLists index 13.
	 */
	static int[] begin$ar() 
	{
		int[] unusedIds = { 31, 32 };
		return new int[] { 24, 25, 26 };
	}	
} // end of 'c'
