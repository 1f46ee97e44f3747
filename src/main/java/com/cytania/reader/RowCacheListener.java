/*
 * Callback through which a row cache hands over its filled RowWindow.
 */
package com.cytania.reader;

/**
 * Told when a row cache holds a full window of rows.
 */
interface RowCacheListener {

    void rowCacheFull(RowWindow window);
}
