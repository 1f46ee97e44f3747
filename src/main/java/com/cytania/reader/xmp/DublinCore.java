/*
 * Creates the shared Dublin Core schema under prefix dc and registers its properties on that
 * single instance.
 */
package com.cytania.reader.xmp;

import com.adobe.xmp.XMPConst;

/**
 * Dublin Core schema.
 */
public class DublinCore extends XMPShema {

	/**
	 * Must stay above the property fields: static fields initialize in order, and addProperty on a
	 * still-null SHEMA would throw.
	 */
	public static final DublinCore SHEMA = new DublinCore();

	public static final Property TITLE = SHEMA.addProperty(new Property("title", ValueType.LANG_ALT, INTERNAL, null));
	public static final Property CREATOR = SHEMA.addProperty(new Property("creator", ValueType.TEXT, INTERNAL, null));
	public static final Property DESCRIPTION = SHEMA.addProperty(new Property("description", ValueType.LANG_ALT, INTERNAL, null));
	public static final Property SUBJECT = SHEMA.addProperty(new Property("subject", ValueType.TEXT, INTERNAL, null));
	public static final Property RIGHTS = SHEMA.addProperty(new Property("rights", ValueType.LANG_ALT, INTERNAL, null));

	/**
	 * A new instance starts with no properties; the constants are registered only on SHEMA.
	 */
	public DublinCore() {
		super(XMPConst.NS_DC, "dc", "Dublin Core");
	}
}
