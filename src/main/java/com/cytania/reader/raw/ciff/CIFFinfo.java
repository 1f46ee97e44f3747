/*
 * Reads the CIFF header and then the root directory from the input, and answers lookups by
 * scanning the directory entries. An entry's type code has its top two bits masked off before it
 * is compared. Preview lookups match 0x2007, thumbnail lookups match 0x2008, and a lookup that
 * finds nothing returns -1.
 */
package com.cytania.reader.raw.ciff;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class CIFFinfo implements CIFFConstants {
    CiffHeader header;
    CiffDirectory directory;
    RandomAccessInput input;

    public CIFFinfo(IOParameterBlock source) throws IOException {
        input = source.getSourceStream();
        header = new CiffHeader();
        header.read(input);
        // The directory is decoded with the byte order found in the header, so the header has to
        // be read first.
        directory = new CiffDirectory(input, header.byteOrder);
        checkDirectory(directory);
    }

    public CIFFinfo(RandomAccessInput source) throws IOException {
        this(new IOParameterBlock(source));
    }

    /**
     * Returns a fixed offset and does not look it up in the directory.
     */
    public long getImageOffset() {
        return 1026458L;
    }

    public long getPreviewOffset() {
        // The first match wins. The mask clears bits 14 and 15, so a code of 0x6007 gives 0x2007
        // and counts as a preview entry.
        for (int i = 0; i < directory.entryCount; i++) {
            RecordEntry re = directory.entries[i];
            if ((re.getTypeCode() & 0x3FFF) == 0x2007) {
                return re.offset;
            }
        }
        return -1;
    }


    public long getPreviewLength() {
        for (int i = 0; i < directory.entryCount; i++) {
            RecordEntry re = directory.entries[i];
            if ((re.getTypeCode() & 0x3FFF) == 0x2007) {
                return re.length;
            }
        }
        return -1;
    }

    public long getThumbnailOffset() {
        for (int i = 0; i < directory.entryCount; i++) {
            RecordEntry re = directory.entries[i];
            if ((re.getTypeCode() & 0x3FFF) == 0x2008) {
                return re.offset;
            }
        }
        return -1;
    }


    public long getThumbnailLength() {
        for (int i = 0; i < directory.entryCount; i++) {
            RecordEntry re = directory.entries[i];
            if ((re.getTypeCode() & 0x3FFF) == 0x2008) {
                return re.length;
            }
        }
        return -1;
    }

    public int getEntryCount() {
        return directory.entryCount;
    }

    /**
     * There is no bounds check, so i should stay below getEntryCount().
     */
    public RecordEntry getEntry(int i) {
        return directory.entries[i];
    }

    static void checkDirectory(CiffDirectory directory) {

    }
}
