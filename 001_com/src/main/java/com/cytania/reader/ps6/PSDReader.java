/*
 * Reads a layered image file through a RandomAccessRO stream and exposes each layer, plus one
 * merged composite, as a numbered image. Construction reads the header, color mode data, resources
 * and layer/mask section in sequence, then records where the merged data starts and reads its
 * compression code. Indices 0 to layerCount-1 are layers, whose bounds, names and channels come
 * from Layer objects; the last index is the merged image, sized to the header. Pixel access picks
 * a raw or RLE producer by the compression code, and save writes the parsed sections back.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ImageChannel;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class PSDReader extends AbstractImageReader {
    PSDFileHeader fileHeader;
    ColorModeData colorModeData;
    ImageResources resources;
    LayerMaskInfo layerMaskInfo;
    //merged data
    long filePointer;
    /**
     * Compression code read right after the layer/mask section. 0 selects raw producers and 1
     * selects RLE producers; any other value makes the producer and array methods return null.
     */
    int compression;
    Layer[] layers;
    /**
     * Holds the layer count, which is also the index of the merged image. With 3 layers, indices 0
     * to 2 are layers and 3 is the merged image.
     */
    int lastImageIndex;
    /**
     * One optional region of interest per image index, sized in init to getImageCount(). Entries
     * stay null until setROI stores one.
     */
    Rectangle[] rois;
    long[][] layerOffsets;
    /**
     * Built by decode when the class loads. strings[0] is the message for unsupported color modes
     * and strings[1] is the stream mode passed to the builder.
     */
    private static String[] strings = {decode(""), decode("")};

    // each char is XORed with a repeating 5-value key
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int n = 0; n < cs.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 96;
                    break;
            }
            cs[n] = (char) (cs[n] ^ key);
        }
        // Key positions repeat every five chars, so chars 0, 5 and 10 share one key. Interning
        // makes equal decoded strings share one instance.
        return new String(cs).intern();
    }

    public ColorModeData getColorModeData() {
        return colorModeData;
    }

    public ImageResources getResources() {
        return resources;
    }

    public LayerMaskInfo getInfo() {
        return layerMaskInfo;
    }

    public int getCompression() {
        return compression;
    }

    public PSDReader(File file) throws IOException {
        // Byte order code 19789 is passed to the builder unchanged, as in the other File and
        // byte[] constructors.
        this(new UIOStreamBuilder(file).setByteOrder(19789).create());
    }

    /**
     * When random is true the builder gets strings[1], the same mode the byte-array constructor
     * always sets.
     */
    public PSDReader(File file, boolean random) throws IOException {
        this(new UIOStreamBuilder(file)
                .setMode(random ? strings[1] : "")
                .setByteOrder(19789)
                .create());
    }

    public PSDReader(byte[] b) throws IOException {
        this(new UIOStreamBuilder(b).setMode(strings[1]).setByteOrder(19789).create());
    }

    /**
     * All section readers consume the same ro one after another, so this order must match the
     * file's section order. init continues from the stream position the resources reader leaves.
     */
    public PSDReader(RandomAccessRO ro) throws IOException {
        this.ro = ro;
        fileHeader = new PSDFileHeader(ro);
        colorModeData = new ColorModeData(ro);
        resources = new ImageResources(ro);
        init();
    }

    /**
     * Must run after the resources are read. The position is taken before readShort, so
     * filePointer marks the compression field that opens the merged data.
     */
    protected void init() throws IOException {
        layerMaskInfo = new LayerMaskInfo(ro);
        filePointer = ro.getFilePointer();
        compression = ro.readShort();
        lastImageIndex = layerMaskInfo.layerInfoSection.layerInfo.layerCount;
        layers = layerMaskInfo.layerInfoSection.layerInfo.layers;
        // lastImageIndex has to be set first, because getImageCount derives from it.
        rois = new Rectangle[getImageCount()];
        layerOffsets = layerMaskInfo.layerInfoSection.layerInfo.channelOffsets;
    }

    /**
     * Checks only the given bytes from offset 0; no stream is opened.
     */
    public static boolean canRead(byte[] header) {
        return PSDFileHeader.isPSDHeader(header, 0);
    }

    public void save(OutputStream os) throws IOException {
        fileHeader.write(os);
        colorModeData.write(os);
        resources.write(os);
        DataOutputStream dos = new DataOutputStream(os);
        // DataOutputStream writes the length as a big-endian int. IOutils.copy then sends
        // dataLength bytes read from ro.
        dos.writeInt(layerMaskInfo.sectionLength);
        IOutils.copy(ro, layerMaskInfo.dataLength, os);
    }

    /**
     * Layers plus the merged image. With zero layers the count is 1 and index 0 is the merged
     * image.
     */
    public int getImageCount() {
        return lastImageIndex + 1;
    }

    /**
     * Only layers carry names. The merged index, or any larger index, yields an empty string.
     */
    public String getImageName(int idx) {
        if (idx < lastImageIndex) {
            return layers[idx].name;
        }
        return "";
    }

    public int getChannelCount(int idx) {
        if (idx < lastImageIndex) {
            return layers[idx].channelCount;
        } else {
            return fileHeader.getChannels();
        }
    }

    /**
     * The bound getters share one rule: a layer index returns its stored edge. Otherwise top and
     * left are 0, and bottom and right equal the header height and width.
     */
    public int getImageTop(int idx) {
        if (idx < lastImageIndex) {
            return layers[idx].top;
        } else {
            return 0;
        }
    }

    public int getImageLeft(int idx) {
        if (idx < lastImageIndex) {
            return layers[idx].left;
        } else {
            return 0;
        }
    }

    public int getImageBottom(int idx) {
        if (idx < lastImageIndex) {
            return layers[idx].bottom;
        } else {
            return fileHeader.getHeight();
        }
    }

    public int getImageRight(int idx) {
        if (idx < lastImageIndex) {
            return layers[idx].right;
        } else {
            return fileHeader.getWidth();
        }
    }

    public ImageProducer getProducer(int index) {
        // Merged image. If opening it throws, the trace is printed and null is returned unless
        // ImageResourceBlock.flowFlag is set.
        if (index == getImageCount() - 1) {
            try {
                if (compression == 0) {
                    return new RawMergedImageProducer(this, getListener(index));
                } else if (compression == 1) {
                    return new RleMergedImageProducer(this, getListener(index));
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (!ImageResourceBlock.flowFlag) {
                    return null;
                }
            }

        }
        // Layer indices end up here. The merged index only arrives if its compression matched
        // neither branch, and then this block returns null too.
        try {
            if (compression == 0) {
                return new RawLayerImageProducer(this, index, getListener(index));
            } else if (compression == 1) {
                return new RleLayerImageProducer(this, index, getListener(index));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same selection as getProducer(int), but the producer is limited to the single channel
     * channelIndex.
     */
    public ImageProducer getProducer(int imageIndex, int channelIndex) {
        if (imageIndex == getImageCount() - 1) {
            // merged
            try {
                if (compression == 0) {
                    return new RawMergedImageProducer(this, channelIndex, getListener(imageIndex));
                } else if (compression == 1) {
                    return new RleMergedImageProducer(this, channelIndex, getListener(imageIndex));
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (!ImageResourceBlock.flowFlag) {
                    return null;
                }
            }

        }
        try {
            if (compression == 0) {
                return new RawLayerImageProducer(this, imageIndex, channelIndex, getListener(imageIndex));
            } else if (compression == 1) {
                return new RleLayerImageProducer(this, imageIndex, channelIndex, getListener(imageIndex));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getWidth(int index) {
        int result = fileHeader.getWidth();
        if (index == getImageCount() - 1) {
            return result;
        } else {
            Layer layer = layerMaskInfo.layerInfoSection.layerInfo.layers[index];
            // A layer's width is its edge difference, e.g. left 10 and right 50 give 40.
            result = layer.right - layer.left;
            return result;
        }
    }

    public int getHeight(int index) {
        int result = fileHeader.getHeight();
        if (index == getImageCount() - 1) {
            return result;
        } else {
            Layer layer = layerMaskInfo.layerInfoSection.layerInfo.layers[index];
            result = layer.bottom - layer.top;
            return result;
        }
    }

    /**
     * Stores the rectangle reference as given and replaces any earlier one. An index outside 0 to
     * getImageCount()-1 throws ArrayIndexOutOfBoundsException.
     */
    public void setROI(int imageIndex, Rectangle rect) {
        rois[imageIndex] = rect;
    }

    public Rectangle getROI(int imageIndex) {
        return rois[imageIndex];
    }


    public Object getAsArray(int imageIndex, boolean asRaster) {
        // Raster requests and the merged image go through the superclass. Only layer arrays are
        // built here.
        if(asRaster || imageIndex == getImageCount() - 1) {
            return super.getAsArray(imageIndex, asRaster);
        }
        try {
            // RleLayerImageProducer is assignable to this variable, so it is a subclass and shares
            // loadImage and getChannelData.
            RawLayerImageProducer p = null;
            if (compression == 0) {
                p = new RawLayerImageProducer(this, imageIndex, -1, getListener(imageIndex));
            } else if (compression == 1) {
                p = new RleLayerImageProducer(this, imageIndex, -1, getListener(imageIndex));
            }
            if (p != null) {
                // notifyConsumers is cleared before loadImage, so the load only fills the channel
                // buffers that are then returned.
                p.notifyConsumers = false;
                p.loadImage();
                return p.getChannelData();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    public ImageChannel [] getChannels(int imageIndex) {
        // The merged image has no per-channel list here and always gets null.
        if (imageIndex == getImageCount() - 1) {
            return null;
        }
        try {
            RawLayerImageProducer p = null;
            if (compression == 0) {
                p = new RawLayerImageProducer(this, imageIndex, -1, getListener(imageIndex));
            } else if (compression == 1) {
                p = new RleLayerImageProducer(this, imageIndex, -1, getListener(imageIndex));
            }
            if (p != null) {
                p.notifyConsumers = false;
                p.loadImage();
                byte[][] source = p.getChannelData();
                ImageChannel[] result = new ImageChannel[source.length];
                for (int a = 0; a < source.length || ImageResourceBlock.flowFlag; a++) {
                    // Each channel becomes an 8-bit ImageChannel paired with the producer's
                    // channel id at the same position.
                    result[a] = new ImageChannel(8, source[a], p.channelIds[a]);
                }
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    public long getAvailableChannels(int imageIndex) {
        long result = 0;
        // Starts from a bit mask chosen by the header color mode. Modes 5, 6 and any value above 9
        // or below 0 reach default and throw IllegalArgumentException. When
        // ImageResourceBlock.flowFlag is false, each listed case stops at its break.
        switch (fileHeader.colorMode) {
            case 0:
                result = 0x50000L;
                if (!ImageResourceBlock.flowFlag) break;
            case 1:
                result = 0x40000L;
                if (!ImageResourceBlock.flowFlag) break;
            case 2:
                result = 0x2E007L;
                if (!ImageResourceBlock.flowFlag) break;
            case 3:
                result = 0xE007L;
                if (!ImageResourceBlock.flowFlag) break;
            case 4:
                result = 0xE07FL;
                if (!ImageResourceBlock.flowFlag) break;
            case 7:
            case 8: // multich.
                result = 0x40000L;
                if (!ImageResourceBlock.flowFlag) break;
            case 9: //LAB
                result = 0xE387L;
                if (!ImageResourceBlock.flowFlag) break;
            default:
                throw new IllegalArgumentException(strings[0]);

        }
        // The merged image reports the color-mode mask alone. Layers add bits for channel IDs -1
        // and -2.
        if (imageIndex == getImageCount() - 1) {
            return result;
        }

        Layer layer = layers[imageIndex];
        int count = layer.getChannelCount();
        // Example with flowFlag false: color mode 3 and channel IDs 0, 1, 2, -1 give 0xE007 |
        // 0x100000 = 0x10E007.
        for (int a = 0; a < count; a++) {
            switch (layer.getChannelID(a)) {
                case -1:
                    result |= 0x100000L;
                    if(ImageResourceBlock.flowFlag){
                        result |= 0x200000L;
                    }
                    break;
                case -2:
                    result |= 0x200000L;
                    break;
                        
            }
        }
        return result;
    }

    public long getOriginalChannels(int imageIndex) {
        long result = 0;
        // Same layout as getAvailableChannels. Each mode's mask here is a subset of the mask it
        // uses there, e.g. 0x7 against 0xE007 for mode 3.
        switch (fileHeader.colorMode) {
            case 0:
                result = 0x10000L;
                if (!ImageResourceBlock.flowFlag) break;
            case 1:
                result = 0x40000L;
                if (!ImageResourceBlock.flowFlag) break;
            case 2:
                result = 0x20000L;
                if (!ImageResourceBlock.flowFlag) break;
            case 3:
                result = 0x7L;
                if (!ImageResourceBlock.flowFlag) break;
            case 4:
                result = 0x78L;
                if (!ImageResourceBlock.flowFlag) break;
            case 7:
            case 8: // multich.
                result = 0x40000L;
                if (!ImageResourceBlock.flowFlag) break;
            case 9: //LAB
                result = 0x380L;
                if (!ImageResourceBlock.flowFlag) break;
            default:
                throw new IllegalArgumentException(strings[0]);

        }
        if (imageIndex == getImageCount() - 1) {
            return result;
        }

        Layer layer = layers[imageIndex];
        int count = layer.getChannelCount();
        // Example with flowFlag false: color mode 4 and a channel with ID -2 give 0x78 | 0x200000
        // = 0x200078.
        for (int a = 0; a < count; a++) {
            switch (layer.getChannelID(a)) {
                case -1:
                    result |= 0x100000L;
                    if(ImageResourceBlock.flowFlag){
                        result |= 0x200000L;
                    }
                    break;
                case -2:
                    result |= 0x200000L;
                    break;
            }
        }
        return result;
    }

    public int getPixelSize(int index) {
        // Example: 8 bits per channel with 4 channels gives 32 bits per pixel. The merged image
        // uses the header's channel count.
        return fileHeader.bitsPerChannel * getChannelCount(index);
    }


    public Layer getLayer(int i) {
        // Returns the stored Layer object itself, so changes made by a caller affect this reader.
        return layers[i];
    }


}
