package com.cytania.reader.png.chunks;

public class PngChunkConstants {
    public static final int CRITICAL_MASK = 536870912; //1<<29;
    public static final int PUBLIC_MASK = 2097152; //1<<21;
    public static final int RESERVED_MASK = 8192; //1<<13;
    public static final int SAVE_TO_COPY_MASK = 32;//1<<5;
    public static final int TYPE_MASK = 538976288;
    //Critical:
    public static final int IHDR = 1229472850;
    public static final int PLTE = 1347179589;
    public static final int IDAT = 1229209940;
    public static final int IEND = 1229278788;
    //Ancillary:
    public static final int cHRM = 1665684045;
    public static final int gAMA = 1732332865;
    public static final int iCCP = 1766015824;
    public static final int sBIT = 1933723988;
    public static final int sRGB = 1934772034;
    public static final int bKGD = 1649100612;
    public static final int hIST = 1749635924;
    public static final int tRNS = 1951551059;
    public static final int pHYs = 1883789651;
    public static final int sPLT = 1934642260;
    public static final int tIME = 1950960965;
    public static final int tEXt = 1950701684;
    public static final int iTXt = 1767135348;
    public static final int zTXt = 2052348020;
    public static final int tXMP = 1951944016; // Adobe XMP metadata
    //MNG Chunks
    public static final int JHDR = 0x4a484452; // [mng] JNG image header data
    public static final int JDAT = 0x4a444154; // [mng] JNG image data
    public static final int JDAA = 0x4a444141; // [mng] JNG alpha data without header
    public static final int JSEP = 0x4a534550; // [mng] JNG separator to be used between JHDR
    // [mng] to denote a normal JNG image (or to separate frames in an animation
    // [mng] built with JNG frames
    public static final int BACK = 0x4241434b; //    background color
    public static final int BASI = 0x42415349; //    basic alpha, signed integer
    public static final int CLIP = 0x434c4950; //    clip delta-object(s)
    public static final int CLON = 0x434c4f4e; //    clone objects
    public static final int DBYK = 0x4442594b; //    extended  chunk reference
    public static final int DEFI = 0x44454649; //    define object
    public static final int DHDR = 0x44484452; //    delta-PNG header
    public static final int DISC = 0x44495343; //    object discard
    public static final int DROP = 0x44524f50; //    drop chunks
    public static final int ENDL = 0x454e444c; //    end-loop
    public static final int FRAM = 0x4652414d; //    frame parameter specification
    public static final int IJNG = 0x494a4e47; //    alternate PNG and JNG color-type encoding
    public static final int IPNG = 0x49504e47; //    alternate PNG color-type encoding
    public static final int LOOP = 0x4c4f4f50; //    loop-start
    public static final int MAGN = 0x4d41474e; //    magnify object(s)
    public static final int MEND = 0x4d454e44; // [mng] MNG datastream ends immediately following this chunk
    public static final int MHDR = 0x4d484452; // [mng] MNG datastream beginning
    public static final int MOVE = 0x4d4f5645; //    move objects
    public static final int ORDR = 0x4f524452; //    object render order specification
    public static final int PAST = 0x50415354; //    paste objects
    public static final int PPLT = 0x50504c54; //    partial paste palette entries
    public static final int PROM = 0x50524f4d; //    color-depth promotion
    public static final int SAVE = 0x53415645; //    save objects
    public static final int SEEK = 0x5345454b; //    seek to a specific data-stream location
    public static final int SHOW = 0x53484f57;
    public static final int TERM = 0x5445524d; //    termination of datastream-segment animation
    public static final int eXPI = 0x65585049; //    exporting/assigning object(s) IDs
    public static final int fPRI = 0x66505249; //    freeze/thaw prevention flag
    public static final int nEED = 0x6e454544; //    identify needed features and external resources
    public static final int pHYg = 0x70485967; //    global physical size
    public static int counter;

}
