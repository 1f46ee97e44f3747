/*
 * Memoizes conversions from integer sample tuples to float arrays. get first compares with the
 * previous input, then checks a string-keyed table, and only then calls the subclass's convert,
 * storing its result.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.util.Hashtable;

public abstract class CachedColorConverter {
	private Hashtable cache = new Hashtable(10000);
	protected int[] lastValues;
	protected float[] res;
	protected float[] tmp;

	public CachedColorConverter(int l) {
		lastValues = null;
		res = new float[l];
		tmp = new float[l];
	}

	/**
	 * The returned array is the one held in the cache and in res, so callers must not modify it.
	 */
	public float[] get(int[] values) {
		if (lastValues != null && sameAsLast(values, lastValues)) {
			return res;
		}
		// The key is each value followed by a comma, so {1,2,3} becomes "1,2,3,".
		String key = buildKey(values);
		res = (float[]) cache.get(key);
		if (res != null) {
			lastValues = (int[]) values.clone();
			return res;
		}
		res = convert(values);

		// The table is emptied all at once when it holds more than 10000 entries, which bounds its
		// memory.
		if (cache.size() > 10000) {
			cache.clear();
		}
		lastValues = (int[]) values.clone();
		cache.put(key, res);
		return res;
	}

	static String buildKey(int[] values) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			sb.append(values[i]).append(',');
		}
		return sb.toString();
	}

	protected abstract float[] convert(int[] values);

	private boolean sameAsLast(int[] values, int[] lastValues) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] != lastValues[i]) {
				return false;
			}
		}
		return true;
	}
}
