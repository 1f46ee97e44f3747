/*
 * Holds an ICC color profile chunk. Either constructor gets the raw bytes, and the stream
 * constructor loads them with fillData first. parseProfile then splits off the profile name,
 * checks the compression method and inflates the rest into profile.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * The iCCP chunk stores an ICC color profile.
 */
public class iCCPchunk extends AbstractChunk {
	public static final String NAME;

	/**
	 * Used as the InternalError message when the compression method is not 0.
	 */
	private static String errorMessage;

	// decodes the stored message text and chunk name
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 126;
				break;
			case 3:
				key = 95;
				break;
			default:
				key = 68;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorMessage = new String(chars).intern();

		char[] nameChars = "".toCharArray();
		for (int i = 0; i < nameChars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 126;
				break;
			case 3:
				key = 95;
				break;
			default:
				key = 68;
				break;
			}
			nameChars[i] = (char) (nameChars[i] ^ key);
		}
		NAME = new String(nameChars).intern();
	}

	private byte compressionMethod;
	private String profileName;
	private byte[] profile;

	public iCCPchunk(int type, byte[] chunkData, long offset) {
		super(type, chunkData, offset);
		parseProfile();
	}

	public iCCPchunk(int length, RandomAccessRO is, long crc, int type)
			throws IOException {
		super(length, is, crc, type);
		fillData();
		parseProfile();
	}

	private void parseProfile() {
		// i ends up at the last byte of the profile name
		int i = 0;
		// i is the index just before the first zero byte; a name "ab" puts the zero at 2, so i is
		// 1.
		for (int pos = 0; pos < data.length; pos++) {
			if (data[pos] == 0) {
				i = pos - 1;
				break;
			}
		}
		profileName = new String(data, 0, i + 1);
		// Skips the zero separator; in the example the method byte is at 3 and compressed data
		// starts at 4.
		compressionMethod = data[i + 2];
		if (compressionMethod != 0) {
			throw new InternalError(errorMessage);
		} else {
			int startAt = i + 3;
			try {
				profile = ZlibUtils.decompress(data, startAt, data.length
						- startAt);
			} catch (IOException e) {
				// A failed inflate is only printed, leaving profile null.
				e.printStackTrace();
			}
		}
	}

	public byte[] getProfile() {
		return profile;
	}

	public String getProfileName() {
		return profileName;
	}

}
