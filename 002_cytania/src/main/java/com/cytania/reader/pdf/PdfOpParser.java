/*
 * Builds the tokenizer for PDF content operators. The constructor looks up each operator name in
 * the PdfOps table and binds all of them to one shared operator action. It then binds parentheses,
 * brackets, dictionary markers and line-end delimiters to their own actions. Parsed objects go to
 * a PdfOpStack, which joins operands to their operators, and characters pass through a
 * PdfCharProcessor.
 */
package com.cytania.reader.pdf;

import com.cytania.reader.qp.CharProcessor;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.reader.qp.QuickParser;

/** Parser for PDF operators and their operands */
public class PdfOpParser extends QuickParser
{
    // strings are stored masked and unmasked once when the class is loaded
    private static final int MASK[] = new int[] { 32, 104, 32, 14, 88 };
    private static final String delimiters[] = new String[] { unmask(""), unmask("") };
    /**
     * Characters written over the first and last character of every operator name in registerOp;
     * each ordered pair of them gives two registrations.
     */
    private static char variantChars[] = new char[] {};

    public PdfOpParser()
    {
        PdfOps ops = PdfOps.getInstance();
        // One PdfParseAction instance serves every operator. Each name returned by rf.a() needs an
        // entry in PdfOps, because registerOp reads op.name from the lookup result.
        ParseAction operation = new PdfParseAction(this, true, this, 1L, ops);
        String op[] = rf.a();
        for (int i = 0; i < op.length; i++)
        {
            registerOp(ops.getOp(op[i]), operation);
        }

        activeGroups.setDefaultState(1);
        ParseAction string = new StringParseAction(this);
        ParseAction lineEnd = new DelimiterAction(this);

        add("(", string);
        add(")", string);

        add(delimiters[1], lineEnd);
        add(delimiters[0], lineEnd);
        add("\\", lineEnd);

        add("[", new ArrayStartAction(this));
        add("]", new ArrayEndAction(this));

        add(PdfConstants.printableCharsExceptPE, new DictStartAction(this));
        add(PdfConstants.printableChars, new DictEndAction(this));
    }

    private static String unmask(String s)
    {
        char chars[] = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // The mask repeats every five characters, so the sixth character uses MASK[0] again.
            chars[i] ^= MASK[i % MASK.length];
        }
        return new String(chars).intern();
    }

    public void prepare()
    {
        super.prepare();
        // Feeds a single space through the character processor after the base preparation and
        // before any input.
        processChar(' ');
    }

    protected CharProcessor createCharProcessor(int[] table)
    {
        return new PdfCharProcessor(this, this, table, this.table);
    }

    void registerOp(PdfOp op, ParseAction action)
    {
        // registers the operator name framed by every pair of variant chars, with and without the leading one
        char c[] = new char[op.name.length()];
        for (int i = 0; i < c.length; i++)
        {
            c[i] = op.name.charAt(i);
        }

        // With n variant chars this makes n*n framed names plus n*n copies without the first
        // character, so 2*n*n add calls. The array c is reused, so each pass rewrites only its two
        // ends. For a one-character name both writes hit the same slot and the j value wins.
        for (int i = 0; i < variantChars.length; i++)
        {
            c[0] = variantChars[i];
            for (int j = 0; j < variantChars.length; j++)
            {
                c[c.length - 1] = variantChars[j];
                String s = new String(c);
                add(s, action);
                add(s.substring(1), action);
            }
        }
    }

    protected ObjectStack createObjectStack()
    {
        return new PdfOpStack();
    }
}
