/*
 * Rows come back as Object, so callers cast them to the cache's row type.
 */
package com.cytania.reader;

/**
 * Rows getFirstRow() up to getLastRow() - 1 held by a row cache; getRow(i) gives the i-th of them.
 */
interface RowWindow {

    int getFirstRow();

    int getLastRow();

    Object getRow(int index);
}
