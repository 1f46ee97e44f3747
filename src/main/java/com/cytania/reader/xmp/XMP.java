/*
 * Reads the XMP packet stored in a TIFF directory and converts an IPTC collection into an XMP
 * metadata object. toXMP walks the entries and looks up each entry's mapped property. It then
 * registers that property's namespace and stores the cleaned text according to repeatability and
 * value type.
 */
package com.cytania.reader.xmp;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.adobe.xmp.options.PropertyOptions;
import com.cytania.reader.iptc.IPTCEntry;
import com.cytania.reader.iptc.IPTCEntryCollection;
import com.cytania.reader.iptc.IPTCEntryMeta;
import com.cytania.reader.tiff.IFDEntry;
import com.cytania.reader.tiff.ImageFileDirectory;

import java.io.IOException;
import java.util.Enumeration;

/**
 * XMP helpers: the XMP packet of a TIFF directory, IPTC entries as XMP properties.
 */
public class XMP {

	/** TIFF tag holding the XMP packet. */
	static final int XMP_TAG = 700;

	/**
	 * Returns the XMP packet stored in the directory, or <code>null</code>.
	 */
	public static String getXMP(ImageFileDirectory ifd) throws IOException {
		IFDEntry entry = ifd.getEntryByTag(XMP_TAG);
		if (entry == null) {
			return null;
		}
		// The raw bytes are decoded as UTF-8 as they are, with no trimming.
		return new String(entry.getRawValue(), "UTF-8");
	}

	/**
	 * Maps the entries of an IPTC collection whose meta names an XMP property onto XMP metadata.
	 */
	public static XMPMeta toXMP(IPTCEntryCollection iptc, String colorSpace) throws XMPException {
		XMPMeta xmp = XMPMetaFactory.create();
		for (Enumeration en = iptc.entries(); en.hasMoreElements();) {
			IPTCEntry e = (IPTCEntry) en.nextElement();
			IPTCEntryMeta meta = e.getEntryMeta();
			XMPShema.Property p = meta.getProperty();
			// A property never passed to addProperty has no namespace to write under, so it is
			// skipped like an unmapped entry.
			if (p == null || p.shema == null) {
				continue;
			}
			String ns = p.shema.namespace;
			XMPMetaFactory.getSchemaRegistry().registerNamespace(ns, p.shema.prefix);
			// NULs become spaces before trimming; for example, Berlin followed by two NULs becomes
			// Berlin.
			String value = iptc.toString(e).replace('\0', ' ').trim();
			// Repeatability is checked before type: a repeatable entry is appended as an array
			// item even when its property is LANG_ALT, and each repeat adds one item.
			if (meta.isRepeatable()) {
				xmp.appendArrayItem(ns, p.name, new PropertyOptions().setArray(true), value, null);
			} else if (p.type == ValueType.LANG_ALT) {
				xmp.setLocalizedText(ns, p.name, null, "x-default", value);
			} else {
				xmp.setProperty(ns, p.name, value);
			}
		}
		return xmp;
	}

	public static String toString(XMPMeta xmp) throws XMPException {
		// Null options select the library's default serialization.
		return XMPMetaFactory.serializeToString(xmp, null);
	}
}
