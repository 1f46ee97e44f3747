/*
 * Decodes ASCII85 text from the wrapped stream into bytes, one group of up to five characters at a
 * time. read() refills a four-byte output buffer whenever it is drained, skipping LF, CR and space
 * between characters. read(byte[], int, int) serves buffered bytes and calls read() to refill. A
 * terminator, an invalid character or close() sets eof and drops both buffers, after which reads
 * return -1. Marking and skipping are not supported.
 */
package com.cytania.uio.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ASCII85InputStream extends FilterInputStream {
	/**
	 * Holds the raw characters of the group being decoded; it is nulled together with decoded once
	 * decoding ends.
	 */
	private byte[] group = new byte[5];
	private byte[] decoded = new byte[4];
	/**
	 * pos indexes the next byte of decoded to hand out and limit is how many it holds, so pos <
	 * limit means buffered output remains.
	 */
	private int pos;
	private int limit;
	private boolean eof;
    private static String[] strings;

	public ASCII85InputStream(InputStream is) {
		super(is);
	}

	public final int read() throws IOException {
		if (pos < limit) {
			return decoded[pos++] & 0xFF;
		}

		if (eof) {
			return -1;
		}
		pos = 0;

		byte value;
		for (value = (byte) in.read(); true; value = (byte) in.read()) {
			if (value == -1) {
				eof = true;
				return -1;
			}
			if ((value != 10) && (value != 13) && (value != 32)) {
				break;
			}
		}
		// A '~' or 'x' where a new group would start ends decoding without producing bytes.
		if ((value == 126) || (value == 120)) {
			eof = true;
			decoded = null;
			group = null;
			limit = 0;
			return -1;
		}
		// 'z' stands for a whole group of zeros and yields four zero bytes without reading
		// further.
		if (value == 122) {
			decoded[0] = (decoded[1] = decoded[2] = decoded[3] = 0);
			limit = 4;
			return decoded[(pos++)] & 0xFF;
		}
		group[0] = value;
		int i;
		for (i = 1; i < 5; i++) {
			do {
				value = (byte) in.read();
				if (value == -1) {
					eof = true;
					return -1;
				}
			} while ((value == 10) || (value == 13) || (value == 32));

			group[i] = value;
			if ((value == 126) || (value == 120)) {
				break;
			}
		}
		// A group of n characters before a terminator gives n-1 bytes, e.g. three characters then
		// '~' stop the loop at i = 3, so limit is 2; a full group gives 4.
		limit = i - 1;

		if (limit == 0) {
			eof = true;
			group = null;
			decoded = null;
			return -1;
		}
		// A short group is padded with 33 and sets eof, so it is the last group decoded.
		if (i < 5) {
			for (i++; i < 5; i++) {
				group[i] = 33;
			}
			eof = true;
		}
		long v = 0L;
		// Accumulates the digits most significant first; a character below 33 or more than 93
		// above it aborts with an IOException.
		for (i = 0; i < 5; v = v * 85L + value) {
			value = (byte) (group[i] - 33);
			if ((value < 0) || (value > 93)) {
				this.limit = 0;
				eof = true;
				group = null;
				decoded = null;
				throw new IOException(strings[1]);
			}i++;
		}
		// Splits v into four big-endian bytes, e.g. digits 0,0,0,0,2 give v = 2 and bytes 0,0,0,2.
		for (i = 3; i >= 0; i--) {
			decoded[i] = (byte) (int) (v & 255L);
			v >>>= 8;
		}

		return decoded[(pos++)] & 0xFF;
	}

	public final int read(byte[] b, int off, int len) throws IOException {
		if ((eof) && (pos >= limit)) {
			return -1;
		}
		int count = 0;
		for (int i = 0; i < len; i++) {
			if (pos < limit) {
				b[(i + off)] = decoded[(pos++)];
			} else {
				int ch = read();
				if (ch == -1) {
					break;
				}
				b[(i + off)] = (byte) ch;
			}
			count++;
		}
		return count;
	}

	public void close() throws IOException {
		decoded = (group = null);
		eof = true;
		super.close();
	}

	public boolean markSupported() {
		return false;
	}

	public long skip(long n) {
		return 0L;
	}

	/**
	 * Reports 1 while data may remain rather than an exact count.
	 */
	public int available() {
		return eof ? 0 : 1;
	}

	public void mark(int readlimit) {
	}

	public void reset() throws IOException {
		throw new IOException(strings[0]);
	}

    static {
        String[] strings = new String[2];
        strings[0] = decryptString("");
        strings[1] = decryptString("");
        ASCII85InputStream.strings = strings;
    }

    /**
     * Decodes a string stored XOR-encoded in the class file.
     */
    private static String decryptString(String string) {
        char[] carr = string.toCharArray();
        for (int i = 0; i < carr.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 4;
                    break;
            }
            carr[i] = (char) (carr[i] ^ key);
        }
        return new String(carr).intern();
    }
}
