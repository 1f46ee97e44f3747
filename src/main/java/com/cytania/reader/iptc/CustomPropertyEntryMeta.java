/*
 * Builds IPTC entry metadata that registers itself with its owning CustomEntryMeta as soon as it
 * is constructed. It is filed by caption in metaByName and by a "record:dataset" string in
 * metaByKey, so the owner can look it up either way.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.xmp.XMPShema;

class CustomPropertyEntryMeta extends IPTCEntryMeta {

	final CustomEntryMeta outer;

	public CustomPropertyEntryMeta(CustomEntryMeta outer, IPTC_Record record, int dataset, String caption, long bitsPerSample, int samplesPerPixel) {
		super(record, dataset, caption, bitsPerSample, samplesPerPixel, false);
		this.outer = outer;
		outer.metaByName.put(caption, this);
		// The key joins the record's string form and the dataset number with a colon. For example,
		// dataset 5 gives "<record>:5".
		outer.metaByKey.put(record + ":" + dataset, this);
	}

	public CustomPropertyEntryMeta(CustomEntryMeta outer, IPTC_Record record, int dataset, String caption, long bitsPerSample, int samplesPerPixel, XMPShema.Property property) {
		super(record, dataset, caption, bitsPerSample, samplesPerPixel, false);
		this.outer = outer;
		outer.metaByName.put(caption, this);
		outer.metaByKey.put(record + ":" + dataset, this);
		// The property is attached only after registration, so the maps hold this object before
		// withProperty runs.
		this.withProperty(property);
	}

	public int getType() {
		return 2;
	}
}
