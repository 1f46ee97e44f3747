/*
 * Creates the shared IPTC Core schema under prefix Iptc4xmpCore and registers its text properties
 * on that single instance.
 */
package com.cytania.reader.xmp;

import com.adobe.xmp.XMPConst;

/**
 * IPTC Core schema.
 */
public class Iptc4XmpCore extends XMPShema {

	/**
	 * Must precede the property fields, which call addProperty on it during static initialization.
	 */
	public static final Iptc4XmpCore SHEMA = new Iptc4XmpCore();

	public static final Property COUNTRY_CODE = SHEMA.addProperty(new Property("CountryCode", ValueType.TEXT, INTERNAL, null));
	public static final Property INTELLECTUAL_GENRE = SHEMA.addProperty(new Property("IntellectualGenre", ValueType.TEXT, INTERNAL, null));
	public static final Property LOCATION = SHEMA.addProperty(new Property("Location", ValueType.TEXT, INTERNAL, null));
	public static final Property SUBJECT_CODE = SHEMA.addProperty(new Property("SubjectCode", ValueType.TEXT, INTERNAL, null));

	public Iptc4XmpCore() {
		super(XMPConst.NS_IPTCCORE, "Iptc4xmpCore", "IPTC Core");
	}
}
