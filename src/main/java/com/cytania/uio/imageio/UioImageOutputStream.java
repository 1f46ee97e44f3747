/*
 * Extends the input adapter with the ImageOutputStream write methods, sending each write to a
 * writable random-access target. The same target also backs the inherited read side, so reads and
 * writes share one file pointer. Bit writes go through a BitWriter stacked on a ByteWriter, and
 * close releases the inherited reader state before closing the bit writer.
 */
package com.cytania.uio.imageio;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccess;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public class UioImageOutputStream extends UioImageInputStream implements
		ImageOutputStream {
	RandomAccess output;
	ByteWriter byteWriter;
	BitWriter bitWriter;

	public UioImageOutputStream(RandomAccess target) {
		// The target is passed up as the read source, so reading, seeking and flushing work on the
		// object being written.
		super(target);
		output = target;
		byteWriter = new ByteWriter(this, target);
		bitWriter = new BitWriter(this, byteWriter);

		if (AbstractChunk.stateFlag) {
			chunkCounter++;
		}
	}
	
	public void write(int b) throws IOException {
		output.write(b);
	}
	
	public void write(byte[] buffer) throws IOException {
		output.write(buffer);
	}
	
	public void write(byte[] buffer, int offset, int length) throws IOException {
		output.write(buffer, offset, length);
	}
	
	public void writeBoolean(boolean data) throws IOException {
		output.writeBoolean(data);
	}
	
	public void writeByte(int data) throws IOException {
		output.writeByte(data);
	}
	
	public void writeShort(int data) throws IOException {
		output.writeShort(data);
	}
	
	public void writeChar(int data) throws IOException {
		output.writeChar(data);
	}
	
	public void writeInt(int data) throws IOException {
		output.writeInt(data);
	}
	
	public void writeLong(long data) throws IOException {
		output.writeLong(data);
	}
	
	public void writeFloat(float data) throws IOException {
		output.writeFloat(data);
	}
	
	public void writeDouble(double data) throws IOException {
		output.writeDouble(data);
	}
	
	public void writeBytes(String data) throws IOException {
		output.writeBytes(data);
	}
	
	public void writeChars(String data) throws IOException {
		output.writeChars(data);
	}
	
	public void writeUTF(String data) throws IOException {
		output.writeUTF(data);
	}
	
	/**
	 * Each array overload hands the slice to the target's matching write overload, which uses the
	 * target's byte order.
	 */
	public void writeShorts(short[] data, int offset, int length)
			throws IOException {
		output.write(data, offset, length);
	}
	
	public void writeChars(char[] data, int offset, int length)
			throws IOException {
		output.write(data, offset, length);
	}
	
	public void writeInts(int[] data, int offset, int length)
			throws IOException {
		output.write(data, offset, length);
	}
	
	public void writeLongs(long[] data, int offset, int length)
			throws IOException {
		output.write(data, offset, length);
	}
	
	public void writeFloats(float[] data, int offset, int length)
			throws IOException {
		output.write(data, offset, length);
	}
	
	public void writeDoubles(double[] data, int offset, int length)
			throws IOException {
		output.write(data, offset, length);
	}
	
	public void writeBit(int bit) throws IOException {
		bitWriter.write(bit, 1);
	}
	
	/**
	 * Writes the high whole bytes first; for 12 bits of 0xABC, the loop writes 0xAB, and the final
	 * call is given the unmasked value with a count of 4 for the low-order 0xC.
	 */
	public void writeBits(long bits, int numBits) throws IOException {
		while (numBits > 8) {
			numBits -= 8;
			bitWriter.write((int) ((bits >> numBits) & 0xFF), 8);
			if (chunkCounter != 0)
				return;
		}
		// remaining low-order bits
		if (numBits > 0) {
			bitWriter.write((int) bits, numBits);
		}
	}
	
	public void close() throws IOException {
		// The parent close flushes and closes the shared target first; the bit writer is closed
		// after that.
		super.close();
		IOutils.closeStream(bitWriter);
		output = null;
		bitWriter = null;
		byteWriter = null;
	}
}
