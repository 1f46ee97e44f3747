/*
 * Looks up and caches one shared descriptor per image resource block id, naming it by reflecting
 * over the int constants of IRBConstants.
 */
package com.cytania.reader.ps6;

import com.cytania.java.util.Hashtable;

import java.lang.reflect.Field;

/**
 * Description of an image resource block type, named after its constant in {@link IRBConstants}.
 */
public class IRBMeta {

	private static final Hashtable metas = new Hashtable();

	public final int id;
	public final String description;

	IRBMeta(int id, String description) {
		this.id = id;
		this.description = description;
	}

	/**
	 * Synchronized because the shared table is filled lazily; every id is cached, known or not.
	 */
	public static synchronized IRBMeta getIrbMeta(int id) {
		Integer key = new Integer(id);
		IRBMeta meta = (IRBMeta) metas.get(key);
		if (meta == null) {
			// Fallback name is the id in hex; for example, 1036 gives 40c.
			String description = Integer.toHexString(id);
			Field[] fields = IRBConstants.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				try {
					// The first matching field wins.
					if (fields[i].getInt(null) == id) {
						description = fields[i].getName();
						break;
					}
				} catch (Exception e) {
					// not an int constant
				}
			}
			meta = new IRBMeta(id, description);
			metas.put(key, meta);
		}
		return meta;
	}

	public String getShortDescription() {
		return description;
	}
}
