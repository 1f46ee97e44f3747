/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cytania.reader.tools;

class ImageCopyStub {
}
