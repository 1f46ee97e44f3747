/*
 * Reads a GIF comment extension's data sub-blocks from the given offset and joins them into one
 * String. Each byte becomes the char with the same 0–255 code, with no charset decoding.
 */
package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.io.DataInput;
import java.io.IOException;

public class CommentExtension implements GIFExtensionBlock
{
	DataInput input;
	long offset;
	String comment;

	public CommentExtension(RandomAccessInput input, long offset)
		throws IOException
	{
		this.input = input;
		this.offset = offset;
		skipData(input);
	}

	/**
	 * Returns comment String
	 * @return comment
	 */
	public String getComment()
	{
		return comment;
	}

    public int getExtensionType()
    {
        return GIFExtensionBlock.COMMENT_EXTENSION;
    }

	protected void skipData(RandomAccessInput input) throws IOException
	{
		Vector blocks = new Vector();
		input.seek(offset);
		int length = 0;
        int b;
        while (true)
        {
            // The loop stops on the zero-length terminator, or on -1 at end of input.
            if ((b = input.read()) <= 0)
            {
                break;
            }

            byte[] b1 = new byte[b];
            // The running total only presizes the buffer; for example, sub-blocks of 3 and 5 bytes
            // give a capacity of 8.
            length += b;
            input.readFully(b1);
            blocks.add(b1);
        }
		StringBuffer comment = new StringBuffer(length);
		for(int x = 0; x<blocks.size(); x++)
		{
			byte[] bb1 = (byte[])blocks.elementAt(x);
			char[] cc = new char[bb1.length];
			for(int y = 0; y<cc.length; y++)
			{
				// The mask keeps high bytes positive, so byte 0xE9 (-23) becomes char 233 rather
				// than a sign-extended value.
				cc[y] = (char)(bb1[y]&0xff);
			}
			comment.append(cc);
		}
		this.comment = comment.toString();
	}
}
