/*
 * Keeps a parser stack that holds raw text fragments (String), parsed PdfObjects and start markers
 * side by side, and folds them into PDF objects as more input arrives. pushPdfObject lets a
 * waiting NameObject take the next value as a NamedObject. bindNameValue turns a waiting text
 * fragment into a value, a name, or a name/value pair, using parseObjects to split text into
 * numbers, references and unknown strings. finishObject takes every entry above a start marker,
 * parses any text left among them, hands the list to the end marker's object creator and pushes
 * the results back. The closeConstant flag, set by each end marker and restored afterwards,
 * decides whether a name takes the following value.
 */
package com.cytania.reader.pdf;

import com.cytania.java.util.Vector;
import com.cytania.reader.pdf.PdfObject.BooleanObject;
import com.cytania.reader.pdf.PdfObject.HexStringObject;
import com.cytania.reader.pdf.PdfObject.IntegerObject;
import com.cytania.reader.pdf.PdfObject.LiteralStringObject;
import com.cytania.reader.pdf.PdfObject.NameObject;
import com.cytania.reader.pdf.PdfObject.NamedObject;
import com.cytania.reader.pdf.PdfObject.ObjectReference;
import com.cytania.reader.pdf.PdfObject.RealObject;
import com.cytania.reader.pdf.PdfObject.UnknownStringObject;
import com.cytania.reader.qp.ObjectEndMarker;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.reader.qp.ObjectStartMarker;

public class PdfObjectStack extends ObjectStack {
    /**
     * When true, a NameObject on top of the stack takes the next pushed object as its value;
     * finishObject switches it for each end marker and restores it before pushing results.
     */
    boolean closeConstant = true;

    @Override
    public void pushMarker(ObjectStartMarker marker) {
        super.pushMarker(marker);
    }

    /**
     * Closes the last PDF name if the top of the stack is a not yet parsed string.
     */
    public void checkForOpenName() {
        // At least two entries are needed because bindNameValue reads the entry below the text
        // (peek(1)).
        if (stack.getCount() > 1) {
            Object lastObject = stack.peek(0);
            if (lastObject instanceof String) {
                bindNameValue((String) lastObject);
            }
        }
    }

    @Override
    public void pushObject(SObject o) {
        // Any SObject that is not a PdfObject makes this cast throw ClassCastException.
        pushPdfObject((PdfObject) o);
    }

    /**
     * Example: with [.., NameObject] on top and closeConstant on, pushing a value leaves [..,
     * NamedObject(name, value)]; the pair goes back through pushObject, so a name below it can in
     * turn take the pair as its value.
     */
    public void pushPdfObject(PdfObject o) {
        if (!stack.isEmpty()) {
            Object last = stack.peek();
            if (last instanceof NameObject) {
                if (closeConstant) {
                    NameObject name = (NameObject) stack.pop();
                    pushObject(new NamedObject(name, o));
                    return;
                }
            } else if (last instanceof String) {
                // A text fragment on top is resolved first; if that leaves a NameObject on top,
                // that name takes o as its value.
                bindNameValue((String) last);
                if (!stack.isEmpty() && stack.peek() instanceof NameObject && closeConstant) {
                    NameObject name = (NameObject) stack.pop();
                    NamedObject no = new NamedObject(name, o);
                    // A PDF_OPEN_NAME marker right under the consumed name is dropped so it does
                    // not stay below the finished pair.
                    if (stack.peek() == ObjectStartMarker.PDF_OPEN_NAME) {
                        stack.pop();
                    }
                    pushObject(no);
                    return;
                }
            }
        }
        // Reached when the stack is empty, when the top is neither a name nor text, or when
        // closeConstant is off.
        stack.push(o);
    }

    /**
     * Under a NameObject the text becomes that name's value, and under PDF_OPEN_NAME the text is
     * the name itself, with an optional value after the first space. Parsed objects after the
     * first are pushed after the pair in array order. With fewer than two entries, or any other
     * entry beneath, the stack is left unchanged.
     */
    private void bindNameValue(String last) {
        if (stack.getCount() > 1) {
            Object s = stack.peek(1);
            last = last.trim();
            if (s instanceof NameObject) {
                // objects[0] is safe because parseObjects returns at least one element on every
                // path.
                PdfObject[] objects = parseObjects(last);
                NamedObject no = new NamedObject((NameObject) s, objects[0]);
                stack.pop();
                stack.pop();
                stack.push(no);
                if (objects.length > 1) {
                    for (int i = 1; i < objects.length; i++) {
                        stack.push(objects[i]);
                    }
                }
            } else if (s == ObjectStartMarker.PDF_OPEN_NAME) {
                // Example: "Length 12" splits into the name Length and the value text "12", giving
                // NamedObject(Length, IntegerObject 12); "Type" alone gives a bare NameObject that
                // goes through pushObject to wait for its value.
                String[] split = last.split(" ", 2);
                if (split.length == 1) {
                    NameObject no = new NameObject(split[0]);
                    stack.pop();
                    stack.pop();
                    pushObject(no);
                } else {
                    NameObject no = new NameObject(split[0]);
                    PdfObject[] objects = parseObjects(split[1]);

                    NamedObject nov = new NamedObject(no, objects[0]);
                    stack.pop();
                    stack.pop();
                    stack.push(nov);
                    if (objects.length > 1) {
                        for (int i = 1; i < objects.length; i++) {
                            stack.push(objects[i]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Every return path yields at least one object. One branch also pops PDF_OPEN_NAME from the
     * stack as a side effect.
     */
    private PdfObject[] parseObjects(String valueOf) {
        PdfObject o = null;
        String v = valueOf.trim();
        if (v.endsWith(strings[1]) || v.endsWith(strings[4])) {
            String[] split = v.split(" ");
            // Two numeric leading tokens: with three tokens they form a reference, so "5 0" plus
            // the closing token gives ObjectReference(5, 0); with four tokens the first number
            // stays a separate integer and tokens two and three form the reference, giving [7,
            // ref(5, 0)] for "7 5 0" plus the closing token.
            if (isNumeric(split[0]) && isNumeric(split[1])) {
                if (split.length == 3) {
                    o = new ObjectReference(new IntegerObject(Long.valueOf(split[0])), new IntegerObject(Long.valueOf(split[1])));
                } else if (split.length == 4) {
                    ObjectReference ref = new ObjectReference(new IntegerObject(Long.valueOf(split[1])), new IntegerObject(Long.valueOf(split[2])));
                    IntegerObject num = new IntegerObject(new Long(split[0]));
                    return new PdfObject[]{num, ref};
                } else {
                    o = new UnknownStringObject(v);
                }
            } else if (split[0].startsWith("") && stack.peek() == ObjectStartMarker.PDF_OPEN_NAME) {
                NameObject no = new NameObject(split[0]);
                stack.pop();
                if (split.length == 4) {
                    ObjectReference ref = new ObjectReference(new IntegerObject(Long.valueOf(split[1])), new IntegerObject(Long.valueOf(split[2])));
                    NamedObject nov = new NamedObject(no, ref);
                    return new PdfObject[]{nov};
                } else if (split.length == 5 && isNumeric(split[1])) {
                    NamedObject nov = new NamedObject(no, parseNumber(split[1]));
                    ObjectReference ref = new ObjectReference(new IntegerObject(Long.valueOf(split[2])), new IntegerObject(Long.valueOf(split[3])));
                    return new PdfObject[]{nov, ref};
                }
            }
        } else if (v.startsWith("") && v.endsWith("")) {
            o = new LiteralStringObject(v);
        } else if (v.startsWith("") && v.endsWith("")) {
            o = new HexStringObject(v);
        } else if (isNumeric(v)) {
            o = parseNumber(v);
        } else {
            try {
                // Each token of multi-token text becomes a number or an UnknownStringObject; any
                // failure returns the whole text as one UnknownStringObject, and single-token text
                // falls through to the checks below.
                String[] split = v.split(" ");
                if (split.length > 1) {
                    Vector vector = new Vector();
                    for (int i = 0; i < split.length; i++) {
                        boolean isNumber = isNumeric(split[i]);
                        if (isNumber) {
                            vector.add(0, parseNumber(split[i]));
                        } else {
                            vector.add(0, new UnknownStringObject(split[i]));
                        }
                    }
                    PdfObject[] result = new PdfObject[vector.size()];
                    vector.toArray(result);
                    return result;
                }
            } catch (Throwable e) {
                return new PdfObject[]{new UnknownStringObject(v)};
            }
        }
        // These checks run after the branches above and replace o when they match; text still
        // unmatched becomes an UnknownStringObject holding the trimmed text.
        if (strings[3].endsWith(v)) {
            o = new BooleanObject(Boolean.FALSE);
        } else if (strings[2].equals(v)) {
            o = new BooleanObject(Boolean.TRUE);
        }
        if (o == null) {
            o = new UnknownStringObject(v);
        }
        return new PdfObject[]{o};
    }

    /**
     * Text with a '.' becomes a RealObject, so "0.5" gives 0.5; an unparsable real prints a stack
     * trace and returns null. Other text is split on the pattern strings[0], and the part before
     * the first match is read as a Long, which throws NumberFormatException if it is not a number.
     */
    private PdfObject parseNumber(String v) {
        PdfObject result = null;
        if (v.indexOf('.') >= 0) {
            try {
                v = v.trim();
                result = new RealObject(new Double(v));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            String[] vs = v.split(strings[0]);
            result = new IntegerObject(new Long(vs[0].trim()));
        }
        return result;
    }

    @Override
    public boolean isNumeric(String v) {
        return PdfCharacters.isNumeric(v);
    }

    @Override
    public void finishObject(ObjectEndMarker endMarker) {
        // The old flag is kept so the marker's own setting applies only while this object is
        // closed.
        boolean oldCloseConstant = this.closeConstant;
        ObjectStartMarker startMarker = endMarker.getStartMarker();
        this.closeConstant = endMarker.isCloseConstant();
        endMarker.isCloseNameFirst();
        int objectCount = endMarker.getObjectCount();

        if (startMarker != null) {
            Object obj = null;
            // count the objects lying above the start marker
            objectCount = -1;
            while (obj != startMarker) {
                objectCount++;
                obj = stack.peek(objectCount);
                if (obj instanceof ObjectStartMarker) {
                    if (obj != startMarker && !endMarker.isContainer()) {
                        return;
                    }
                }
            }
        }
        Object obj = null;
        Vector vector = new Vector();
        Vector temp = new Vector(objectCount);
        int index = 0;
        // Pops objectCount entries, and each one goes into temp through insert at index 0; a text
        // fragment is parsed first and may add several objects.
        while (index < objectCount) {
            obj = stack.pop();
            vector.add(obj);
            if (obj instanceof String) {
                PdfObject[] objects = parseObjects((String) obj);
                for (int i = 0; i < objects.length; i++) {
                    temp.insert(objects[i], 0);
                }
            } else {
                temp.insert(obj, 0);
            }
            index++;
        }
        if (startMarker != null) {
            // The start marker is popped as well, so it does not stay below the result.
            vector.add(stack.pop());
        }
        PdfObject[] result = (PdfObject[]) endMarker.getObjectCreator().createObject(temp);
        // The flag is restored before anything is pushed back, so pairing of the results follows
        // the outer setting; temp's entries are pushed first, then each created object goes
        // through pushObject so a waiting name can take it.
        closeConstant = oldCloseConstant;
        for (int i = 0; i < temp.size(); i++) {
            stack.push(temp.elementAt(i));
        }
        for (int i = 0; i < result.length; i++) {
            pushObject(result[i]);
        }
    }

    /**
     * The five token constants used by parseObjects and parseNumber, built once in the static
     * block.
     */
    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    // XOR-decodes an embedded string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            // The key repeats every five characters; positions 3 and 4 of each group share the
            // same key.
            switch (i % 5) {
                case 0:
                    k = 91;
                    break;
                case 1:
                    k = 97;
                    break;
                case 2:
                    k = 100;
                    break;
                case 3:
                    k = 87;
                    break;
                default:
                    k = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        // Interning lets the decoded constants share one instance with equal string literals.
        return new String(chars).intern();
    }

}
