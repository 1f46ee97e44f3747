/*
 * Metadata entry of type 2 that registers itself with its owner under both its name and its
 * record:dataset key while being constructed, and can optionally be bound to an XMP property.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.xmp.XMPShema;

class CustomMetaEntry extends IPTCEntryMeta {

    final CustomEntryMeta owner;

    public CustomMetaEntry(CustomEntryMeta owner, IPTC_Record record, int dataset, String name, long uId, int maxLength) {
        super(record, dataset, name, uId, maxLength, false);
        this.owner = owner;
        // The key uses the record's code, so record 2 with dataset 25 is stored as "2:25"; this
        // registration happens before withProperty runs in the other constructor.
        owner.metaByName.put(name, this);
        owner.metaByKey.put(record + ":" + dataset, this);
    }

    public CustomMetaEntry(CustomEntryMeta owner, IPTC_Record record, int dataset, String name, long uId, int maxLength, XMPShema.Property property) {
        super(record, dataset, name, uId, maxLength, false);
        this.owner = owner;
        owner.metaByName.put(name, this);
        owner.metaByKey.put(record + ":" + dataset, this);
        withProperty(property);
    }

    @Override
    public int getType() {
        return 2;
    }
}
