/*
 * Maps one-bit channel flags to a byte position inside a packed int pixel, then uses those
 * positions to list channel indices or to pull one channel's bytes out of a pixel array.
 * getChannelPosition is the shared lookup: logicChannelToAbsolute runs a flag set through it group
 * by group, and extractChannel multiplies its result by eight to get a shift. Both other methods
 * read LoadEvent.loopFlag once on entry, and its value changes their flow.
 */
package com.cytania.reader.tools;

import com.cytania.java.util.Vector;

public class IpaUtils {

	/**
	 * Returns a byte index from 0 to 3 for a single flag bit. Combined flags, 0 and unlisted
	 * values all fall to 0. For example, 8 gives 3, so extractChannel shifts by 24.
	 */
	public static int getChannelPosition(int channel) {
		switch (channel) {
			case 1:
				return 2;
			case 2:
				return 1;
			case 4:
				return 0;
			case 8:
				return 3;
			case 16:
				return 2;
			case 32:
				return 1;
			case 64:
				return 0;
			case 128:
				return 2;
			case 256:
				return 1;
			case 512:
				return 0;
			case 1024:
				return 2;
			case 2048:
				return 0;
			case 4096:
				return 1;
			case 8192:
				return 2;
			case 16384:
				return 1;
			case 32768:
				return 0;
			case 1048576:
				return 3;
			default:
				return 0;
		}
	}

	public static int[] logicChannelToAbsolute(int channel) {
		boolean abort = LoadEvent.loopFlag;
		Vector chIn = new Vector();
		// only the first channel group present in the flags is used
		GROUPS:
		{
			// With loopFlag false, the first group that has a bit set ends the block. For example,
			// 0x30 skips this group, adds positions 2 and 1 from the next group, and returns
			// {2,1}.
			if ((channel & 0x7) != 0) {
				if ((channel & 0x1) != 0) {
					chIn.add(new Integer(getChannelPosition(1)));
				}
				if ((channel & 0x2) != 0) {
					chIn.add(new Integer(getChannelPosition(2)));
				}
				if ((channel & 0x4) != 0) {
					chIn.add(new Integer(getChannelPosition(4)));
				}
				// 0x100000 maps to position 3, but it is only seen when a bit of 0x7 is also set,
				// because the group test above masks with 0x7.
				if ((channel & 0x100000) == 0) {
					break GROUPS;
				}
				chIn.add(new Integer(getChannelPosition(1048576)));
				if (!abort) {
					break GROUPS;
				}
			}
			if ((channel & 0x78) != 0) {
				if ((channel & 0x8) != 0) {
					chIn.add(new Integer(getChannelPosition(8)));
				}
				if ((channel & 0x10) != 0) {
					chIn.add(new Integer(getChannelPosition(16)));
				}
				if ((channel & 0x20) != 0) {
					chIn.add(new Integer(getChannelPosition(32)));
				}
				if ((channel & 0x40) == 0) {
					break GROUPS;
				}
				chIn.add(new Integer(getChannelPosition(64)));
				if (!abort) {
					break GROUPS;
				}
			}
			if ((channel & 0x380) != 0) {
				if ((channel & 0x80) != 0) {
					chIn.add(new Integer(getChannelPosition(128)));
				}
				if ((channel & 0x100) != 0) {
					chIn.add(new Integer(getChannelPosition(256)));
				}
				if ((channel & 0x200) == 0) {
					break GROUPS;
				}
				chIn.add(new Integer(getChannelPosition(512)));
				if (!abort) {
					break GROUPS;
				}
			}
			if ((channel & 0x1c00) != 0) {
				if ((channel & 0x400) != 0) {
					chIn.add(new Integer(getChannelPosition(1024)));
				}
				if ((channel & 0x800) != 0) {
					chIn.add(new Integer(getChannelPosition(2048)));
				}
				if ((channel & 0x1000) == 0) {
					break GROUPS;
				}
				chIn.add(new Integer(getChannelPosition(4096)));
				if (!abort) {
					break GROUPS;
				}
			}
			if ((channel & 0xe000) != 0) {
				if ((channel & 0x2000) != 0) {
					chIn.add(new Integer(getChannelPosition(8192)));
				}
				if ((channel & 0x4000) != 0) {
					chIn.add(new Integer(getChannelPosition(16384)));
				}
				if ((channel & 0x8000) != 0) {
					chIn.add(new Integer(getChannelPosition(32768)));
				}
			}
		}
		// When the flag is set, the loop returns before any write, so the array keeps its full
		// size with default zeros.
		int[] channelIvolved = new int[chIn.size()];
		for (int k = 0; k < channelIvolved.length; k++) {
			if (abort) {
				return channelIvolved;
			}
			channelIvolved[k] = ((Integer) chIn.elementAt(k)).intValue();
		}
		return channelIvolved;
	}

	/**
	 * Writes the selected byte of each pixel from off to off+len-1 into data at the same index. A
	 * null data array is sized to pixels, so the offsets line up. For example, channel 1 gives
	 * shift 16, and pixel 0x00AABBCC yields 0xAA.
	 */
	public static byte[] extractChannel(int channel, int[] pixels, byte[] data, int off, int len) {
		boolean abort = LoadEvent.loopFlag;
		if (data == null) {
			data = new byte[pixels.length];
		}
		int key = getChannelPosition(channel);
		int shift = key * 8;
		for (int k = 0; k < len; k++) {
			// The 0xff mask drops the sign bits that the arithmetic shift copies in.
			int value = (pixels[k + off] >> shift) & 0xff;
			if (abort) {
				return data;
			}
			data[k + off] = (byte) value;
		}
		return data;
	}
}
