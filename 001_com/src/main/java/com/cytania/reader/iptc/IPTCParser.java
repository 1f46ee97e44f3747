/*
 * Parses a byte array of IPTC datasets into entries. Each dataset is a five-byte header (tag,
 * record number, dataset number and two length bytes) followed by its payload. parseEntry decodes
 * one dataset at a given offset and reports the bytes it used through a one-element array.
 * parseIPTC and readIPTC add that count to their position before parsing the next dataset.
 * parseIPTC files the entries in a HashBag, while the readIPTC overloads add them to an
 * IPTCEntryCollection.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.java.util.HashBag;

public class IPTCParser {
	private static String errorMessage = decode("");

    // strings are kept XOR-encoded in the class file
    private static String decode(String s) {
	char[] chars = s.toCharArray();
	for(int i = 0; i < chars.length; i++) {
	    int key;
	    switch(i % 5) {
		case 0: key = 63; break;
		case 1: key = 110; break;
		case 2: key = 15; break;
		case 3: key = 126; break;
		default: key = 109; break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }

    public static  HashBag parseIPTC(byte[] data) {
	HashBag iptcBag = new HashBag();
	int[] segmentSize = new int[1];

	int dpos = 0;
	// The do-while parses one entry before any length check, so data must hold at least one full
	// header; the loop goes on while more than five bytes remain.
	do {
	    IPTCEntry entry = parseEntry(data, segmentSize, dpos);
	    dpos += segmentSize[0];

	    // The key joins the two numbers as decimal text, so record 2, dataset 5 gives "25".
	    String key = new StringBuffer(entry.getRecordNumber() + "").append("").append(entry.getDataSetNumber()).toString();
	    iptcBag.put(new String(key), entry);
	} while(dpos < data.length - 5);
	return iptcBag;
    }
    

    public static  IPTCEntryCollection readIPTC(byte[] data) {
	return readIPTC(new IPTCEntryCollection(), data, 0);
    }

    public static  IPTCEntryCollection readIPTC(byte[] data, int dpos) {
	return readIPTC(new IPTCEntryCollection(), data, dpos);
    }

    public static  IPTCEntryCollection readIPTC(IPTCEntryCollection iptc, byte[] data) {
	return readIPTC(iptc, data, 0);
    }

    public static  IPTCEntryCollection readIPTC(IPTCEntryCollection iptc,
					 byte[] data, int dpos) {
	if(iptc == null) {
	    iptc = new IPTCEntryCollection();
	}
	int[] segmentSize = new int[1];

	do {
	    IPTCEntry entry = parseEntry(data, segmentSize, dpos);
	    dpos += segmentSize[0];
	    try {
		iptc.addEntry(entry);
	    } catch (IllegalArgumentException ex) {
		ex.printStackTrace();
		if(IPTCEntryMeta.lookupDisabled == 0) {
		    break;
		}
	    }
	} while(dpos < data.length - 5);
	return iptc;
    }

    static  IPTCEntry parseEntry(byte[] data, int[] segmentSize, int dpos) {
	int lookupDisabled = IPTCEntryMeta.lookupDisabled;
	int readSize = 0;
	int tag = data[dpos++] & 0xFF;
	int recordNumber = data[dpos++] & 0xFF;
	int dataSetNumber = data[dpos++] & 0xFF;
	readSize += 3;

	int data1 = data[dpos++] & 0xFF;
	int data2 = data[dpos++] & 0xFF;
	readSize += 2;
	int dataLength = 0;
	// With the high bit of data1 set, the other fifteen bits give a count of following length
	// bytes, read big-endian: for 0x80 0x04 then 00 00 01 00, bytesToRead starts at 3 and
	// dataLength comes out as 256. A non-zero byte above the lowest two throws.
	if((data1 & 0x80) != 0) {
	    int bytesToRead = (((data1 & 0x7F) << 8) + data2) - 1;
	    if(lookupDisabled != 0) {
		do {
		    int c = data[dpos++] & 0xFF;
		    readSize++;
		    if(c > 0) {
			if(bytesToRead > 1) {
			    throw new RuntimeException(errorMessage);
			}
		    }
		    dataLength += c << (8 * bytesToRead);
		    bytesToRead--;
		} while(bytesToRead >= 0);
		dataLength += (data1 << 8) + data2;
	    } else {
		while(bytesToRead >= 0) {
		    int c = data[dpos++] & 0xFF;
		    readSize++;
		    if(c > 0) {
			if(bytesToRead > 1) {
			    throw new RuntimeException(errorMessage);
			}
		    }
		    dataLength += c << (8 * bytesToRead);
		    bytesToRead--;
		}
	    }
	} else {
	    dataLength += (data1 << 8) + data2;
	}

	byte[] registrationData;
	int offset = -1;

	if((tag == 0x1C) || (lookupDisabled != 0)) {
	    if(tag != 0x1C) {
		dpos += dataLength;
		readSize += dataLength;
	    }
	    // Rejects a length that is negative or runs past the end of data before the array is
	    // allocated.
	    if((dataLength < 0) || (dpos < 0) || (dpos > data.length) || (dataLength > data.length - dpos)) {
		throw new RuntimeException(errorMessage);
	    }
	    registrationData = new byte[dataLength];
	    offset = dpos;
	    for(int i = 0; i < dataLength; i++) {
		registrationData[i] = data[dpos++];
		readSize++;
	    }
	} else {
	    dpos += dataLength;
	    readSize += dataLength;
	    registrationData = new byte[0];
	}

	// readSize covers the header, any extended length bytes and the payload, e.g. 5 + 10 = 15 for
	// a plain ten-byte dataset.
	segmentSize[0] = readSize;

	IPTCEntry entry = new IPTCEntry(recordNumber, dataSetNumber, offset, registrationData);
	if(AbstractChunk.debug) {
	    lookupDisabled++;
	    IPTCEntryMeta.lookupDisabled = lookupDisabled;
	}
	return entry;
    }

}
