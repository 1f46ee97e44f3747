/*
 * Wraps a DataOutput in a DataOutputStream whose writes pass through a private counting stream,
 * which throws before a write would go beyond the limit. Because the counter is shared, getCount
 * and available read the same totals.
 */
package com.cytania.reader.ps6;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A DataOutput over another one that counts the bytes written and refuses more than a maximum.
 */
public class MaxDataOutput extends DataOutputStream {

	private final Counter counter;

	public MaxDataOutput(DataOutput out, int max) {
		this(new Counter(out, max));
	}

	private MaxDataOutput(Counter counter) {
		super(counter);
		this.counter = counter;
	}

	/** bytes written so far */
	public long getCount() {
		return counter.count;
	}

	/** bytes that may still be written */
	public long available() {
		return counter.max - counter.count;
	}

	private static class Counter extends OutputStream {
		final DataOutput out;
		final long max;
		long count;

		Counter(DataOutput out, long max) {
			this.out = out;
			this.max = max;
		}

		public void write(int b) throws IOException {
			check(1);
			out.write(b);
			count++;
		}

		public void write(byte[] b, int off, int len) throws IOException {
			check(len);
			out.write(b, off, len);
			count += len;
		}

		private void check(int len) throws IOException {
			// The check runs before anything is written, so a rejected write sends nothing; for
			// example, with max 10 and count 8, a 3-byte write fails and count stays 8.
			if (count + len > max) {
				throw new IOException("More than " + max + " bytes");
			}
		}
	}
}
