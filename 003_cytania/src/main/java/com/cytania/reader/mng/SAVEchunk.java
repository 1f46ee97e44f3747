package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;
import java.util.Vector;

/**
 *    Byte count  	Contents   			Interpretation
 *    
 *      1 			offsetSize		Size in bytes of the off-set field 
 *      							(4 for 32-bit and 8 for 64-bit). 
 *      							Specifies the size of the off-set field in the following index entries.
 *      
 *      variable	IndexEntry		An entry for each object.
 *      
 * The contents of an IndexEntry are:
 * 
 *    Byte count  	Contents   			Interpretation
 *    
 *      1 			entrytype		The type of the index entry.
 *      
 *      off-set		off-set			Location of the first chunk of the object.
 *      
 *      8 or 4		starttime		The nominal start time.
 *      
 *      4 			layernumber		The nominal layer number.
 *      
 *      4 			framenumber		The nominal frame number.
 *      
 *      variable	objectname		Object name
 */
public class SAVEchunk extends AbstractChunk {
    public static final String NAME;
    Vector entries;
    public static final int OFFSET32 = 4;
    public static final int OFFSET64 = 8;

    static {
        // NAME is stored encoded and decoded when the class is loaded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public SAVEchunk(int size, byte[] data, long crc) {
        super(size, data, crc);
    }

    public SAVEchunk(int size, RandomAccessRO in, long crc, int crcThreshold) throws IOException {
        super(size, in, crc, crcThreshold);
        fillData();
        readEntries();
    }
    
    public int getEntriesCount() {
        return entries.size();
    }
    
    public IndexEntry getEntry(int i) {
        return (IndexEntry) entries.elementAt(i);
    }
    
    private void readEntries() {
        entries = new Vector();
        for(int pos = 0; pos < data.length;) {
            pos++;
            pos += createEntry(pos);
        }
    }
    
    protected int createEntry(int pos) {
        IndexEntry entry = new IndexEntry(pos, data, getOffsetSize());
        entries.addElement(entry);
        return entry.length;
    }
    
    public int getOffsetSize() {
        if(data.length > 0) {
            return data[0];
        }
        return 4;
    }
    
    /**
     *    Byte count  	Contents   			Interpretation
     *    
     *      1 			entrytype		The type of the index entry.
     *      
     *      off-set		off-set			Location of the first chunk of the object.
     *      
     *      8 or 4		starttime		The nominal start time.
     *      
     *      4 			layernumber		The nominal layer number.
     *      
     *      4 			framenumber		The nominal frame number.
     *      
     *      variable	objectname		Object name
     *
     */
    public static class IndexEntry {
        int length;
        byte[] bytes;
        
        private int entryType;
        private long offset;
        private long nominalStartTime;
        private int nominalLayerNumber;
        private int nominalFrameNumber;
        private String name;

        IndexEntry(int start, byte[] data, int offsetLength) {
            bytes = data;
            int i = start;
            entryType = bytes[i++];
            if(entryType < 2) {
                offset = ((bytes[i++] & 0xFF) << 24)+((bytes[i++] & 0xFF) << 16)+((bytes[i++] & 0xFF) << 8)+(bytes[i++] & 0xFF);
                if(offsetLength == OFFSET64) {
                    offset = (offset << 32)|
                    (((bytes[i++] & 0xFF) << 24)+((bytes[i++] & 0xFF) << 16)+((bytes[i++] & 0xFF) << 8)+(bytes[i++] & 0xFF));
                }
            }
            if(entryType == 0) {
                nominalStartTime = ((bytes[i++] & 0xFF) << 24)+((bytes[i++] & 0xFF) << 16)+((bytes[i++] & 0xFF) << 8)+(bytes[i++] & 0xFF);
                if(offsetLength == OFFSET64) {
                    nominalStartTime = (nominalStartTime << 32)|
                    (((bytes[i++] & 0xFF) << 24)+((bytes[i++] & 0xFF) << 16)+((bytes[i++] & 0xFF) << 8)+(bytes[i++] & 0xFF));
                }
                nominalLayerNumber = ((bytes[i++] & 0xFF) << 24)+((bytes[i++] & 0xFF) << 16)+((bytes[i++] & 0xFF) << 8)+(bytes[i++] & 0xFF);
                nominalFrameNumber = ((bytes[i++] & 0xFF) << 24)+((bytes[i++] & 0xFF) << 16)+((bytes[i++] & 0xFF) << 8)+(bytes[i++] & 0xFF);
            }
            int nameStart = i;
            int nameLength = readName(nameStart);
            name = new String(bytes, nameStart, nameLength);
            length = nameStart + nameLength - start;
        }

        protected int readName(int pos) {
            if(pos >= bytes.length || bytes[pos] == 0) {
                return 0;
            }
            int length = 0;
            exit:for(; pos < bytes.length; pos++) {
                if(bytes[pos] != 0) {
                    length++;
                } else {
                    break exit;
                }
            }
            return length;
        }

        public int getEntryType() {
            return entryType;
        }

        public long getOffset() {
            return offset;
        }

        public long getNominalStartTime() {
            return nominalStartTime;
        }

        public int getNominalLayerNumber() {
            return nominalLayerNumber;
        }

        public int getNominalFrameNumber() {
            return nominalFrameNumber;
        }

        public String getName() {
            return name;
        }
    }
}
