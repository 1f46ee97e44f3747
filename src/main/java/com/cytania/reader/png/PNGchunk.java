/*
 * Declares the constants and accessors shared by PNG and MNG chunk objects: chunk type codes
 * packed as four ASCII bytes in one int, masks for the property bit in each type byte, and
 * colour-type values.
 */
package com.cytania.reader.png;

public interface PNGchunk {

    //	CC
    static final int TYPE_MASK = 0x20202020;
    /**
     * Each mask selects bit 5 of one type byte, with the first byte in the high-order position.
     * CRITICAL_MASK tests the first letter, PUBLIC_MASK the second, RESERVED_MASK the third and
     * SAVE_TO_COPY_MASK the fourth; TYPE_MASK covers all four.
     */
    static final int CRITICAL_MASK = 0x20000000;

    //	pc
    static final int PUBLIC_MASK = 0x200000;

    //	RR
    static final int RESERVED_MASK = 0x2000;

    //	SS
    static final int SAVE_TO_COPY_MASK = 0x20;

    //	Critical
    static final int IHDR = 0x49484452;
    /**
     * Codes pack the letters big-endian, so P, L, T, E become 0x50, 0x4c, 0x54, 0x45; uppercase
     * letters have bit 5 clear.
     */
    static final int PLTE = 0x504c5445;
    static final int IDAT = 0x49444154;
    static final int IEND = 0x49454e44;

	//public
	
	static final int cHRM = 0x6348524d;
	/**
	 * A lowercase first letter sets the bit that CRITICAL_MASK selects: 0x67414d41 & 0x20000000 is
	 * nonzero, while for PLTE it is zero.
	 */
	static final int gAMA = 0x67414d41;
	static final int iCCP = 0x69434350;
	static final int sBIT = 0x73424954;
	static final int sRGB = 0x73524742;

	static final int bKGD = 0x624b4744;
	static final int hIST = 0x68495354;
	static final int tRNS = 0x74524e53;
	static final int pHYs = 0x70485953;
	static final int sPLT = 0x73504c54;
	static final int tIME = 0x74494d45;
	static final int tEXt = 0x74455874;
	static final int iTXt = 0x69545874;
	static final int zTXt = 0x7a545874;
    static final int tXMP = 0x74584d50;

    // MNG
    static final int JHDR = 0x4A484452;
    static final int JDAT = 0x4A444154;
    static final int JDAA = 0x4A444141;
    static final int JSEP = 0x4A534550;
    static final int BACK = 0x4241434B;
    static final int BASI = 0x42415349;
    static final int CLIP = 0x434C4950;
    static final int CLON = 0x434C4F4E;
    static final int DBYK = 0x4442594B;
    static final int DEFI = 0x44454649;
    static final int DHDR = 0x44484452;
    static final int DISC = 0x44495343;
    static final int DROP = 0x44524F50;
    static final int ENDL = 0x454E444C;
    static final int FRAM = 0x4652414D;
    static final int IJNG = 0x494A4E47;
    static final int IPNG = 0x49504E47;
    static final int LOOP = 0x4C4F4F50;
    static final int MAGN = 0x4D41474E;
    static final int MEND = 0x4D454E44;
    static final int MHDR = 0x4D484452;
    static final int MOVE = 0x4D4F5645;
    static final int ORDR = 0x4F524452;
    static final int PAST = 0x50415354;
    static final int PPLT = 0x50504C54;
    static final int PROM = 0x50524F4D;
    static final int SAVE = 0x53415645;
    static final int SEEK = 0x5345454B;
    static final int SHOW = 0x53484F57;
    static final int TERM = 0x5445524D;
    static final int eXPI = 0x65585049;
    static final int fPRI = 0x66505249;
    static final int nEED = 0x6E454544;

    static final int pHYg = 0x70485967;

    /**
     * Colour types combine as flags: COLOR with HAS_ALPHA gives 6, the value PReader treats as
     * colour alongside 2.
     */
    static final int GRAYSCALE = 0;
    static final int COLOR = 2;
    static final int PALETTE = 3;
    static final int HAS_ALPHA = 4;


    int getType();

    String getTypeAsString();

    boolean isCritical();

    boolean isPublic();

    boolean isSaveToCopy();

    void debug();
}
