/*
 * IPTC entry metadata that registers itself in its owning CustomEntryMeta's lookup tables by name
 * and by record:key string as soon as it is constructed, and reports type 2.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.xmp.XMPShema;

class XmpEntryMeta extends IPTCEntryMeta {
	
	private final CustomEntryMeta outer;

	public XmpEntryMeta(CustomEntryMeta outer, IPTC_Record record, int key, String name,
			long maxlen, int ord) {
		super(record, key, name, maxlen, ord, false);
		this.outer = outer;
		this.outer.metaByName.put(name, this);
		// The key text joins the record's string form, a colon and the number, so key 25 under a
		// record printing as R is stored as "R:25".
		this.outer.metaByKey.put("" + record + ":" + key, this);
	}
    
    public XmpEntryMeta(CustomEntryMeta outer, IPTC_Record record, int key,  String name, long maxlen, int ord, XMPShema.Property p){
        super(record, key, name, maxlen, ord, false);
        this.outer = outer;
        this.outer.metaByName.put(name, this);
        this.outer.metaByKey.put("" + record + ":" + key, this);
        // The XMP property is attached only after both table registrations.
        this.withProperty(p);
    }

	public int getType() {
		return 2;
	}

}
