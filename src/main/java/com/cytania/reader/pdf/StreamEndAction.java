/*
 * Ends a stream begun by StreamStartAction: finishes the stream object on the stack, rewrites the
 * Filter array of its dictionary, then pops the group set that StreamStartAction pushed.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.util.Vector;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.QuickParser;

class StreamEndAction extends ParseAction {

	public StreamEndAction(QuickParser parser) throws ClassNotFoundException {
		super(true,
                parser
                , 512L);
	}

	protected void action(IActionEvent event) {
		parser.objStack.finishObject(ObjectCreator_Stack.PDF_CLOSE_STREAM);
		//flatten the filter array: constants are expanded into their two parts
		PdfObject.StreamObject object = (PdfObject.StreamObject) parser.objStack.peek();
		PdfObject.DictionaryObject d = object.dictionary;
		PdfObject o = d.get(PdfConstants.FILTER);
		// Only an array Filter is rewritten; a single Filter value or no Filter leaves the
		// dictionary untouched.
		if (o instanceof PdfObject.ArrayObject) {
			Vector v = new Vector();
			PdfObject.ArrayObject a = (PdfObject.ArrayObject) o;
			PdfObject[] elements = a.elements;
			for (int i = 0; i < elements.length; i++) {
				o = elements[i];
				// For example a NamedObject c followed by a NameObject n becomes [c.name, c.value,
				// n]; elements of any other type are dropped.
				if (o instanceof PdfObject.NamedObject) {
					PdfObject.NamedObject c = (PdfObject.NamedObject)o;
					v.add(c.name);
					v.add(c.value);
				} else if (o instanceof PdfObject.NameObject) {
					v.add(o);
				}
			}
			// The new array replaces the elements of the same ArrayObject, so the dictionary sees
			// the flattened list.
			elements = new PdfObject[v.size()];
			for (int i = 0; i < elements.length; i++) {
				elements[i] = (PdfObject) v.elementAt(i);
			}
			a.elements = elements;
		}

		// Runs after finishing, restoring the groups that were active before the stream body.
		parser.popActiveGroups();
	}
}
