/*
 * Reads and writes the fixed header at the start of a PSD file, checking the signature first so
 * that other data fails early. The fields are kept as read, and write emits them in the same order
 * and widths: int, short, six bytes, short, int, int, short, short.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The 26 byte header of a PSD file: signature, version, 6 reserved bytes, channels, rows, columns, depth and color mode.
 */
public class PSDFileHeader {

	/** "8BPS" read as big-endian int */
	static final int SIGNATURE = 0x38425053;

	public final int signature;
	public final int version;
	public final byte[] reserved = new byte[6];
	public final int channels;
	public final int rows;
	public final int columns;
	public final int depth;
	public final int mode;

	public PSDFileHeader(RandomAccessInput in) throws IOException {
		signature = in.readInt();
		// On a wrong signature, no further fields are read, and the input is left just after the
		// signature.
		if (signature != SIGNATURE) {
			throw new IOException("Not a PSD file");
		}
		version = in.readUnsignedShort();
		in.readFully(reserved);
		channels = in.readUnsignedShort();
		rows = in.readInt();
		columns = in.readInt();
		depth = in.readUnsignedShort();
		mode = in.readUnsignedShort();
	}

	public static boolean checkSignature(byte[] b, int offset) {
		if (b == null || b.length < offset + 4) {
			return false;
		}
		// Assembles the four bytes big-endian, the same order readInt uses, so this check agrees
		// with the constructor.
		int s = ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16) | ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
		return s == SIGNATURE;
	}

	public void write(OutputStream out) throws IOException {
		DataOutputStream dos = new DataOutputStream(out);
		dos.writeInt(signature);
		dos.writeShort(version);
		dos.write(reserved);
		dos.writeShort(channels);
		dos.writeInt(rows);
		dos.writeInt(columns);
		dos.writeShort(depth);
		dos.writeShort(mode);
		// The wrapper is flushed but not closed, so the caller's stream stays open.
		dos.flush();
	}
}
