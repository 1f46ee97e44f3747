/*
 * Builds, once at class initialization, a fixed tree of parser keys. Each VKey gets its name by
 * passing a literal through decodeToChars and then decodeToString, and is registered on one or
 * more KeyNodes by createKey, createKeyWithTrigger or createKeyInNodes. Most keys hang directly
 * from the shared rootNode. A key whose node argument is another key's keyNode (most END_ keys,
 * plus the XML and AI9 groups) is placed inside that key's node instead, so it is reachable only
 * through the opening key. Field initializers and the two static blocks run top to bottom, so a
 * node must exist before any key is added to it.
 */
package com.cytania.reader.eps;

import com.cytania.reader.parser.KeyNode;
import com.cytania.reader.parser.KeyType;
import com.cytania.reader.parser.VKey;

/**
 * All state is static, so the first reference to any constant runs the whole initializer once. An
 * exception thrown by any createKey call aborts initialization, and the class then cannot be used:
 * the first access fails with ExceptionInInitializerError and later accesses fail with
 * NoClassDefFoundError.
 */
public class EPSConstants {

    /**
     * Shared top-level node that most keys below are added to. It is package-private so other
     * classes in the package can start lookups here. It must stay above the first key, because the
     * initializers that pass it run in textual order. Each createKey call that passes rootNode
     * also calls setEndTrigger on it.
     */
    static final KeyNode rootNode = new KeyNode();

    /**
     * Every constant follows this pattern: the literal goes through decodeToChars, which only
     * changes one-character input, then through decodeToString, which unmasks each position and
     * interns the result. createKey then builds the VKey with the given type, adds it to rootNode
     * and marks it as a trigger. Declaration order is therefore also the order in which keys are
     * added to rootNode.
     */
    public static final VKey WIDTH = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    public static final VKey VMUSAGE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey VMLOCATION = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey VIEWING_ORIENTATION = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey VERSION = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey VMI = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey TRAILER = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey TITLE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey SKIP_IMAGE_PROC = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    public static final VKey ROUTING = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey RGB_CUSTOM_COLOR = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey REQUIREMENTS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey RAW_DATA = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    public static final VKey PS_ADOBE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey PROOF_MODE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey PAGE_TRAILER = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey PAGE_RESOURCES = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey PAGE_REQUIREMENTS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey PAGE_PROCESS_COLORS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey PAGE_ORIENTATION = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey PAGE_MEDIA = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey PAGE_CUSTOM_COLORS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey PAGE_BOUNDING_BOX = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey PAGES = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey PAGE_FONTS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey PAGE_FILES = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey PAGE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey ORIGIN = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey ORIENTATION = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey OPERATOR_MESSAGE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey OPERATOR_INTERVENTION = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    /**
     * Keys of KEY_TYPE_DICTIONARY and KEY_TYPE_COMMENT go into the same rootNode. Here the type is
     * only passed to the VKey constructor, so node membership does not separate the two kinds.
     */
    public static final VKey OPERATOR = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    /**
     * NCOMPONENTS and the later N_COMPONENTS are two separate VKey objects, each added to rootNode
     * by its own createKey call.
     */
    public static final VKey NCOMPONENTS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    public static final VKey MULTIPLE_DATA_SOURCES = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    public static final VKey LANGUAGE_LEVEL = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey INCLUDE_RESOURCE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey INCLUDE_PROCSET = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey INCLUDE_FEATURE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey INCLUDE_FILE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey INCLUDE_FONT = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey INCLUDE_DOCUMENT = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey IMAGE_TYPE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    public static final VKey IMAGE_MATRIX = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    public static final VKey IMAGE_DATA = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey HOST_SEP_COLOR_IMAGE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    public static final VKey HI_RES_BOUNDING_BOX = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey HEIGHT = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    public static final VKey FOR = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey EXTENSIONS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey EOF = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    /**
     * END_SETUP, END_RESOURCE, END_PROLOG, END_PAGE_SETUP, END_DICT and END_DEFAULTS are added to
     * rootNode, not to a BEGIN key's node. Their BEGIN keys are also on rootNode, so both ends of
     * these pairs sit side by side at the top level.
     */
    public static final VKey END_SETUP = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_RESOURCE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_PROLOG = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_PAGE_SETUP = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_PAGE_COMMENTS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_DICT = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    public static final VKey END_DEFAULTS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_COMMENTS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey EMULATION = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DOCUMENT_SUPPLIED_RESOURCES = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DOCUMENT_SUPPLIED_PROCSETS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DOCUMENT_SUPPLIED_FONTS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DOCUMENT_SUPPLIED_FILES = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DOCUMENT_SUPPLIED_FEATURES = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DOCUMENT_PROCSETS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DOCUMENT_PROCESS_COLORS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DOCUMENT_PRINTER_REQUIRED = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DOCUMENT_NEEDED_RESOURCES = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DOCUMENT_NEEDED_PROCSETS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DOCUMENT_NEEDED_FONTS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DOCUMENT_NEEDED_FILES = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DOCUMENT_NEEDED_FEATURES = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DOCUMENT_MEDIA = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DOCUMENT_FONTS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DOCUMENT_DATA = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DOCUMENT_CUSTOM_COLORS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey DEVICE_RGB = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    public static final VKey DECODE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    public static final VKey DCT_DECODE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    public static final VKey DATA_SOURCE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    public static final VKey CROP_BOX = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey CREATOR = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey CREATION_DATE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey COPYRIGHT = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey CONTINUE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey COLOR_USAGE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey CMYK_CUSTOM_COLOR = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey BOUNDING_BOX = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey BITS_PER_COMPONENT = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    public static final VKey BEGIN_VM_STATUS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    /**
     * The first nested pair. END_VM_STATUS goes into the node owned by BEGIN_VM_STATUS rather than
     * rootNode, and becomes that node's trigger. The BEGIN key must be declared on an earlier
     * line, because the initializer reads its keyNode field. Each later END key that passes a
     * BEGIN key's keyNode follows the same shape.
     */
    public static final VKey END_VM_STATUS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_VM_STATUS.keyNode);
    public static final VKey BEGIN_SETUP = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey BEGIN_RESOURCE_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_RESOURCE_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_RESOURCE_QUERY.keyNode);
    public static final VKey BEGIN_RESOURCE_LIST_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_RESOURCE_LIST_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_RESOURCE_LIST_QUERY.keyNode);
    public static final VKey BEGIN_RESOURCE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey BEGIN_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_QUERY.keyNode);
    public static final VKey BEGIN_PROLOG = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey BEGIN_PROCSET_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_PROCSET_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_PROCSET_QUERY.keyNode);
    public static final VKey BEGIN_PROCSET = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_PROCSET = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_PROCSET.keyNode);
    public static final VKey BEGIN_PROCESS_COLOR = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_PROCESS_COLOR = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_PROCESS_COLOR.keyNode);
    public static final VKey BEGIN_PRINTER_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_PRINTER_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_PRINTER_QUERY.keyNode);
    public static final VKey BEGIN_PREVIEW = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_PREVIEW = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_PREVIEW.keyNode);
    public static final VKey BEGIN_PHOTOSHOP = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_PHOTOSHOP = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_PHOTOSHOP.keyNode);
    public static final VKey BEGIN_PAGE_SETUP = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey BEGIN_OBJECT = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_OBJECT = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_OBJECT.keyNode);
    public static final VKey BEGIN_ICC_PROFILE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_ICC_PROFILE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_ICC_PROFILE.keyNode);
    public static final VKey BEGIN_FONT_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_FONT_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_FONT_QUERY.keyNode);
    public static final VKey BEGIN_FONT_LIST_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_FONT_LIST_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_FONT_LIST_QUERY.keyNode);
    public static final VKey BEGIN_FONT = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_FONT = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_FONT.keyNode);
    public static final VKey BEGIN_FILE_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_FILE_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_FILE_QUERY.keyNode);
    public static final VKey BEGIN_FILE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_FILE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_FILE.keyNode);
    public static final VKey BEGIN_FEATURE_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_FEATURE_QUERY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_FEATURE_QUERY.keyNode);
    public static final VKey BEGIN_FEATURE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_FEATURE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_FEATURE.keyNode);
    public static final VKey BEGIN_EXIT_SERVER = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_EXIT_SERVER = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_EXIT_SERVER.keyNode);
    public static final VKey BEGIN_EMULATION = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_EMULATION = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_EMULATION.keyNode);
    public static final VKey BEGIN_DOCUMENT = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_DOCUMENT = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_DOCUMENT.keyNode);
    /**
     * BEGIN_DICT is created with KEY_TYPE_DICTIONARY and added to rootNode, just as END_DICT was
     * further up.
     */
    public static final VKey BEGIN_DICT = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    public static final VKey BEGIN_DEFAULTS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey BEGIN_DATA = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_DATA = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_DATA.keyNode);
    public static final VKey BEGIN_CUSTOM_COLOR = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_CUSTOM_COLOR = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_CUSTOM_COLOR.keyNode);
    public static final VKey BEGIN_BINARY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_BINARY = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_BINARY.keyNode);
    public static final VKey ASCII_HEX_DECODE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    public static final VKey AI7_THUMBNAIL = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI3_COLOR_USAGE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);

    /**
     * Each prefixed key and its unprefixed counterpart, such as AI3_TEMPLATE_BOX and TEMPLATE_BOX,
     * is a distinct VKey with its own createKey call on rootNode.
     */
    public static final VKey AI3_TEMPLATE_BOX = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);

    public static final VKey TEMPLATE_BOX = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);

    public static final VKey AI3_TEMPLATE_FILE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);

    public static final VKey AI3_TILE_BOX = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);

    public static final VKey TILE_BOX = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);

    public static final VKey AI3_SUBSCRIBER = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI3_BEGIN_ENCODING = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    /**
     * AI3_END_ENCODING is nested under AI3_BEGIN_ENCODING's node, while END_ENCODING below goes
     * under BEGIN_ENCODING's node. The prefixed and unprefixed encoding families therefore do not
     * share nodes.
     */
    public static final VKey AI3_END_ENCODING = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, AI3_BEGIN_ENCODING.keyNode);
    public static final VKey BEGIN_ENCODING = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_ENCODING = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_ENCODING.keyNode);
    public static final VKey AI8_CREATOR_VERSION = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey ADO_CONTAINS_XMP = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey PAGE_ORIGIN = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey PRINTER_NAME = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey PRINTER_RECT = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey TEMPLATE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI3_GRID = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI3_NOTE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey NOTE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI3_DOCUMENT_PREVIEW = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI5_ART_SIZE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI5_ART_FLAGS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI5_RULER_UNITS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI9_COLOR_MODEL = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI5_TARGET_RESOLUTION = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI5_NUM_LAYERS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI9_OPEN_TO_VIEW = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI5_OPEN_VIEW_LAYERS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI7_GRID_SETTINGS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI9_FLATTEN = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI12_CM_SETTINGS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI5_FILE_FORMAT = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI12_BUILD_NUMBER = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI7_IMAGE_SETTINGS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey AI12_COMPRESSED_DATA = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey BEGIN_PATTERN = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    public static final VKey END_PATTERN = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_PATTERN.keyNode);

    public static final VKey AI3_BEGIN_PATTERN = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    /**
     * AI3_END_PATTERN is nested under AI3_BEGIN_PATTERN's node, separate from END_PATTERN, which
     * lives under BEGIN_PATTERN's node.
     */
    public static final VKey AI3_END_PATTERN = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, AI3_BEGIN_PATTERN.keyNode);

    /**
     * BEGIN_XML_CODE's node receives the next five keys. setEndTrigger is called on it four times,
     * in this order: X_PACKET_END, END_XML_PACKET, END_XML_CODE, BEGIN_XML_PACKET. X_PACKET_BEGIN
     * is added without a trigger call.
     */
    public static final VKey BEGIN_XML_CODE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    /**
     * The node and flag arrays are read in parallel. The key is added first to BEGIN_XML_CODE's
     * node with the trigger flag set, then to rootNode without it. The same VKey object is
     * therefore reachable from both nodes, but only the XML node gets a setEndTrigger call.
     */
    public static final VKey X_PACKET_END = createKeyInNodes(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, new KeyNode[]{BEGIN_XML_CODE.keyNode, rootNode}, new boolean[]{true, false});
    /**
     * Both flags are false, so this key is added to both nodes and no setEndTrigger call is made
     * on either.
     */
    public static final VKey X_PACKET_BEGIN = createKeyInNodes(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, new KeyNode[]{BEGIN_XML_CODE.keyNode, rootNode}, new boolean[]{false, false});
    /**
     * From here on the keys are added only to BEGIN_XML_CODE's node through createKey, so each one
     * also becomes a trigger of that node.
     */
    public static final VKey END_XML_PACKET = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_XML_CODE.keyNode);
    public static final VKey END_XML_CODE = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_XML_CODE.keyNode);
    /**
     * BEGIN_XML_PACKET is placed in the same node as END_XML_PACKET rather than owning it. Both
     * are direct members of BEGIN_XML_CODE's node.
     */
    public static final VKey BEGIN_XML_PACKET = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, BEGIN_XML_CODE.keyNode);

    public static final VKey AI9_PRIVATE_DATA_BEGIN = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, rootNode);
    /**
     * AI9_PRIVATE_DATA_BEGIN's node receives two keys, each with a setEndTrigger call:
     * AI9_PRIVATE_DATA_END first, then AI9_DATA_STREAM.
     */
    public static final VKey AI9_PRIVATE_DATA_END = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, AI9_PRIVATE_DATA_BEGIN.keyNode);
    public static final VKey AI9_DATA_STREAM = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_COMMENT, AI9_PRIVATE_DATA_BEGIN.keyNode);
    /**
     * The brace keys take a plain literal and skip both decode helpers, so their names are the
     * literal itself, which the language already interns. Both braces are added to rootNode and
     * marked as triggers there.
     */
    public static final VKey RIGHT_CURLY_BRACE = createKey("", VKey.KEY_TYPE_DICTIONARY, rootNode);
    /**
     * The static block below additionally places this key and RIGHT_CURLY_BRACE inside this key's
     * own node.
     */
    public static final VKey LEFT_CURLY_BRACE = createKey("", VKey.KEY_TYPE_DICTIONARY, rootNode);

    /**
     * Blank finals with no initializer. Java requires each to be assigned exactly once before
     * static initialization ends, which the second static block does.
     */
    static final VKey blankCommentKey;
    static final VKey blankCommentKeyAlt;
    /**
     * Public but assigned in the second static block. Its createKey call is therefore the last
     * registration made on rootNode during initialization.
     */
    public static final VKey N_COMPONENTS;

    static {
        // A static block is used because adding to a node is a statement, not a field initializer.
        // It must come after both brace fields are assigned. Only add is called here, so no
        // setEndTrigger call is made on LEFT_CURLY_BRACE's node.
        LEFT_CURLY_BRACE.keyNode.add(RIGHT_CURLY_BRACE);
        // LEFT_CURLY_BRACE's node now contains LEFT_CURLY_BRACE itself. A recursive walk that
        // follows each member's keyNode would return to this same node without end.
        LEFT_CURLY_BRACE.keyNode.add(LEFT_CURLY_BRACE);
    }

    static {
        // new String(byte[]) decodes with the platform default charset and yields a fresh,
        // non-interned String. Unlike the names produced by decodeToString, this name is not the
        // pooled instance.
        blankCommentKey = createKey(new String(new byte[]{}), VKey.KEY_TYPE_COMMENT, rootNode);
        // The same arguments as the line above, but a second, distinct VKey object. It is also
        // added to rootNode and also passed to setEndTrigger.
        blankCommentKeyAlt = createKey(new String(new byte[]{}), VKey.KEY_TYPE_COMMENT, rootNode);
        // Created here rather than at its declaration. It goes through the same two decode steps
        // as the other constants and is added to rootNode last.
        N_COMPONENTS = createKey(decodeToString(decodeToChars("")), VKey.KEY_TYPE_DICTIONARY, rootNode);
    }

    /**
     * Create new key with specified type, add it to the given node and make it that node's end trigger.
     *
     * @param name     key string representation
     * @param keyType  key type
     * @param keyNode  node the key is added to
     * @return newly created key
     */
    static VKey createKey(String name, KeyType keyType, KeyNode keyNode) {
        // Always passes true, so every key made through this method triggers a setEndTrigger call
        // on its node. To add a key without that call, use createKeyWithTrigger with false.
        return createKeyWithTrigger(name, keyType, keyNode, true);
    }

    /**
     * The key is added to the node before setEndTrigger is called, so the node already contains
     * the key when it is marked. A null keyNode throws NullPointerException at add, after the VKey
     * has been constructed.
     */
    static VKey createKeyWithTrigger(String name, KeyType keyType, KeyNode keyNode, boolean isTrigger) {
        VKey newKey = new VKey(name, keyType);
        keyNode.add(newKey);
        if (isTrigger) {
            keyNode.setEndTrigger(newKey);
        }
        return newKey;
    }

    /**
     * keyNode and isTrigger are parallel arrays. If isTrigger is shorter, the loop throws
     * ArrayIndexOutOfBoundsException. If it is longer, the extra flags are ignored. With two empty
     * arrays the key is created but attached to no node. One VKey object is shared by every node
     * it is added to.
     */
    static VKey createKeyInNodes(String name, KeyType keyType, KeyNode[] keyNode, boolean[] isTrigger) {
        VKey newKey = new VKey(name, keyType);
        // Nodes are processed in array order. For X_PACKET_END, BEGIN_XML_CODE's node is updated
        // before rootNode.
        for (int i = 0; i < keyNode.length; i++) {
            keyNode[i].add(newKey);
            if (isTrigger[i]) {
                keyNode[i].setEndTrigger(newKey);
            }
        }
        return newKey;
    }

    // A single character is masked with 0x16, longer and empty arrays are returned unchanged.
    private static char[] decodeToChars(String s) {
        // toCharArray returns a new array, so the in-place masking below never alters the source
        // String.
        char[] chars = s.toCharArray();
        // Each pass returns: lengths of 0 or at least 2 return at the first test, and length 1
        // returns at the second. The loop body therefore runs exactly once.
        while (true) {
            if (chars.length >= 2 || chars.length == 0) {
                return chars;
            }
            // This test always holds here, since the first test already returned for length 0,
            // leaving only length 1.
            if (chars.length != 0) {
                // Worked example: char 65 XOR 22 gives 87. decodeToString then applies mask 121 at
                // position 0, so a one-character literal is effectively XORed with 22 ^ 121 = 111.
                chars[0] ^= 22;
                return chars;
            }
        }
    }

    // Unmasks every character with a key that repeats every five positions.
    private static String decodeToString(char[] chars) {
        // num is the position being unmasked. Its remainder modulo 5 picks the mask, so the mask
        // sequence restarts every five characters.
        int num = 0;
        int length = chars.length;
        while (num < length) {
            int mask;
            // Worked example: position 7 gives 7 % 5 = 2, so mask 9. Position 5 gives remainder 0
            // and wraps back to mask 121.
            switch (num % 5) {
                case 0: {
                    mask = 121;
                    break;
                }
                case 1: {
                    mask = 106;
                    break;
                }
                case 2: {
                    mask = 9;
                    break;
                }
                case 3: {
                    mask = 119;
                    break;
                }
                // num is never negative, so the default branch is reached only for remainder 4.
                default: {
                    mask = 22;
                    break;
                }
            }
            // Masks the caller's array in place. XOR with the same mask is its own inverse, so
            // running the array through twice restores the original characters. Every mask is
            // below 128, so only the low seven bits of each char can change.
            chars[num] = (char) (chars[num] ^ mask);
            num++;
        }
        // intern returns the pooled String instance, so two keys whose decoded names are equal
        // share one String object.
        return new String(chars).intern();
    }

}
