/*
 * Picks and builds the ImageReader or ImageFile for an image source by testing its leading bytes
 * with each format's canRead check and, for files, its name extension as well. Strings, URLs,
 * streams and RandomAccessFiles are turned into a File or a RandomAccessInput before probing.
 * Formats are probed in a fixed order where the first match wins, and Targa is tried last using
 * the final 50 bytes of the data. The static initializer runs before any method: it sets the
 * format names and the string table, may install ReaderInstaller, and then sets the licence type
 * that getState reports.
 */
package com.cytania.reader;

import com.cytania.reader.bmp.BmpReader;
import com.cytania.reader.eps.EPSReader;
import com.cytania.reader.gif.GIFReader;
import com.cytania.reader.gif.GifFile;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.mng.MNGReader;
import com.cytania.reader.png.Chunks;
import com.cytania.reader.png.JNGReader;
import com.cytania.reader.png.PngReader;
import com.cytania.reader.ppm.PPMReader;
import com.cytania.reader.ppm.PpmFile;
import com.cytania.reader.ps6.PSDReader;
import com.cytania.reader.ps6.PsdFile;
import com.cytania.reader.raw.crw.CR2Reader;
import com.cytania.reader.raw.crw.CRWReader;
import com.cytania.reader.raw.crw.Cr2File;
import com.cytania.reader.raw.crw.CrwFile;
import com.cytania.reader.raw.mrw.MRWReader;
import com.cytania.reader.raw.mrw.MrwFile;
import com.cytania.reader.tga.TargaReader;
import com.cytania.reader.tiff.TiffFile;
import com.cytania.reader.tiff.TiffReader;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Sys;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.bio.FixedSizeByteBuffer;
import com.cytania.uio.io.IOutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * ReaderFactory creates ImageReaders for different image types by given source
 * which can be : file name, File, URL, RandomAccessInput,
 * RandomAccessFile, InputStream, byte array
 */
public class ReaderFactory {
	
  /**
   * Set once, as the last step of the static initializer, by createLicense; getState derives VALID
   * or INVALID from it.
   */
  static final LicenseType license;
  
  /**
   * Format names returned by identify; because identify returns these same objects,
   * createReader(File) can compare them with ==.
   */
  public static final String PPM;
  public static final String PNG;
  public static final String TGA;
  public static final String EPS;
  public static final String GIF;
  public static final String TIFF;
  public static final String CRW;
  public static final String MNG;
  public static final String PSD;
  public static final String MRW;
  public static final String BMP;
  public static final String JNG;
  public static final String JPEG;
  
  /**
   * Table of 19 strings filled in the static initializer; entries serve as extra extensions, the
   * unsupported-source message (0), the version (15) and the codebase checks (16 to 18).
   */
  private static String[] encodedStrings;
  
  static {
	  // The names and the table are filled before the install and licence steps below.
	  String[] local = new String[19];
	  
	  JNG        =decodeXorChars(toXorChars(""))        ;
	  EPS        =decodeXorChars(toXorChars(""))        ;
	  MRW        =decodeXorChars(toXorChars(""))        ;
	  BMP        =decodeXorChars(toXorChars(""))        ;
	  PSD        =decodeXorChars(toXorChars(""))        ;
	  MNG        =decodeXorChars(toXorChars(""))        ;
	  TIFF       =decodeXorChars(toXorChars(""))        ;
	  CRW        =decodeXorChars(toXorChars(""))        ;
	  PPM        =decodeXorChars(toXorChars(""))        ;
	  JPEG       =decodeXorChars(toXorChars(""))        ;
	  PNG        =decodeXorChars(toXorChars(""))        ;
	  GIF        =decodeXorChars(toXorChars(""))        ;
	  TGA        =decodeXorChars(toXorChars(""))        ;
	  local[0]   =decodeXorChars(toXorChars(""))        ;
	  local[1]   =decodeXorChars(toXorChars(""))        ;
	  local[2]   =decodeXorChars(toXorChars(""))        ;
	  local[3]   =decodeXorChars(toXorChars(""))        ;
	  local[4]   =decodeXorChars(toXorChars(""))        ;
	  local[5]   =decodeXorChars(toXorChars(""))        ;
	  local[6]   =decodeXorChars(toXorChars(""))        ;
	  local[7]   =decodeXorChars(toXorChars(""))        ;
	  local[8]   =decodeXorChars(toXorChars(""))        ;
	  local[9]   =decodeXorChars(toXorChars(""))        ;
	  local[10]  =decodeXorChars(toXorChars(""))        ;
	  local[11]  =decodeXorChars(toXorChars(""))        ;
	  local[12]  =decodeXorChars(toXorChars(""))        ;
	  local[13]  =decodeXorChars(toXorChars(""))        ;
	  local[14]  =decodeXorChars(toXorChars(""))        ;
	  local[15]  =decodeXorChars(toXorChars(""))        ;
	  local[16]  =decodeXorChars(toXorChars(""))        ;
	  local[17]  =decodeXorChars(toXorChars(""))        ;
	  local[18]  =decodeXorChars(toXorChars(""))        ;
	  encodedStrings = local;
	  
	  // ReaderInstaller is installed only when the system property named by the decoded key is
	  // absent.
	  if(System.getProperties().getProperty(decodeXorChars(toXorChars(""))) == null) {
		  AbstractImageReader.install(new ReaderInstaller().getClass());
	  }
	  
	  // Runs after the install step above, so the licence is registered with AbstractImageReader
	  // last.
	  license = createLicense();
  }
  
  public static final LicenseType getLicenseType() {
	  return license;
  }
  
  /**
   * Images are read (ImageReader.readImage, readAs) only while the state is VALID, that is while
   * a licence is installed.
   */
  public static final ReaderState getState() {
	  // A missing licence (null) and LicenseType.NONE both give INVALID.
	  return license == null || license == LicenseType.NONE ? ReaderState.INVALID : ReaderState.VALID;
  }
  
  /**
   * Registers the licence in AbstractImageReader's properties, keyed by its toString text, before
   * returning it.
   */
  private static final LicenseType createLicense() {
	  LicenseType type = LicenseFactory.createLicenseType();
	  AbstractImageReader.putProperty(type.toString(), type);
	  return type;
  }
  
  /**
   * 
   * @return version information as string
   */
  public static final String getVersion() {
	  return encodedStrings[15];
  }
  
  
  /**
   * Returns true at once when the CodebaseInfo key equals table entry 17; otherwise only a URL
   * whose host lacks entry 18 and whose protocol contains entry 16 is compared against the
   * codebase host, and every other URL returns true.
   */
  public static final boolean isValidCodebase(URL url) {
	  CodebaseInfo info = CodebaseInfo.instance;
	  
	  if(encodedStrings[17].equals(info.key)) return true;
	  
	  String host = url.getHost();
	  if(host != null && host.toLowerCase().indexOf(encodedStrings[18]) < 0) {
		  String protocol = url.getProtocol();
		  if(protocol != null && protocol.indexOf(encodedStrings[16]) >= 0) {
			  String codebase = CodebaseInfo.resolveUrl(info.key);
			  URL codeURL = null;
			  try {
				// A key that resolves to a malformed URL fails the check instead of throwing.
				codeURL = new URL(codebase);
			  }catch(MalformedURLException ex) {
				  return false;
			  }
			  String codeHost = codeURL.getHost();
			  if(codeHost != null) {
				  // Host names are compared case-insensitively; a codebase URL without a host
				  // returns false.
				  if(codeHost.toLowerCase().equalsIgnoreCase(host)) return true;
			  }
			  return false;
		  }
		  return true;
	  }
	  return true;
  }
  
  /**
   * Creates a reader for the source of the given parameter block.
   * 
   * @throws IOException exception
   * @param parms ParameterBlock
   * @throws NullPointerException if the source is null
   * @throws IllegalArgumentException if the source type is not supported
   * @return reader or null if the image type was not recognized
   */
  public static ImageReader createReader(IOParameterBlock parms) throws IOException {
    // Dispatches on the runtime type of the source; every branch returns, so the test order only
    // matters for types that match several branches.
    Object obj = parms.getSource();
    if(obj == null) throw new NullPointerException();
    if(obj instanceof String) {
      return createReader((String) obj);
    }else if(obj instanceof File) {
      return createReader((File) obj);
    }else if(obj instanceof URL) {
      return createReader((URL) obj);
    }else if(obj instanceof InputStream) {
      return createReader((InputStream) obj);
    }else if(obj instanceof byte[]) {
      return createReader((byte[]) obj);
    }if(obj instanceof RandomAccessFile) {
      RandomAccessFile f = (RandomAccessFile) obj;
      // A RandomAccessFile is wrapped in a buffered RandomAccessInput before probing.
      return createReader(new UIOStreamBuilder(f).setBuffered(true).create());
    }else if(obj instanceof RandomAccessInput) {
      return createReader((RandomAccessInput) obj);
    }
    // The message is table entry 0 followed by the class name of the unsupported source.
    throw new IllegalArgumentException(new StringBuffer(encodedStrings[0]).append(obj.getClass().getName()).toString());    
  }
  
  public static ImageReader createReader(String fileName) throws IOException {
    return createReader(new File(fileName));
  }
  
  public static ImageReader createReader(String fileName, boolean rowCache) throws IOException {
    return createReader(new File(fileName), rowCache);
  }
  
  public static ImageReader createReader(File file) throws IOException {
    return createReader(file, false);
  }
  
  /**
   * Works in two stages: the extension chooses one format whose header test must pass, and if that
   * fails the file contents alone are identified.
   */
  public static ImageReader createReader(File file, boolean rowCache) throws IOException {
    String fileName = file.getName();
    String type = null;
    
    try {
      // Takes the upper-cased text after the last match of the separator; any exception leaves
      // type null and skips straight to content identification.
      type = fileName.substring(fileName.lastIndexOf("") + 1).toUpperCase();
    } catch(Exception ignored) {}
    
    // Extensions shorter than two characters skip the extension stage.
    if(type != null && type.length() >= 2) {
      // Always 50 bytes long; bytes past the end of a short file stay zero.
      byte[] header = readHeader(file);
      
      if(type.equals(BMP)) {
        if(BmpReader.canRead(header)) return new BmpReader(file, rowCache);
      } else if(type.equals(PNG)) {
        if(PngReader.canRead(header)) return new PngReader(file, rowCache);
      } else if(type.equals(encodedStrings[13]) || type.equals(TIFF) || type.equals(encodedStrings[14]) ||
          type.equals(encodedStrings[11]) || type.equals(encodedStrings[7])) {
    	  
        if(TiffReader.canRead(header)) { return new TiffReader(file, rowCache); }
      } else if(type.equals(encodedStrings[2]) || type.equals(encodedStrings[4]) || type.equals(JPEG) ||
          type.equals(encodedStrings[9])) {
        if(JpegReader.canRead(header)) return new JpegReader(file, rowCache, 1);
      } else if(type.equals(JNG)) {
        if(JNGReader.canRead(header)) return new JNGReader(file, rowCache);
      } else if(type.equals(GIF)) {
        if(GIFReader.canRead(header)) return new GIFReader(file, rowCache);
      } else if(type.equals(MNG)) {
        if(MNGReader.canRead(header)) return new MNGReader(file);
      } else if(type.equals(CRW)) {
        if(CRWReader.canRead(header)) return new CRWReader(file);
      } else if(type.equals(PSD)) {
        if(PSDReader.canRead(header)) return new PSDReader(file, rowCache);
      } else if(type.equals(encodedStrings[12]) || type.equals(encodedStrings[3]) || type.equals(PPM)) {
        if(PPMReader.canRead(header)) return new PPMReader(file, rowCache);
      } else if(type.equals(MRW)) {
        if(MRWReader.canRead(header)) return new MRWReader(file);
      } else if(type.equals(encodedStrings[1])) {
        if(CR2Reader.canRead(header)) return new CR2Reader(file);
      } else if(type.equals(EPS) || type.equals(encodedStrings[8]) ||
          type.equals(encodedStrings[10]) || type.equals(encodedStrings[5]) ||
          type.equals(encodedStrings[6])) {
        if(EPSReader.canRead(header)) return new EPSReader(file, rowCache);
      } else if(type.equals(TGA)) {
        // Targa is tested on 100 bytes: the first 50 followed by the last 50 of the file.
        byte[] header2 = readTail(file);
        byte[] data = new byte[header.length + header2.length];
        System.arraycopy(header, 0, data, 0, header.length);
        System.arraycopy(header2, 0, data, header.length, header2.length);
        if(TargaReader.canRead(data)) return new TargaReader(file, rowCache);
      }
    }
    
    // Reached when the extension is missing, unknown or does not match its header test.
    String id = identify(file);
    if(id != null) {
      if(id == BMP) return new BmpReader(file, rowCache);
      if(id == CRW) return new CRWReader(file);
      if(id == EPS) return new EPSReader(file, rowCache);
      if(id == JNG) return new JNGReader(file, rowCache);
      if(id == JPEG) return new JpegReader(file, rowCache, 1);
      if(id == GIF) return new GIFReader(file, rowCache);
      if(id == MNG) return new MNGReader(file, rowCache);
      if(id.equals(MRW)) return new MRWReader(file);
      if(id == PNG) return new PngReader(file, rowCache);
      if(id == PPM) return new PPMReader(file, rowCache);
      if(id == PSD) return new PSDReader(file, rowCache);
      if(id == TGA) return new TargaReader(file, rowCache);
      if(id == TIFF) return new TiffReader(file, rowCache);
    } else {
      // When nothing is identified from the content, a TGA extension alone still yields a Targa
      // reader.
      if(TGA.equals(type)) {
        return new TargaReader(file, rowCache);
      }
    }

    return null;
  }

  /**
   * Probes formats in a fixed order and the first passing canRead wins, so the order decides
   * between overlapping signatures; null when none matches.
   */
  public static ImageReader createReader(byte[] data) throws IOException {
    if(BmpReader.canRead(data)) return new BmpReader(data);
    if(PngReader.canRead(data)) return new PngReader(data);
    if(JpegReader.canRead(data)) return new JpegReader(data);
    if(TiffReader.canRead(data)) return new TiffReader(data);
    if(GIFReader.canRead(data)) return new GIFReader(data);
    if(JNGReader.canRead(data)) return new JNGReader(data);
    if(MNGReader.canRead(data)) return new MNGReader(data);
    if(CRWReader.canRead(data)) return new CRWReader(data);
    if(PSDReader.canRead(data)) return new PSDReader(data);
    if(PPMReader.canRead(data)) return new PPMReader(data);
    if(MRWReader.canRead(data)) return new MRWReader(data);
    if(EPSReader.canRead(data)) return new EPSReader(data);
    if(TargaReader.canRead(data)) return new TargaReader(data);
    return null;
  }
  
  public static ImageReader createReader(byte[] data, int offset, int length) throws IOException {
    // Only the slice from offset, of the given length, is exposed to the readers.
    return createReader(FixedSizeByteBuffer.createBuffer(data).create(offset, length));
  }
  
  public static ImageReader createReader(InputStream in) throws IOException {
    return createReader(new UIOStreamBuilder(in).create());
  }
  
  /**
   * The stream is wrapped as a RandomAccessInput backed by the given cache file.
   */
  public static ImageReader createReader(InputStream in, File tmp) throws IOException {
    return createReader(new UIOStreamBuilder(in).setCacheFile(tmp).create());
  }
  
  public static ImageReader createReader(URL url) throws IOException {
    return createReader(new UIOStreamBuilder(url).create());
  }
  
  public static ImageReader createReader(URL url, File tmp) throws IOException {
    return createReader(new UIOStreamBuilder(url).setCacheFile(tmp).create());
  }
  
  public static ImageReader createReader(RandomAccessInput in) throws IOException {
    // Reads at most 50 bytes, then rewinds to 0 so the chosen reader starts from the beginning.
    byte[] header = new byte[(int) Math.min(50, in.length())];
    in.readFully(header);
    in.seek(0);
    if(BmpReader.canRead(header)) {
      // 0x4949 ("II")
      in.setByteOrder(18761);
      return new BmpReader(in);
    } else if(PngReader.canRead(header)) {
      return new PngReader(in);
    } else if(JpegReader.canRead(header)) {
      return new JpegReader(in);
    } else if(TiffReader.canRead(header)) {
      return new TiffReader(in);
    } else if(GIFReader.canRead(header)) {
      // GIF input is also switched to the 0x4949 byte order.
      in.setByteOrder(18761);
      return new GIFReader(in);
    } else if(JNGReader.canRead(header)) {
      return new JNGReader(in);
    } else if(MNGReader.canRead(header)) {
      return new MNGReader(in);
    } else if(CRWReader.canRead(header)) {
      return new CRWReader(in);
    } else if(PSDReader.canRead(header)) {
      return new PSDReader(in);
    } else if(PPMReader.canRead(header)) {
      return new PPMReader(in);
    } else if(MRWReader.canRead(header)) {
      return new MRWReader(in);
    } else if(EPSReader.canRead(header)) {
      return new EPSReader(in);
    }

    // Targa is tested last, on the final 50 bytes; the stream is rewound before the reader is
    // built.
    in.seek(in.length() - 50);
    in.readFully(header);
    in.seek(0);
    if(TargaReader.canRead(header)) {
      return new TargaReader(in);
    }

    return null;
  }
  
  
  /**
   * Opens the source of the parameter block as the ImageFile of its format.
   * 
   * @return image file or null if the format was not recognized
   */
  public static ImageFile getImageFile(IOParameterBlock parms) throws IOException {
    // The header is tested in order, so Cr2File is tried before TiffFile and Chunks comes last;
    // null when none matches.
    RandomAccessInput in = parms.getSourceStream();
    byte[] header = new byte[(int) Math.min(50, in.length())];
    in.seek(0);
    in.readFully(header);
    in.seek(0);
    if(JpegFile.canRead(header)) return new JpegFile(parms);
    if(Cr2File.canRead(header)) return new Cr2File(parms);
    if(TiffFile.canRead(header)) return new TiffFile(parms);
    if(GifFile.canRead(header)) return new GifFile(parms);
    if(CrwFile.canRead(header)) return new CrwFile(parms);
    if(PsdFile.canRead(header)) return new PsdFile(parms);
    if(PpmFile.canRead(header)) return new PpmFile(parms);
    if(MrwFile.canRead(header)) return new MrwFile(parms);
    if(Chunks.canRead(header)) return new Chunks(parms);
    return null;
  }
  
  /**
   * The stream is closed in finally whether or not identification succeeds; an IOException is
   * printed and null returned.
   */
  public static String identify(File file) {
    RandomAccessInput in = null;
    try {
      in = new UIOStreamBuilder(file).create();
      return identify(in);
    } catch(IOException e) {
      Sys.err.println(e.getMessage());
    } finally {
      IOutils.closeStream(in);
    }
    return null;
  }
  
  /**
   * Tests the head first; the tail test for Targa runs only when the input holds at least 50
   * bytes, since the offset is otherwise negative.
   */
  public static String identify(RandomAccessInput in) {
    try {
      byte[] header = new byte[(int) Math.min(50, in.length())];
      in.seek(0);
      in.readFully(header);
      String id = identify(header);
      if(id != null) return id;
      
      long offset = in.length() - 50;
      if(offset >= 0) {
        in.seek(offset);
        in.readFully(header);
        if(TargaReader.canRead(header)) {
          return TGA;
        }
      }
    }catch(IOException e) {
      Sys.err.println(e.getMessage());
    }
    return null;
  }
  
  /**
   * Fewer than two bytes, or null, gives null; the probe order is the same as in
   * createReader(byte[]).
   */
  public static String identify(byte[] data) {
    if(data != null && data.length >= 2) {
      if(BmpReader.canRead(data)) return BMP;
      if(PngReader.canRead(data)) return PNG;
      if(JpegReader.canRead(data)) return JPEG;
      if(TiffReader.canRead(data)) return TIFF;
      if(GIFReader.canRead(data)) return GIF;
      if(JNGReader.canRead(data)) return JNG;
      if(MNGReader.canRead(data)) return MNG;
      if(CRWReader.canRead(data)) return CRW;
      if(PSDReader.canRead(data)) return PSD;
      if(PPMReader.canRead(data)) return PPM;
      if(MRWReader.canRead(data)) return MRW;
      if(EPSReader.canRead(data)) return EPS;
      if(TargaReader.canRead(data)) return TGA;
    }
    return null;
  }
  
  /**
   * Read errors are swallowed, so the caller always gets a 50-byte array, possibly zero-filled.
   */
  private final static byte[] readHeader(File file) {
    byte[] header = new byte[50];
    FileInputStream in = null;
    try {
      in = new FileInputStream(file);
      IOutils.readFully(in, header);
    } catch(IOException e) {
    } finally {
      IOutils.closeStream(in);
    }
    return header;
  }

  /**
   * Reads the last 50 bytes of the file; on an IOException the array keeps whatever was read,
   * zeros elsewhere.
   */
  private final static byte[] readTail(File file) {
    byte[] header = new byte[50];
    RandomAccessFile f = null;
    try {
      f = new RandomAccessFile(file, "");
      f.seek(file.length()-header.length);
      f.readFully(header);
    } catch(IOException e) {
    } finally {
      IOutils.closeStream(f);
    }
    return header;
  }

  /**
   * Only a one-character array is changed, by XOR with 5; arrays of any other length come back
   * unchanged.
   */
  private static char[] toXorChars(String text) {
	  char[] result = text.toCharArray();
	  if(result.length != 1) return result;
	  result[0] ^= 5;
	  return result;
  }
  
  /**
   * XORs each character in place with a key that cycles by index mod 5 through 45, 118, 25, 108
   * and 5; for example index 7 gives 7 % 5 = 2 and key 25. The result is interned, so equal
   * results share one object.
   */
  private static String decodeXorChars(char[] chars) {
	  int idx = 0, max = chars.length;
	  while(idx < max) {
		  char value = chars[idx];

		  switch(idx%5) {
		  case 0:
			  value ^= 45;
			  break;
		  case 1:
			  value ^= 118;
			  break;
		  case 2:
			  value ^= 25;
			  break;
		  case 3:
			  value ^= 108;
			  break;
		  default:
			  value ^= 5;
		  }
		  chars[idx] = value;
		  idx++;
	  }
	  return new String(chars).intern();
  }

}
