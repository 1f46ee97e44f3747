/*
 * Rebuilds one row of horizontally differenced bytes in place: from the second pixel on, each byte
 * becomes itself plus the byte one pixel to its left. The only state is the pixel stride, which
 * toString puts between two static texts.
 */
package com.cytania.reader.tiff;

class HorizontalPredictorFilter extends RowFilter
{
	private static String[] texts;

	// XOR-decodes the texts used by toString
	static 
	{
		String[] strings = new String[2];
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
			    	x = 76;
			    	break;
			    case 1:
			    	x = 120;
			    	break;
			    case 2:
			    	x = 37;
			    	break;
			    case 3:
			    	x = 4;
			    	break;
			    default:
			    	x = 38;
			}
			cArray[i] = (char) (c ^ x);
			i++;
		}
		while (e > i);
		strings[0] = new String(cArray).intern();
		charArray = "".toCharArray();
	    i = 0;
	    e = charArray.length;
		cArray = charArray;
		do 
		{
			char c = cArray[i];
			int x = 0;
			switch (i % 5) 
			{
			    case 0:
			    	x = 76;
			    	break;
			    case 1:
			    	x = 120;
			    	break;
			    case 2:
			    	x = 37;
			    	break;
			    case 3:
			    	x = 4;
			    	break;
			    default:
			    	x = 38;
			}
			cArray[i] = (char) (c ^ x);
			i++;
		}
		while (e > i);
		strings[1] = new String(cArray).intern();
		texts = strings;
	}

    /**
     * Distance in bytes between a sample and the same sample of the previous pixel. The first
     * bytesPerPixel bytes of a row have no left neighbour and keep their stored values.
     */
    int bytesPerPixel;

    public HorizontalPredictorFilter(int bytesPerPixel)
    {
        this.bytesPerPixel = bytesPerPixel;
    }

    public void filterRow(byte[] row, int offset, int length)
    {
    	int i = offset + bytesPerPixel;
    	while (i < offset+length)
    	{
    		// Runs left to right so the neighbour is already restored, and byte addition wraps
    		// modulo 256. Example with stride 1: stored 10, 5, 250 become 10, 15, 9.
    		row[i] = (byte) (row[i] + row[i - bytesPerPixel]);
    		i++;
    	}
    }

    public String toString()
    {
        return new StringBuffer(texts[0]).append(bytesPerPixel).append(texts[1]).toString();
    }
}
