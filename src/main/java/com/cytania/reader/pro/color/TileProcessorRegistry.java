/*
 * Maps a pair of colour space codes to one factory and builds a ColorProcessor from it. The static
 * block registers every factory once at class load, deriving each key from two numbers the factory
 * reports. Registration order decides which factory owns a shared key. getTileProcessor looks up
 * the pair formed by src.colorSpace and the target, then dispatches on the factory's kind.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

/**
 * Knows the colour conversion factories and picks one by source and target colour space.
 * Colour spaces are the ColorConstants.CS_* codes. Where two factories convert between the same
 * pair of colour spaces, the one registered first is used.
 */
public class TileProcessorRegistry {
    /** hint keys (Hashtable passed to getTileProcessor) */
    public static final String YCC_SHIFT = "YCC_SHIFT";
    public static final String RGB_COLOR = "RGB_COLOR";
    public static final String RGB_COLOR2 = "RGB_COLOR2";
    public static final String JPEG_PROPS = "JPEG_PROPS";
    public static final String CHROMA_TYPE = "CHROMA_TYPE";
    public static final String RGB_TO_GREY_LAB = "RGB_TO_GREY_LAB";
    public static final String GREY_TO_BINARY_TYPE_KEY = "GREY_TO_BINARY_TYPE_KEY";
    public static final String GREY_TO_BINARY_TYPE_LS = "GREY_TO_BINARY_TYPE_LS";
    public static final String THRESHOLD = "THRESHOLD";
    public static final String WIDTH = "WIDTH";
    public static final String LINEAR = "LINEAR";

    /**
     * Keyed by source * 100 + target; the values are ColorProcessorFactory or YccConversionFactory
     * objects.
     */
    private static final Hashtable factories = new Hashtable();

    static {
        // factories stating (target, source) as getSourceBits/getTargetBits
        add(new ThreeChannelProcessorFactory(), 0);
        add(new FourChannelProcessorFactory(), 0);
        add(new RgbToGreyProcessorFactory(), 0);
        add(new PassThroughFactory(), 0);
        add(new PlainColorProcessorFactory(), 0);
        add(new JpegColorProcessorFactory(), 0);
        add(new ChromaColorProcessorFactory(), 0);
        add(new RgbProcessorFactory2(), 0);
        add(new YccCmyProcessorFactory(), 0);
        add(new YccDitherProcessorFactory(), 0);
        add(new YccShiftProcessorFactory(), 0);
        // Each of modes 7, 8, 10 and 11 gets a ColorSpaceFactory and a LabToRgbFactory. The same
        // array drives the GreyModeFactory and RgbModeFactory loop further down.
        int[] modes = {7, 8, 10, 11};
        for (int i = 0; i < modes.length; i++) {
            add(new ColorSpaceFactory(modes[i]), 0);
            add(new LabToRgbFactory(modes[i]), 0);
        }
        int[] rgbModes = {6, 7, 8, 10, 11};
        for (int i = 0; i < rgbModes.length; i++) {
            add(new RgbProcessorFactory(rgbModes[i]), 0);
        }
        int[] xyzModes = {7, 8, 9, 10, 11};
        for (int i = 0; i < xyzModes.length; i++) {
            add(new RgbTransformFactory(xyzModes[i]), 0);
        }
        // factories stating (target, source) as getSampleCount/getChannelCount
        add(new YccToRgbFactoryB());
        add(new YccToRgbFactory());
        add(new GreyFactory());
        add(new GreyFactoryB());
        add(new GreyToBinaryFactory());
        add(new GreyToRrbFactory());
        add(new IndexedToRgbFactory());
        add(new JpegProcessorFactory());
        add(new PassThroughProcessorFactory());
        add(new DefaultProcessorFactory());
        add(new ColorSpaceDescriptor());
        add(new ChromaProcessorFactory());
        for (int i = 0; i < modes.length; i++) {
            add(new GreyModeFactory(modes[i]));
            add(new RgbModeFactory(modes[i]));
        }
        // factories numbering the colour spaces one higher (as ModeConversionProcessor does)
        add(new RgbToYccFactory(), 1);
        add(new LinearRgbFactory(), 1);
        add(new RgbPassthroughFactory(), 1);
        add(new RgbToGreyLabFactory(), 1);
        add(new ShiftedProcessorFactory(), 1);
        add(new YccProcessorFactory(), 1);
        // Modes 8 through 12 inclusive, each shifted down by one like the other factories of this
        // group.
        for (int mode = 8; mode <= 12; mode++) {
            add(new ColorModeFactory(mode), 1);
        }
    }

    private static Integer key(int source, int target) {
        // Codes must stay below 100 for keys to be distinct. Source 3 and target 7 give 307, but
        // source 1 with target 107 would also give 207, the same as source 2 with target 7.
        return Integer.valueOf(source * 100 + target);
    }

    private static void put(int source, int target, Object factory) {
        Integer k = key(source, target);
        // The first registration wins; later factories for the same key are dropped without
        // notice.
        if (factories.get(k) == null) {
            factories.put(k, factory);
        }
    }

    private static void add(ColorProcessorFactory f, int offset) {
        // getTargetBits becomes the source and getSourceBits the target. With offset 1, a factory
        // reporting 8 and 4 is keyed as source 7, target 3, which is 703.
        put(f.getTargetBits() - offset, f.getSourceBits() - offset, f);
    }

    private static void add(YccConversionFactory f) {
        // getChannelCount is used as the source and getSampleCount as the target.
        put(f.getChannelCount(), f.getSampleCount(), f);
    }

    /**
     * Creates the ColorProcessor converting from the colour space of src to the given one.
     *
     * @param src              source colour description
     * @param dstColorSpace    target colour space (ColorConstants.CS_*)
     * @param hints            conversion hints (keys of this class), may be null
     */
    public static ColorProcessor getTileProcessor(ColorInfo src, int dstColorSpace, Hashtable hints) {
        if (hints == null) {
            // Factories always receive a table, never null.
            hints = new Hashtable();
        }
        // Only the exact pair is looked up; no chaining through an intermediate colour space is
        // attempted.
        Object f = factories.get(key(src.colorSpace, dstColorSpace));
        if (f instanceof ColorProcessorFactory) {
            return ((ColorProcessorFactory) f).createProcessor(src, hints);
        }
        if (f instanceof YccConversionFactory) {
            return ((YccConversionFactory) f).createProcessor(src, hints);
        }
        // No factory for the pair; the message names both codes, such as 3 -> 7.
        throw new IllegalArgumentException(src.colorSpace + " -> " + dstColorSpace);
    }
}
