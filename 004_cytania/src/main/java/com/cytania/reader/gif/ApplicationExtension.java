/*
 * Reads one GIF application extension eagerly, starting at the given offset: a block-size byte, an
 * 8-byte identifier, a 3-byte authentication code, and then the data sub-blocks. Each sub-block is
 * kept as its own byte array, in file order, for index lookup.
 */
package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.io.DataInput;
import java.io.IOException;

public class ApplicationExtension implements GIFExtensionBlock
{
	DataInput input;
	long offset;
	int blockSize;
	byte[] applicationId = new byte[8];
	int authenticationCode;
	Vector dataBlocks = new Vector();

	public ApplicationExtension(RandomAccessInput input, long offset)
		throws IOException
	{
		this.input = input;
		this.offset = offset;
		skipData(input);
	}

    public int getExtensionType()
    {
        return GIFExtensionBlock.APPLICATION_EXTENSION;
    }

	protected void skipData(RandomAccessInput input) throws IOException
	{
		input.seek(offset);
		blockSize = input.read();
		input.readFully(applicationId);
		// The three bytes are assembled low byte first; for example, 0x01, 0x02, 0x03 give
		// 0x030201.
		authenticationCode = (input.read() & 0xff) | ((input.read() & 0xff) << 8)
			| ((input.read() & 0xff) << 16);
		int b;
		// read() returns -1 at end of input, so the loop ends on either a zero-length terminator
		// or end of input.
		while((b=input.read())>0)
		{
			byte[] data = new byte[b];
			input.readFully(data);
			dataBlocks.add(data);
		}
	}

	public int getDataBlockCount()
	{
		return dataBlocks.size();
	}

	public byte[] getDataBlock(int index)
	{
		return (byte[])dataBlocks.elementAt(index);
	}
}
