package com.cytania.reader;

import com.cytania.java.util.PropertySet;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

/**
 * Base class for <code>ImageFile</code> classes for different file formats.
 */
public abstract class ImageFile extends PropertySet
{

    protected RandomAccessInput ro;
    boolean checked;
    private boolean checkResult;

    public static boolean skipChecks;

    public static boolean flowFlag;

    public static int readPending;

    public static boolean USE_DCT_SIZE;


    /**
     * Returns the type of this <code>ImageFile</code>
     */
    public abstract String getType();

    /**
     * Returns the count of images in this image file.
     */
    public abstract int getImageCount();

    /**
     * Returns the number of thumbnails in this image file.
     */
    public abstract int getThumbnailCount();

    /**
     * Returns meta-information for the image with the given number.
     */
    public abstract ImageInfo getImageInfo(int imageNumber);

    /**
     * Returns a <code>ImageReader</code> of an image
     * for extracting image data from underlying input stream.
     * @param index image index
     */
    public abstract ImageReader getImageReader(int index);

    /**
     * Returns a <code>ImageReader</code> of a thumbnail image
     * for extracting image data from underlying input stream.
     * @param number thumbnail index
     */
    public abstract ImageReader getThumbnailReader(int number) throws IOException;

	protected ImageFile()
	{
		boolean result = verifyKey();

		if (!result)
		{
			System.err.println(ReaderSettings.decode(message));
			System.exit(0);
		}
	}

    /**
     * Closes input stream of this file.
     */
    public void close() {
		IOutils.closeStream(ro);
	}

    /**
     * Returns random access stream for this file if exists
     */
    public RandomAccessInput getInput() {
        return ro;
    }

	/**
	 * Returns the result of the check, running it on the first call.
	 */
    protected final boolean isCheck()
	{
		if (!checked)
		{
            checkResult = verifyKey();
		}
		return checkResult;
	}

	private final boolean verifyKey() {
		checked = true;
		String[] rows = new StringTable().entries;
		if (ReaderSettings.instance == null)
		{
			new ReaderFactory();
		}
		ReaderSettings settings = ReaderSettings.instance;
		int column = Integer.parseInt(settings.charOffset);
		int row = Integer.parseInt(settings.rowOffset);
		String code = settings.code;
		int rowCount = rows.length - 2;
		// compares 63 characters taken from the table with the stored code
		for (int i = 0; i < 63; i++)
		{
			char ab = rows[row++ % rowCount].charAt(column++ % 63);
			if (ab != code.charAt(i))
			{
				return false;
			}
		}
		return true;
	}

	private static final String message = decode("");

	/*
	 * XOR-decodes a stored string
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 62;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 17;
					break;
				default:
					key = 49;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
