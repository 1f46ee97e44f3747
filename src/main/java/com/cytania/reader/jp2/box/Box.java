/*
 * Reads, holds and writes one box in the size-prefixed container layout: an 8-byte header (4-byte
 * length, 4-byte type) with an optional 8-byte extended length, followed by data. Boxes are either
 * built in memory through the length constructor or parsed from a RandomAccessInput, after which
 * readBox moves to the data and runs the readData or readBoxes hook, then always leaves the
 * pointer at the box end. Superboxes parse their children recursively into an ordered list and a
 * by-signature table, and writeBox writes the header then either children or copied source bytes.
 * Subclasses override checkSignature, readData and writeBox for their own payloads.
 */
package com.cytania.reader.jp2.box;

import com.cytania.java.util.Hashtable;
import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class Box {

	/** LBox (1 if XLBox is used) */
	int length;
	/** TBox */
	int typeCode;
	/** XLBox */
	long extendedLength;
	/** TBox */
	byte[] type;

	protected RandomAccessInput rai;
	/** start offset (LBox) */
	protected long offset;
	/** is BOX read from file(and not created with a constructor) */
	boolean fromSource;

	Signature signature;
	// SBox
	Vector boxes = new Vector();
	// SBox
	Hashtable boxesBySignature = new Hashtable();

	public static boolean flag = false;

	protected Box(long length, Signature signature) {
		setLength(length);
		this.signature = signature;
		this.typeCode = signature.getType();
		fromSource = false;
	}

	/**
	 * The argument is the data size only, so the header is added here: 10 data bytes give length
	 * 18. Sizes too big for an int switch to the 16-byte header form, marked by length 1.
	 */
	private void setLength(long len) {
		if (len > Integer.MAX_VALUE - 8) {
			length = 1;
			extendedLength = len + 16;
		} else {
			length = (int) len + 8;
		}
	}

	public Box(IOParameterBlock sc) throws IOException {
		this(sc, sc.getSourceStream().getFilePointer());
	}

	/**
	 * Parses the header at boxOffset: LBox, then TBox as 4 bytes, then an 8-byte XLBox only when
	 * LBox is 1, and finally lets the subclass reject a wrong type through checkSignature.
	 */
	public Box(IOParameterBlock sc, long boxOffset) throws IOException {

		rai = sc.getSourceStream();
		offset = boxOffset;
		fromSource = true;

		rai.seek(offset);

		length = rai.readInt();
		type = new byte[4];
		rai.readFully(type);
		signature = Signature.create(type);
		typeCode = signature.getType();

		if (length == 1) {
			// XLBox
			extendedLength = rai.readLong();
		}

		checkSignature();
	}

	/**
	 * Header values are already known here, so nothing is read from the stream; lengths beyond int
	 * range are kept only in extendedLength and marked by length 1.
	 */
	Box(long boxLength, long boxOffset, byte[] type, IOParameterBlock sc) throws IOException {
		rai = sc.getSourceStream();
		offset = boxOffset;
		length = boxLength > Integer.MAX_VALUE ? 1 : (int) boxLength;
		extendedLength = boxLength;
		fromSource = true;
		signature = Signature.create(type);
		typeCode = signature.getType();

		checkSignature();
	}

	protected void checkSignature() throws IOException {
	}

	/**
	 * Signatures are compared by reference, so a match needs the very same Signature instance.
	 */
	protected final void assertEquals(Signature s1) {
		if (signature != s1) {

			throw new IllegalArgumentException(messages[0]);
		}
	}

	protected final void assertEquals(Signature s1, Signature s2) {
		if (signature != s1 && signature != s2) {
			throw new IllegalArgumentException(messages[0]);
		}
	}

	protected final Signature getSignature() {
		return signature;
	}

	/**
	 * The finally block moves the pointer to the box end even when reading fails or a hook reads
	 * fewer bytes, so the next box is read from its own start.
	 */
	public final void readBox() throws IOException {
		try {
			if (isSuperbox()) {
				readBoxes();
			} else {
				seekData();
				readData();
			}
		} finally {
			seekEnd();
		}
	}

	/**
	 * Reads data.<br>
	 * File pointer is at the first byte of data when called.
	 * 
	 * @throws IOException
	 */
	protected void readData() throws IOException {
	}

	/**
	 * Reads sub boxes contained in superbox.
	 * 
	 * @throws IOException
	 */
	protected final void readBoxes() throws IOException {
		// Note:data(sub boxes) start offset is not equal to superbox
		// start offset.
		seekData();
		long dataLength = getDataLength();
		while (dataLength > 0) {
			long filePointer = rai.getFilePointer();
			long boxLength = rai.readInt();
			int type = rai.readInt();
			// A child length of 1 means a 64-bit length follows; 0 means the child runs to the end
			// of the stream.
			if (boxLength == 1) {
				boxLength = rai.readLong();
			} else if (boxLength == 0) {
				// the box extends to the end of the file
				boxLength = rai.length() - filePointer;
			}
			try {
				Signature s = Signature.get(type);

				Box box = s != null ? s.createBox(filePointer, boxLength, new IOParameterBlock(rai)) : null;
				if (box != null) {
					box.readBox();
					boxes.add(box);
					boxesBySignature.put(s, box);
				}
			} finally {
				// Seeking past each child, known or not, skips children without a registered
				// signature and any bytes a child left unread.
				rai.seek(filePointer + boxLength);
			}
			dataLength -= boxLength;
		}
		assignBoxes();
	}

	/**
	 * Sets file pointer at the end of this box
	 * 
	 * @throws IOException
	 */
	protected final void seekEnd() throws IOException {
		// Length 0 means the box reaches the end of the stream; lengths 2 to 7 cannot even hold
		// the header and are rejected.
		if (length == 1) {
			// XLBox
			rai.seek(offset + extendedLength);
		} else if (length == 0) {
			rai.seek(rai.length());
		} else if (length > 7) {
			rai.seek(offset + length);
		} else {
			throw new IllegalArgumentException(messages[1]);
		}
	}

	protected final void seekData() throws IOException {
		if (length == 1) {
			rai.seek(offset + 16);
		} else {
			rai.seek(offset + 8);
		}
	}

	protected final long getDataStartOffset() {
		if (length == 1) {
			return offset + 16;
		} else {
			return offset + 8;
		}
	}

	protected final int getHeaderLength() {
		if (length == 1) {
			return 16;
		}
		return 8;
	}

	/**
	 * Bytes left between filePointer and the end of this box, e.g. offset 100, length 40 and
	 * pointer 120 give 20.
	 */
	protected final long getDistance(long filePointer) {
		return offset + getLength() - filePointer;
	}

	/**
	 * Maps the LBox marker values to a real size: 0 yields 0, 1 yields the extended length, 2 to 7
	 * are invalid.
	 */
	public final long getLength() {
		switch (length) {
		case 0:
			return 0;
		case 1:
			return extendedLength;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			throw new IllegalArgumentException(messages[1]);
		}
		return (length);
	}

	public final long getDataLength() {
		return (getLength() - getHeaderLength());
	}

	/**
	 * Copies the data part from the source in chunks of at most 10240 bytes; a read that returns
	 * nothing ends with an IOException instead of looping forever.
	 */
	protected void copyData(DataOutput out) throws IOException {
		long contentLength = getDataLength();
		rai.seek(getDataStartOffset());
		byte[] bytes = new byte[10240];
		while (contentLength > 0) {
			int read = rai.read(bytes, 0, (int) Math.min(bytes.length, contentLength));
			if (read <= 0) {
				throw new IOException(messages[2]);
			}
			out.write(bytes, 0, read);
			contentLength -= read;
		}
	}

	public boolean canCopy() {
		return fromSource;
	}

	/**
	 * Boxes built in memory and not superboxes write nothing here, so such subclasses must
	 * override this method.
	 */
	public void writeBox(DataOutput out) throws IOException {
		if (isSuperbox()) {
			writeHeader(out);
			for (int i = 0; i < boxes.size(); i++) {
				Box box = (Box) boxes.elementAt(i);
				box.writeBox(out);
			}
		} else if (canCopy()) {
			writeHeader(out);
			copyData(out);
		}
	}

	protected static final void mayBeWriteBox(Box box, DataOutput out) throws IOException {
		if (box != null) {
			box.writeBox(out);
		}
	}

	protected final void writeHeader(DataOutput out) throws IOException {
		out.writeInt(length);
		out.writeInt(typeCode);
		if (length == 1) {
			out.writeLong(extendedLength);
		}
	}

	public boolean isSuperbox() {
		return false;
	}

	/**
	 * Sums full lengths, headers included, of the given boxes.
	 */
	protected static final long length(Box[] boxes) {
		long result = 0;
		for (int i = 0; i < boxes.length; i++) {
			result += boxes[i].getLength();
		}
		return result;
	}

	protected void assignBoxes() {

	}

	/**
	 * Fills the same list and table that readBoxes fills, then runs the assignBoxes hook so that
	 * subclasses can pick out their children.
	 */
	protected void addBoxes(Box[] boxes) {
		for (int i = 0; i < boxes.length; i++) {
			Box box = boxes[i];
			this.boxes.add(box);
			this.boxesBySignature.put(box.signature, box);
		}
		assignBoxes();
	}

	public int getBoxCount() {
		return boxes.size();
	}

	public Box getBox(int i) {
		return (Box) boxes.elementAt(i);
	}

	private static final String[] messages = { "", "", "" };
}
