package com.cytania.reader.bmp;

import com.cytania.java.util.Debug;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

class BitmapInfoHeader2 {
    long reserved;
    int width;
    int height;
    short planes;

    //Bits per pixel
    short bitCount;
    int compression;

    //Image data size in bytes
    int imageSize;
    int xPelsPerMeter;
    int yPelsPerMeter;
    int clrUsed;
    int clrImportant;
    int infoSize;

    //Anzahl Byte Eintraege pro Farbeintrag
    int entryLength;
    Orientation orientation;

    BitmapInfoHeader2(InputStream input) throws IOException {
	readHeader(input);
    }

    private void readHeader(InputStream input) {
	try {
	    entryLength = 3;

	    infoSize = IOutils.readInt49(input);
	    if (infoSize != 16 && infoSize != 40) {
		throw new RuntimeException(errorPrefix + infoSize);
	    }

	    width = IOutils.readInt49(input); // 4 - 7
	    height = IOutils.readInt49(input); // 8 - 11
	    planes = (short) IOutils.readShort49(input); // 12 - 13
	    bitCount = (short) IOutils.readShort49(input); // 14 - 15

	    if (infoSize != 16) {
		entryLength = 4;

		compression = IOutils.readInt49(input); // 16 - 19
		imageSize = IOutils.readInt49(input); // 20 - 23

		xPelsPerMeter = IOutils.readInt49(input); // 24 - 27
		yPelsPerMeter = IOutils.readInt49(input); // 28 - 31
		clrUsed = IOutils.readInt49(input); // 32 - 35
		clrImportant = IOutils.readInt49(input); // 36 - 39

		if (height < 0) {
		    height = -height;
		    orientation = Orientation.TOP_LEFT;
		} else {
		    orientation = Orientation.BOTTOM_LEFT;
		}
	    }
	} catch (IOException e) {
	    Debug.print(e);
	}
    }

    private static String errorPrefix;
    static {
	// the message text is stored XOR-encoded with a five-key cycle
	char[] chars = "".toCharArray();
	for (int n = 0; n < chars.length; n++) {
	    int key;
	    switch (n % 5) {
	    case 0:
		key = 53;
		break;
	    case 1:
		key = 125;
		break;
	    case 2:
		key = 75;
		break;
	    case 3:
		key = 10;
		break;
	    default:
		key = 84;
		break;
	    }
	    chars[n] = (char) (chars[n] ^ key);
	}
	errorPrefix = new String(chars).intern();
    }
}
