package com.cytania.reader.raw.mrw;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * WBG: White Balance Gains
 * <p/>
 * A WBG block extracted from a MRW file which is used to store white balance gains.
 * <p/>
 * The block specifies a multiplying factor for each of the four color components.
 */
public class WBGBlock extends Block {
    public static byte[] WBG_SIGNATURE = {0, 'W', 'B', 'G'};

    int[] sizeIndexes = new int[4];
    int[] values = new int[4];
    float[] normalized = new float[4];

    final static float scaleFactors[] = {64, 128, 256, 512, 1024};

    public WBGBlock(RandomAccessInput in) throws IOException {
        super(in);
        // 0x4D4D ("MM"), Motorola byte order
        in.setByteOrder(19789);
        if (!canRead(b)) {
            throw new IOException(errorMessage);
        }
        for (int i = 0; i < sizeIndexes.length; i++) {
            sizeIndexes[i] = in.read();
        }
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readUnsignedShort();
        }
        for (int i = 0; i < normalized.length; i++) {
            normalized[i] = values[i] / scaleFactors[sizeIndexes[i]];
        }
        //Divide the gains by the sum of channels 0, 1 and 3
        float sum = normalized[0] + normalized[1] + normalized[3];
        for (int i = 0; i < normalized.length; i++) {
            normalized[i] = normalized[i] / sum;
        }
        float normalizedSum = normalized[0] + normalized[1] + normalized[3];
    }

    public static boolean canRead(byte[] b) {
        for (int i = 0, l = WBG_SIGNATURE.length; i < l; i++) {
            if (WBG_SIGNATURE[i] != b[i]) return false;
        }
        return true;
    }

    private static String errorMessage;

    static {
        String s = "";
        char[] ch = s.toCharArray();
        for (int i = 0, l = ch.length; i < l; i++) {
            ch[i] = (char) (ch[i] ^ (((i % 5) == 0) ? 60 : (((i % 5) == 1) ? 75 : (((i % 5) == 2) ? 21 : (((i % 5) == 3) ? 104 : 20)))));
        }
        errorMessage = new String(ch).intern();
    }

}
