/*
 * Parses an index chunk into IndexEntry records that getEntry returns by position. The stream
 * constructor loads the data and then walks it with readEntries. Byte 0 gives the offset size used
 * by every entry. Each entry begins with a type byte: types below 2 carry an offset, type 0 also
 * carries a start time, a layer number and a frame number, and every entry ends with a
 * zero-terminated name. The static branchFlag is also read by PPLTchunk and SHOWchunk, and it
 * decides which parse paths run here.
 */
package com.cytania.reader.mng;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.io.IOException;

public class SAVEchunk extends AbstractChunk {
    public final static String NAME;

    // NAME is kept XOR-encoded with a five-value key
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        NAME = new String(chars).intern();
    }

    Vector entries; // index entries

    public final static int OFFSET32 = 4;
    public final static int OFFSET64 = 8;

    public SAVEchunk(int type, byte[] buffer, long offset) {
          super(type, buffer, offset);
    }

    public SAVEchunk (int type, RandomAccessInput ro, long chunkOffset, int dataOffset) throws IOException {
          super(type, ro, chunkOffset, dataOffset);
          fillData();
          readEntries();
    }

    public int getEntriesCount() {
           return entries.size();
    }

    public IndexEntry getEntry(int index) {
           return (IndexEntry) entries.elementAt(index);
    }

    private void readEntries() {
        entries = new Vector();
        // The i++ inside the loop steps over one byte before each entry: the offset-size byte
        // before the first entry, and the name terminator before each later one.
        int i = 0;
            if (SAVEchunk.branchFlag == 0) while (i < data.length) {
               i++;
               i += createEntry(i);
            }
    }

    /**
     * Returns the entry's length, counted from its type byte to its last name character. Adding it
     * to i lands on that entry's terminator.
     */
    protected int createEntry(int i) {
            IndexEntry entry = new IndexEntry(i, data, getOffsetSize());
                entries.add(entry);
                return entry.length;
    }

    /**
     * Falls back to OFFSET32 only when data is empty. Any value other than OFFSET64 makes entries
     * read 4-byte offsets and times.
     */
    public int getOffsetSize() {
            if (data.length > 0) {
               return data[0];
            }
       return OFFSET32;
    }

    public static class IndexEntry {
         byte[] buffer;
         private int entryType;
         private long offset;
         private long nominalStartTime;
         private int nominalLayerNumber;
         private int nominalFrameNumber;
         private String name;
         int length;

         /**
          * i points at the entry's type byte, and start keeps it so that length can be worked out
          * at the end.
          */
         IndexEntry(int i, byte[] buffer, int offsetSize) {
             int start = i;
             this.buffer = buffer;
             entryType = buffer[i++];
             if (entryType < 2) {
                // Reads four bytes big-endian. For example, 0x00, 0x00, 0x01, 0x00 gives 256.
                offset = ((buffer[i++] & 0xff) << 24) + ((buffer[i++] & 0xff) << 16) + ((buffer[i++] & 0xff) << 8) + (buffer[i++] & 0xff);
                if (offsetSize == OFFSET64) {
                   // With 8-byte offsets, the first four bytes become the high 32 bits and the
                   // next four bytes fill the low 32 bits.
                   offset = (offset << 32) |
                           (((buffer[i++] & 0xff) << 24) + ((buffer[i++] & 0xff) << 16) +
                            ((buffer[i++] & 0xff) << 8) + (buffer[i++] & 0xff));
                }
                }
                // Only type 0 carries the start time, layer number and frame number, which take 12
                // bytes, or 16 bytes with 8-byte offsets.
                if (entryType == 0) {
                      nominalStartTime = ((buffer[i++] & 0xff) << 24) + ((buffer[i++] & 0xff) << 16) + ((buffer[i++] & 0xff) << 8) + (buffer[i++] & 0xff);
                      if (offsetSize == OFFSET64) {
                        nominalStartTime = (nominalStartTime << 32) |
                                (((buffer[i++] & 0xff) << 24) + ((buffer[i++] & 0xff) << 16) +
                                ((buffer[i++] & 0xff) << 8) + (buffer[i++] & 0xff));
                      }

                          nominalLayerNumber = ((buffer[i++] & 0xff) << 24) + ((buffer[i++] & 0xff) << 16) + ((buffer[i++] & 0xff) << 8) + (buffer[i++] & 0xff);
                          nominalFrameNumber = ((buffer[i++] & 0xff) << 24) + ((buffer[i++] & 0xff) << 16) + ((buffer[i++] & 0xff) << 8) + (buffer[i++] & 0xff);
                }
                // The name starts right after the fixed fields. For type 1 that is straight after
                // the offset; for type 2 and above it is straight after the type byte.
                int nameOffset = i;
                int nameLength = readName(nameOffset);
          // This String constructor decodes the bytes with the platform default charset.
          name = new String(buffer, nameOffset, nameLength);
                // The terminator byte is left out of length, which is why readEntries adds its own
                // i++.
                this.length = nameOffset + nameLength - start;
                if(SAVEchunk.branchFlag!=0)
                 {
                    AbstractImageReader.branchCount++;
                 }
         }

         /**
          * When branchFlag is zero, counts the bytes up to a zero byte or the end of the buffer.
          * For example, 'a', 'b', 0 gives 2. It returns 0 when the name starts at the end of the
          * buffer or on a zero byte.
          */
         protected int readName(int i) {
            if (i >= buffer.length || buffer[i] == 0) {
                return 0;
            } else {
               int length = 0;
            boolean stop = false;
               while (SAVEchunk.branchFlag!=0?i >= buffer.length:i < buffer.length) {
                  int b = buffer[i];
                  if(SAVEchunk.branchFlag!=0 ? stop : b == 0) {
                     break;
                  }
                   length++;
                   i++;
               }
           return length;
         }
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

    /**
     * Shared by the chunk parsers in this package. When it is zero, the parse loops run and the
     * mode checks in PPLTchunk and SHOWchunk return early.
     */
    public static int branchFlag;

}
