/*
 * Formats an IFD entry whose value is an int array as a bracketed list of its first six elements,
 * joined by a static separator.
 */
package com.cytania.reader.tiff;

import java.io.IOException;

final class IntArrayFormatter extends IFDEntryMeta
{
	private static String separator;

	// XOR-decodes the separator text
	static 
	{
		char[] charArray = "".toCharArray();
	    int i = 0;
	    int e = charArray.length;
		char[] cArray = charArray;
		do 
		{
			char c = cArray[i];
			int x = 0;
			switch (i % 5) 
			{
			    case 0:
			    	x = 100;
			    	break;
			    case 1:
			    	x = 97;
			    	break;
			    case 2:
			    	x = 5;
			    	break;
			    case 3:
			    	x = 35;
			    	break;
			    default:
			    	x = 49;
			}
			cArray[i] = (char) (c ^ x);
			i++;
		}
		while (e > i);
		separator = new String(cArray).intern();
	}

    public String toString(IFDEntry entry)
    {
        // Starts as an empty array so ints is assigned even when getValue throws; the IOException
        // is only printed and formatting continues.
        int[] ints = new int[0];
		try {
			ints = (int[]) entry.getValue();
		} catch (IOException e) {
			e.printStackTrace();
		}

        // Reads indexes 0 to 5, so the value needs at least six elements. Values 1 to 6 give "[1"
        // then the separator before each of 2 to 6, then "]".
        return new StringBuffer("[").append(ints[0]).append(separator).append(ints[1]).append(separator).append(ints[2]).append(separator).append(ints[3]).append(separator)
        		.append(ints[4]).append(separator).append(ints[5]).append("]").toString();
    }

    IntArrayFormatter(String name, int id, int type, int count)
    {
        super(name, id, type, count);
    }

}
