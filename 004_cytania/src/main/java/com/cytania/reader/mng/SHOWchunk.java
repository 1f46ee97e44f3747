/*
 * Decodes a chunk that gives a range of image ids and a show mode. The stream constructor fills
 * data and parses it at once. The data length decides the form: 2 bytes give one image, 4 bytes
 * give a range, and 5 bytes add a mode byte. The first two forms use SET_VISIBLE_AND_DISPLAY. The
 * mode constants cover 0 to 7.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class SHOWchunk extends AbstractChunk {
    public final static String NAME;

    // NAME is kept XOR-encoded with a five-value key
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        NAME = new String(chars).intern();
    }

    public final static int SET_VISIBLE_AND_DISPLAY = 0;
    public final static int SET_INVISIBLE = 1;
    public final static int DISPLAY_VISIBLE = 2;
    public final static int SET_VISIBLE = 3;
    public final static int TOGGLE_VISIBLE_AND_DISPLAY = 4;
    public final static int TOGGLE_VISIBLE = 5;
    public final static int SET_NEXT_VISIBLE_AND_DISPLAY = 6;
    public final static int SET_NEXT_VISIBLE = 7;

    /**
     * Both ids stay 0 for data lengths other than 2, 4 or 5, because nothing assigns them;
     * showMode also stays 0 then.
     */
    int firstImage, lastImage;
    int showMode;

    public SHOWchunk(int type, byte[] buffer, long offset) {
          super(type, buffer, offset);
    }

    public SHOWchunk (int type, RandomAccessInput ro, long chunkOffset, int dataOffset) throws IOException {
          super(type, ro, chunkOffset, dataOffset);
          fillData();
          parseData();
    }

    private void parseData() {
        int i = 0;
        // Packs two bytes high-first. For example, 0x01, 0x02 gives 258. Every form needs at least
        // two bytes.
        firstImage = (data[i++] << 8) | data[i++];
            // With a single id, the range starts and ends at that image.
            if (data.length == 2) {
                lastImage = firstImage;
                showMode = SET_VISIBLE_AND_DISPLAY;
                if (SAVEchunk.branchFlag == 0) {
                    return;
                }
            }

            if (data.length == 4) {
                lastImage = (data[i++] << 8) | data[i++];
                showMode = SET_VISIBLE_AND_DISPLAY;
                if (SAVEchunk.branchFlag == 0) {
                    return;
                }
            }

        if (data.length == 5) {
            lastImage = (data[i++] << 8) | data[i++];
            // The mode byte is stored without a range check against the 0 to 7 constants.
            showMode = data[i++];
        }
    }

    public int getFirstImage() {
           return firstImage;
    }

    public int getLastImage() {
           return lastImage;
    }

    public int getShowMode() {
           return showMode;
    }
}
