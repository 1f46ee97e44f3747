/*
 * One cross-reference section: collects its subsections and registers each entry with the shared
 * table. next links further sections of the same file into a chain, which debug walks.
 */
package com.cytania.reader.pdf;

import com.cytania.java.util.Vector;

/**
 * Cross-reference section starting at file offset start; sections of one file are chained by next.
 */
class CRTSection {

	final CrossReferenceTable table;

	final long start;

	CRTSection next;

	final Vector subsections = new Vector();

	CRTSection(CrossReferenceTable table, long start) {
		this.table = table;
		this.start = start;
	}

	/** adds a subsection and registers its entries in the table */
	void addSubsection(CRTSubsection subsection) {
		subsections.add(subsection);
		for (int i = 0; i < subsection.entries.length; i++) {
			CREntry e = subsection.entries[i];
			// The table is set before registering, so an entry looked up from the table can
			// already read its object.
			e.table = table;
			table.addEntry(e.number, e.revision, e);
		}
	}

	void debug() {
		for (int i = 0; i < subsections.size(); i++) {
			CRTSubsection s = (CRTSubsection) subsections.elementAt(i);
			System.out.println(start + ": " + s.start + " " + s.size);
		}
		if (next != null) {
			next.debug();
		}
	}
}
