/*
 * Empty marker type, needed to call RowBuffer's package-level constructor.
 */
package com.cytania.reader.pro.decoder;

class PrivateCtorTokenA {
}
