/*
 * Declares the minimal read-only character view used for matching marker lines against byte data.
 */
package com.cytania.reader.eps;

/**
 * Read-only sequence of characters.
 */
interface TextSequence
{

    public abstract int length();

    public abstract char charAt(int i);

    public abstract TextSequence subSequence(int i, int j);

    public abstract String toString();
}
