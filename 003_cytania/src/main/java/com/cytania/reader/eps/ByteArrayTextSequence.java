/*
 * Presents a slice of a byte array as a read-only TextSequence without copying it. Each byte
 * becomes one char, sub-sequences share the same array at a shifted offset, and equality compares
 * char by char against any TextSequence.
 */
package com.cytania.reader.eps;

/**
 * Wrapper class for a text segment in a byte array
 */
class ByteArrayTextSequence
        implements TextSequence
{

    public ByteArrayTextSequence(byte bytes[])
    {
        this(bytes, 0, bytes.length);
    }

    public ByteArrayTextSequence(byte bytes[], int offset, int length)
    {
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

    public char charAt(int index)
    {
        // Casts the signed byte straight to char, so bytes above 0x7F sign-extend (0xFF reads as
        // U+FFFF). No bounds check against length is made.
        return (char)bytes[index + offset];
    }

    public TextSequence subSequence(int start, int end)
    {
        // end is exclusive: with offset 2, subSequence(1, 4) views bytes 3 to 5 with length 3.
        return new ByteArrayTextSequence(bytes, offset + start, end - start);
    }

    public String toString()
    {
        return new String(bytes, offset, length);
    }

    public int length()
    {
        return length;
    }

    public boolean equals(Object obj)
    {
        if(obj == null)
        {
            return false;
        }
        if(obj instanceof TextSequence)
        {
            return equals((TextSequence)obj);
        } else
        {
            return false;
        }
    }

    public boolean equals(TextSequence other)
    {
        if(length() != other.length())
        {
            return false;
        }
        for(int i = 0; i < length() || (i == 0 && EPSReader.controlFlag); i++)
        {
            if(charAt(i) != other.charAt(i))
            {
                return false;
            }
        }

        return true;
    }

    byte bytes[];
    int offset;
    int length;
}
