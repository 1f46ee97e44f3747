package com.cytania.reader.jpeg;

import com.cytania.uio.RandomAccess;

import java.io.IOException;

/**
 * Quantization table of a JPEG DQT segment.
 */
public class QuantizationTable {

	byte precision;
	public byte Tq;
	public int[] qnt;

	public QuantizationTable(byte precision, byte tq, int[] qnt) {
		this.precision = precision;
		Tq = tq;
		this.qnt = qnt;
	}

	/**
	 * Writes QuantizationTable in DQT format
	 *
	 * @param out
	 * @throws IOException
	 */
	public void writeQT(RandomAccess out) throws IOException {
		out.write((precision << 4) & 0xF0 | (Tq & 0x0F));
		if (precision == 0) {
			for (int i = 0; i < qnt.length; i++) {
				out.write(qnt[i]);
			}
		} else if (precision == 1) {
			for (int i = 0; i < qnt.length; i++) {
				out.writeShort(qnt[i]);
			}
		}
	}

	/**
	 * @param o the other QuantizationTable Object to compare with
	 * @return wether it's equal or not
	 */
	public boolean equals(Object o) {
		if (o instanceof QuantizationTable) {
			QuantizationTable qT = (QuantizationTable) o;
			return equalsQT(qT);
		} else {
			return false;
		}
	}

	/**
	 * @param qT the other QuantizationTable Object to compare with
	 * @return wether it's equal or not
	 */
	public boolean equalsQT(QuantizationTable qT) {
		if (precision != qT.precision || Tq != qT.Tq) {
			return false;
		}
		for (int i = 0; i < qnt.length; i++) {
			if (qnt[i] != qT.qnt[i]) {
				return false;
			}
		}
		return true;
	}

}
