package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * This box allows for the ordering of the Compositing Layer Header boxes in a
 * composition file. It provides the number of the objects in the order in which
 * they should be rendered.
 */
public class NumberListBox extends Box {
	public static final int ENTITY_TYPE_RENDERED_RESULT = 0;
	public static final int ENTITY_TYPE_CODESTREAM = 1;
	public static final int ENTITY_TYPE_COMPOSITING_LAYER = 2;

	int[] numbers;

	public NumberListBox(int[] number) {
		super(number.length * 4, Signature.NUMBER_LIST);
		numbers = number;
	}

	public NumberListBox(IOParameterBlock t) throws IOException {
		super(t);
	}

	public NumberListBox(IOParameterBlock t, long length) throws IOException {
		super(t, length);
	}

	@Override
	protected void readData() throws IOException {
		numbers = new int[checkedLength(getDataLength()) / 4];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = rai.readInt();
		}
	}

	@Override
	public void writeBox(DataOutput output) throws IOException {
		writeHeader(output);
		for (int i = 0; i < numbers.length; i++) {
			output.writeInt(numbers[i]);
		}
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.NUMBER_LIST);
	}

	private static int checkedLength(long length) throws IOException {
		if (length < 0 || length > Integer.MAX_VALUE) {
			throw new IOException("Invalid box length: " + length);
		}
		return (int) length;
	}

	public int getNumberCount() {
		return numbers.length;
	}

	public int getEntityNumber(int index) {
		return numbers[index] & 0xffffff;
	}

	public int getEntityType(int index) {
		return numbers[index] >> 24 & 0xff;
	}
}
