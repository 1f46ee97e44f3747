/*
 * Turns parsed PDF content tokens into objects on the stack. When an operator with operands
 * arrives, pushObject pops the entry beneath it, turns it into the operator's argument text and
 * pushes the result in place of the bare operator. When a string or array closes, finishObject
 * folds the entries above its start marker into one literal string or array object. Blank strings
 * never reach the stack.
 */
package com.cytania.reader.pdf;

import com.cytania.java.util.Debug;
import com.cytania.java.util.Vector;
import com.cytania.reader.qp.ObjectEndMarker;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.reader.qp.ObjectStartMarker;

public class PdfOpStack extends ObjectStack
{
    // strings are stored masked and unmasked once when the class is loaded
    private static final int MASK[] = new int[] { 118, 123, 25, 28, 32 };
    private static final String separatorPattern = unmask("");

    private static String unmask(String s)
    {
        char chars[] = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] ^= MASK[i % MASK.length];
        }
        return new String(chars).intern();
    }

    public void pushObject(SObject object)
    {
        if (object instanceof PdfOp)
        {
            PdfOp op = (PdfOp) object;
            // Only one entry is popped for any positive operandCount, so an operator with six
            // operands still reads a single entry.
            if (op.operandCount > 0)
            {
                Object o = stack.pop();

                if (o instanceof PdfObject.LiteralStringObject)
                {
                    PdfObject.LiteralStringObject stringObject = (PdfObject.LiteralStringObject) o;
                    // Drops the first and last characters of the stored text.
                    object = op.setArguments(stringObject.value.substring(1, stringObject.value.length() - 1));
                    stack.push(object);
                    return;
                }
                if (o instanceof PdfObject)
                {
                    object = op.setArguments(((PdfObject) o).toPDF());
                    stack.push(object);
                    return;
                }

                try
                {
                    // The dash operator also pops the array lying under its phase value and writes
                    // that array as PDF text directly in front of it.
                    if (op.action instanceof SetDashAction)
                    {
                        PdfObject.ArrayObject array = (PdfObject.ArrayObject) stack.pop();
                        object = op.setArguments(array.toPDF() + o.toString());
                    }
                    else
                    {
                        object = op.setArguments(o.toString());
                    }
                }
                catch (Exception e)
                {
                    // On a failure, such as the lower entry not being an array, the trace is
                    // printed and the operator is pushed with no arguments, since object still
                    // refers to it. The popped operand is not put back.
                    e.printStackTrace();
                }
            }
        }
        stack.push(object);
    }

    public void push(String string)
    {
        // Drops whitespace-only text between tokens, so it never becomes an operand or an array
        // element.
        if (string.trim().length() > 0)
        {
            super.push(string);
        }
    }

    public void finishObject(ObjectEndMarker omEnd)
    {
        // Only string and array markers are handled; any other marker leaves the stack as it is.
        ObjectStartMarker om = omEnd.getStartMarker();
        if (om == ObjectStartMarker.PDF_OPEN_STRING)
        {
            // The string's text is on top with its opening marker right under it, and both are
            // replaced by one LiteralStringObject.
            String s = (String) stack.pop();
            stack.pop();
            PdfObject.LiteralStringObject o = new PdfObject.LiteralStringObject(s);
            stack.push(o);
            return;
        }
        if (om == ObjectStartMarker.PDF_OPEN_ARRAY)
        {
            // collects the elements back to the opening marker; plain strings are split into numbers or unknown tokens
            Vector v = new Vector();
            while (true)
            {
                boolean ok = false;
                Object o = stack.pop();
                boolean isStartMarker = o == ObjectStartMarker.PDF_OPEN_ARRAY;
                boolean isStringObject = o instanceof String;

                if (isStartMarker)
                {
                    break;
                }
                else if (isStringObject)
                {
                    String s = (String) o;
                    String list[] = s.split(separatorPattern);
                    for (int i = 0; i < list.length; i++)
                    {
                        // Numeric pieces that contain '.' become RealObject and the other numeric
                        // pieces become IntegerObject, so "0.5" gives 0.5 and "12" gives 12. Any
                        // other piece, even an empty one, becomes UnknownStringObject.
                        String d = list[i].trim();
                        if (d.length() > 0 && isNumeric(d))
                        {
                            if (d.indexOf('.') >= 0)
                            {
                                v.insert(new PdfObject.RealObject(new Double(d.trim())), 0);
                            }
                            else
                            {
                                v.insert(new PdfObject.IntegerObject(new Long(d.trim())), 0);
                            }
                        }
                        else
                        {
                            v.insert(new PdfObject.UnknownStringObject(d), 0);
                        }
                    }
                    ok = true;
                }
                // Non-string entries, such as an array closed earlier, are kept as they are.
                // Inserting at index 0 puts whole entries back in the order they were pushed.
                if (ok == false)
                {
                    v.insert(o, 0);
                }

                // Stops at an empty stack even if no start marker was found, so the array then
                // holds every entry the stack had.
                if (stack.getCount() <= 0)
                {
                    break;
                }
            }

            PdfObject array[] = new PdfObject[v.size()];
            if (v.size() > 0)
            {
                try
                {
                    v.toArray(array);
                }
                catch (Throwable e)
                {
                    // A failed copy is logged, and the array object is still built and pushed.
                    Debug.error(e);
                }
            }

            PdfObject.ArrayObject arrayObject = new PdfObject.ArrayObject(array);
            stack.push(arrayObject);
        }
    }

    public boolean isNumeric(String s)
    {
        return PdfCharacters.isNumeric(s);
    }
}
