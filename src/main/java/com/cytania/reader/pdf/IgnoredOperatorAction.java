/*
 * Base for operators that are accepted but have no effect; action discards its data.
 */
package com.cytania.reader.pdf;

abstract class IgnoredOperatorAction extends PDF_Action {

    public void action(String data, ContentProcessor contentProcessor) {
        // ignore
    }

}
