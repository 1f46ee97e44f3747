/*
 * Reads one channel's samples one at a time in row-major order over a rectangle that includes both
 * corners, turning area coordinates into absolute ones by adding the channel's left and top.
 * Subclasses differ only in storage: byte, short and int arrays reached through per-row offsets,
 * or a bit stream for packed samples. A read moves to the next row through seekRow once x passes
 * x2.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.Rectangle;
import com.cytania.uio.ba.BitBufferIn;

public abstract class SampleReader {
	protected int offset;
	final protected int x1;
	final protected int y1;
	final protected int x2;
	final protected int y2;

	protected final ChannelInfo cinfo;
	protected int x;
	protected int y;

	public SampleReader(ChannelInfo cinfo) {
		this(cinfo, new Rectangle(0, 0, cinfo.width, cinfo.height));
	}

	public SampleReader(ChannelInfo cinfo, Rectangle area) {
		this.cinfo = cinfo;
		x1 = area.x + cinfo.left;
		y1 = area.y + cinfo.top;

		x2 = area.x2 + cinfo.left;
		y2 = area.y2 + cinfo.top;
		y = y1;
		x = x1;
	}

	public abstract int readNextSample();

	public boolean hasMoreSamples() {
		// True while the cursor is before or on the last cell; with x2=3 and y2=5, cell (3,5)
		// still counts but (4,5) does not.
		return y < y2 || y == y2 && x <= x2;
	}

	public int getX() {
		return x - cinfo.left;
	}

	public int getY() {
		return y - cinfo.top;
	}

	public void reset() {
		x = x1;
		seekRow(y1);
	}

	public abstract void seekRow(int row);

	public static class Byte extends SampleReader {
		byte[] samples;

		public Byte(ChannelInfo.Byte cinfo, Rectangle area) {
			super(cinfo, area);
			seekRow(y1);
		}

		public int readNextSample() {
			if (x > x2) {
				seekRow(y + 1);
			}
			// x is the absolute column, added to the row's start offset, and masking to 0..255
			// reads the byte as unsigned.
			return 0xFF & samples[offset + x++];
		}

		@Override
		public void seekRow(int row) {
			x = x1;
			y = row;
			samples = ((ChannelInfo.Byte)cinfo).channel;
			offset = cinfo.rowOffsets[y];
		}
	}

	public static class Int extends SampleReader {
		int[] samples;

		public Int(ChannelInfo.Int cinfo, Rectangle area) {
			super(cinfo, area);
			seekRow(y1);
		}

		public int readNextSample() {
			if (x > x2) {
				seekRow(y + 1);
			}
			return samples[offset + x++];
		}

		@Override
		public void seekRow(int row) {
			x = x1;
			y = row;
			samples = ((ChannelInfo.Int)cinfo).channel;
			offset = cinfo.rowOffsets[y];
		}
	}

	public static class Short extends SampleReader {

		short[] samples;

		public Short(ChannelInfo.Short cinfo, Rectangle area) {
			super(cinfo, area);
			seekRow(y1);
		}

		public int readNextSample() {
			if (x > x2) {
				seekRow(y + 1);
			}
			// Masking to 0..65535 reads the short as an unsigned 16-bit value.
			return 0xFFFF & samples[offset + x++];
		}

		@Override
		public void seekRow(int row) {
			x = x1;
			y = row;
			samples = ((ChannelInfo.Short)cinfo).channel;
			offset = cinfo.rowOffsets[y];
		}
	}

	public static class Bits extends SampleReader {
		final int bitSize;
		BitBufferIn.BitBufferByte input;

		public Bits(ChannelInfo.PackedByte cinfo) {
			this(cinfo, new Rectangle(0, 0, cinfo.width, cinfo.height));
		}

		public Bits(ChannelInfo.PackedByte cinfo, Rectangle area) {
			super(cinfo, area);
			// Packed channels read bitsPerSample bits per sample, while others read whole bytes,
			// so 2 bytes per sample gives 16 bits.
			if (cinfo.isPacked() && TileSource.flag == 0) {
				bitSize = cinfo.bitsPerSample;
			} else {
				bitSize = cinfo.bytesPerSample * 8;
			}
			this.input = new BitBufferIn.BitBufferByte(cinfo.channel);
			seekRow(y1);
		}

		@Override
		public int readNextSample() {
			if (x > x2) {
				seekRow(y + 1);
			}
			x++;
			return input.get(bitSize);
		}

		public void seekRow(int r) {
			x = x1;
			y = r;

			if (cinfo.isPacked()) {
				// Bit position of column x in the row; x=5 at 3 bits per sample is bit 15, so byte
				// 1, bit 7.
				int offset = x * cinfo.bitsPerSample;
				input.seek(cinfo.rowOffsets[y] + offset / 8, offset % 8);
				if (TileSource.flag == 0) {
					return;
				}
			}
			input.seek(cinfo.rowOffsets[y] + x * cinfo.bytesPerSample);
		}
	}

}
