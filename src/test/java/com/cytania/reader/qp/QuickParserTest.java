/*
 * Drives QuickParser with a small rule set that turns [ and ] into nested PDF array objects, with
 * the numbers between them going through NumberStack. The tests cover nesting and an action that
 * consumes stream data with skipTo, so that parsing resumes after the end marker. They also cover
 * a closing bracket with no opening one, for which the parser records an EmptyStackException as
 * its error and leaves the stack empty.
 */
package com.cytania.reader.qp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.IActionEvent;
import com.cytania.java.util.Vector;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.pdf.PdfObject;

import java.util.EmptyStackException;
import java.util.StringTokenizer;

import org.junit.Test;

public class QuickParserTest {

    /** pushes the numbers of unknown content, builds objects with the creator of the end marker */
    static class NumberStack extends ObjectStack {
        NumberStack(EventSource source) {
            super(source);
        }

        /**
         * Splits the text between rules on whitespace and pushes each token as a Long. A token
         * that is not a whole number makes Long.valueOf throw NumberFormatException.
         */
        public void push(String s) {
            StringTokenizer tokens = new StringTokenizer(s);
            while (tokens.hasMoreTokens()) {
                push(Long.valueOf(tokens.nextToken()));
            }
        }

        public void finishObject(ObjectEndMarker end) {
            Vector tokens = new Vector();
            Object token;
            // Pops back to the start marker, inserting each popped token at index 0 so the tokens
            // keep their source order. The third test expects a ] with no start marker below it to
            // end as an EmptyStackException error.
            while ((token = stack.pop()) != end.getStartMarker()) {
                tokens.insert(token, 0);
            }
            // The end marker's creator turns the collected tokens into PdfObjects. These go back
            // on the stack in place of the start marker and the tokens, so a finished inner array
            // becomes one element of the outer one.
            PdfObject[] created = (PdfObject[]) end.getObjectCreator().createObject(tokens);
            for (int i = 0; i < created.length; i++) {
                stack.push(created[i]);
            }
        }

        protected boolean isNumeric(String s) {
            return true;
        }

        public void pushObject(SObject obj) {
            stack.push(obj);
        }
    }

    static class ArrayParser extends QuickParser {
        ArrayParser() {
            setActive(1);
            // An opening bracket only pushes the start marker. Everything from there up to the
            // matching ] is gathered by finishObject.
            add("[", new ParseAction(true, this, 1L) {
                protected void action(IActionEvent e) {
                    parser.objStack.pushMarker(ObjectStartMarker.PDF_OPEN_ARRAY);
                }
            });
            add("]", new ParseAction(true, this, 1L) {
                protected void action(IActionEvent e) {
                    parser.objStack.finishObject(ObjectCreator_Stack.PDF_CLOSE_ARRAY);
                }
            });
        }

        protected ObjectStack createObjectStack() {
            return new NumberStack(this);
        }
    }

    static long number(PdfObject o) {
        return ((PdfObject.IntegerObject) o).value.longValue();
    }

    @Test
    public void rulesBuildNestedArrays() {
        ArrayParser parser = new ArrayParser();
        // Traced: 1 is pushed, the inner [2 3] collapses into one array, then 4 is pushed. The
        // outer ] therefore leaves a single array of three elements.
        parser.parse("[1 [2 3] 4]");

        assertNull(parser.getError());
        assertEquals(1, parser.objStack.getCount());
        PdfObject.ArrayObject outer = (PdfObject.ArrayObject) parser.objStack.pop();
        assertEquals(3, outer.length);
        assertEquals(1, number(outer.get(0)));
        PdfObject.ArrayObject inner = (PdfObject.ArrayObject) outer.get(1);
        assertEquals(2, inner.length);
        assertEquals(3, number(inner.get(1)));
        assertEquals(4, number(outer.get(2)));
    }

    @Test
    public void actionSkipsStreamDataUpToEndMarker() {
        final long[] found = new long[1];
        ArrayParser parser = new ArrayParser();
        parser.add("stream", new ParseAction(true, parser, 1L) {
            protected void action(IActionEvent e) {
                // skipTo returns the position of endstream in the text, which found keeps. The
                // array text inside the stream, including the unclosed [2, is never parsed.
                found[0] = parser.skipTo("endstream");
            }
        });
        String text = "stream\n[0 1] [2\nendstream\n[7]";
        parser.parse(text);

        assertNull(parser.getError());
        // Only [7] after endstream is built into an object, so the skipped text leaves nothing on
        // the stack.
        assertEquals(text.indexOf("endstream"), found[0]);
        assertEquals(1, parser.objStack.getCount());
        assertEquals(7, number(((PdfObject.ArrayObject) parser.objStack.pop()).get(0)));
    }

    @Test
    public void closingTokenWithoutOpeningOneStopsWithError() {
        ArrayParser parser = new ArrayParser();
        // 1 and 2 are pushed, then ] finds no start marker. Parsing stops there, so [3] is never
        // read and the stack ends empty.
        parser.parse("1 2] [3]");

        assertTrue(parser.getError() instanceof EmptyStackException);
        assertEquals(0, parser.objStack.getCount());
    }
}
