package com.cytania.reader.pdf;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.UpdateEvent;
import com.cytania.java.util.EmptyEnumeration;
import com.cytania.java.util.Enumerable;

import java.util.Enumeration;
import java.util.HashMap;

public class CrossReferenceTable extends EventSource implements Enumerable {

	/**
	 * root of section list
	 */
	CRTSection rootSection;


	PDF_File pdfFile;

	/**
	 * Hash with entries indexed by &lt;Object Number&gt;&lt;Generation Number&gt;
	 */
	HashMap entriesByKey = new HashMap();

	UpdateEvent updateEvent = new UpdateEvent(this);
	private final static String debugHeader;

	static {
		// decode the XOR-encoded header text
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 93;
				break;
			case 1:
				key = 24;
				break;
			case 2:
				key = 23;
				break;
			case 3:
				key = 31;
				break;
			default:
				key = 27;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		debugHeader = new String(chars).intern();
	}

	public CrossReferenceTable(PDF_File pdfFile) {
		this.pdfFile = pdfFile;
	}

	/**
	 * adds an entry; entries of type 0 or 'f' are ignored
	 * 
	 * @param objectNumber
	 * @param generationNumber
	 * @param value
	 */
	void addEntry(long objectNumber, int generationNumber, CREntry value) {

		if (value.type == 0 || value.type == 'f') {
			return;
		}
		String key = String.valueOf(objectNumber) + "" + generationNumber;
		entriesByKey.put(key, value);
	}

	/**
	 * adds a section
	 * 
	 * @param s
	 * @return true if that section was not already in Table
	 */
	protected boolean addSection(CRTSection s) {
		boolean flag = PdfObject.flowFlag;
		if (rootSection == null) {
			rootSection = s;
			return true;
		}
		CRTSection section = rootSection;
		boolean checkNext = !flag;

		while (true) {
			int compare;
			if (checkNext) {
				if (section.next != null) {
					checkNext = false;
					continue;
				}
				section.next = s;
				compare = 1;
				if (!flag) {
					return true;
				}
			} else {
				if (section.start < s.start)
					compare = -1;
				else if (section.start == s.start)
					compare = 0;
				else
					compare = 1;
			}
			if (compare == 0) {
				return false;
			}
			section = section.next;
			checkNext = true;
		}
	}

	/**
	 * Returns entry specified by given objectNumber and generationNumber or null
	 * if no such entry.
	 * 
	 * @param objectNumber
	 * @param generationNumber
	 * @return
	 */
	CREntry getEntry(long objectNumber, int generationNumber) {
		String key = String.valueOf(objectNumber) + "" + generationNumber;
		CREntry entry = (CREntry) entriesByKey.get(key);
		return entry;
	}

	public PdfObject.IndirectObject get(PdfObject.ObjectReference ref) {
		CREntry entry = getEntry(ref.objectNumber.value.intValue(),
				ref.generationNumber.value.intValue());
		if (entry != null) {
			PdfObject o = entry.getObject();
			if (o instanceof PdfObject.IndirectObject) {
				return (PdfObject.IndirectObject) o;
			}
			return new PdfObject.IndirectObject(ref, o);
		}
		return null;
	}

	public void debug() {
		System.out.println(debugHeader);
		rootSection.debug();
	}

	public Enumeration getEnumeration() {
		return new CrossReferenceEnumeration(this);
	}

	public Enumeration getEnumeration(Object id) {
		return getEnumeration();
	}

	public Enumeration getKeys() {
		return EmptyEnumeration.instance;
	}
}
