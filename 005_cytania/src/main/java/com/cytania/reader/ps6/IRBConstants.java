/*
 * Declares int constants for the ps6 reader: image resource IDs, a file signature and a range of
 * IDs for saved paths. IRBFactory uses IPTC_NAA_RECORD and XMP as the IDs of the blocks it builds.
 * Several values appear under two names, so code that matches an ID may meet either name.
 */
package com.cytania.reader.ps6;

/**
 * Fields of an interface are implicitly public static final, so any class can read them, and a
 * class that implements the interface can use them unqualified.
 */
public interface IRBConstants {
    /*
     Photoshop image resource IDs.
     */

    public static final int RESOLUTION_INFO = 0x3ed; // 1005
    /**
     * Same value as ALPHA_CHANNEL_NAMES below, so the two compare equal.
     */
    public static final int ALPHA_NAMES = 0x3ee; // 1006
    public static final int DISPLAY_INFO = 0x3ef; // 1007
    public static final int CAPTION = 0x3f0; // 1008
    public static final int BORDER_INFO = 0x3f1; // 1009
    public static final int BACKGROUND_COLOR = 0x3f2; // 1010
    public static final int PRINT_FLAGS = 0x3f3; // 1011
    /**
     * The IDs 1012 to 1014 and the transfer-function IDs 1015 to 1017 also appear under the longer
     * names further down.
     */
    public static final int GRAYSCALE_HALFTONONG = 0x3f4; // 1012
    public static final int COLOR_HALFTONONG = 0x3f5; // 1013
    public static final int DUOTONE_HALFTONONG = 0x3f6; // 1014
    public static final int GRAYSCALE_TRANSFER_FUNCTION = 0x3f7; // 1015
    public static final int COLOR_TRANSFER_FUNCTION = 0x3f8; // 1016
    public static final int DUOTONE_TRANSFER_FUNCTION = 0x3f9; // 1017
    public static final int DUOTONE_IMAGE_INFO = 0x3fa; // 1018
    public static final int DOT_RANGE = 0x3fb; // 1019
    public static final int EPS_OPTIONS = 0x3fd; // 1021
    public static final int QUICK_MASK_INFO = 0x3fe; // 1022
    /**
     * Equal to LAYER_STATE. Likewise GRID_INFO equals GRID_AND_GUIDES_INFO,
     * COLOR_SAMPLERS_RESOURCE equals COLOR_SAMPLES_RESOURCE and WATERMARK equals WATERMARK_BYTE.
     */
    public static final int LAYER_STATE_INFO = 0x400; // 1024 Layer state
    public static final int WORKING_PATH = 0x401; // 1025 Working path
    public static final int LAYERS_GROUP_INFO = 0x402; // 1026 Layer group(s)
    /**
     * IRBFactory tags both of its IPTC-based blocks with this ID.
     */
    public static final int IPTC_NAA_RECORD = 0x404; // 1028 IPTC-NAA record
    public static final int RAW_IMAGE_MODE = 0x405; // 1029
    public static final int JPEG_QUALITY = 0x406; // 1030
    public static final int GRID_INFO = 0x408; // 1032 Grid and guides
    /**
     * Same value as THUMBNAIL_RESOURCE; THUMBNAIL_RESOURCE_2 is a separate ID, 1036.
     */
    public static final int THUMBNAIL_RESOURCE_1 = 0x409; // 1033
    public static final int COPYRIGHT_FLAG = 0x40a; // 1034 Copyright flag
    public static final int URL = 0x40b; // 1035 URL
    public static final int THUMBNAIL_RESOURCE_2 = 0x40c; // 1036
    public static final int GLOBAL_ANGLE = 0x40d; // 1037 Global angle
    public static final int COLOR_SAMPLERS_RESOURCE = 0x40e; // 1038
    public static final int ICC_PROFILE = 0x40f; // 1039
    public static final int WATERMARK = 0x410; // 1040
    public static final int ICC_UNTAGGED = 0x411; // 1041
    public static final int EFFECTS_VISIBLE = 0x412; // 1042
    public static final int SPOT_HALFTONE = 0x413; // 1043
    /**
     * Same value, 1044, as DOCUMENT_IDS, and COLOR_TABLE_LENGTH likewise equals
     * INDEXED_COLOR_COUNT.
     */
    public static final int LAYER_IDS = 0x414; // 1044
    public static final int UNICODE_ALPHA_NAMES = 0x415; // 1045
    public static final int COLOR_TABLE_LENGTH = 0x416; // 1046
    public static final int TRANSPARENT_INDEX = 0x417; // 1047
    public static final int GLOBAL_ALTITUDE = 0x419; // 1049
    public static final int SLICES = 0x41a; // 1050
    public static final int WORKFLOW_URL = 0x41b; // 1051
    public static final int ALPHA_IDS = 0x41d; // 1053
    public static final int URL_LIST = 0x41e; // 1054
    public static final int VERSION_INFO = 0x421; // 1057
    /**
     * First and last are both inclusive, so 2000 through 2998 spans 999 IDs, and
     * CLIPPING_PATH_NAME is the very next ID.
     */
    public static final int SAVED_PATH_FIRST = 0x7d0; // 2000 first saved path
    public static final int SAVED_PATH_LAST = 0xbb6; // 2998 last saved path
    public static final int CLIPPING_PATH_NAME = 0xbb7; // 2999
    public static final int PRINT_FLAGS_INFO = 0x2710; // 10000

    /**
     * Unlike the entries around it, this is not a resource ID. It packs the four ASCII codes named
     * in the comment into one int, high byte first, so it equals a big-endian readInt of those
     * bytes.
     */
    public static final int SIGNATURE = 0x38425053; // "8BPS"
    public static final int PRINT_INFO_RECORD = 0x03e9; //1001
    public static final int ALPHA_CHANNEL_NAMES = 0x03ee; //1006
    public static final int GRAYSCALE_HALFTONING_INFO = 0x03f4; //1012
    public static final int COLOR_HALFTONING_INFO = 0x03f5; //1013
    public static final int DUOTONE_HALFTONING_INFO = 0x03f6; //1014
    public static final int GRAYSCALE_TRANSFER_FUNCTIONS = 0x03f7; //1015
    public static final int COLOR_TRANSFER_FUNCTIONS = 0x03f8; //1016
    public static final int DUOTONE_TRANSFER_FUNCTIONS = 0x03f9; //1017
    public static final int LAYER_STATE = 0x0400; //1024
    public static final int GRID_AND_GUIDES_INFO = 0x0408; //1032
    public static final int THUMBNAIL_RESOURCE = 0x0409; //1033
    public static final int COLOR_SAMPLES_RESOURCE = 0x040e; //1038
    public static final int WATERMARK_BYTE = 0x0410; //1040
    public static final int DOCUMENT_IDS = 0x0414; //1044
    public static final int INDEXED_COLOR_COUNT = 0x0416; //1046
    /**
     * This ID and EXIF have no counterpart in the first group.
     */
    public static final int LUMP_TO_XPED = 0x041c; //1052
    public static final int EXIF = 0x0422; //1058
    /**
     * createXMP_IRB uses this as the ID of the block it returns.
     */
    public static final int XMP = 0x0424; //1060
    /**
     * Same bounds as SAVED_PATH_FIRST and SAVED_PATH_LAST.
     */
    public static final int PATH_INFO_FIRST = 0x07D0; //2000
    public static final int PATH_INFO_LAST = 0x0BB6; //2998
}
