/*
 * Groups XMP properties under a namespace, prefix and display name, and finds them by property
 * name. addProperty also links each property back to its schema, and XMP.toXMP uses that link to
 * find the namespace.
 */
package com.cytania.reader.xmp;

import com.cytania.java.util.Hashtable;

/**
 * An XMP schema: a namespace with its prefix and the properties defined in it.
 */
public class XMPShema {

	/** Category of a property the application does not let the user change. */
	public static final int INTERNAL = 0;
	/** Category of a property the user may change. */
	public static final int EXTERNAL = 1;

	public final String namespace;
	public final String prefix;
	public final String name;

	/**
	 * Keyed by property name; adding a second property with the same name replaces the first in
	 * lookups.
	 */
	private final Hashtable properties = new Hashtable();

	public XMPShema(String namespace, String prefix, String name) {
		this.namespace = namespace;
		this.prefix = prefix;
		this.name = name;
	}

	/**
	 * Adds a property to this schema and returns it.
	 */
	public Property addProperty(Property property) {
		// The back-link is overwritten, so a property added to two schemas reports the last one.
		property.shema = this;
		properties.put(property.name, property);
		return property;
	}

	/**
	 * Returns the property with the given name, or <code>null</code>.
	 */
	public Property getProperty(String name) {
		return (Property) properties.get(name);
	}

	/**
	 * A property of a schema: its name, value type, category and description.
	 */
	public static class Property {
		public final String name;
		public final ValueType type;
		public final int category;
		public final String description;
		/**
		 * Null until the property is passed to addProperty.
		 */
		XMPShema shema;

		public Property(String name, ValueType type, int category, String description) {
			this.name = name;
			this.type = type;
			this.category = category;
			this.description = description;
		}

		public String getName() {
			return name;
		}

		public XMPShema getShema() {
			return shema;
		}
	}
}
