/*
 * Reads an MNG stream as a list of embedded images. Each constructor wraps its source in a
 * random-access stream and calls load, which runs readChunks at most once. readChunks checks the
 * signature, then walks the chunks with a PNGchunkFactory until it meets an end chunk or runs out
 * of data. Each PNG, JNG or delta-header start becomes a frame reader in images, and every other
 * chunk goes into a bag keyed by its type name in upper case. Each per-index query picks the frame
 * reader at that index and forwards the call to its image 0.
 */
package com.cytania.reader.mng;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jng.JDATchunk;
import com.cytania.reader.jng.JHDRchunk;
import com.cytania.reader.jng.JNGReader;
import com.cytania.reader.png.IDATchunk;
import com.cytania.reader.png.IHDRchunk;
import com.cytania.reader.png.PNGchunk;
import com.cytania.reader.png.PNGchunkFactory;
import com.cytania.reader.png.PngReader;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.java.util.HashBag;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * ImageReader for MNG format
 */
public class MNGReader extends AbstractImageReader {
  /**
   * Expected file signature.
   */
  static byte[] signature;

  /**
   * Holds each chunk that readChunks does not turn into a frame reader, keyed by its type string
   * in upper case.
   */
  HashBag chunks = new HashBag();
  /**
   * Frame readers are kept in stream order. The index given to the getters selects from here, and
   * an out-of-range index fails inside elementAt.
   */
  Vector images = new Vector();

  /**
   * This flag is true until the first load call. load clears it before reading, so chunks are read
   * at most once, even when readChunks throws.
   */
  private boolean loaded = true;

  public MNGReader(File file) throws IOException {
    this(new UIOStreamBuilder(file).setByteOrder(19789).create());
  }

  public MNGReader(File file, boolean fixBadCRC) throws IOException {
    // When fixBadCRC is true, messages[0] becomes the stream mode; the byte[] constructor below
    // always uses messages[0].
    this(new UIOStreamBuilder(file).setMode(fixBadCRC ? messages[0] : "").setByteOrder(19789).create());
  }

  public MNGReader(byte[] data) throws IOException {
    this(new UIOStreamBuilder(data).setMode(messages[0]).setByteOrder(19789).create());
  }

  /**
   * Load failures are printed rather than thrown, so a reader built here may hold fewer images, or
   * none, and the caller gets no exception.
   */
  public MNGReader(RandomAccessRO stream) {
    this.ro = stream;
    try {
      load();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns false for null input, or for data shorter than signature, before either fallback is
   * tried; otherwise it accepts a signature match, then anything that PngReader or JNGReader
   * accepts.
   */
  public static boolean canRead(byte[] data) {
    if (data == null) {
      return false;
    }
    if (data.length < signature.length) {
      return false;
    }
    boolean ret = true;
    // The loop stops at the first mismatching byte because the condition includes ret.
    for (int i = 0; ret && i < signature.length; i++) {
      if (signature[i] != data[i]) {
        ret = false;
      }
    }
    if (!ret) {
      // check PNG signature
      ret = PngReader.canRead(data);
      if (!ret) {
        // check JNG signature
        ret = JNGReader.canRead(data);
      }
    }
    return ret;
  }

  /**
   * Reads signature.length bytes from the current position, so callers must seek to 0 first. A
   * rejected signature becomes an IOException carrying messages[1].
   */
  private static void checkSignature(RandomAccessRO r) throws IOException {
    byte[] signatureTest = new byte[signature.length];
    r.readFully(signatureTest);
    if (!canRead(signatureTest)) {
      throw new IOException(messages[1]);
    }
  }

  private void readChunks() throws IOException {
    ro.seek(0);
    checkSignature(ro);
    PNGchunk chunk = null;
    PNGchunkFactory factory = new PNGchunkFactory();
    long pos;
    do {
      pos = ro.getFilePointer();
      // If the data ends before any end chunk is seen, the walk stops quietly without throwing.
      if (pos >= ro.length()) {
        break;
      }
      chunk = factory.readChunk(ro);
      // The stream rewinds to where this chunk began and hands that offset to a PNG frame reader.
      // The next loop pass resumes from wherever the frame reader left the pointer.
      if (chunk instanceof IHDRchunk || chunk instanceof BASIchunk || chunk instanceof IDATchunk) {
        ro.seek(pos);
        PngFrameReader ir = new PngFrameReader(ro, pos);
        images.addElement(ir);
      } else if (chunk instanceof JHDRchunk || chunk instanceof JDATchunk) {
        ro.seek(pos);
        JngFrameReader ir = new JngFrameReader(ro, pos);
        images.addElement(ir);
      } else if (chunk instanceof DHDRchunk) {
        DHDRchunk dhdr = (DHDRchunk) chunk;
        // Image type 2 starts a JNG frame and type 1 a PNG frame; any other value makes the loop
        // scan forward for an embedded header.
        if (dhdr.getImageType() == 2) {
          ro.seek(pos);
          JngFrameReader ir = new JngFrameReader(ro, pos);
          images.addElement(ir);
        } else if (dhdr.getImageType() == 1) {
          ro.seek(pos);
          PngFrameReader ir = new PngFrameReader(ro, pos);
          images.addElement(ir);
        } else {
          // skip ahead to the first embedded PNG or JNG header
          PNGchunk chunkT;
          // IPNG or IHDR yields a PNG frame reader and JHDR or IJNG a JNG one, both starting at
          // the delta header's offset pos. An end chunk found here is copied into chunk so the
          // outer loop stops as well, but it is never stored in chunks.
          Loop1: while (true) {
            if (ro.getFilePointer() >= ro.length()) {
              break Loop1;
            }
            chunkT = factory.readChunk(ro);
            if (chunkT instanceof MENDchunk) {
              chunk = chunkT;
              break Loop1;
            }
            if (chunkT instanceof IPNGchunk || chunkT instanceof IHDRchunk) {
              ro.seek(pos);
              PngFrameReader ir = new PngFrameReader(ro, pos);
              images.addElement(ir);
              break Loop1;
            }
            if (chunkT instanceof JHDRchunk || chunkT instanceof IJNGchunk) {
              ro.seek(pos);
              JngFrameReader ir = new JngFrameReader(ro, pos);
              images.addElement(ir);
              break Loop1;
            }
          }
        }
      } else {
        // Each other chunk that reaches this branch, including the stream header and the end
        // chunk, is stored under its type string.
        chunks.put(chunk.getTypeAsString().toUpperCase(), chunk);
      }
    } while (!(chunk instanceof MENDchunk));
  }

  void load() throws IOException {
    if (loaded) {
      loaded = false;
      readChunks();
    }
  }

  /**
   * Each frame reader is always queried at its own index 0; only the outer index chooses the
   * frame.
   */
  public int getHeight(int index) {
    ImageReader ir = (ImageReader) images.elementAt(index);
    return ir.getHeight(0);
  }

  public int getImageCount() {
    return images.size();
  }

  public ImageProducer getProducer(int index) {
    ImageReader ir = (ImageReader) images.elementAt(index);
    return ir.getProducer(0);
  }

  public ImageProducer getProducer(int index, int bandMask) {
    ImageReader ir = (ImageReader) images.elementAt(index);
    return ir.getProducer(0, bandMask);
  }

  public int getChannelCount(int index) {
    ImageReader ir = (ImageReader) images.elementAt(index);
    return ir.getChannelCount(0);
  }

  public int getWidth(int index) {
    ImageReader ir = (ImageReader) images.elementAt(index);
    return ir.getWidth(0);
  }

  public void setROI(int index, Rectangle roi) {
    ImageReader ir = (ImageReader) images.elementAt(index);
    ir.setROI(0, roi);
  }

  public Rectangle getROI(int index) {
    ImageReader ir = (ImageReader) images.elementAt(index);
    return ir.getROI(0);
  }

  public long getAvailableChannels(int index) {
    ImageReader ir = (ImageReader) images.elementAt(index);
    return ir.getAvailableChannels(0);
  }

  public long getOriginalChannels(int index) {
    ImageReader ir = (ImageReader) images.elementAt(index);
    return ir.getOriginalChannels(0);
  }

  public int getPixelSize(int index) {
    ImageReader ir = (ImageReader) images.elementAt(index);
    return ir.getPixelSize(0);
  }

  private static String[] messages;

  // decodes the obfuscated string constants
  static {
    // Both message strings are built the same way, XOR-ing each character with a key picked by
    // position modulo 5. signature is then set here, so canRead and checkSignature depend on this
    // block having run.
    String[] result = new String[2];
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 31;
        break;
      case 1:
        key = 47;
        break;
      case 2:
        key = 57;
        break;
      case 3:
        key = 124;
        break;
      default:
        key = 21;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    result[0] = new String(chars).intern();
    chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 31;
        break;
      case 1:
        key = 47;
        break;
      case 2:
        key = 57;
        break;
      case 3:
        key = 124;
        break;
      default:
        key = 21;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    result[1] = new String(chars).intern();
    messages = result;
    signature = new byte[]{};
  }
  
}
