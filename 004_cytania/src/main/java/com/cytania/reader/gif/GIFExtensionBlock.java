package com.cytania.reader.gif;

/**
 * GIFExtensionBlock is base interface for all GIF extension blocks.
 * Currently 4 different extension blocks are defined:
 * <ul>
 * <li> Application Extension
 * <li> Comment Block
 * <li> Graphic Control Extension
 * <li> Plain Text Extension
 * </ul>
 *
 */
public interface GIFExtensionBlock
{
    /**
     * Extension block type
     */
    public static final int PLAIN_TEXT_EXTENSION = 0x01;

    /**
     * Extension block type
     */
    public static final int GRAPHIC_CONTROL_EXTENSION = 0xf9;
    /**
     * Extension block type
     */
    public static final int COMMENT_EXTENSION = 0xfe;
    /**
     * Extension block type
     */
    public static final int APPLICATION_EXTENSION = 0xff;

    /**
     * Returns the type of this extension block
     * @return extension type
     */
    int getExtensionType();
}
