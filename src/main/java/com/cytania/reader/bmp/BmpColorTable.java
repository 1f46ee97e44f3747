/*
 * Works out how many bytes of colour table a bitmap info header calls for, and reads them from the
 * fixed offset 54. getColorTableLength derives the size from the bit count, the used-colour count,
 * the compression and the entry length. readColorTable seeks and reads that many bytes.
 * createTabelle runs the read on the parameter block's source stream and closes that stream
 * afterwards, even when the read throws.
 */
package com.cytania.reader.bmp;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

class BmpColorTable{

    public static final int COLOR_TABLE_OFFSET = 54;

    public static byte[] createTabelle(BitmapInfoHeader ih, IOParameterBlock parameterBlock) throws IOException {
	byte[] table;
	RandomAccessInput ro = parameterBlock.getSourceStream();
	ro.setByteOrder(18761);
	try{
	    table = readColorTable(ih, ro);
	}finally{
	    IOutils.closeStream(ro);
	}
	return table;
    }


    public static int getColorTableLength(BitmapInfoHeader ih) {
	int tabellenlaenge = 0;
	switch(ih.bitCount){
	case 1:
	    tabellenlaenge = 2 * ih.entryLength;
	    break;
	case 4:
	case 8:
	    // 2 << (bitCount - 1) equals 2 to the power bitCount, so 16 for 4 bits and 256 for 8 bits.
	    int maxColors = 2 << (ih.bitCount - 1);
	    // A clrUsed of zero, or one above the maximum, falls back to the full table; for example 8
	    // bits, clrUsed 300 and entry length 4 give 256 * 4 = 1024 bytes.
	    if(ih.clrUsed > 0 && ih.clrUsed <= maxColors){
		tabellenlaenge = ih.clrUsed * ih.entryLength;
	    }else{
		tabellenlaenge = maxColors * ih.entryLength;
	    }
	    break;
	case 16:
	case 32:
	    if(ih.compression == 3){
		// With compression 3 the table holds three 4-byte masks, 12 bytes.
		tabellenlaenge = 12;
		break;
	    }
	    // Wenn kein BI_BITFIELDS Daten in die Farbpalette:
	    // NO break! Kein entsprechender BMP Typ.
	case 24:
	    // 16- and 32-bit images without compression 3 fall through to here, so they carry no
	    // table.
	    tabellenlaenge = 0;
	    break;
	default:
	    throw new IllegalArgumentException(errorPrefix + ih.bitCount);
	}
	return tabellenlaenge;
    }


    static byte[] readColorTable(BitmapInfoHeader ih, RandomAccessInput ro) throws IOException {
	byte[] farbTabelle;
	int tabellenlaenge = getColorTableLength(ih);
	farbTabelle = new byte[tabellenlaenge];
	// An empty table skips both seek and read, so the input is left untouched.
	if(farbTabelle.length > 0){
	    ro.seek(COLOR_TABLE_OFFSET);
	    ro.readFully(farbTabelle);
	}
	return farbTabelle;
    }

    private static String errorPrefix;
    static {
	// the message text is stored XOR-encoded with a five-key cycle
	char[] chars = "".toCharArray();
	for (int n = 0; n < chars.length; n++) {
	    int key;
	    switch (n % 5) {
	    case 0:
		key = 2;
		break;
	    case 1:
		key = 70;
		break;
	    case 2:
		key = 80;
		break;
	    case 3:
		key = 66;
		break;
	    default:
		key = 64;
		break;
	    }
	    chars[n] = (char) (chars[n] ^ key);
	}
	// Built once at class load; it prefixes the message thrown for unsupported bit counts.
	errorPrefix = new String(chars).intern();
    }
}
