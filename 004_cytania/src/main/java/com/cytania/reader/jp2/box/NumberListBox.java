/*
 * Stores a list of 32-bit entries, each packing an entity type in the top 8 bits and an entity
 * number in the low 24 bits. The data length is four bytes per entry.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class NumberListBox extends Box {
	public static final int ENTITY_TYPE_RENDERED_RESULT = 0;
	public static final int ENTITY_TYPE_CODESTREAM = 1;
	public static final int ENTITY_TYPE_COMPOSITING_LAYER = 2;
	int[] numbers;

	public NumberListBox(int[] numbers) {
		super(numbers.length * 4, Signature.NUMBER_LIST);
		this.numbers = numbers;
	}

	public NumberListBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public NumberListBox(RandomAccessInput rai, long length) throws IOException {
		super(rai, length);
	}

	protected void readData() throws IOException {
		long dl = getDataLength();
		if (dl < 0 || dl > Integer.MAX_VALUE) {
			throw new IOException("Invalid box data length: " + dl);
		}
		// Integer division drops a trailing partial entry: a 10-byte payload yields 2 numbers, and
		// its last 2 bytes stay unread.
		numbers = new int[(int) dl / 4];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = rai.readInt();
		}
	}

	public void writeBox(DataOutput dataOutput) throws IOException {
		writeHeader(dataOutput);
		for (int i = 0; i < numbers.length; i++) {
			dataOutput.writeInt(numbers[i]);
		}
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.NUMBER_LIST);
	}

	public int getNumberCount() {
		return numbers.length;
	}

	public int getEntityNumber(int index) {
		return numbers[index] & 0x00ffffff;
	}

	/**
	 * For 0x02000005 the type is 2 (ENTITY_TYPE_COMPOSITING_LAYER) and getEntityNumber gives 5.
	 * The mask clears the sign bits that >> copies in for types above 127.
	 */
	public int getEntityType(int index) {
		return numbers[index] >> 24 & 0x000000ff;
	}
}
