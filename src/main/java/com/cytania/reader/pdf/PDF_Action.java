/*
 * Abstract operator run against a ContentProcessor. toString returns getDescription, and
 * isDrawingAction defaults to false.
 */
package com.cytania.reader.pdf;

public abstract class PDF_Action {

    public abstract void action(String arg, ContentProcessor context);

    public abstract String getDescription();

    @Override
    public String toString() {
        return getDescription();
    }

    public boolean isDrawingAction() {
        return false;
    }
}
