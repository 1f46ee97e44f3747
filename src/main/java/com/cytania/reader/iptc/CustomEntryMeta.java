/*
 * Looks up custom IPTC entry metas kept in two tables, one keyed by name and one by
 * "record:dataset" text.
 */
package com.cytania.reader.iptc;

import com.cytania.java.util.Hashtable;

/**
 * A set of custom IPTC entry metas, found by name or by "record:dataset".
 */
class CustomEntryMeta {

	final Hashtable metaByName = new Hashtable();
	final Hashtable metaByKey = new Hashtable();

	IPTCEntryMeta findEntryMeta(String name) {
		IPTCEntryMeta meta = (IPTCEntryMeta) metaByName.get(name);
		// Falls back to the key table, so a "record:dataset" string is accepted as a name too.
		return meta != null ? meta : (IPTCEntryMeta) metaByKey.get(name);
	}

	IPTCEntryMeta findEntryMeta(IPTC_Record record, int dataset) {
		return (IPTCEntryMeta) metaByKey.get(record + ":" + dataset);
	}
}
