/*
 * Base for operators that are accepted but have no effect; action ignores both its arguments.
 */
package com.cytania.reader.pdf;

abstract class NoOpAction extends PDF_Action {
    @Override
    public void action(String param, ContentProcessor context) {
        //do nothing
    }
}
