package com.cytania.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytania.java.event.IActionEvent;

import org.junit.Test;

/**
 * "1 0 obj << /Pages 2 0 R >> endobj" assembled on the parser's object stack by the parse actions
 * PdfParser2 fires for its tokens (the token names themselves are hidden, so the actions are fired
 * here and the text between tokens is pushed as the parser's unknown-content action does).
 */
public class ObjectAssemblyTest {

	@Test
	public void indirectObjectWithReferenceAssembles() throws Exception {
		PdfParser2 p = new PdfParser2();
		PdfObjectStack s = (PdfObjectStack) p.objStack;
		s.push("1 0 ");
		new IndirectRefEndAction(p).action(new IActionEvent(p, "obj"));
		new DictStartAction(p).action(new IActionEvent(p, "<<"));
		new NameStartAction(p).action(new IActionEvent(p, "/"));
		s.push("Pages 2 0 ");
		new ReferenceAction(p).action(new IActionEvent(p, "R"));
		new DictEndAction(p).action(new IActionEvent(p, ">>"));
		new IndirectObjectEndAction(p).action(new IActionEvent(p, "endobj"));

		assertTrue(p.isFinished());
		assertEquals(1, s.getCount());
		PdfObject.IndirectObject io = (PdfObject.IndirectObject) s.pop();
		assertEquals(new PdfObject.ObjectReference(new PdfObject.IntegerObject(1L), new PdfObject.IntegerObject(0L)),
				io.reference);
		PdfObject.DictionaryObject d = (PdfObject.DictionaryObject) io.object;
		assertEquals(1, d.entries.length);
		assertEquals(new PdfObject.ObjectReference(new PdfObject.IntegerObject(2L), new PdfObject.IntegerObject(0L)),
				d.get(d.entries[0].name));
	}

	@Test
	public void digitsAreRegularCharacters() {
		assertTrue(PdfCharacters.getPdfCharacters().isRegular('0'));
		assertTrue(PdfCharacters.getPdfCharacters().isRegular('9'));
	}
}
