/*
 * Walks a cross-reference table's section chain, and each section's subsections, in order,
 * delegating to one subsection enumeration at a time.
 */
package com.cytania.reader.pdf;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the objects in use of every section of a cross-reference table.
 */
class CrossReferenceEnumeration implements Enumeration {

	private CRTSection section;

	private int subsection;

	private Enumeration current;

	CrossReferenceEnumeration(CrossReferenceTable table) {
		section = table.rootSection;
		advance();
	}

	private void advance() {
		// Skips empty subsections and sections, so afterwards either current has elements or
		// section is null and the walk is over.
		while ((current == null || !current.hasMoreElements()) && section != null) {
			if (subsection < section.subsections.size()) {
				current = new CRTSubsectionEnumeration((CRTSubsection) section.subsections.elementAt(subsection++));
			} else {
				section = section.next;
				subsection = 0;
			}
		}
	}

	public boolean hasMoreElements() {
		return current != null && current.hasMoreElements();
	}

	public Object nextElement() {
		if (!hasMoreElements()) {
			throw new NoSuchElementException();
		}
		Object o = current.nextElement();
		// Advancing right after taking an element keeps hasMoreElements exact for the next call.
		advance();
		return o;
	}
}
