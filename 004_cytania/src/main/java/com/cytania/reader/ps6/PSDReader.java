/*
 * Reads a layered PSD stream. The constructor parses the header, color-mode data and image
 * resources in turn from one RandomAccessInput, then init parses the layer/mask section and reads
 * the compression code of the merged data. Images are indexed so that indices below layerCount are
 * layers and index layerCount is the merged composite, and most per-index getters branch on that.
 * Pixels are produced by producer classes chosen by compression 0 or 1, and any other code yields
 * null. Channel masks combine a color-mode base with extra bits for layer channel IDs -1 and -2.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.FileInfo;
import com.cytania.reader.ImageChannel;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.pro.ColorInfo;
import com.cytania.reader.pro.ColorInfoBuilder;
import com.cytania.reader.pro.ColorTable;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.IOutils;

import java.awt.Rectangle;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reader for Adobe Photoshop 6 (PSD) format.
 */
public class PSDReader extends AbstractImageReader {
  PSDFileHeader fileHeader;
  ColorModeData colorModeData;
  ImageResources imageResources;
  LayerMaskInfo layerMaskInfo;
  /**
   * Recorded before the compression short is read, so it is the stream position of that short,
   * just after the layer/mask section.
   */
  long imageDataOffset;
  int compression;

  /**
   * layers and layerChannelInfo refer to the arrays held by the parsed layer records rather than
   * copies made here.
   */
  Layer[] layers;
  int layerCount;
  /**
   * One slot per image including the composite; entries stay null until setROI is called.
   */
  Rectangle[] regionsOfInterest;
  long[][] layerChannelInfo;

  ResolutionInfo resolutionInfo;

  public ColorModeData getColorModeData() {
    return colorModeData;
  }

  public ImageResources getResources() {
    return imageResources;
  }

  public LayerMaskInfo getInfo() {
    return layerMaskInfo;
  }

  public int getCompression() {
    return compression;
  }

  /**
   * Looks up image resource block 1005 and caches the parsed result; if no such block exists the
   * field stays null, so each later call searches again.
   */
  ResolutionInfo getResolutionInfo() throws IOException {
    if (resolutionInfo == null) {
      ImageResourceBlock[] irBs = PSDutils.getIRBs(this, new int[]{1005});
      if (irBs.length > 0) {
        resolutionInfo = new ResolutionInfo(irBs[0]);
      }
    }
    return resolutionInfo;
  }

  // 19789 = 0x4D4D ("MM"), big endian
  public PSDReader(File file) throws IOException {
    this(new UIOStreamBuilder(file).setByteOrder(19789).create());
  }

  public PSDReader(File file, boolean readWrite) throws IOException {
    // When readWrite is true a mode string from the static table is passed, otherwise an empty
    // mode.
    this(new UIOStreamBuilder(file).setMode(readWrite ? strings[6] : "").setByteOrder(19789).create());
  }

  /**
   * Byte arrays are always opened with the same mode a read-write file gets.
   */
  public PSDReader(byte[] data) throws IOException {
    this(new UIOStreamBuilder(data).setMode(strings[6]).setByteOrder(19789).create());
  }

  /**
   * Each section constructor reads from the current stream position, so header, color-mode data
   * and resources must be parsed in this order before init.
   */
  public PSDReader(RandomAccessInput ro) throws IOException {
    this.ro = ro;
    fileHeader = new PSDFileHeader(ro);

    colorModeData = new ColorModeData(ro);

    imageResources = new ImageResources(ro);

    init();
  }

  protected void init() throws IOException {
    // Consumes the layer/mask section, leaving the pointer at the merged image data.
    layerMaskInfo = new LayerMaskInfo(ro);
    imageDataOffset = ro.getFilePointer();
    // readShort advances past the compression word; the producer branches below treat 0 and 1
    // only.
    compression = ro.readShort();
    layerCount = layerMaskInfo.layerInfo.layerRecords.count;
    layers = layerMaskInfo.layerInfo.layerRecords.layers;
    regionsOfInterest = new Rectangle[getImageCount()];
    layerChannelInfo = layerMaskInfo.layerInfo.layerRecords.channelData;

    // Fills the cache from resource block 1005, or leaves it null if the block is absent.
    resolutionInfo = getResolutionInfo();
  }

  public static boolean canRead(byte[] buf) {
    return PSDFileHeader.isValidHeader(buf, 0);
  }

  /**
   * Writes sections in the order they were read; the layer/mask part is written as its length
   * followed by dataLength bytes copied from the input stream.
   */
  public void save(OutputStream out) throws IOException {
    fileHeader.write(out);
    colorModeData.write(out);
    imageResources.write(out);
    new DataOutputStream(out).writeInt(layerMaskInfo.length);
    IOutils.copy(ro, layerMaskInfo.dataLength, out);
  }

  /**
   * The extra image is the composite, e.g. 3 layers give 4 images and index 3 is the merged image.
   */
  public int getImageCount() {
    return layerCount + 1;
  }

  public String getImageName(int index) {
    if (index < layerCount)
      return layers[index].name;
    return "";
  }

  /**
   * The composite reports the header's channel count.
   */
  public int getChannelCount(int index) {
    if (index < layerCount)
      return layers[index].channelCount;
    return fileHeader.getChannels();
  }

  /**
   * For the composite the bounds cover the whole canvas, from 0,0 to the header width and height.
   */
  public int getImageTop(int index) {
    if (index < layerCount)
      return layers[index].top;
    return 0;
  }

  public int getImageLeft(int index) {
    if (index < layerCount)
      return layers[index].left;
    return 0;
  }

  public int getImageBottom(int index) {
    if (index < layerCount)
      return layers[index].bottom;
    return fileHeader.getHeight();
  }

  public int getImageRight(int index) {
    if (index < layerCount)
      return layers[index].right;
    return fileHeader.getWidth();
  }

  @Override
  public ImageProducerAdapter getProducer0(int index) {
    if (index == getImageCount() - 1) {
      try {
        if (compression == 0) {
          return new RawMergedProducer(this, getListener(index));
        } else if (compression == 1) {
          return new RleMergedProducer(this, getListener(index));
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      return null;
    }
    try {
      if (compression == 0) {
        return new RawLayerProducer(this, index, getListener(index));
      } else if (compression == 1) {
        return new RleLayerProducer(this, index, getListener(index));
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    return null;
  }

  @Override
  public ImageProducerAdapter getProducer0(int index, int channel) {
    if (index == getImageCount() - 1) {
      try {
        if (compression == 0) {
          return new RawMergedProducer(this, channel, getListener(index));
        } else if (compression == 1) {
          return new RleMergedProducer(this, channel, getListener(index));
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      return null;
    }
    try {
      if (compression == 0) {
        return new RawLayerProducer(this, index, channel, getListener(index));
      } else if (compression == 1) {
        return new RleLayerProducer(this, index, channel, getListener(index));
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    return null;
  }

  public int getLeft(int index) {
    if (index == getImageCount() - 1)
      return 0;
    return layerMaskInfo.layerInfo.layerRecords.layers[index].left;
  }

  public int getTop(int index) {
    if (index == getImageCount() - 1)
      return 0;
    return layerMaskInfo.layerInfo.layerRecords.layers[index].top;
  }

  /**
   * A layer's width is right minus left, e.g. left 10 and right 110 give 100; the composite uses
   * the header width.
   */
  public int getWidth(int index) {
    int imWidth = fileHeader.getWidth();
    if (index == getImageCount() - 1)
      return imWidth;
    Layer layer = layerMaskInfo.layerInfo.layerRecords.layers[index];
    return layer.right - layer.left;
  }

  public int getHeight(int index) {
    int imWidth = fileHeader.getHeight();
    if (index == getImageCount() - 1)
      return imWidth;
    Layer layer = layerMaskInfo.layerInfo.layerRecords.layers[index];
    return layer.bottom - layer.top;
  }

  public void setROI(int index, Rectangle area) {
    regionsOfInterest[index] = area;
  }

  public Rectangle getROI(int index) {
    return regionsOfInterest[index];
  }

  /**
   * For a layer it decodes every channel (channel -1) with consumer notification off and returns
   * the per-channel byte arrays; merged requests and the composite go to the superclass.
   */
  public Object getAsArray(int i, boolean merged) {
    if (merged || i == getImageCount() - 1) return super.getAsArray(i, merged);

    try {
      RawLayerProducer rlp = null;

      if (compression == 0) {
        rlp = new RawLayerProducer(this, i, -1, getListener(i));
      } else if (compression == 1) {
        // The RLE producer is held in a RawLayerProducer variable, so both kinds share loadImage
        // and getChannelData.
        rlp = new RleLayerProducer(this, i, -1, getListener(i));
      }

      if (rlp != null) {
        rlp.notifyConsumers = false;
        rlp.loadImage();
        return rlp.getChannelData();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Wraps each decoded layer channel as an 8-bit ImageChannel named by its index; the composite
   * gets null.
   */
  public ImageChannel[] getChannels(int index) {
    if (index == getImageCount() - 1) return null;

    try {
      RawLayerProducer rlp = null;

      if (compression == 0) {
        rlp = new RawLayerProducer(this, index, -1, getListener(index));
      } else if (compression == 1) {
        rlp = new RleLayerProducer(this, index, -1, getListener(index));
      }

      if (rlp != null) {
        rlp.notifyConsumers = false;
        rlp.loadImage();
        byte[][] data = rlp.getChannelData();
        ImageChannel[] res = new ImageChannel[data.length];
        for (int i = 0; i < res.length; i++) {
          res[i] = new ImageChannel(0, 8, data[i].length, new Blob.BaBlob(data[i]), String.valueOf(i));
        }
        return res;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Starts from a base mask set by the color mode and throws IllegalArgumentException for any mode
   * not listed.
   */
  public int getAvailableChannels(int index) {
    int mask = 0;
    // channel mask by PSD color mode
    switch (fileHeader.colorMode) {
      case 0:
        mask = 327680;
        break;
      case 1:
        mask = 262144;
        break;
      case 2:
        mask = 188423;
        break;
      case 3:
        mask = 57351;
        break;
      case 4:
        mask = 57471;
        break;
      case 7:
      case 8:
        mask = 262144;
        break;
      case 9:
        mask = 58247;
        break;
      default:
        throw new IllegalArgumentException(strings[2]);
    }
    // The composite gets only the base mask; layers also add bits for their special channels.
    if (index == getImageCount() - 1) return mask;
    Layer l = layers[index];
    // Only channel IDs -2 and -1 add bits, e.g. mode 3 with a -1 channel gives 57351 | 0x100000 =
    // 1105927; other IDs leave the mask unchanged.
    for (int i = 0, n = l.getChannelCount(); i < n; i++) {
      int channelID = l.getChannelID(i);
      switch (channelID) {
        case -2:
          mask |= 0x200000;
          break;
        case -1:
          mask |= 0x100000;
          break;
      }
    }
    return mask;
  }

  /**
   * Same layering of bits as getAvailableChannels, but from the narrower base that
   * getColorModeChannelMask returns.
   */
  public int getOriginalChannels(int index) {
    int mask = getColorModeChannelMask();
    if (index == getImageCount() - 1) return mask;
    Layer l = layers[index];
    for (int i = 0, n = l.getChannelCount(); i < n; i++) {
      int channelID = l.getChannelID(i);
      switch (channelID) {
        case -2:
          mask |= 0x200000;
          break;
        case -1:
          mask |= 0x100000;
          break;
      }
    }
    return mask;
  }

  // color space mask by PSD color mode
  private int getColorModeChannelMask() {
    int t = fileHeader.colorMode;
    switch (t) {
      case 0:
        return 65536;
      case 1:
        return 262144;
      case 2:
        return 131072;
      case 3:
        return 7;
      case 4:
        return 120;
      case 7:
      case 8:
        return 262144;
      case 9:
        return 896;
    }
    throw new IllegalArgumentException(strings[2]);
  }

  /**
   * Bits per pixel, e.g. depth 8 with 4 samples gives 32.
   */
  public int getPixelSize(int i) {
    return fileHeader.depth * getSamplesPerPixel(i);
  }

  public int getSamplesPerPixel(int i) {
    if (i == getImageCount() - 1) return fileHeader.channels;
    return getLayer(i).getChannelCount();
  }

  /**
   * Every sample gets the same header depth.
   */
  public int[] getBitsPerSample(int i) {
    int[] res = new int[getSamplesPerPixel(i)];
    for (int j = 0; j < res.length; j++) {
      res[j] = fileHeader.depth;
    }
    return res;
  }

  public Layer getLayer(int index) {
    return layers[index];
  }

  public int getLayerCount() {
    return layers.length;
  }

  /**
   * The horizontal resolution from block 1005 is wrapped as a Rational with denominator 1; null
   * when no resolution block was found.
   */
  public Rational getXResolution(int i) {
    if (resolutionInfo != null) {
      return new Rational(resolutionInfo.getHorizontalResolution(), 1);
    }

    return null;
  }

  public Rational getYResolution(int i) {
    if (resolutionInfo != null) {
      return new Rational(resolutionInfo.getVerticalResolution(), 1);
    }

    return null;
  }

  /**
   * Only units 1 and 2 map to their own table strings; other units, or no resolution data, fall
   * through to a third string.
   */
  public String getResolutionUnit(int i) {
    if (resolutionInfo != null) {
      switch (resolutionInfo.getHorizontalResolutionUnit()) {
        case 1:
          return strings[5];
        case 2:
          return strings[3];
      }

    }

    return strings[4];
  }

  public ColorInfo getColorInfo(int i) throws IOException {
    int colorSpace = 0;
    // color space mask to color space id
    switch (getOriginalChannels(0) & 0xfffff) {
      case 7:
        colorSpace = 10;
        break;
      case 120:
        colorSpace = 6;
        break;
      case 896:
        colorSpace = 9;
        break;
      case 65536:
        colorSpace = 1;
        break;
      case 131072:
        colorSpace = 14;
        break;
      case 262144:
        colorSpace = 12;
        break;
      default:
        throw new IllegalArgumentException();
    }
    int[] bitsPerSample = getBitsPerSample(i);
    // When the header channel count matches the color space's color count a plain description is
    // built; otherwise each channel of layer i is named from its ID.
    if (fileHeader.channels == ColorInfo.getColorCount(colorSpace)) {
      // Color space 14 is described by a three-byte color table built from the color-mode data
      // rather than by a color space id.
      if (colorSpace == 14) {
        return new ColorInfoBuilder().setColorTable(new ColorTable.ColorTableByte3(getPixelSize(i), colorModeData.data))
                .setBitsPerSample(bitsPerSample).create();
      }
      return new ColorInfoBuilder().setColorSpace(colorSpace).setBitsPerSample(bitsPerSample).create();
    } else {
      Layer l = layers[i];
      int channelCount = l.getChannelCount();
      String[] colorNames = new String[channelCount];
      for (int j = 0; j < channelCount; j++) {
        int cid = l.getChannelID(j);
        colorNames[j] = getChannelName(colorSpace, cid);
      }
      if (colorSpace == 14) {
        return new ColorInfoBuilder().setColorTable(new ColorTable.ColorTableByte3(getPixelSize(i), colorModeData.data))
                .setBitsPerSample(bitsPerSample).setColorNames(colorNames).create();
      }
      return new ColorInfoBuilder().setColorSpace(colorSpace)
              .setBitsPerSample(bitsPerSample)
              .setColorNames(colorNames)
              .create();
    }
  }

  /**
   * IDs -1 and -2 take fixed names from the static table; any other ID indexes the color space's
   * own name list.
   */
  private static String getChannelName(int colorSpace, int cid) {
    switch (cid) {
      case -1:
        return strings[1];
      case -2:
        return strings[0];
    }
    return ColorInfo.getColorNames(colorSpace)[cid];
  }

  private static String[] strings;

  static {
    String[] decoded = new String[7];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    decoded[3] = decode("");
    decoded[4] = decode("");
    decoded[5] = decode("");
    decoded[6] = decode("");
    strings = decoded;
  }

  // XORs each char with a repeating 5-value sequence
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int i = 0;
    do {
      int key;
      switch (i % 5) {
        case 0:
          key = 57;
          break;
        case 1:
          key = 28;
          break;
        case 2:
          key = 10;
          break;
        case 3:
          key = 20;
          break;
        default:
          key = 87;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  /**
   * A new PSDFileInfo wrapping this reader is created on each call.
   */
  public FileInfo getFileInfo() {
    return new PSDFileInfo(this);
  }
}
