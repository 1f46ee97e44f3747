/*
 * Keeps the string keys that EpsParser2 matches on; IMAGE_DATA is taken from EPSConstants, so both
 * classes use the same text.
 */
package com.cytania.reader.eps;

/**
 * String keys of EpsParser2. IMAGE_DATA is the text of EPSConstants.IMAGE_DATA; the private data key is
 * hidden in the first commit (empty here, not recovered).
 */
class EPSConstants2 {
    static final String IMAGE_DATA = EPSConstants.IMAGE_DATA.toString();
    static final String AI9_PRIVATE_DATA_BEGIN = "";
}
