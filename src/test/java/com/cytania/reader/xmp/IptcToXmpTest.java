/*
 * Builds an IPTC collection, converts it with toXMP(null), and parses the result with the Adobe
 * XMP library to check the Photoshop-namespace properties.
 */
package com.cytania.reader.xmp;

import com.adobe.xmp.XMPConst;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.cytania.reader.iptc.IPTCEntryCollection;
import com.cytania.reader.iptc.IPTCEntryMeta;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * IPTC entries whose meta names a schema property become XMP properties.
 */
public class IptcToXmpTest {

	@Test
	public void iptcCollectionAsXmp() throws Exception {
		IPTCEntryCollection c = new IPTCEntryCollection();
		c.addEntry(IPTCEntryMeta.CITY, "Paris");
		c.addEntry(IPTCEntryMeta.SUPPLEMENTAL_CATEGORY, "a");
		c.addEntry(IPTCEntryMeta.SUPPLEMENTAL_CATEGORY, "b");
		// This entry has no XMP property, so the conversion must still succeed with an entry that
		// maps to nothing.
		c.addEntry(IPTCEntryMeta.EDIT_STATUS, "no property");

		XMPMeta xmp = XMPMetaFactory.parseFromString(c.toXMP(null));
		assertEquals("Paris", xmp.getPropertyString(XMPConst.NS_PHOTOSHOP, "City"));
		assertEquals(2, xmp.countArrayItems(XMPConst.NS_PHOTOSHOP, "SupplementalCategories"));
		// The two SUPPLEMENTAL_CATEGORY entries form one array in insertion order; XMP array items
		// count from 1, so item 2 is "b".
		assertEquals("b", xmp.getArrayItem(XMPConst.NS_PHOTOSHOP, "SupplementalCategories", 2).getValue());
	}
}
