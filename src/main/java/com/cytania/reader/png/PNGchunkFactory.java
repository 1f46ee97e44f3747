/*
 * Parses one chunk at a time from a PNG, JNG or MNG stream. readChunk reads the length and type,
 * picks a chunk class for the type, lets its constructor read the body, then moves the stream past
 * the chunk and its CRC. The factory keeps header fields from the last IHDR chunk it parsed, and
 * bKGD and tRNS parsing reads them, so one factory must read a stream's chunks in file order with
 * IHDR first. Types not listed become plain PngChunk objects and are skipped over the same way.
 */
package com.cytania.reader.png;

import com.cytania.reader.png.chunks.jng.JDAAchunk;
import com.cytania.reader.png.chunks.jng.JDATchunk;
import com.cytania.reader.png.chunks.jng.JHDRchunk;
import com.cytania.reader.png.chunks.jng.JSEPchunk;
import com.cytania.reader.png.chunks.mng.BACKchunk;
import com.cytania.reader.png.chunks.mng.BASIchunk;
import com.cytania.reader.png.chunks.mng.CLIPchunk;
import com.cytania.reader.png.chunks.mng.CLONchunk;
import com.cytania.reader.png.chunks.mng.DBYKchunk;
import com.cytania.reader.png.chunks.mng.DEFIchunk;
import com.cytania.reader.png.chunks.mng.DHDRchunk;
import com.cytania.reader.png.chunks.mng.DISCchunk;
import com.cytania.reader.png.chunks.mng.DROPchunk;
import com.cytania.reader.png.chunks.mng.ENDLchunk;
import com.cytania.reader.png.chunks.mng.FRAMchunk;
import com.cytania.reader.png.chunks.mng.IJNGchunk;
import com.cytania.reader.png.chunks.mng.IPNGchunk;
import com.cytania.reader.png.chunks.mng.LOOPchunk;
import com.cytania.reader.png.chunks.mng.MAGNchunk;
import com.cytania.reader.png.chunks.mng.MENDchunk;
import com.cytania.reader.png.chunks.mng.MHDRchunk;
import com.cytania.reader.png.chunks.mng.MOVEchunk;
import com.cytania.reader.png.chunks.mng.ORDRchunk;
import com.cytania.reader.png.chunks.mng.PASTchunk;
import com.cytania.reader.png.chunks.mng.PPLTchunk;
import com.cytania.reader.png.chunks.mng.PROMchunk;
import com.cytania.reader.png.chunks.mng.SAVEchunk;
import com.cytania.reader.png.chunks.mng.SEEKchunk;
import com.cytania.reader.png.chunks.mng.SHOWchunk;
import com.cytania.reader.png.chunks.mng.TERMchunk;
import com.cytania.reader.png.chunks.mng.eXPIchunk;
import com.cytania.reader.png.chunks.mng.fPRIchunk;
import com.cytania.reader.png.chunks.mng.nEEDchunk;
import com.cytania.reader.png.chunks.mng.pHYgchunk;
import com.cytania.reader.png.chunks.png.IDATchunk;
import com.cytania.reader.png.chunks.png.IENDchunk;
import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.reader.png.chunks.png.PLTEchunk;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.reader.png.chunks.png.bKGDchunk;
import com.cytania.reader.png.chunks.png.cHRMchunk;
import com.cytania.reader.png.chunks.png.gAMAchunk;
import com.cytania.reader.png.chunks.png.hISTchunk;
import com.cytania.reader.png.chunks.png.iCCPchunk;
import com.cytania.reader.png.chunks.png.iTXtchunk;
import com.cytania.reader.png.chunks.png.pHYschunk;
import com.cytania.reader.png.chunks.png.sBITchunk;
import com.cytania.reader.png.chunks.png.sPLTchunk;
import com.cytania.reader.png.chunks.png.sRGBchunk;
import com.cytania.reader.png.chunks.png.tEXtchunk;
import com.cytania.reader.png.chunks.png.tIMEchunk;
import com.cytania.reader.png.chunks.png.tRNSchunk;
import com.cytania.reader.png.chunks.png.tXMPchunk;
import com.cytania.reader.png.chunks.png.zTXtchunk;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

/**
 * One instance holds IHDR state, so sharing it across streams would mix their header fields.
 */
public class PNGchunkFactory {

    /**
     * Set only by the IHDR case; until then they stay 0, and bKGD and tRNS would receive those
     * zeros.
     */
    int bitDepth;
    int colorType;
    int width;
    int height;

    /**
     * Expects the stream at a chunk's length field and, when a chunk is returned, leaves it at the
     * next chunk's length field.
     */
    public PngChunk readChunk(RandomAccessInput in) throws IOException {
        int chunkLength = IOutils.readIntBE(in);
        // A length with the top bit set, such as 0x80000000, reads as negative; the 4 length bytes
        // stay consumed and no chunk is returned.
        if (chunkLength < 0)
            return null;
        // chunkOffset marks the type field, not the length field, so chunk objects and the closing
        // seek count from there.
        long chunkOffset = in.getFilePointer();
        // Read big-endian, so the four ASCII type bytes keep their file order: IHDR reads as
        // 0x49484452.
        int chunkType = IOutils.readIntBE(in);

        PngChunk chunk = null;
        // chunk type compared case-insensitively (all letters forced to lower case)
        switch (chunkType | 0x20202020) {
            // Setting bit 5 of each byte maps ASCII upper to lower case, so IHDR 0x49484452
            // becomes 0x69686472 and matches here; the unmodified chunkType is still what JHDR and
            // the default case receive.
            case 0x69686472: {
                IHDRchunk ihdr = new IHDRchunk(in, chunkOffset, chunkLength);
                // Saved for later bKGD and tRNS chunks in the same stream.
                bitDepth = ihdr.bitDepth;
                colorType = ihdr.colorType;
                width = ihdr.width;
                height = ihdr.height;
                chunk = ihdr;
            }
            break;

            // =============== PNG chunks ====================
            case 0x6368726d:
                chunk = new cHRMchunk(in, chunkOffset, chunkLength);
                break;
            case 0x67616d61:
                chunk = new gAMAchunk(in, chunkOffset, chunkLength);
                break;
            case 0x69636370:
                chunk = new iCCPchunk(in, chunkOffset, chunkLength);
                break;
            case 0x73726762:
                // sRGB, IEND and JSEP constructors get no length; the closing seek still skips the
                // declared length.
                chunk = new sRGBchunk(in, chunkOffset);
                break;
            case 0x74786d70:
                chunk = new tXMPchunk(in, chunkOffset, chunkLength);
                break;
            case 0x70687973:
                chunk = new pHYschunk(in, chunkOffset, chunkLength);
                break;
            case 0x73626974:
                chunk = new sBITchunk(in, chunkOffset, chunkLength);
                break;
            case 0x73706c74:
                chunk = new sPLTchunk(in, chunkOffset, chunkLength);
                break;
            case 0x74657874:
                chunk = new tEXtchunk(in, chunkOffset, chunkLength);
                break;
            case 0x74696d65:
                chunk = new tIMEchunk(in, chunkOffset, chunkLength);
                break;
            case 0x7a747874:
                chunk = new zTXtchunk(in, chunkOffset, chunkLength);
                break;
            case 0x69747874:
                chunk = new iTXtchunk(in, chunkOffset, chunkLength);
                break;
            case 0x626b6764:
                // Needs colorType from an earlier IHDR to read the background value.
                chunk = new bKGDchunk(in, colorType, chunkOffset, chunkLength);
                break;
            case 0x68697374:
                chunk = new hISTchunk(in, chunkOffset, chunkLength);
                break;
            case 0x74726e73:
                // Argument order differs here: colorType and bitDepth come after the length.
                chunk = new tRNSchunk(in, chunkOffset, chunkLength, colorType, bitDepth);
                break;
            case 0x706c7465:
                chunk = new PLTEchunk(in, chunkOffset, chunkLength);
                break;
            case 0x69656e64:
                chunk = new IENDchunk(in, chunkOffset);
                break;
            case 0x69646174:
                // Each IDAT or JDAT chunk becomes its own object, so image data split across
                // several chunks comes back as several results.
                chunk = new IDATchunk(in, chunkOffset, chunkLength);
                break;

            // =============== JNG chunks ====================
            case 0x6a686472:
                // JHDR also gets the raw type code, with its case bits unchanged.
                chunk = new JHDRchunk(chunkType, in, chunkOffset, chunkLength);
                break;
            case 0x6a646161:
                chunk = new JDAAchunk(in, chunkOffset, chunkLength);
                break;
            case 0x6a646174:
                chunk = new JDATchunk(in, chunkOffset, chunkLength);
                break;
            case 0x6a736570:
                chunk = new JSEPchunk(in, chunkOffset);
                break;

            // =============== MNG chunks ====================
            case 0x6672616d:
                chunk = new FRAMchunk(in, chunkOffset, chunkLength);
                break;
            case 0x7465726d:
                chunk = new TERMchunk(in, chunkOffset, chunkLength);
                break;
            case 0x656e646c:
                chunk = new ENDLchunk(in, chunkOffset, chunkLength);
                break;
            case 0x64656669:
                chunk = new DEFIchunk(in, chunkOffset, chunkLength);
                break;
            case 0x62617369:
                chunk = new BASIchunk(in, chunkOffset, chunkLength);
                break;
            case 0x636c6f6e:
                chunk = new CLONchunk(in, chunkOffset, chunkLength);
                break;
            case 0x70617374:
                chunk = new PASTchunk(in, chunkOffset, chunkLength);
                break;
            case 0x64697363:
                chunk = new DISCchunk(in, chunkOffset, chunkLength);
                break;
            case 0x64726f70:
                chunk = new DROPchunk(in, chunkOffset, chunkLength);
                break;
            case 0x70706c74:
                chunk = new PPLTchunk(in, chunkOffset, chunkLength);
                break;
            case 0x64686472:
                chunk = new DHDRchunk(in, chunkOffset, chunkLength);
                break;
            case 0x6462796b:
                chunk = new DBYKchunk(in, chunkOffset, chunkLength);
                break;
            case 0x6f726472:
                chunk = new ORDRchunk(in, chunkOffset, chunkLength);
                break;
            case 0x70726f6d:
                chunk = new PROMchunk(in, chunkOffset, chunkLength);
                break;
            case 0x6e656564:
                chunk = new nEEDchunk(in, chunkOffset, chunkLength);
                break;
            case 0x69706e67:
                chunk = new IPNGchunk(in, chunkOffset, chunkLength);
                break;
            case 0x70687967:
                chunk = new pHYgchunk(in, chunkOffset, chunkLength);
                break;
            case 0x6d61676e:
                chunk = new MAGNchunk(in, chunkOffset, chunkLength);
                break;
            case 0x73617665:
                chunk = new SAVEchunk(in, chunkOffset, chunkLength);
                break;
            case 0x6c6f6f70:
                chunk = new LOOPchunk(in, chunkOffset, chunkLength);
                break;
            case 0x696a6e67:
                chunk = new IJNGchunk(in, chunkOffset, chunkLength);
                break;
            case 0x65787069:
                chunk = new eXPIchunk(in, chunkOffset, chunkLength);
                break;
            case 0x636c6970:
                chunk = new CLIPchunk(in, chunkOffset, chunkLength);
                break;
            case 0x66707269:
                chunk = new fPRIchunk(in, chunkOffset, chunkLength);
                break;
            case 0x6261636b:
                chunk = new BACKchunk(in, chunkOffset, chunkLength);
                break;
            case 0x7365656b:
                chunk = new SEEKchunk(in, chunkOffset, chunkLength);
                break;
            case 0x73686f77:
                chunk = new SHOWchunk(in, chunkOffset, chunkLength);
                break;
            case 0x6d686472:
                chunk = new MHDRchunk(in, chunkOffset, chunkLength);
                break;
            case 0x6d656e64:
                chunk = new MENDchunk(in, chunkOffset, chunkLength);
                break;
            case 0x6d6f7665:
                chunk = new MOVEchunk(in, chunkOffset, chunkLength);
                break;
            default:
                // Any type matching no case is kept as a generic chunk with its unmodified type
                // code.
                chunk = new PngChunk(chunkType, in, chunkOffset, chunkLength);
                break;
        }

        // Jumps past the 4 type bytes and the data whatever the constructor read, so a chunk class
        // that reads too little or too much does not shift the next read. Example: a length field
        // at 8 with length 13 gives chunkOffset 12, a seek to 29, and after the CRC the next chunk
        // starts at 33.
        in.seek(chunkOffset + 4 + chunkLength);
        // skip CRC
        IOutils.readIntBE(in);

        // Null only comes from the negative-length path; each type that reaches the switch yields
        // a chunk object.
        return chunk;
    }
}
