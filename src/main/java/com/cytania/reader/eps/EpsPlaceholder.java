/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cytania.reader.eps;

class EpsPlaceholder {
}
