/*
 * Holds one JPEG quantization table with its precision and table id, can write it to a
 * RandomAccess in DQT form, and compares tables by precision, id and entries.
 */
package com.cytania.reader.jpeg;

import com.cytania.uio.RandomAccess;

import java.io.IOException;

public class QuantizationTable {
	byte precision;
	public byte Tq;
	public int[] qnt;

	public QuantizationTable(byte precision, byte table, int[] qt) {
		this.precision = precision;
		this.Tq = table;
		qnt = qt;
	}

	public void writeQT(RandomAccess ra) throws IOException {
		// Precision goes in the high nibble and the table id in the low one; precision 1 with id 2
		// gives 0x12.
		ra.write(((precision << 4) & 0xf0) | (Tq & 0xf));
		// Precision 0 writes one byte per entry and 1 writes two; any other precision writes only
		// the header byte.
		if (precision == 0) {
			for (int i = 0; i < qnt.length; i++) {
				ra.write(qnt[i]);
			}
		} else if (precision == 1) {
			for (int i = 0; i < qnt.length; i++) {
				ra.writeShort(qnt[i]);
			}
		}
	}

	public boolean equals(Object obj) {
		if (obj instanceof QuantizationTable) {
			return equalsQT((QuantizationTable) obj);
		} else {
			return false;
		}
	}

	public boolean equalsQT(QuantizationTable qt) {
		if (precision != qt.precision || Tq != qt.Tq) {
			return false;
		}
		// Entries are compared over this table's length.
		for (int i = 0; i < qnt.length; i++) {
			if (qnt[i] != qt.qnt[i]) {
				return false;
			}
		}
		return true;
	}
}
