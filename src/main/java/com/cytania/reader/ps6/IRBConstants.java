/*
 * Numeric ids for image resource blocks, one constant per resource type, plus a four-character
 * signature packed into an int.
 */
package com.cytania.reader.ps6;

public interface IRBConstants {

    /**
     * Ids start at 0x3E9 (1001) and mostly run consecutively; 0x3FC, 0x3FF, 0x403 and 0x407 have
     * no constant.
     */
    public static final int PRINT_INFO_RECORD = 0x3E9;
    public static final int RESOLUTION_INFO = 0x3ED;
    public static final int ALPHA_CHANNEL_NAMES = 0x3EE;
    public static final int DISPLAY_INFO = 0x3EF;
    public static final int CAPTION = 0x3F0;
    public static final int BORDER_INFO = 0x3F1;
    public static final int BACKGROUND_COLOR = 0x3F2;
    public static final int PRINT_FLAGS = 0x3F3;
    public static final int GRAYSCALE_HALFTONONG = 0x3F4;
    public static final int COLOR_HALFTONONG = 0x3F5;

    public static final int DUOTONE_HALFTONONG = 0x3F6;
    public static final int GRAYSCALE_TRANSFER_FUNCTION = 0x3F7;
    public static final int COLOR_TRANSFER_FUNCTION = 0x3F8;
    public static final int DUOTONE_TRANSFER_FUNCTION = 0x3F9;
    public static final int DUOTONE_IMAGE_INFO = 0x3FA;
    public static final int DOT_RANGE = 0x3FB;
    public static final int EPS_OPTIONS = 0x3FD;
    public static final int QUICK_MASK_INFO = 0x3FE;
    public static final int LAYER_STATE_INFO = 0x400;
    public static final int WORKING_PATH = 0x401;
    public static final int LAYERS_GROUP_INFO = 0x402;
    public static final int IPTC_NAA_RECORD = 0x404;
    public static final int RAW_IMAGE_MODE = 0x405;
    public static final int JPEG_QUALITY = 0x406;
    public static final int GRID_INFO = 0x408;
    public static final int THUMBNAIL_RESOURCE_1 = 0x409;
    public static final int COPYRIGHT_FLAG = 0x40A;
    public static final int URL = 0x40B;
    public static final int THUMBNAIL_RESOURCE_2 = 0x40C;
    public static final int GLOBAL_ANGLE = 0x40D;
    public static final int COLOR_SAMPLERS_RESOURCE = 0x40E;
    public static final int ICC_PROFILE = 0x40F;
    public static final int WATERMARK = 0x410;
    public static final int ICC_UNTAGGED = 0x411;
    public static final int EFFECTS_VISIBLE = 0x412;
    public static final int SPOT_HALFTONE = 0x413;
    public static final int LAYER_IDS = 0x414;


    /**
     * 0x418 is skipped between TRANSPARENCY_INDEX and GLOBAL_ALTITUDE, and 0x41F and 0x420 are
     * skipped before VERSION_INFO.
     */
    public static final int UNICODE_ALPHA_NAMES = 0x415;
    public static final int COLOR_TABLE_LENGTH = 0x416;
    public static final int TRANSPARENCY_INDEX = 0x417;
    public static final int GLOBAL_ALTITUDE = 0x419;
    public static final int SLICES = 0x41A;
    public static final int WORKFLOW_URL = 0x41B;
    public static final int JUMP_TO_XPEP = 0x41C;
    public static final int ALPHA_IDS = 0x41D;
    public static final int URL_LIST = 0x41E;
    public static final int VERSION_INFO = 0x421;
    public static final int EXIF = 0x422;
    public static final int EXIF3 = 0x423;

    /**
     * 0x427 has no constant between PRINT_SCALE and PIXEL_ASPECT_RATIO.
     */
    public static final int XMP = 0x424;
    public static final int CAPTION_DIGEST = 0x425;
    public static final int PRINT_SCALE = 0x426;
    public static final int PIXEL_ASPECT_RATIO = 0x428;
    public static final int LAYER_COMPS = 0x429;
    public static final int ALTERNATE_DUOTONE_COLORS = 0x42A;
    public static final int ALTERNATE_SPOT_COLORS = 0x42B;
    /**
     * PATH_INFO_FIRST and PATH_INFO_LAST mark the two ends of a range of ids rather than single
     * resources; CLIPPING_PATH_NAME is the id directly after the upper end.
     */
    public static final int PATH_INFO_FIRST = 0x7D0;
    public static final int PATH_INFO_LAST = 0xBB6;
    public static final int CLIPPING_PATH_NAME = 0xBB7;
    /**
     * At 0x2710 (10000), this id lies far above the path range.
     */
    public static final int PRINT_FLAGS_INFO = 0x2710;

    /**
     * Packs the ASCII codes of '8', 'B', 'P', 'S' high byte first: 0x38<<24 | 0x42<<16 | 0x50<<8 |
     * 0x53 = 0x38425053, so readInt on a stream starting with those four characters yields this
     * value.
     */
    public static final int SIGNATURE = '8' << 24 | 'B' << 16 | 'P' << 8 | 'S';
}
