package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * International textual information.
 * <p>
 * iTXt is an ancillary chunk type that contains international textual data.
 * <p>
 * Chunk Layout:
 * 
 * <pre>
 *     Length                 4 bytes
 *     Chunk Type             4 bytes
 *     Keyword                1-79 bytes (character string)
 *     Null separator         1 byte
 *     Compression flag       1 byte
 *     Compression method     1 byte
 *     Language tag           0 or more bytes (character string)
 *     Null separator         1 byte
 *     Translated keyword     0 or more bytes
 *     Null separator         1 byte
 *     Text                   0 or more bytes
 *     CRC                    4 bytes
 * </pre>
 */
public class iTXtchunk extends AbstractChunk implements PNGTextChunk {
	public static final String NAME;
	public static final int MAX_KEYWORD_LENGTH = 79;

	String keyword;
	boolean compressed;
	int compressionMethod;
	String languageTag;
	String translatedKeyword;
	String text;
	int textOffset;

	// decodes the stored chunk name
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 79;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 62;
				break;
			default:
				key = 86;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		NAME = new String(chars).intern();
	}

	public iTXtchunk(int type, byte[] chunkData, long offset) throws IOException {
		super(type, chunkData, offset);
		parseFields();
	}

	public iTXtchunk(int length, RandomAccessRO is, long crc, int type)
			throws IOException {
		super(length, is, crc, type);
		fillData();
		parseFields();
	}

	private void parseFields() throws IOException {
		int pos = 0;
		int end = indexOf((byte) 0, data, pos);
		keyword = new String(data, pos, end);
		compressed = data[end + 1] == 1;
		compressionMethod = data[end + 2];
		pos = end + 3;
		end = indexOf((byte) 0, data, pos);
		languageTag = new String(data, pos, end - pos);
		pos = end + 1;
		end = indexOf((byte) 0, data, pos);
		translatedKeyword = new String(data, pos, end - pos);
		pos = end + 1;
		int l = data.length - pos;
		if (compressed) {
			text = new String(ZlibUtils.decompress(data, pos, l));
		} else {
			textOffset = pos;
			text = new String(data, pos, l);
		}

	}

	private static int indexOf(byte b, byte[] dat, int p) {
		for (int i = p; i < dat.length; i++) {
			byte bb = dat[i];
			if (bb == b) {
				return i;
			}
		}
		return -1;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getLanguageTag() {
		return languageTag;
	}

	public String getTranslatedKeyword() {
		return translatedKeyword;
	}

	public String getText() {
		return text;
	}
}
