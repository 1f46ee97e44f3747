/*
 * Turns the objects collected between a start marker and its end marker into a parsed result. Each
 * ObjectEndMarker constant pairs a start marker with a creator; createObject receives the
 * collected items in order, and most creators remove or clear what they use. The PDF creators
 * return a PdfObject array, usually of one element, while the EPS creators return an EpsObject.
 * Input of the wrong shape ends in a RuntimeException, a ClassCastException or an empty array,
 * depending on the creator.
 */
package com.cytania.reader.qp;

import com.cytania.java.util.Vector;
import com.cytania.reader.eps.EpsObject;
import com.cytania.reader.pdf.PdfObject;

/**
 * Abstract class for ObjectCreator implementations
 *
 */
public abstract class ObjectCreator_Stack {

    public static final ObjectEndMarker PDF_CLOSE_ARRAY = new ObjectEndMarker(ObjectStartMarker.PDF_OPEN_ARRAY, new ArrayCreator())
            .setContainer(true).setCloseConstant(false);
    public static final ObjectEndMarker PDF_CLOSE_DICT = new ObjectEndMarker(ObjectStartMarker.PDF_OPEN_DICT, new DictionaryCreator()).setContainer(true);
    public static final ObjectEndMarker PDF_CLOSE_STRING = new ObjectEndMarker(ObjectStartMarker.PDF_OPEN_STRING, new StringCreator()).setObjectCount(1);
    public static final ObjectEndMarker PDF_CLOSE_STREAM = new ObjectEndMarker(ObjectStartMarker.PDF_OPEN_STREAM,
            new StreamCreator()).setCloseNameFirst(false);
    public static final ObjectEndMarker PDF_CLOSE_TRAILER = new ObjectEndMarker(ObjectStartMarker.PDF_OPEN_TRAILER,
            new TrailerCreator()).setContainer(true);
    public static final ObjectEndMarker PDF_CLOSE_REFERENCE = new ObjectEndMarker(1,
            new ReferenceCreator());

    public static final ObjectEndMarker PDF_CLOSE_IOBJECT = new ObjectEndMarker(ObjectStartMarker.PDF_OPEN_IOBJECT,
            new IObjectCreator()).setContainer(true);
    public static final ObjectEndMarker PDF_CLOSE_NAME = new ObjectEndMarker(ObjectStartMarker.PDF_OPEN_NAME,
            new NameCreator()).setObjectCount(1).setCloseNameFirst(false);

    public static final ObjectEndMarker EPS_CLOSE_COMMENT = new ObjectEndMarker(ObjectStartMarker.EPS_COMMENT, new EpsCommentCreator());
    public static final ObjectEndMarker EPS_CLOSE_PAAR = new ObjectEndMarker(ObjectStartMarker.EPS_PAAR, new EpsPaarCreator());

    /**
     * Implementations read the vector in collection order and may remove items from it.
     */
    public abstract Object createObject(Vector objects);

    /**
     * Accepts an integer followed by one or two strings: [3, "x"] gives EpsObject("x", 3, {}) and
     * [3, "x", "y"] gives EpsObject("x", 3, "y"); any other size throws RuntimeException.
     */
    public static class EpsCommentCreator extends ObjectCreator_Stack {

        @Override
        public Object createObject(Vector objects) {
            int size = objects.size();
            if (size == 2) {
                String s0 = (String) objects.remove(1);
                PdfObject.IntegerObject obj = (PdfObject.IntegerObject) objects.remove(0);
                Long version = obj.value;
                return new EpsObject(s0, version, new String[0]);
            } else if (size == 3) {
                PdfObject.IntegerObject obj = (PdfObject.IntegerObject) objects.remove(0);
                Long version = obj.value;
                String s0 = (String) objects.remove(0);
                String s1 = (String) objects.remove(0);
                return new EpsObject(s0, version, s1);
            }
            throw new RuntimeException();
        }
    }

    /**
     * Needs more than three items; integers and strings are gathered into separate lists and other
     * types ignored. The first string becomes the name, the remaining strings the array, and the
     * first and second integers are passed before and after that array, so at least two integers
     * and one string must be present. The input vector is not modified.
     */
    public static class EpsPaarCreator extends ObjectCreator_Stack {

        @Override
        public Object createObject(Vector objects) {
            int size = objects.size();
            if (size > 3) {
                Vector ints = new Vector(2);
                Vector strings = new Vector(size);
                for (int i = 0; i < size; i++) {
                    Object t = objects.elementAt(i);
                    if (t instanceof PdfObject.IntegerObject) {
                        PdfObject.IntegerObject obj = (PdfObject.IntegerObject) t;
                        ints.add(obj.value);
                    } else if (t instanceof String) {
                        strings.add(t);
                    }
                }

                String s0 = (String) strings.remove(0);
                String[] strings1 = new String[strings.size()];
                strings.toArray(strings1);

                return new EpsObject(s0, (Long) ints.elementAt(0),
                        strings1,
                        (Long) ints.elementAt(1));
            }
            throw new RuntimeException();
        }
    }

    /**
     * Every item must be a PdfObject; the vector is cleared once they are copied into the array
     * object.
     */
    public static class ArrayCreator extends ObjectCreator_Stack {

        @Override
        public Object createObject(Vector objects) {
            int len = objects.size();
            PdfObject[] objs = new PdfObject[len];
            for (int i = 0; i < len; i++) {
                objs[i] = (PdfObject) objects.elementAt(i);
            }

            objects.clear();
            PdfObject.ArrayObject arr = new PdfObject.ArrayObject(objs);
            PdfObject[] pdfObjects = {arr};
            return pdfObjects;
        }
    }

    /**
     * Pairs each name with the item after it and skips that item; items already NamedObject are
     * kept. A name followed by a NamedObject is dropped and that NamedObject is kept on the next
     * pass. Example: [/A, 1, X] with X a NamedObject gives entries /A=1 and X. Other loose items
     * are ignored.
     */
    public static class DictionaryCreator extends ObjectCreator_Stack {

        @Override
        public Object createObject(Vector objects) {
            int len = objects.size();
            Vector list = new Vector();
            for (int i = 0; i < len; i++) {
                Object t = objects.elementAt(i);
                if (t instanceof PdfObject.NamedObject) {
                    list.add(t);
                } else if (t instanceof PdfObject.NameObject) {
                    Object t1 = objects.elementAt(i + 1);
                    if (!(t1 instanceof PdfObject.NamedObject)) {
                        list.add(new PdfObject.NamedObject((PdfObject.NameObject) t, (PdfObject) t1));
                        i++;
                    }
                }
            }
            PdfObject.NamedObject[] objs = new PdfObject.NamedObject[list.size()];
            list.toArray(objs);

            objects.clear();
            PdfObject.DictionaryObject dict = new PdfObject.DictionaryObject(objs);
            PdfObject[] pdfObjects = {dict};
            return pdfObjects;
        }

    }

    /**
     * Expects the reference first and the object second; anything after them stays in the vector.
     */
    public static class IObjectCreator extends ObjectCreator_Stack {

        @Override
        public Object createObject(Vector objects) {
            PdfObject.ObjectReference ref = (PdfObject.ObjectReference) objects.remove(0);
            PdfObject obj = (PdfObject) objects.remove(0);
            PdfObject.IndirectObject iobj = new PdfObject.IndirectObject(ref, obj);
            return new PdfObject[]{iobj};
        }

    }

    /**
     * Accepts the name as a String, an existing NameObject, or an UnknownStringObject whose
     * toString is used; other types throw.
     */
    public static class NameCreator extends ObjectCreator_Stack {

        @Override
        public Object createObject(Vector objects) {
            Object remove = objects.remove(0);
            if (remove instanceof String) {
                PdfObject.NameObject nameObject = new PdfObject.NameObject((String) remove);
                return new PdfObject[]{nameObject};
            } else if (remove instanceof PdfObject.NameObject) {
                return new PdfObject[]{(PdfObject) remove};
            } else if (remove instanceof PdfObject.UnknownStringObject) {
                PdfObject.NameObject nameObject = new PdfObject.NameObject(((PdfObject.UnknownStringObject) remove).toString());
                return new PdfObject[]{nameObject};
            }
            throw new RuntimeException();
        }

    }

    public static class ReferenceCreator extends ObjectCreator_Stack {
        /**
         * Filled once in the static block: strings[0] is the token that marks a reference and
         * strings[1] a regex whose matches are replaced by spaces.
         */
        private static final String[] strings;
        static {
            String[] ss = new String[2];
            char[] cs = "".toCharArray();
            for (int i = 0; i < cs.length; i++) {
                cs[i] ^= i % 5 == 0 ? 49 : i % 5 == 1 ? 36 : i % 5 == 2 ? 113 : i % 5 == 3 ? 4 : 19;
            }
            ss[0] = new String(cs).intern();
            cs = "".toCharArray();
            for (int i = 0; i < cs.length; i++) {
                cs[i] ^= i % 5 == 0 ? 49 : i % 5 == 1 ? 36 : i % 5 == 2 ? 113 : i % 5 == 3 ? 4 : 19;
            }
            ss[1] = new String(cs).intern();
            strings = ss;
        }

        @Override
        public Object createObject(Vector objects) {
            // Text is parsed as a reference; PdfObject arrays pass through unchanged and a single
            // PdfObject is wrapped.
            Object remove = objects.remove(0);
            if (remove instanceof String) {
                return parseReference((String) remove);
            } else if (remove instanceof PdfObject.UnknownStringObject) {
                return parseReference(((PdfObject.UnknownStringObject) remove).toString());
            } else if (remove instanceof PdfObject[]) {
                return (PdfObject[]) remove;
            } else if (remove instanceof PdfObject) {
                return new PdfObject[]{(PdfObject) remove};
            } else {
                throw new IllegalArgumentException();
            }
        }

        /**
         * Newlines and matches of strings[1] become spaces and the text is split on single spaces,
         * so runs of spaces yield empty tokens. At the first token equal to strings[0], ignoring
         * case, the two tokens before it are object number and generation: tokens 12, 0 and the
         * marker give reference 12 0. A marker at position 0 or 1, or none, gives an empty array;
         * non-numeric tokens throw NumberFormatException.
         */
        private Object parseReference(String ref) throws NumberFormatException {
            String s2 = ref.replaceAll("\n", " ").replaceAll(strings[1], " ").trim();
            String[] tokens = s2.split(" ");
            int pos = -1;
            {
                boolean b = false;
                for (int i = 0; i < tokens.length; i++) {
                    if (strings[0].equalsIgnoreCase(tokens[i])) {
                        pos = i;
                        b = true;
                    }
                    if (b) {
                        // object number and generation precede the matched token
                        if (pos <= 1) {
                            return new PdfObject[0];
                        }
                        PdfObject.IntegerObject number = new PdfObject.IntegerObject(new Long(tokens[pos - 2]));
                        PdfObject.IntegerObject generation = new PdfObject.IntegerObject(new Long(tokens[pos - 1]));
                        PdfObject.ObjectReference ref2 = new PdfObject.ObjectReference(number, generation);
                        return new PdfObject[]{ref2};
                    }
                }
            }
            return new PdfObject[0];
        }
    }

    public static class StreamCreator extends ObjectCreator_Stack {

        @Override
        public Object createObject(Vector objects) {
            // Items must come as dictionary, offset and length in that order; the stream is built
            // from the dictionary and the offset, and the vector is cleared afterwards.
            PdfObject.DictionaryObject attr = (PdfObject.DictionaryObject) objects.remove(0);

            PdfObject.IntegerObject offset = (PdfObject.IntegerObject) objects.remove(0);
            PdfObject.IntegerObject length = (PdfObject.IntegerObject) objects.remove(0);
            PdfObject.StreamObject streamObject = new PdfObject.StreamObject(attr, offset.value);
            objects.clear();
            return new PdfObject[]{streamObject};
        }

    }

    public static class StringCreator extends ObjectCreator_Stack {

        @Override
        public Object createObject(Vector objects) {
            // A single literal or hex string object is returned as is. Otherwise each item's text
            // is concatenated and the outer delimiters decide the type: ( and ) give a literal
            // string, < and > a hex string, e.g. pieces (, abc, ) give (abc); anything else
            // throws.
            int size = objects.size();
            Object obj = objects.elementAt(0);
            if (size == 1 && (obj instanceof PdfObject.LiteralStringObject || obj instanceof PdfObject.HexStringObject)) {
                objects.remove(0);
                return new PdfObject[]{(PdfObject) obj};
            } else {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    Object s = objects.remove(0);
                    sb.append(s);
                }
                String str = sb.toString();
                if (str.charAt(0) == '(' && str.charAt(str.length() - 1) == ')') {
                    PdfObject.LiteralStringObject obj2 = new PdfObject.LiteralStringObject(sb.toString());
                    return new PdfObject[]{obj2};
                } else if (str.charAt(0) == '<' && str.charAt(str.length() - 1) == '>') {
                    PdfObject.HexStringObject obj2 = new PdfObject.HexStringObject(sb.toString());
                    return new PdfObject[]{obj2};
                }
                throw new RuntimeException();
            }
        }

    }

    public static class TrailerCreator extends ObjectCreator_Stack {

        @Override
        public Object createObject(Vector objects) {
            // The first item must be a NamedObject; the following name and integer offset are
            // optional. Any failure while taking them, missing or of another type, clears the rest
            // and builds the trailer with a null second part.
            PdfObject.NamedObject dict = (PdfObject.NamedObject) objects.remove(0);
            try {
                PdfObject.NameObject nameObject = (PdfObject.NameObject) objects.remove(0);
                PdfObject.IntegerObject offset = (PdfObject.IntegerObject) objects.remove(0);
                PdfObject.NamedObject namedObject = new PdfObject.NamedObject(nameObject, offset);
                return new PdfObject[]{new PdfObject.Trailer(dict, namedObject)};
            } catch (Throwable t) {
                objects.clear();
                return new PdfObject[]{new PdfObject.Trailer(dict, null)};
            }

        }

    }

}
