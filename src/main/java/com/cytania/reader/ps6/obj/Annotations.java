/*
 * Reads and writes the annotations section: two version shorts, a count, then one record per
 * annotation. Field initializers read the header from ro after super(iop) returns and before the
 * constructor loop runs, so ro must already be positioned at the section body. Each record is
 * parsed by Annotation through a MaxDataInput built with its leading length, and the stream is
 * then moved to the record's end by seeking. writeBody emits the same header and lets each
 * Annotation write itself.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ps6.ColorDef;
import com.cytania.reader.ps6.LengthExceededException;
import com.cytania.reader.ps6.MaxDataInput;
import com.cytania.reader.ps6.MaxDataOutput;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.uio.ReadUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/*Annotations section: version numbers, the number of annotations and
then one length-prefixed record for each annotation.*/
public class Annotations extends PsdObject {
	public final short majorVersion = ro.readShort();
	public final short minorVersion = ro.readShort();
	public final int annotaionsCount = ro.readInt();
	
	/**
	 * Sized from annotaionsCount, which the initializers above have already read, so field
	 * declaration order matters here.
	 */
	Annotation[] annotations = new Annotation[annotaionsCount];

	public Annotations(IOParameterBlock iop)
			throws IOException {
		super(iop);
		for (int i = 0; i < annotations.length; i++) {
			// pos is taken before the length int, so pos + length is the next record's start;
			// seeking there skips padding or bytes the parser left unread.
			long pos = ro.getFilePointer();
			int length = ro.readInt();
			MaxDataInput mdi = new MaxDataInput(ro, length);
			try {
				annotations[i] = new Annotation(mdi, length);
			} catch (LengthExceededException e) {
			}
			ro.seek(pos + annotations[i].length);

		}
	}

	@Override
	protected void writeBody(DataOutput output) throws IOException {
		output.writeShort(majorVersion);
		output.writeShort(minorVersion);
		output.writeInt(annotaionsCount);
		for (int i = 0; i < annotations.length; i++) {
			annotations[i].writeTo(output);
		}
	}

	public static class Annotation {
		public final int length;
		public final String type;
		public final byte open;
		public final byte flags;
		public final short optionalBlocks;
		public final int iconTop;
		public final int iconLeft;
		public final int iconBottom;
		public final int iconRight;
		public final int popupTop;
		public final int popupLeft;
		public final int popupBottom;
		public final int popupRight;
		public final ColorDef colorDef;
		public final String author;
		public final String name;
		public final String modDate;
		public final int length3;
		public final String dataType;
		public final int dataLength;
		public final byte[] data;

		/**
		 * Reads fields in file order; length is the record length read by the caller and is kept
		 * so writeTo can size its output.
		 */
		Annotation(DataInput diOneShot, int length) throws IOException {
			this.length = length;

			type = ReadUtil.readString(diOneShot, 4);
			open = diOneShot.readByte();
			flags = diOneShot.readByte();
			optionalBlocks = diOneShot.readShort();

			// Rectangle edges are read as shorts and widened into int fields, and writeTo narrows
			// them back to shorts.
			iconTop = diOneShot.readShort();
			iconLeft = diOneShot.readShort();
			iconBottom = diOneShot.readShort();
			iconRight = diOneShot.readShort();

			popupTop = diOneShot.readShort();
			popupLeft = diOneShot.readShort();
			popupBottom = diOneShot.readShort();
			popupRight = diOneShot.readShort();

			colorDef = ColorDef.read(diOneShot);

			author = PSDutils.readPascalString2(diOneShot);

			name = PSDutils.readPascalString2(diOneShot);

			modDate = PSDutils.readPascalString2(diOneShot);

			length3 = diOneShot.readInt();
			dataType = ReadUtil.readString(diOneShot, 4);
			dataLength = diOneShot.readInt();   // count of data bytes below
			// Rejects a negative data length or one larger than the whole record before
			// allocating, so the buffer can never exceed the record length.
			if (dataLength < 0 || dataLength > length) {
				throw new IOException("Invalid annotation data length: " + dataLength);
			}
			data = new byte[dataLength];
			diOneShot.readFully(data);
		}

		/**
		 * Writes the record back in the order it was read, starting with the length int, through a
		 * MaxDataOutput made with length.
		 */
		void writeTo(DataOutput out) throws IOException {
			MaxDataOutput mdo = new MaxDataOutput(out, length);
			mdo.writeInt(length);
			mdo.write(type.getBytes());
			mdo.writeByte(open);
			mdo.writeByte(flags);
			mdo.writeShort(optionalBlocks);

			mdo.writeShort(iconTop);
			mdo.writeShort(iconLeft);
			mdo.writeShort(iconBottom);
			mdo.writeShort(iconRight);

			mdo.writeShort(popupTop);
			mdo.writeShort(popupLeft);
			mdo.writeShort(popupBottom);
			mdo.writeShort(popupRight);

			ColorDef.write(colorDef, mdo);

			PSDutils.writePascalString(author, mdo);

			PSDutils.writePascalString(name, mdo);

			PSDutils.writePascalString(modDate, mdo);

			mdo.writeInt(length3);
			mdo.write(dataType.getBytes());
			mdo.writeInt(dataLength);   // count of data bytes below
			mdo.write(data);
			
			// Pads to a multiple of 4: for count 37, (37 + 3) / 4 * 4 = 40, so 3 zero bytes are
			// written straight to out, outside mdo's count.
			long count = mdo.getCount();
			long countTo4Bytes = (count + 3) / 4 * 4;
			count = countTo4Bytes - count;
			for (int i = 0; i < count; i++) {
				out.writeByte(0);
			}
			// Then zero bytes go through mdo until available() reports none remaining.
			while (mdo.available() > 0) {
				mdo.write(0);
			}
		}
	}
}
