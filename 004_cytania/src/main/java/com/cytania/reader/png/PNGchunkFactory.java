/*
 * Turns a random-access image stream into chunk objects, one chunk per readChunk call. Each call
 * reads the length and type, builds the matching PNG, JNG or MNG chunk class, or a generic
 * AbstractChunk for any other type, and leaves the stream at the start of the next chunk. Each
 * constructor receives the stream, the offset of the type field and the data length, so it can
 * parse the chunk body itself. The factory keeps the colour depth, colour type and size from the
 * last IHDR it read, and bKGD and tRNS constructors are handed those values. One factory instance
 * should therefore read a file's chunks in order, with IHDR read before those chunks.
 */
package com.cytania.reader.png;

import com.cytania.reader.jng.JDAAchunk;
import com.cytania.reader.jng.JDATchunk;
import com.cytania.reader.jng.JHDRchunk;
import com.cytania.reader.jng.JSEPchunk;
import com.cytania.reader.mng.BACKchunk;
import com.cytania.reader.mng.BASIchunk;
import com.cytania.reader.mng.CLIPchunk;
import com.cytania.reader.mng.CLONchunk;
import com.cytania.reader.mng.DBYKchunk;
import com.cytania.reader.mng.DEFIchunk;
import com.cytania.reader.mng.DHDRchunk;
import com.cytania.reader.mng.DISCchunk;
import com.cytania.reader.mng.DROPchunk;
import com.cytania.reader.mng.ENDLchunk;
import com.cytania.reader.mng.FRAMchunk;
import com.cytania.reader.mng.IJNGchunk;
import com.cytania.reader.mng.IPNGchunk;
import com.cytania.reader.mng.LOOPchunk;
import com.cytania.reader.mng.MAGNchunk;
import com.cytania.reader.mng.MENDchunk;
import com.cytania.reader.mng.MHDRchunk;
import com.cytania.reader.mng.MOVEchunk;
import com.cytania.reader.mng.ORDRchunk;
import com.cytania.reader.mng.PASTchunk;
import com.cytania.reader.mng.PPLTchunk;
import com.cytania.reader.mng.PROMchunk;
import com.cytania.reader.mng.SAVEchunk;
import com.cytania.reader.mng.SEEKchunk;
import com.cytania.reader.mng.SHOWchunk;
import com.cytania.reader.mng.TERMchunk;
import com.cytania.reader.mng.eXPIchunk;
import com.cytania.reader.mng.fPRIchunk;
import com.cytania.reader.mng.nEEDchunk;
import com.cytania.reader.mng.pHYgchunk;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

/**
 * The factory for image chunks.
 */
public class PNGchunkFactory {

    /*
     * Img info relevant to other chunks
     */

    int colorDepth;
    /**
     * Copied from IHDR along with colorDepth; the bKGD and tRNS constructors read it, so it stays
     * 0 until an IHDR has passed through this factory.
     */
    int colorType;
    int width;
    int height;

    /**
     * Returns the next chunk, or null when the length field is negative. Reading must start at a
     * chunk's length field, and a non-null result leaves the stream just past that chunk's CRC.
     */
    public PNGchunk readChunk(RandomAccessInput rai) throws IOException {
	int length = IOutils.readInt4D(rai);
	// A negative value means the 32-bit length had its top bit set, which PNG does not allow;
	// returning null leaves the stream just after the length field, with no type read.
	if (length < 0) return null;

	// start is the offset of the four-byte type field, not of the length; every constructor and
	// the final seek measure from it.
	long start = rai.getFilePointer();

	// Only the switch value is masked; the raw type is what the constructors receive, so chunk
	// objects see the type exactly as stored.
	int type = IOutils.readInt4D(rai);
	PNGchunk chunk = null;
	// chunk types are compared case-insensitively
	switch (type | PNGchunk.TYPE_MASK) {
	//PNG
	    case PNGchunk.IHDR | PNGchunk.TYPE_MASK:
		//Critical
		chunk = new IHDRchunk(type, rai, start, length);
		IHDRchunk h = (IHDRchunk) chunk;

		// Later bKGD and tRNS chunks read through this same factory depend on these values; a
		// second IHDR would overwrite them.
		colorDepth = h.colorDepth;
		colorType = h.colorType;
		width = h.width;
		height = h.height;
	    break;
	    case PNGchunk.PLTE | PNGchunk.TYPE_MASK:
	    //Critical
		chunk = new PLTEchunk(type, rai, start, length);
	    break;
	    case PNGchunk.IDAT | PNGchunk.TYPE_MASK:
	    //Critical
		chunk = new IDATchunk(type, rai, start, length);
	    break;
	    case PNGchunk.IEND | PNGchunk.TYPE_MASK:
	    //Critical
		chunk = new IENDchunk(type, rai, start, length);
	    break;
	    case PNGchunk.cHRM | PNGchunk.TYPE_MASK:
		chunk = new cHRMchunk(type, rai, start, length);
	    break;
	    case PNGchunk.gAMA | PNGchunk.TYPE_MASK:
		chunk = new gAMAchunk(type, rai, start, length);
	    break;
	    case PNGchunk.iCCP | PNGchunk.TYPE_MASK:
		chunk = new iCCPchunk(type, rai, start, length);
	    break;
	    case PNGchunk.sBIT | PNGchunk.TYPE_MASK:
		chunk = new sBITchunk(type, rai, start, length);
	    break;
	    case PNGchunk.sRGB | PNGchunk.TYPE_MASK:
		chunk = new sRGBchunk(type, rai, start, length);
	    break;
	    case PNGchunk.bKGD | PNGchunk.TYPE_MASK:
		// bKGD's layout varies with colour type, so it gets colorType; its constructor takes
		// colorType before start and length, unlike the other chunk classes here.
		chunk = new bKGDchunk(type, rai, colorType, start, length);
	    break;
	    case PNGchunk.hIST | PNGchunk.TYPE_MASK:
		chunk = new hISTchunk(type, rai, start, length);
	    break;
	    case PNGchunk.tRNS | PNGchunk.TYPE_MASK:
		// tRNS gets both colour type and depth, the two values its PNG layout depends on; before
		// any IHDR both are 0.
		chunk = new tRNSchunk(type, rai, start, length, colorType, colorDepth);
	    break;
	    case PNGchunk.pHYs | PNGchunk.TYPE_MASK:
		chunk = new pHYschunk(type, rai, start, length);
	    break;
	    case PNGchunk.sPLT | PNGchunk.TYPE_MASK:
		chunk = new sPLTchunk(type, rai, start, length);
	    break;
	    case PNGchunk.tIME | PNGchunk.TYPE_MASK:
		chunk = new tIMEchunk(type, rai, start, length);
	    break;
	    case PNGchunk.tEXt | PNGchunk.TYPE_MASK:
		chunk = new tEXtchunk(type, rai, start, length);
	    break;
	    case PNGchunk.iTXt | PNGchunk.TYPE_MASK:
		chunk = new iTXtchunk(type, rai, start, length);
	    break;
	    case PNGchunk.zTXt | PNGchunk.TYPE_MASK:
		chunk = new zTXtchunk(type, rai, start, length);
	    break;
        case PNGchunk.tXMP | PNGchunk.TYPE_MASK:
        chunk = new tXMPchunk(type, rai, start, length);
            break;
	//MNG
	    case PNGchunk.JHDR | PNGchunk.TYPE_MASK:
		// JNG chunk types (JHDR, JDAT, JDAA, JSEP) are handled here too, with classes from the jng
		// package, ahead of the MNG ones.
		chunk = new JHDRchunk(type, rai, start, length);
	    break;
	    case PNGchunk.JDAT | PNGchunk.TYPE_MASK:
		chunk = new JDATchunk(type, rai, start, length);
	    break;
	    case PNGchunk.JDAA | PNGchunk.TYPE_MASK:
		chunk = new JDAAchunk(type, rai, start, length);
	    break;
	    case PNGchunk.JSEP | PNGchunk.TYPE_MASK:
		chunk = new JSEPchunk(type, rai, start, length);
	    break;
	    case PNGchunk.BACK | PNGchunk.TYPE_MASK:
		chunk = new BACKchunk(type, rai, start, length);
	    break;
	    case PNGchunk.BASI | PNGchunk.TYPE_MASK:
		chunk = new BASIchunk(type, rai, start, length);
	    break;
	    case PNGchunk.CLIP | PNGchunk.TYPE_MASK:
		chunk = new CLIPchunk(type, rai, start, length);
	    break;
	    case PNGchunk.CLON | PNGchunk.TYPE_MASK:
		chunk = new CLONchunk(type, rai, start, length);
	    break;
	    case PNGchunk.DBYK | PNGchunk.TYPE_MASK:
		chunk = new DBYKchunk(type, rai, start, length);
	    break;
	    case PNGchunk.DEFI | PNGchunk.TYPE_MASK:
		chunk = new DEFIchunk(type, rai, start, length);
	    break;
	    case PNGchunk.DHDR | PNGchunk.TYPE_MASK:
		chunk = new DHDRchunk(type, rai, start, length);
	    break;
	    case PNGchunk.DISC | PNGchunk.TYPE_MASK:
		chunk = new DISCchunk(type, rai, start, length);
	    break;
	    case PNGchunk.DROP | PNGchunk.TYPE_MASK:
		chunk = new DROPchunk(type, rai, start, length);
	    break;
	    case PNGchunk.ENDL | PNGchunk.TYPE_MASK:
		chunk = new ENDLchunk(type, rai, start, length);
	    break;
	    case PNGchunk.FRAM | PNGchunk.TYPE_MASK:
		chunk = new FRAMchunk(type, rai, start, length);
	    break;
	    case PNGchunk.IJNG | PNGchunk.TYPE_MASK:
		chunk = new IJNGchunk(type, rai, start, length);
	    break;
	    case PNGchunk.IPNG | PNGchunk.TYPE_MASK:
		chunk = new IPNGchunk(type, rai, start, length);
	    break;
	    case PNGchunk.LOOP | PNGchunk.TYPE_MASK:
		chunk = new LOOPchunk(type, rai, start, length);
	    break;
	    case PNGchunk.MAGN | PNGchunk.TYPE_MASK:
		chunk = new MAGNchunk(type, rai, start, length);
	    break;
	    case PNGchunk.MEND | PNGchunk.TYPE_MASK:
		chunk = new MENDchunk(type, rai, start, length);
	    break;
	    case PNGchunk.MHDR | PNGchunk.TYPE_MASK:
		chunk = new MHDRchunk(type, rai, start, length);
	    break;
	    case PNGchunk.MOVE | PNGchunk.TYPE_MASK:
		chunk = new MOVEchunk(type, rai, start, length);
	    break;
	    case PNGchunk.ORDR | PNGchunk.TYPE_MASK:
		chunk = new ORDRchunk(type, rai, start, length);
	    break;
	    case PNGchunk.PAST | PNGchunk.TYPE_MASK:
		chunk = new PASTchunk(type, rai, start, length);
	    break;
	    case PNGchunk.PPLT | PNGchunk.TYPE_MASK:
		chunk = new PPLTchunk(type, rai, start, length);
	    break;
	    case PNGchunk.PROM | PNGchunk.TYPE_MASK:
		chunk = new PROMchunk(type, rai, start, length);
	    break;
	    case PNGchunk.SAVE | PNGchunk.TYPE_MASK:
		chunk = new SAVEchunk(type, rai, start, length);
	    break;
	    case PNGchunk.SEEK | PNGchunk.TYPE_MASK:
		chunk = new SEEKchunk(type, rai, start, length);
	    break;
	    case PNGchunk.SHOW | PNGchunk.TYPE_MASK:
		chunk = new SHOWchunk(type, rai, start, length);
	    break;
	    case PNGchunk.TERM | PNGchunk.TYPE_MASK:
		chunk = new TERMchunk(type, rai, start, length);
	    break;
	    case PNGchunk.eXPI | PNGchunk.TYPE_MASK:
		chunk = new eXPIchunk(type, rai, start, length);
	    break;
	    case PNGchunk.fPRI | PNGchunk.TYPE_MASK:
		chunk = new fPRIchunk(type, rai, start, length);
	    break;
	    case PNGchunk.nEED | PNGchunk.TYPE_MASK:
		chunk = new nEEDchunk(type, rai, start, length);
	    break;
	    case PNGchunk.pHYg | PNGchunk.TYPE_MASK:
		chunk = new pHYgchunk(type, rai, start, length);
	    break;
	    default:

		// Any type not listed, including unknown ancillary or private chunks, still becomes a
		// generic AbstractChunk, so an unrecognised chunk does not stop a caller walking the file.
		chunk = new AbstractChunk(type, rai, start, length);
	    break;
	}
	/*
	 * Must go to the begin of the next chunk!
	 */
	rai.seek(start + 4L + length);
	// skip CRC
	IOutils.readInt4D(rai);
	
	// The seek above moves to start + 4 + length, past the type and data, whatever the constructor
	// consumed, and the four CRC bytes are then read and dropped without checking. Example: a
	// 13-byte IHDR whose type field sits at offset 12 is followed by a seek to 29, and the CRC
	// read leaves the pointer at 33, where the next length field begins.
	return chunk;
    }
}
