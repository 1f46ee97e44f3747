/*
 * Formats an IFD entry by turning its value offset into a string with int2str and walking that
 * string's bytes in the platform default charset. Byte 2 appends labels[1] and byte 3 appends
 * labels[0]. Cases 1, 4, 5 and 6 append empty strings, and any other byte adds nothing.
 */
package com.cytania.reader.tiff;

final class AsciiEntryFormatter extends IFDEntryMeta
{

	/**
	 * Filled once by the static block before any toString call.
	 */
	private static String[] labels;

	// XOR-decodes the labels used by toString
	static 
	{
		String[] strings = new String[2];
		char[] cs = "".toCharArray();
	    int i = 0;
	    int e = cs.length;
		char[] cArray = cs;
		do 
		{
			char c = cArray[i];
			int x = 0;
			switch (i % 5) 
			{
				case 0:
					x = 58;
					break;
				case 1:
					x = 102;
					break;
				case 2:
					x = 92;
					break;
				case 3:
					x = 83;
					break;
				default:
					x = 96;
			}
			cArray[i] = (char) (c ^ x);
			i++;
		}
		while (e > i);
		strings[0] = new String(cArray).intern();
		cs = "".toCharArray();
	    i = 0;
	    e = cs.length;
		cArray = cs;
		do 
		{
			char c = cArray[i];
			int x = 0;
			switch (i % 5) 
			{
			    case 0:
			    	x = 58;
			    	break;
			    case 1:
			    	x = 102;
			    	break;
			    case 2:
			    	x = 92;
			    	break;
			    case 3:
			    	x = 83;
			    	break;
			    default:
			    	x = 96;
			}
			cArray[i] = (char) (c ^ x);
			i++;
		}
		while (e > i);
		strings[1] = new String(cArray).intern();
		labels = strings;
	}

    public String toString(IFDEntry entry)
    {
    	// Only byte values 1 to 6 have cases. Printable characters of the converted number fall to
    	// default and are skipped, so an offset such as 42 gives an empty result.
    	byte[] bytes = int2str((int) entry.valueOffset).getBytes();
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < bytes.length)
        {
            switch (bytes[i]) 
            {
	            case 1:
	            	sb.append("");
	                break;
	            case 2:
	            	sb.append(labels[1]);
	                break;
	            case 3:
	            	sb.append(labels[0]);
	                break;
	            case 4:
	            	sb.append("");
	                break;
	            case 5:
	            	sb.append("");
	            	sb.append("");
	                break;
	            case 6:
	            	sb.append("");
	                break;
	            default:
	            	break;
            }
            i++;
        }
        return sb.toString();
    }
    
    /**
     * Passes name, id, type and count unchanged to IFDEntryMeta.
     */
    AsciiEntryFormatter(String name, int id, int type, int count)
    {
        super(name, id, type, count);
    }

}
