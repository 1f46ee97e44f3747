/*
 * Parses one PDF trailer at a byte offset, keeps its main entries, and links trailers into a
 * chain. The constructor parses from the offset, then readTrailer pops the finished Trailer object
 * and copies startxref, Prev, Size, Root, Encrypt, Info and ID out of it. Trailers count as equal
 * when their offsets match, and add appends a trailer at the end of the chain unless a node with
 * the same offset is met first.
 */
package com.cytania.reader.pdf;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class TrailerDictionary
{
    /**
     * Identity of the trailer: equals compares only this offset.
     */
    final long offset;
    PdfObject.Trailer trailer;
    Long startXRef;
    Integer size;
    Long prev;
    PdfObject.ObjectReference root;
    PdfObject encrypt;
    PdfObject.ObjectReference info;
    PdfObject.ArrayObject id;

	/**
	 * Next trailer in the chain built by add; null at the end.
	 */
	TrailerDictionary next;

    public TrailerDictionary(PdfParser2 parser, RandomAccessInput in, long offset) throws IOException
    {
        this.offset = offset;

		parser.parse(in.createInputStream(offset), offset);
        readTrailer(parser);
    }

	private void readTrailer(PdfParser2 parser)
	{
		// Relies on the parse leaving the Trailer on top of the stack, since TrailerEndAction
		// finishes it last.
		trailer = (PdfObject.Trailer)parser.objStack.pop();
        startXRef = ((PdfObject.IntegerObject) trailer.startXRef.value).value;
		PdfObject.DictionaryObject trailerDictionary = (PdfObject.DictionaryObject)
				trailer.trailerDictionary.value;

		PdfObject _prev = trailerDictionary.get(PdfConstants.PREV);
		// Prev and Size stay null when absent; Root, Info and ID are cast directly, so absent keys
		// also give null.
		prev = _prev == null ? null : ((PdfObject.IntegerObject)_prev).value;

		PdfObject _size = trailerDictionary.get(PdfConstants.SIZE);
		size = _size == null ? null : new Integer( ((PdfObject.IntegerObject)_size).value.intValue() );

		root = (PdfObject.ObjectReference) trailerDictionary.get(PdfConstants.ROOT);

		encrypt = trailerDictionary.get(PdfConstants.ENCRYPT);
		info = (PdfObject.ObjectReference)trailerDictionary.get(PdfConstants.INFO);
		id = (PdfObject.ArrayObject)trailerDictionary.get(PdfConstants.ID);
	}

	public boolean equals(Object o)
	{
		if(o == null || !(o instanceof TrailerDictionary))
			return false;
		return ((TrailerDictionary)o).offset == offset;
	}

	/**
	 * Walks the chain node by node; each node drops td if its offset matches, otherwise the last
	 * node takes td as next.
	 */
	public void add(TrailerDictionary td)
	{
		if(this.equals(td))
			return;

		if(next != null)
		{
			next.add(td);
		}else{
			next = td;
		}
	}

	private static final String sampleData;

	static{
		// the stored text is XOR-masked with a repeating 5-value key
		char[] chars = "".toCharArray();
		// Key is chosen by position mod 5; for example index 7 uses the case-2 key.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 32;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 105;
					break;
				default:
					key = 47;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		sampleData = new String(chars).intern();
	}

	/**
	 * Parses sampleData and prints how many items the object stack holds afterwards.
	 */
	public static void main(String[] args) throws IOException
	{
		String s = sampleData;
		PdfParser2 p = new PdfParser2();
		p.parse(s);
		System.out.println(p.objStack.getCount());
	}
}
