package com.cytania.uio;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base class for random access input and output.
 * Multi-byte values are written through a big or little endian output,
 * chosen by the current byte order.
 * 
 * @see AbstractRandomAccessRO
 */
abstract public class AbstractRandomAccess extends AbstractRandomAccessRO implements RandomAccess {
	private BigEndianDataOutput beOutput = new BigEndianDataOutput(this);
	private LittleEndianDataOutput leOutput = new LittleEndianDataOutput(this);

	EDataOutput output = beOutput;

	/** @see RandomAccessOutput#writeBoolean(boolean) */
	public void writeBoolean(boolean b) throws IOException {
		write(b ? 1 : 0);
	}

	/** @see RandomAccessOutput#writeByte(int) */
	public void writeByte(int v) throws IOException {
		write(v);
	}

	// BEGIN primitive write arrays
	/** @see RandomAccessOutput#write(short[]) */
	public void write(short[] v) throws IOException {
		write(v, getByteOrder());
	}

	/** @see RandomAccessOutput#write(short[], int) */
	public void write(short[] v, int byteOrder) throws IOException {
		write(v, 0, v.length, byteOrder);
	}

	/** @see RandomAccessOutput#write(short[], int, int) */
	public void write(short[] v, int offset, int length) throws IOException {
		write(v, offset, length, getByteOrder());
	}

	/** @see RandomAccessOutput#write(short[], int, int, int) */
	public void write(short[] v, int offset, int length, int byteOrder) throws IOException {
		byte[] target = new byte[length << 1];
		switch(byteOrder) {
		case 19789: // big endian
			Transformer.shortToByteBE(v, offset, length, target, 0);
			break;
		default:
			Transformer.shortToByteLE(v, offset, length, target, 0);
			break;
		}
		write(target);
	}

	/** @see RandomAccessOutput#write(char[]) */
	public void write(char[] v) throws IOException {
		write(v, getByteOrder());
	}

	/** @see RandomAccessOutput#write(char[], int) */
	public void write(char[] v, int byteOrder) throws IOException {
		write(v, 0, v.length, byteOrder);
	}

	/** @see RandomAccessOutput#write(char[], int, int) */
	public void write(char[] v, int offset, int length) throws IOException {
		write(v, offset, length, getByteOrder());
	}

	/** @see RandomAccessOutput#write(char[], int, int, int) */
	public void write(char[] v, int offset, int length, int byteOrder) throws IOException {
		byte[] target = new byte[length << 1];
		switch(byteOrder) {
		case 19789: // big endian
			Transformer.charToByteBE(v, offset, length, target, 0);
			break;
		default:
			Transformer.charToByteLE(v, offset, length, target, 0);
			break;
		}
		write(target);
	}

	/** @see RandomAccessOutput#write(int[]) */
	public void write(int[] v) throws IOException {
		write(v, getByteOrder());
	}

	/** @see RandomAccessOutput#write(int[], int) */
	public void write(int[] v, int byteOrder) throws IOException {
		write(v, 0, v.length, byteOrder);
	}

	/** @see RandomAccessOutput#write(int[], int, int) */
	public void write(int[] v, int offset, int length) throws IOException {
		write(v, offset, length, getByteOrder());
	}

	/** @see RandomAccessOutput#write(int[], int, int, int) */
	public void write(int[] v, int offset, int length, int byteOrder) throws IOException {
		byte[] target = new byte[length << 2];
		switch(byteOrder) {
		case 19789: // big endian
			Transformer.intToByteBE(v, offset, length, target, 0);
			break;
		default:
			Transformer.intToByteLE(v, offset, length, target, 0);
			break;
		}
		write(target);
	}

	/** @see RandomAccessOutput#write(float[]) */
	public void write(float[] v) throws IOException {
		write(v, getByteOrder());
	}

	/** @see RandomAccessOutput#write(float[], int) */
	public void write(float[] v, int byteOrder) throws IOException {
		write(v, 0, v.length, byteOrder);
	}

	/** @see RandomAccessOutput#write(float[], int, int) */
	public void write(float[] v, int offset, int length) throws IOException {
		write(v, offset, length, getByteOrder());
	}

	/** @see RandomAccessOutput#write(float[], int, int, int) */
	public void write(float[] v, int offset, int length, int byteOrder) throws IOException {
		byte[] target = new byte[length << 2];
		switch(byteOrder) {
		case 19789: // big endian
			Transformer.floatToByteBE(v, offset, length, target, 0);
			break;
		default:
			Transformer.floatToByteLE(v, offset, length, target, 0);
			break;
		}
		write(target);
	}

	/** @see RandomAccessOutput#write(long[]) */
	public void write(long[] v) throws IOException {
		write(v, getByteOrder());
	}

	/** @see RandomAccessOutput#write(long[], int) */
	public void write(long[] v, int byteOrder) throws IOException {
		write(v, 0, v.length, byteOrder);
	}

	/** @see RandomAccessOutput#write(long[], int, int) */
	public void write(long[] v, int offset, int length) throws IOException {
		write(v, offset, length, getByteOrder());
	}

	/** @see RandomAccessOutput#write(long[], int, int, int) */
	public void write(long[] v, int offset, int length, int byteOrder) throws IOException {
		byte[] target = new byte[length << 3];
		switch(byteOrder) {
		case 19789: // big endian
			Transformer.longToByteBE(v, offset, length, target, 0);
			break;
		default:
			Transformer.longToByteLE(v, offset, length, target, 0);
			break;
		}
		write(target);
	}

	/** @see RandomAccessOutput#write(double[]) */
	public void write(double[] v) throws IOException {
		write(v, getByteOrder());
	}

	/** @see RandomAccessOutput#write(double[], int) */
	public void write(double[] v, int byteOrder) throws IOException {
		write(v, 0, v.length, byteOrder);
	}

	/** @see RandomAccessOutput#write(double[], int, int) */
	public void write(double[] v, int offset, int length) throws IOException {
		write(v, offset, length, getByteOrder());
	}

	/** @see RandomAccessOutput#write(double[], int, int, int) */
	public void write(double[] v, int offset, int length, int byteOrder) throws IOException {
		byte[] target = new byte[length << 3];
		switch(byteOrder) {
		case 19789: // big endian
			Transformer.doubleToByteBE(v, offset, length, target, 0);
			break;
		default:
			Transformer.doubleToByteLE(v, offset, length, target, 0);
			break;
		}
		write(target);
	}

	// END primitive arrays
	/** @see RandomAccessOutput#writeFloat(float) */
	public final void writeFloat(float v) throws IOException {
		writeInt(Float.floatToIntBits(v));
	}

	/** @see RandomAccessOutput#writeDouble(double) */
	public final void writeDouble(double v) throws IOException {
		writeLong(Double.doubleToLongBits(v));
	}

	/** @see RandomAccessOutput#writeBytes(String) */
	public void writeBytes(String v) throws IOException {
		write(v.getBytes());
	}

	/** @see RandomAccessOutput#writeChars(String) */
	public void writeChars(String v) throws IOException {
		for(int i = 0; i < v.length(); i++) {
			writeChar(v.charAt(i));
		}
	}

	/** @see RandomAccessOutput#writeUTF(String) */
	public void writeUTF(String v) throws IOException {
		ByteArrayOutputStream w = new ByteArrayOutputStream(v.length());
		DataOutputStream dos = new DataOutputStream(w);
		dos.writeUTF(v);
		dos.flush();
		dos.close();
		write(w.toByteArray());
	}

	/** @see RandomAccessOutput#writeShort(int) */
	public void writeShort(int v) throws IOException {
		output.writeShort(v);
	}

	/** @see RandomAccessOutput#writeShort(int, int) */
	public void writeShort(int v, int byteOrder) throws IOException {
		(byteOrder == 19789 ? beOutput : leOutput).writeShort(v);
	}

	/** @see RandomAccessOutput#writeInt(int, int) */
	public void writeInt(int v, int byteOrder) throws IOException {
		(byteOrder == 19789 ? beOutput : leOutput).writeInt(v);
	}

	/** @see RandomAccessOutput#writeChar(int) */
	public void writeChar(int v) throws IOException {
		output.writeChar(v);
	}

	/** @see RandomAccessOutput#writeInt(int) */
	public void writeInt(int v) throws IOException {
		output.writeInt(v);
	}

	/** @see RandomAccessOutput#writeLong(long) */
	public void writeLong(long v) throws IOException {
		output.writeLong(v);
	}

	/** @see RandomAccessOutput#createOutputStream(long) */
	public OutputStream createOutputStream(final long position) throws IOException {
		return new OutputStream() {
			long next = position;

			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] buffer, int offset, int count) throws IOException {
				long saved = getFilePointer();
				seek(next);
				AbstractRandomAccess.this.write(buffer, offset, count);
				seek(saved);
				next += count;
			}
		};
	}

	private static String errorPrefix;
	static {
		char[] string = "".toCharArray();
		for (int i = 0, n = string.length; i < n; i++) {
			switch (i % 5) {
			case 0: 
				string[i] = (char) (string[i] ^ '@');
				break;
			case 1: 
				string[i] = (char) (string[i] ^ ',');
				break;
			case 2: 
				string[i] = (char) (string[i] ^ 'd');
				break;
			case 3: 
				string[i] = (char) (string[i] ^ '^');
				break;
			default: 
				string[i] = (char) (string[i] ^ 0x10);
			} 
		} 
		errorPrefix = new String(string).intern();
	}

	/** @see RandomAccessOutput#setByteOrder(int) */
	public void setByteOrder(int byteOrder) {
		if(this.byteOrder == byteOrder){
			return;
		}
		switch(byteOrder) {
		case 19789: // big endian
			output = beOutput;
			break;
		case 18761: // little endian
			output = leOutput;
			break;
		default:
			throw new RuntimeException(errorPrefix + byteOrder);
		}
		super.setByteOrder(byteOrder);
	}

	/** @see RandomAccess#setLength(long) */
	abstract public void setLength(long length) throws IOException;

	/** @see RandomAccessOutput#write(int) */
	abstract public void write(int b) throws IOException;

	/** @see RandomAccessOutput#write(byte[]) */
	abstract public void write(byte[] buffer) throws IOException;

	/** @see RandomAccessOutput#write(byte[], int, int) */
	abstract public void write(byte[] buffer, int offset, int count) throws IOException;
}
