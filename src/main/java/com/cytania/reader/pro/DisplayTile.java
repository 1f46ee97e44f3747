/*
 * Builds an AWT Image for one tile. The static create picks a subclass by colour space, and the
 * constructor maps the tile's channels to that space's named colours. It then runs create to
 * allocate a byte or int buffer, copy to fill it through setPixel, and createImage to wrap it in
 * an animated MemoryImageSource, in that order. setTile refills the same buffers and calls
 * newPixels, so the new tile must match the old width and height, which are not refreshed.
 */
package com.cytania.reader.pro;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.image.TileInfo;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

/**
 * Class DisplayTile encapsulates tile data (TileInfo) and corresponding Image.
 * <p/>
 * DisplayTile instances can be reused via setTile(TileInfo) method.
 * <p/>
 *
 * @see TileInfo
 */
abstract class DisplayTile {
  int width;
  int height;
  TileInfo tileInfo;
  /**
   * For each output channel, the index of the tile channel that feeds it.
   */
  int[] channelMap;

  /**
   * create allocates just one of bdata and idata; createImage and getPixelData pick the colour
   * model by which one is non-null.
   */
  protected byte[] bdata;
  protected int[] idata;
  /**
   * Kept so setTile can push new pixels into the Image already handed out.
   */
  MemoryImageSource mis;

  Image image;

  private static final String[] strings = {decode(""), decode(""), decode("")};

  /**
   * XOR-decodes an encoded string literal.
   */
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++) {
      int k;
      switch (i % 5) {
        case 0:
          k = 88;
          break;
        case 1:
          k = 65;
          break;
        case 2:
          k = 64;
          break;
        case 3:
          k = 77;
          break;
        default:
          k = 30;
          break;
      }
      cs[i] = (char) (cs[i] ^ k);
    }
    return new String(cs).intern();
  }

  public static DisplayTile create(TileInfo tileInfo) {
    // Spaces 8 and 12 both become Gray; any code other than 1, 8, 9, 12 or 13 throws.
    switch (tileInfo.colorInfo.colorSpace) {
      case 8: {
        return new Gray(tileInfo);
      }
      case 9: {
        return new RGB(tileInfo);
      }
      case 13: {
        return new Indexed(tileInfo);
      }
      case 12: {
        return new Gray(tileInfo);
      }
      case 1: {
        return new Binary(tileInfo);
      }
    }
    throw new RuntimeException(strings[0]);
  }

  private static int[] getChannelMap(TileInfo tileInfo) {
    int type = tileInfo.colorInfo.colorSpace;
    ColorInfo cInfo = tileInfo.colorInfo;

    // Spaces 1, 9, 12, 13 and 2 to 6 keep every named colour; space 8 keeps only the first.
    switch (type) {
      case 1:
      case 9:
      case 12:
      case 13:
        return colorIndicesFor(type, cInfo);
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        return colorIndicesFor(type, cInfo);

      case 8: {
        int[] tmp = colorIndicesFor(type, cInfo);
        return new int[]{tmp[0]};
      }
      default:
        throw new IllegalArgumentException(strings[2] + type);
    }
  }

  private static int[] colorIndicesFor(int type, ColorInfo cInfo) {
    return lookupColorIndices(ColorInfo.getColorNames(type, cInfo.hasAlpha()), cInfo);
  }

  private static int[] lookupColorIndices(String[] names, ColorInfo cInfo) {
    // Every name must exist in cInfo; a -1 index from getColorIndex raises an
    // IllegalArgumentException.
    int[] colorIndices = new int[names.length];
    for (int i = 0; i < colorIndices.length; i++) {
      colorIndices[i] = cInfo.getColorIndex(names[i]);
      if (colorIndices[i] == -1)
        throw new IllegalArgumentException(strings[1] + names[i]);
    }
    return colorIndices;
  }

  DisplayTile(TileInfo tileInfo) {
    this(tileInfo, getChannelMap(tileInfo));
  }

  DisplayTile(TileInfo tileInfo, int[] channelMap) {
    this.tileInfo = tileInfo;
    this.channelMap = channelMap;
    width = tileInfo.width;
    height = tileInfo.height;
    // create must allocate the buffer before copy writes into it, and createImage needs both in
    // place.
    create();
    copy();
    createImage();
  }

  public Object getPixelData() {
    return bdata != null ? (Object) bdata : (Object) idata;
  }

  protected void copy() {
    // Scratch arrays reused for every pixel; mappedPixel[i] takes pixel[channelMap[i]].
    int[] pixel = new int[tileInfo.getChannelCount()];
    int[] mappedPixel = new int[channelMap.length];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        tileInfo.getPixel(x, y, pixel);
        for (int i = 0; i < channelMap.length; i++) {
          mappedPixel[i] = pixel[channelMap[i]];
        }
        setPixel(x, y, mappedPixel);
      }
    }
  }

  protected void createImage() {
    if (bdata != null) {
      // Identity grey palette: index i shows as grey level i.
      byte[] map = new byte[256];
      for (int i = 0; i < map.length; i++) {
        map[i] = (byte) i;
      }
      IndexColorModel cm = new IndexColorModel(8, 256, map, map, map);
      mis = new MemoryImageSource(width, height, cm, bdata, 0, width);
    } else if (idata != null) {
      mis = new MemoryImageSource(width, height, ColorModel.getRGBdefault(), idata, 0, width);
    } else {
      throw new RuntimeException();
    }
    // Animated mode lets the later newPixels calls in setTile reach the image's consumers.
    mis.setAnimated(true);
    image = Toolkit.getDefaultToolkit().createImage(mis);
  }

  public void setTile(TileInfo tileInfo) {
    this.tileInfo = tileInfo;
    copy();
    mis.newPixels();
  }

  public Image getImage() {
    return image;
  }

  public abstract void setPixel(int x, int y, int[] pixel);

  protected abstract void create();

  public static class Gray extends DisplayTile {

    public Gray(TileInfo tileInfo) {
      super(tileInfo);
    }

    protected void create() {
      bdata = new byte[width * height];
    }

    public void setPixel(int x, int y, int[] pixel) {
      // Keeps the low 8 bits of the sample.
      bdata[x + y * width] = (byte) pixel[0];
    }
  }

  public static class Binary extends DisplayTile {
    /**
     * palette and colorTable are set in create, which runs from the superclass constructor; giving
     * these fields an initialiser would overwrite them afterwards.
     */
    byte[] palette;

    private static final String text = decode("");

    /**
     * XOR-decodes an encoded string literal.
     */
    private static String decode(String s) {
      char[] cs = s.toCharArray();
      for (int i = 0; i < cs.length; i++) {
        int k;
        switch (i % 5) {
          case 0:
            k = 65;
            break;
          case 1:
            k = 52;
            break;
          case 2:
            k = 107;
            break;
          case 3:
            k = 93;
            break;
          default:
            k = 51;
            break;
        }
        cs[i] = (char) (cs[i] ^ k);
      }
      return new String(cs).intern();
    }

    public Binary(TileInfo tileInfo) {
      super(tileInfo);
    }

    protected void create() {
      bdata = new byte[width * height];
      palette = new byte[2];
      int type = tileInfo.colorInfo.colorSpace;
      if (type != 1)
        throw new IllegalArgumentException(text + type);

      // whiteIsZero swaps the entries, so sample 0 shows white; otherwise 0 is black and 1 is
      // white.
      if (tileInfo.colorInfo.whiteIsZero) {
        palette[0] = (byte) 0xFF;
        palette[1] = 0;
      } else {
        palette[0] = 0;
        palette[1] = (byte) 0xFF;
      }
    }

    public void setPixel(int x, int y, int[] pixel) {
      // pixel[0] must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
      bdata[x + y * width] = palette[pixel[0]];
    }
  }

  public static class Indexed extends DisplayTile {
    ColorTable colorTable;

    public Indexed(TileInfo tileInfo) {
      super(tileInfo);
    }

    protected void create() {
      colorTable = tileInfo.colorInfo.colorTable;
      idata = new int[width * height];
    }

    public void setPixel(int x, int y, int[] pixel) {
      // The palette index is turned into a packed RGB value by the tile's colour table.
      idata[x + y * width] = colorTable.getRGB(pixel[0]);
    }
  }

  public static class RGB extends DisplayTile {
    /**
     * Reads the mapped channels in reverse order, so channelMap[2]'s sample ends up in the highest
     * colour byte.
     */
    static final int[] channelOrder = {2, 1, 0};

    public RGB(TileInfo tileInfo) {
      super(tileInfo);
    }

    protected void create() {
      idata = new int[width * height];
    }

    public void setPixel(int x, int y, int[] pixel) {
      // Starts at 0xFF so that after three shifts alpha fills the top byte; example: mapped
      // samples 10, 20, 30 give 0xFF, 0xFF1E, 0xFF1E14, then 0xFF1E140A.
      int rgb = 0xFF;
      for (int i = 0; i < channelMap.length; i++) {
        rgb <<= 8;
        rgb |= pixel[channelMap[channelOrder[i]]] & 0xFF;
      }
      idata[x + y * width] = rgb;
    }
  }
}
