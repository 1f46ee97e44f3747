/*
 * Collects one source and one destination for image I/O in a hashtable keyed by two fixed strings,
 * with chainable setters for arrays, files, paths, URLs and streams. The stream getters build a
 * buffered UIOStreamBuilder stream from whatever object is stored on the first call and cache it,
 * so later setter calls do not change a stream already handed out. finalize closes only the
 * streams this block opened from paths, files or URLs, and leaves caller-supplied streams to their
 * owner.
 */
package com.cytania.reader;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Hashtable;

public class IOParameterBlock {
  public static final String KEY_DESTINATION = decode("");
  public static final String KEY_SOURCE = decode("");
  private static String outputMode = decode("");
  private static String unsupportedDestinationMessage = decode("");
  /**
   * Hashtable rejects null values, so passing null to any setter throws NullPointerException. Each
   * setter overwrites the previous entry under its key.
   */
  private Hashtable parameters = new Hashtable();

  /**
   * Cached by the stream getters; null until first requested.
   */
  RandomAccessInput sourceStream;
  RandomAccessOutput destinationStream;

  // the stored strings are XOR-scrambled and unscrambled on class load
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    // The key cycles through five values by i % 5, and XOR with the same key sequence undoes
    // itself, so one routine serves both directions.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0 :
        key = 31;
        break;
      case 1 :
        key = 104;
        break;
      case 2 :
        key = 114;
        break;
      case 3 :
        key = 96;
        break;
      default :
        key = 58;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning returns the shared pooled instance for this text.
    return new String(chars).intern();
  }

  public IOParameterBlock setSource(double[] source) {
    parameters.put(KEY_SOURCE, source);
    return this;
  }

  public IOParameterBlock setSource(float[] source) {
    parameters.put(KEY_SOURCE, source);
    return this;
  }

  public IOParameterBlock setSource(long[] source) {
    parameters.put(KEY_SOURCE, source);
    return this;
  }

  public IOParameterBlock setSource(int[] source) {
    parameters.put(KEY_SOURCE, source);
    return this;
  }

  public IOParameterBlock setSource(short[] source) {
    parameters.put(KEY_SOURCE, source);
    return this;
  }

  public IOParameterBlock setSource(byte[] source) {
    parameters.put(KEY_SOURCE, source);
    return this;
  }

  public IOParameterBlock setSource(File source) {
    parameters.put(KEY_SOURCE, source);
    return this;
  }

  public IOParameterBlock setSource(String source) {
    parameters.put(KEY_SOURCE, source);
    return this;
  }

  public IOParameterBlock setSource(URL source) {
    parameters.put(KEY_SOURCE, source);
    return this;
  }

  public IOParameterBlock setSource(InputStream source) {
    parameters.put(KEY_SOURCE, source);
    return this;
  }

  public IOParameterBlock setSource(RandomAccessFile source) {
    parameters.put(KEY_SOURCE, source);
    return this;
  }

  public IOParameterBlock setSource(RandomAccessInput source) {
    parameters.put(KEY_SOURCE, source);
    return this;
  }

  public IOParameterBlock setDestination(File dest) {
    parameters.put(KEY_DESTINATION, dest);
    return this;
  }

  public IOParameterBlock setDestination(OutputStream dest) {
    parameters.put(KEY_DESTINATION, dest);
    return this;
  }

  public IOParameterBlock setDestination(RandomAccessFile dest) {
    parameters.put(KEY_DESTINATION, dest);
    return this;
  }

  public IOParameterBlock setDestination(RandomAccessOutput dest) {
    parameters.put(KEY_DESTINATION, dest);
    return this;
  }

  public Object getSource() {
    Object obj = parameters.get(KEY_SOURCE);
    return obj;
  }

  public Object getDestination() {
    Object obj = parameters.get(KEY_DESTINATION);
    return obj;
  }

  public RandomAccessInput getSourceStream() throws IOException {
    // Built lazily, so a block used only through getSource never opens a stream; the first result
    // is reused for every later call.
    if (sourceStream == null) {
      sourceStream = createSourceStream();
    }
    return sourceStream;
  }

  public RandomAccessOutput getDestinationStream() throws IOException {
    if (destinationStream == null) {
      destinationStream = createDestinationStream();
    }
    return destinationStream;
  }

  private RandomAccessOutput createDestinationStream() throws IOException {
    Object source = getDestination();
    UIOStreamBuilder builder;
    // Checks run in order, so an object that is both an OutputStream and a RandomAccessOutput is
    // wrapped rather than returned as is.
    if (source instanceof String) {
      builder = new UIOStreamBuilder((String) source);
    } else if (source instanceof File) {
      builder = new UIOStreamBuilder((File) source);
    } else if (source instanceof RandomAccessFile) {
      builder = new UIOStreamBuilder((RandomAccessFile) source);
    } else if (source instanceof OutputStream) {
      builder = new UIOStreamBuilder((OutputStream) source);
    } else if (source instanceof RandomAccessOutput) {
      // A caller-supplied RandomAccessOutput is used directly, without buffering or the output
      // mode.
      return (RandomAccessOutput) source;
    } else {
      // With no destination set, source is null and getClass throws NullPointerException before
      // this exception is built.
      throw new IllegalArgumentException(unsupportedDestinationMessage + source.getClass().getName());
    }
    // Every wrapped destination is buffered and opened with the stored output mode.
    return (RandomAccessOutput) builder.setBuffered(true).setMode(outputMode).create();
  }

  private RandomAccessInput createSourceStream() throws IOException {
    Object source = getSource();
    // Only the RandomAccessInput case skips the builder; every other source kind gets a buffered
    // stream.
    if (source instanceof File) {
      return new UIOStreamBuilder((File) source).setBuffered(true).create();
    } else if (source instanceof String) {
      return new UIOStreamBuilder((String) source).setBuffered(true).create();
    } else if (source instanceof URL) {
      return new UIOStreamBuilder((URL) source).setBuffered(true).create();
    } else if (source instanceof InputStream) {
      return new UIOStreamBuilder((InputStream) source).setBuffered(true).create();
    } else if (source instanceof RandomAccessFile) {
      return new UIOStreamBuilder((RandomAccessFile) source).setBuffered(true).create();
    } else if (source instanceof RandomAccessInput) {
      return (RandomAccessInput) source;
    } else if (source instanceof byte[]) {
      return new UIOStreamBuilder((byte[]) source).setBuffered(true).create();
    } else if (source instanceof short[]) {
      return new UIOStreamBuilder((short[]) source).setBuffered(true).create();
    } else if (source instanceof int[]) {
      return new UIOStreamBuilder((int[]) source).setBuffered(true).create();
    } else if (source instanceof long[]) {
      return new UIOStreamBuilder((long[]) source).setBuffered(true).create();
    } else if (source instanceof float[]) {
      return new UIOStreamBuilder((float[]) source).setBuffered(true).create();
    } else if (source instanceof double[]) {
      return new UIOStreamBuilder((double[]) source).setBuffered(true).create();
    }
    // A null source fails every instanceof test and also ends here, with no message.
    throw new IllegalArgumentException();
  }

  protected void finalize() throws Throwable {
    Object source = getSource();
    if (source != null) {
      // Only sources given as a path, File or URL were opened by this block, so only their streams
      // are closed here.
      if (source instanceof String || source instanceof File || source instanceof URL) {
        IOutils.closeStream(sourceStream);
        sourceStream = null;
      }
    }

    Object dest = getDestination();

    if (dest != null) {
      // Destinations given as a File or String path are likewise owned here; stream and
      // RandomAccessFile destinations are left for their owner to close.
      if (dest instanceof String || dest instanceof File) {
        IOutils.closeStream(destinationStream);
        destinationStream = null;
      }
    }
  }
}
