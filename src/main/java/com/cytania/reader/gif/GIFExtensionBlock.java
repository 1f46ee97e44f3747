package com.cytania.reader.gif;

/**
 * Extension block of a GIF image.
 * New extension blocks are added by
 * a class implementing this interface.
 */
public interface GIFExtensionBlock {

    /**
     * plain text extension
     */
    public static final int PLAIN_TEXT_EXTENSION = 0x01;
    /**
     * graphic control extension
     */
    public static final int GRAPHIC_CONTROL_EXTENSION = 0xF9;
    /**
     * comment extension
     */
    public static final int COMMENT_EXTENSION = 0xFE;

    /**
     * application extension
     */
    public static final int APPLICATION_EXTENSION = 0xFF;

    /**
     * How many bytes read while extension was read.
     */
    public int getLength();

    /**
     * Returns the type of this extension.
     */
    public int getExtensionType();

}
