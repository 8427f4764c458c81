/**
 * Parallel tables indexed by the same 28-entry row number: mainTable, altTable, rowIndexTable,
 * rowCountTable, columnTable, flagTable and levelTable must all keep the same length and order.
 */
public interface LookupTables {

    static final int[] keyGroupA = {
        6, 7, 8, 9, 18
    };
    static final int[] keyGroupB = {
        1, 2, 3, 4, 16
    };
    static final int[] keyGroupC = {
        11, 12
    };
    static final int[] keyGroupD = {
        28, 29
    };
    static final int[] keyGroupE = {
        13, 14, 15, 16
    };
    static final int[] keyGroupF = {
        5, 6, 7, 8
    };
    static final int[] keyGroupG = {
        27, 28, 30, 29
    };
    static final int[] keyGroupH = {
        12, 13, 17, 24
    };
    static final int[] keyGroupI = {
        31, 32, 33, 34
    };
    static final int[] keyGroupJ = {
        25, 9, 10, 11
    };
    static final int[] singleGroupR = {
        115
    };
    static final int[] singleGroupS = {
        113
    };
    static final int[] singleGroupT = {
        114
    };
    static final int[] keyGroupK = {
        23, 19, 20, 21
    };
    static final int[] keyGroupL = {
        23, 22
    };
    static final int[] keyGroupM = {
        31, 32, 33, 34
    };
    static final int[] keyGroupN = {
        31, 32
    };
    static final int[] keyGroupO = {
        24, 25, 26
    };
    static final int[] keyGroupP = {
        35, 36, 53
    };
    static final int[] keyGroupQ = {
        17, 27, 28
    };
    static final int[] keyGroupR = {
        38, 12, 13
    };
    static final int[] singleGroupC = {
        35
    };
    static final int[] singleGroupD = {
        37
    };
    static final int[] singleGroupE = {
        38
    };
    static final int[] pairGroupF = {
        42, 5
    };
    static final int[] pairGroupG = {
        45, 20
    };
    static final int[] pairGroupH = {
        42, 5
    };
    static final int[] pairGroupI = {
        46, 21
    };
    static final int[] singleGroupJ = {
        41
    };
    static final int[] singleGroupK = {
        41
    };
    static final int[] singleGroupL = {
        44
    };
    static final int[] singleGroupM = {
        46
    };
    static final int[] singleGroupN = {
        48
    };
    static final int[] singleGroupO = {
        12
    };
    static final int[] pairGroupP = {
        51, 50
    };
    static final int[] pairGroupQ = {
        51, 52
    };
    static final int[] singleGroupR2 = {
        53
    };
    static final int[] keyGroupS = {
        6, 7, 8, 9, 10
    };
    static final int[] keyGroupT = {
        1, 2, 3, 4, 37
    };
    static final int[] singleGroupU = {
        54
    };
    /**
     * Entries 7 and 8 are null, so readers of this table must check for null before indexing into
     * it.
     */
    static final int[][] mainTable = {
        keyGroupA, keyGroupC, keyGroupE, keyGroupG,
        keyGroupI, singleGroupO, singleGroupO, null,
        null, singleGroupR, singleGroupS, singleGroupT,
        keyGroupK, keyGroupO, keyGroupQ, singleGroupC,
        singleGroupD, singleGroupE, pairGroupF, pairGroupH,
        singleGroupJ, singleGroupK, singleGroupL, singleGroupM,
        singleGroupN, pairGroupP, singleGroupR2, singleGroupU
    };
    /**
     * Most rows have no alternate group and hold null here; only rows with a second key set fill
     * their slot.
     */
    static final int[][] altTable = {
        keyGroupB, keyGroupD, keyGroupF, keyGroupH,
        keyGroupJ, null, null, null,
        null, null, null, null,
        keyGroupM, keyGroupP, keyGroupR, null,
        null, null, pairGroupG, pairGroupI,
        null, null, null, null,
        null, pairGroupQ, null, null
    };
    /**
     * -1 marks rows with no value; the other entries appear only in rows 15 to 24.
     */
    static final int[] rowIndexTable = {
        -1, -1, -1, -1,
        -1, -1, -1, -1,
        -1, -1, -1, -1,
        -1, -1, -1, 41,
        30, 43, -1, -1,
        47, 48, 50, 50,
        44, -1, -1, -1
    };
    /**
     * All rows hold values and none are -1, unlike rowIndexTable.
     */
    static final int[] rowCountTable = {
        16, 39, 39, 54,
        39, 39, 39, 39,
        39, 39, 39, 39,
        39, 39, 40, 42,
        39, 39, 39, 39,
        39, 39, 50, 50,
        39, 39, 39, 55
    };
    static final int[] columnTable = {
        5, 5, 7, 8,
        9, 13, 14, 15,
        16, 32, 33, 34,
        27, 28, 8, 27,
        36, 39, 11, 12,
        40, 40, 43, 45,
        49, 31, 52, 54
    };
    static final int[] flagTable = {
        1, 13, 13, 13,
        13, 13, 13, 13,
        13, 0, 0, 0,
        16, 16, 72, 0,
        13, 13, 13, 13,
        13, 13, 8, 8,
        13, 13, 13, 0
    };
    static final int[] levelTable = {
        1, 2, 2, 2,
        2, 3, 3, 4,
        4, 5, 6, 6,
        7, 7, 8, 9,
        10, 10, 2, 2,
        10, 10, 11, 11,
        10, 2, 10, 9
    };
}
