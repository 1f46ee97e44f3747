/*
 * Builds a CrossReferenceTable over a PDF_File with no source and checks two loader rules: a
 * subsection registers only the entries flagged as in use, keyed by object and generation number,
 * and a section whose offset was already added is refused, so a chain of Prev offsets cannot loop.
 */
package com.cytania.reader.pdf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The cross-reference table the loader fills: sections chained by offset, entries in use
 * registered by object and generation number.
 */
public class CrossReferenceTableTest {

	@Test
	public void subsectionRegistersEntriesInUseOnly() {
		CrossReferenceTable crt = new CrossReferenceTable(new PDF_File(null));
		CRTSection section = new CRTSection(crt, 200);
		assertTrue(crt.addSection(section));
		// The last constructor argument marks an entry in use: the free entry is never registered,
		// the used one is found under object 1, generation 0, and object 2, which is outside a
		// subsection of count 2 starting at 0, is not found.
		CREntry free = new CREntry(0, 0, 65535, false);
		CREntry used = new CREntry(15, 1, 0, true);
		section.addSubsection(new CRTSubsection(0, 2, new CREntry[] { free, used }));

		assertSame(used, crt.getEntry(1, 0));
		assertNull(crt.getEntry(0, 65535));
		assertNull(crt.getEntry(2, 0));
	}

	@Test
	public void sectionAlreadyChainedIsRefused() {
		CrossReferenceTable crt = new CrossReferenceTable(new PDF_File(null));
		// Sections are identified by their offset: 100 and 500 are new and accepted, and a second
		// 100 returns false.
		assertTrue(crt.addSection(new CRTSection(crt, 100)));
		assertTrue(crt.addSection(new CRTSection(crt, 500)));
		// a Prev pointing back at a section read before must not be read again
		assertFalse(crt.addSection(new CRTSection(crt, 100)));
	}
}
