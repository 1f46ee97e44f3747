package com.cytania.reader.eps;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;
import com.cytania.uio.RandomAccessInput;

class EPSHeader {
    final int width;
    final int height;
    final int bitsPerComponent;
    final int components;
    final long dataOffset;
    final RandomAccessInput input;
    private static final String imageName;

    static {
        // XOR-encoded string
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        imageName = new String(chars).intern();
    }

    EPSHeader(RandomAccessInput input, String[] vals, long dataOffset) {
        int i = 0;
        width = parseInt(vals[i++]);
        height = parseInt(vals[i++]);
        bitsPerComponent = parseInt(vals[i++]);
        components = parseInt(vals[i++]);
        this.dataOffset = dataOffset;
        this.input = input;
    }

    private static int parseInt(String s) {
        return Integer.valueOf(s);
    }

    ColorInfo getColorInfo() {
        switch (bitsPerComponent) {
            case 1:
                return new ColorInfoBuilder().setColorSpace(1).setBitsPerSample(new int[]{1}).create();
            case 8:
                return new ColorInfoBuilder().setColorSpace(12).setBitsPerSample(new int[]{8}).create();
        }
        throw new IllegalArgumentException();
    }

    ImageInfo getImageInfo() {
        LayerInfo linfo = new LayerInfo(width, height);
        return new ImageInfo(getColorInfo(), new LayerInfo[]{linfo}, null, null, imageName);
    }
}
