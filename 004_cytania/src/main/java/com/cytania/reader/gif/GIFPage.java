package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;

/**
 * GIFPage contains data for one image in GIF file.
 * GIFPage is used in GIFReader.class
 *
 */
public class GIFPage
{
	static final int bitDepthTable[] =
	{0, 4, 2, 1, -1};
	static final int[] emptyInts = new int[]
	{};

	RandomAccessInput input;
	//file offset for this page
	long offset;
	//byte read right after the local color map
	int packedFlags;
	//Image Descriptor is used to describe image data
	ImageDescriptor imageDescriptor;
	//contains extension blocks
    Vector extensionBlocks = new Vector();
	//contains image data blocks
    Vector imageDataBlocks = new Vector();
	//color map (global one unless the page has a local color map)
	ColorMap localColorMap;
	//color model
	ColorModel colorModel;
	//cached color models per channel
	ColorModel[] colorModels;
	byte[][] paletteBytes;
	//reference to GIFReader
	GIFReader reader;
	//prefix of the message for an unexpected block
	private static String errorPrefix;

	static
	{
		// string is stored XOR-encoded
		char[] cs = "".toCharArray();
		for (int x = 0; x < cs.length; x++)
		{
			int key;
			switch (x % 5)
			{
				case 0:
					key = 68;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 12;
					break;
			}
			cs[x] = (char) (cs[x] ^ key);
		}
		errorPrefix = new String(cs).intern();
	}

	/**
	 * Constructs new GIFPage
	 * @param input RandomAccessInput
	 * @param offset offset of this page in file
	 * @param reader GIFReader
	 * @throws IOException read error
	 */
	public GIFPage(RandomAccessInput input, long offset, GIFReader reader)
		throws IOException
	{
		this.input = input;
		this.offset = offset;
		this.reader = reader;
		localColorMap = reader.globalColorMap;
		readPage();
		colorModels = new ColorModel[useTransparentColor() ? 4 : 3];
	}

	/**
	 * Returns ColorModel of this page.
	 * ColorModel contains the palette.
	 * @return ColorModel
	 */
	ColorModel getColorModel()
	{
		if(colorModel == null)
		{
			colorModel = createColorModel();
		}
		return colorModel;
	}

	/**
	 * Returns ColorModel for specified channel flags, creating it on first use
	 * @param fourCC channel flags
	 * @return ColorModel
	 */
	ColorModel getColorModelForFlags(long fourCC)
	{
		int index = toColorModelIndex(fourCC);
		if(colorModels[index] == null)
		{
			colorModels[index] = createColorModel(index);
		}
		return colorModels[index];
	}

	/**
	 * Reads one page.
	 * All extension blocks until Image Descriptor or Trailer block
	 * are stored in extension list.
	 * Image Descriptor block is stored separately.
	 * @throws IOException read error
	 */
    private void readPage() throws IOException
    {
        int b;
        long l;
        input.seek(offset);
        while (true)
        {
            l = input.getFilePointer();
            b = input.read();

            // extension introducer
            if (b != 0x21)
            {
                break;
            }
            GIFExtensionBlock block = ExtensionFactory.
                    createExtension(input, l);
            if (block == null)
            {
                continue;
            }
            extensionBlocks.add(block);
        }
        switch (b)
        {
            case GIFReader.IMAGE_SEPARATOR:
            {
                imageDescriptor = new ImageDescriptor(input, l);
                if (imageDescriptor.useLocalColorMap())
                {
                    localColorMap = new ColorMap(input, input.getFilePointer(),
                                                 imageDescriptor.
                                                 getColorMapSize());
                }
                packedFlags = input.read();
                readDataBlocks(input);
                return;
            }
            default:
                // trailer
                if (b == 0x3b)
                {
                    break;
                }
                throw new IOException(errorPrefix + b);
        }
    }

	/**
	 * Returns number of extension blocks in this page.
	 * @return number of blocks
	 */
	public int getExtensionBlockCount()
	{
		return extensionBlocks.size();
	}

	/**
	 * Returns number of blocks of specified type
	 * @param fourCC type of block
	 * @return number of blocks of specified type
	 */
	public int getExtensionBlockCount(int fourCC)
	{
		int count = 0;
		for(int x = 0; x<extensionBlocks.size(); x++)
		{
			GIFExtensionBlock block = (GIFExtensionBlock)extensionBlocks.
				elementAt(x);
			if(fourCC == block.getExtensionType())
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns extension block at specified index (GIFExtensionBlock)
	 * @param index index of extension block beginning from 0
	 * @return extension blocks
	 */
	public GIFExtensionBlock getExtensionBlock(int index)
	{
		return (GIFExtensionBlock)extensionBlocks.elementAt(index);
	}

	/**
	 * Returns extension block of specified type at specified index
	 * @param fourCC type of extension block
	 * @param index index beginning from 0
	 * @return extension block
	 */
	public GIFExtensionBlock getExtensionBlock(int fourCC, int index)
	{
		int count = 0;
		for(int x = 0; x<extensionBlocks.size(); x++)
		{
			GIFExtensionBlock block = (GIFExtensionBlock)extensionBlocks.
				elementAt(x);
			if(fourCC == block.getExtensionType() && count++ == index)
			{
				return block;
			}
		}
		return null;
	}

	/**
	 * Reads image data block as byte arrays.
	 * @throws IOException read error
	 */
    private void readDataBlocks(RandomAccessInput input) throws IOException
    {
        int b = 0;
        while (true)
        {
            b = input.readUnsignedByte();
            if (b == 0)
            {
                break;
            }
            byte[] b0 = new byte[b];
            input.readFully(b0);
            imageDataBlocks.add(b0);
        }
    }

	/**
	 * Creates color model for this page.
	 * Color model is created once for each page and then cached
	 * @return color model
	 */
    protected ColorModel createColorModel()
    {
        int format;
        int graphicControlExtension = getExtensionBlockCount(
                GIFExtensionBlock.GRAPHIC_CONTROL_EXTENSION);
        if (imageDescriptor.useLocalColorMap())
        {
            format = imageDescriptor.getBitsPerPixel();
        }
        else
        {
            format = reader.screenDescriptor.getColorResolution();
        }
        if (format > 4 && format < 8)
        {
            format = 8;
        }
        byte[] red = localColorMap.getChannel(0);
        byte[] green = localColorMap.getChannel(1);
        byte[] blue = localColorMap.getChannel(2);
        {
            if (graphicControlExtension != 0)
            {
                GraphicColorExtension extension;
                extension = (GraphicColorExtension)getExtensionBlock(
                        GIFExtensionBlock.GRAPHIC_CONTROL_EXTENSION, 0);
                if (extension.useTransparentColor())
                {
                    byte[] alpha = new byte[red.length];
                    int x = 0;
                    for (; x < alpha.length; x++)
                    {
                        alpha[x] = (byte) 255;
                    }
                    x = extension.getTransparentColorIndex();
                    if (x >= red.length)
                    {
                        x = red.length - 1;
                    }
                    alpha[x] = 0;
                    return new IndexColorModel(format, red.length,
                                               red, green, blue, alpha);
                }
            }
        }
        return new IndexColorModel(format, red.length, red, green, blue);
    }

	/**
	 * Creates color model for specified channel
	 * @param channelIndex channel index
	 * @return color model
	 */
	protected ColorModel createColorModel(int channelIndex)
	{
		switch(channelIndex)
		{
			case 0:
			case 1:
			case 2:
			{
				int bits = imageDescriptor.getBitsPerPixel();
				byte[] palette = localColorMap.getChannel(channelIndex);
				ColorModel colorModel = new IndexColorModel(
					bits, palette.length, palette, palette, palette);
				return colorModel;
			}
			default:
				return createColorModel();
		}
	}

	/**
	 * Converts channel flags to ColorModel index
	 * @param fourCC channel flags
	 * @return ColorModel index
	 */
	static int toColorModelIndex(long fourCC)
	{
		if(fourCC == 1L)
		{
			return 0;
		}
		if(fourCC == 2L)
		{
			return 1;
		}
		if(fourCC == 4L)
		{
			return 2;
		}
		if(fourCC == 131072L
			|| fourCC == 7L
			|| fourCC == 1048583L)
		{
			return 4;
		}
		return 0;
	}

	public boolean useTransparentColor()
	{
		int count = getExtensionBlockCount(
			GIFExtensionBlock.GRAPHIC_CONTROL_EXTENSION);
		if(count != 0)
		{
			return ((GraphicColorExtension)getExtensionBlock(
				GIFExtensionBlock.GRAPHIC_CONTROL_EXTENSION, 0))
				.useTransparentColor();
		}
		return false;
	}
}
