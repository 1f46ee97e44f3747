/*
 * Creates the shared Photoshop schema under prefix photoshop and registers its properties on that
 * one instance, each with its XMP value type. All properties are text except DateCreated and
 * Urgency.
 */
package com.cytania.reader.xmp;

import com.adobe.xmp.XMPConst;

/**
 * Photoshop schema.
 */
public class PhotoshopShema extends XMPShema {

	/**
	 * Must precede the property fields, because static fields initialize in order and each
	 * property is added to SHEMA.
	 */
	public static final PhotoshopShema SHEMA = new PhotoshopShema();

	public static final Property AUTHORS_POSITION = SHEMA.addProperty(new Property("AuthorsPosition", ValueType.TEXT, INTERNAL, null));
	public static final Property CAPTION_WRITER = SHEMA.addProperty(new Property("CaptionWriter", ValueType.TEXT, INTERNAL, null));
	public static final Property CATEGORY = SHEMA.addProperty(new Property("Category", ValueType.TEXT, INTERNAL, null));
	public static final Property CITY = SHEMA.addProperty(new Property("City", ValueType.TEXT, INTERNAL, null));
	public static final Property COUNTRY = SHEMA.addProperty(new Property("Country", ValueType.TEXT, INTERNAL, null));
	public static final Property CREDIT = SHEMA.addProperty(new Property("Credit", ValueType.TEXT, INTERNAL, null));
	/**
	 * The only date-typed property in this schema.
	 */
	public static final Property DATE_CREATED = SHEMA.addProperty(new Property("DateCreated", ValueType.DATE, INTERNAL, null));
	public static final Property HEADLINE = SHEMA.addProperty(new Property("Headline", ValueType.TEXT, INTERNAL, null));
	public static final Property INSTRUCTIONS = SHEMA.addProperty(new Property("Instructions", ValueType.TEXT, INTERNAL, null));
	public static final Property SOURCE = SHEMA.addProperty(new Property("Source", ValueType.TEXT, INTERNAL, null));
	public static final Property STATE = SHEMA.addProperty(new Property("State", ValueType.TEXT, INTERNAL, null));
	/**
	 * Registered and looked up by the string SupplementalCategories; the constant's own name plays
	 * no part in the schema table.
	 */
	public static final Property SUPPLEMENTAL_CATEGORIE = SHEMA.addProperty(new Property("SupplementalCategories", ValueType.TEXT, INTERNAL, null));
	public static final Property TRANSMISSION_REFERENCE = SHEMA.addProperty(new Property("TransmissionReference", ValueType.TEXT, INTERNAL, null));
	/**
	 * Declared INTEGER, so it is the one numeric property here.
	 */
	public static final Property URGENCY = SHEMA.addProperty(new Property("Urgency", ValueType.INTEGER, INTERNAL, null));

	/**
	 * A new instance starts empty; only SHEMA carries the properties.
	 */
	public PhotoshopShema() {
		super(XMPConst.NS_PHOTOSHOP, "photoshop", "Photoshop");
	}
}
