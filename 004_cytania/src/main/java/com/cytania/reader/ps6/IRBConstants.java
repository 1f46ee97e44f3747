/*
 * Declares int constants for resource identifiers in two groups. Many values appear twice under
 * different names; for example, ALPHA_NAMES and ALPHA_CHANNEL_NAMES are both 0x03EE. Because equal
 * constants cannot both be case labels in one switch, only one alias per value can be used there.
 */
package com.cytania.reader.ps6;

public interface IRBConstants {

  /**
   * The gap comments below count in decimal; this value is 1005.
   */
  public static final int RESOLUTION_INFO = 0x03ED;
  public static final int ALPHA_NAMES = 0x03EE;
  public static final int DISPLAY_INFO = 0x03EF;
  public static final int CAPTION = 0x03F0;
  public static final int BORDER_INFO = 0x03F1;
  public static final int BACKGROUND_COLOR = 0x03F2;
  public static final int PRINT_FLAGS = 0x03F3;
  public static final int GRAYSCALE_HALFTONONG = 0x03F4;
  public static final int COLOR_HALFTONONG = 0x03F5;
  public static final int DUOTONE_HALFTONONG = 0x03F6;
  public static final int GRAYSCALE_TRANSFER_FUNCTION = 0x03F7;
  public static final int COLOR_TRANSFER_FUNCTION = 0x03F8;
  public static final int DUOTONE_TRANSFER_FUNCTION = 0x03F9;
  public static final int DUOTONE_IMAGE_INFO = 0x03FA;
  public static final int DOT_RANGE = 0x03FB;
  // 1020 Unused
  public static final int EPS_OPTIONS = 0x03FD;
  public static final int QUICK_MASK_INFO = 0x03FE;
  // 1023 Unused
  public static final int LAYER_STATE_INFO = 0x0400;
  public static final int WORKING_PATH = 0x0401;
  public static final int LAYERS_GROUP_INFO = 0x0402;
  // 1027 Unused
  public static final int IPTC_NAA_RECORD = 0x0404;
  public static final int RAW_IMAGE_MODE = 0x0405;
  public static final int JPEG_QUALITY = 0x0406;
  // 1031 Unused
  public static final int GRID_INFO = 0x0408;
  public static final int THUMBNAIL_RESOURCE_1 = 0x0409;
  public static final int COPYRIGHT_FLAG = 0x040A;
  public static final int URL = 0x040B;
  public static final int THUMBNAIL_RESOURCE_2 = 0x040C;
  public static final int GLOBAL_ANGLE = 0x040D;
  public static final int COLOR_SAMPLERS_RESOURCE = 0x040E;
  public static final int ICC_PROFILE = 0x040F;
  public static final int WATERMARK = 0x0410;
  public static final int ICC_UNTAGGED = 0x0411;
  public static final int EFFECTS_VISIBLE = 0x0412;
  public static final int SPOT_HALFTONE = 0x0413;
  public static final int LAYER_IDS = 0x0414;
  public static final int UNICODE_ALPHA_NAMES = 0x0415;
  public static final int COLOR_TABLE_LENGTH = 0x0416;
  public static final int TRANSPARENT_INDEX = 0x0417;
  // 1048 Unused
  public static final int GLOBAL_ALTITUDE = 0x0419;
  public static final int SLICES = 0x041A;
  public static final int WORKFLOW_URL = 0x041B;
  public static final int ALPHA_IDS = 0x041D;
  public static final int URL_LIST = 0x041E;
  public static final int VERSION_INFO = 0x0421;
  /**
   * Together with SAVED_PATH_LAST, this bounds the inclusive range 2000 to 2998; the values in
   * between have no names of their own, so testing one needs first <= id <= last.
   */
  public static final int SAVED_PATH_FIRST = 0x07D0;
  public static final int SAVED_PATH_LAST = 0x0BB6;
  /**
   * 2999, the value just after the saved-path range.
   */
  public static final int CLIPPING_PATH_NAME = 0x0BB7;
  /**
   * 10000.
   */
  public static final int PRINT_FLAGS_INFO = 0x2710;

  /**
   * Unlike the identifiers, this value needs more than 16 bits.
   */
  public static final int SIGNATURE = 0x38425053;
  /**
   * 1001; together with LUMP_TO_XPED, EXIF and XMP, it is one of the few values in this group that
   * the first group does not declare.
   */
  public static final int PRINT_INFO_RECORD = 0x03E9;
  public static final int ALPHA_CHANNEL_NAMES = 0x03EE;
  public static final int GRAYSCALE_HALFTONING_INFO = 0x03F4;
  public static final int COLOR_HALFTONING_INFO = 0x03F5;
  public static final int DUOTONE_HALFTONING_INFO = 0x03F6;
  public static final int GRAYSCALE_TRANSFER_FUNCTIONS = 0x03F7;
  public static final int COLOR_TRANSFER_FUNCTIONS = 0x03F8;
  public static final int DUOTONE_TRANSFER_FUNCTIONS = 0x03F9;
  public static final int LAYER_STATE = 0x0400;
  public static final int GRID_AND_GUIDES_INFO = 0x0408;
  public static final int THUMBNAIL_RESOURCE = 0x0409;
  public static final int COLOR_SAMPLES_RESOURCE = 0x040E;
  public static final int WATERMARK_BYTE = 0x0410;
  public static final int DOCUMENT_IDS = 0x0414;
  public static final int INDEXED_COLOR_COUNT = 0x0416;
  /**
   * 1052, which fills the gap between WORKFLOW_URL (1051) and ALPHA_IDS (1053).
   */
  public static final int LUMP_TO_XPED = 0x041C;
  /**
   * 1058; XMP is 1060.
   */
  public static final int EXIF = 0x0422;
  public static final int XMP = 0x0424;
  /**
   * Same inclusive bounds as SAVED_PATH_FIRST and SAVED_PATH_LAST.
   */
  public static final int PATH_INFO_FIRST = 0x07D0;
  public static final int PATH_INFO_LAST = 0x0BB6;
}
