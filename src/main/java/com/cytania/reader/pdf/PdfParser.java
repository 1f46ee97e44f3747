/*
 * Makes QuickParser collect its parsed objects on a PdfObjectStack.
 */
package com.cytania.reader.pdf;

import com.cytania.reader.qp.ObjectStack;
import com.cytania.reader.qp.QuickParser;

public class PdfParser extends QuickParser
{
    protected ObjectStack createObjectStack()
    {
        return new PdfObjectStack();
    }
}
