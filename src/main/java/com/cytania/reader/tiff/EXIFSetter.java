package com.cytania.reader.tiff;

import com.cytania.reader.tiff.type.Compression;
import com.cytania.reader.tiff.type.Altitude;
import com.cytania.reader.tiff.type.CFAValue;
import com.cytania.reader.tiff.type.CharacterCode;
import com.cytania.reader.tiff.type.ColorSpace;
import com.cytania.reader.tiff.type.Component;
import com.cytania.reader.tiff.type.Contrast;
import com.cytania.reader.tiff.type.CustomRendered;
import com.cytania.reader.tiff.type.Direction;
import com.cytania.reader.tiff.type.DistanceUnit;
import com.cytania.reader.tiff.type.ExposureMode;
import com.cytania.reader.tiff.type.ExposureProgram;
import com.cytania.reader.tiff.type.FileSource;
import com.cytania.reader.tiff.type.FlashFiringStatus;
import com.cytania.reader.tiff.type.FlashReturnStatus;
import com.cytania.reader.tiff.type.GPSStatus;
import com.cytania.reader.tiff.type.GPSVersionID;
import com.cytania.reader.tiff.type.GainControl;
import com.cytania.reader.tiff.type.InteroperabilityIndex;
import com.cytania.reader.tiff.type.Latitude;
import com.cytania.reader.tiff.type.LightSource;
import com.cytania.reader.tiff.type.Longitude;
import com.cytania.reader.tiff.type.MeasureMode;
import com.cytania.reader.tiff.type.MeteringMode;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.PlanarConfiguration;
import com.cytania.reader.tiff.type.ResolutionUnit;
import com.cytania.reader.tiff.type.Saturation;
import com.cytania.reader.tiff.type.SceneCaptureType;
import com.cytania.reader.tiff.type.SceneType;
import com.cytania.reader.tiff.type.SensingMethod;
import com.cytania.reader.tiff.type.Sharpness;
import com.cytania.reader.tiff.type.SubjectDistanceRange;
import com.cytania.reader.tiff.type.WhiteBalance;
import com.cytania.reader.tiff.type.YCbCrPositioning;
import com.cytania.reader.tiff.type.YccSubsampling;
import com.cytania.uio.blob.Blob;

import java.awt.Image;
import java.io.IOException;

/**
 * Thin facade over one EXIF: each method forwards a single tag value to the IFD that holds it.
 * Structure and description tags go to the first IFD, the JPEG preview and JPEG tables to the
 * second IFD, and the rest to the Exif, GPS or interoperability IFD. Apart from the casts and the
 * String-to-bytes step below, nothing is checked or converted here; that is left to each IFD's
 * setter.
 */
public class EXIFSetter {
  EXIF exif;

  /**
   * Protected, so instances come only from this package or a subclass. Every call goes through the
   * EXIF passed here.
   */
  protected EXIFSetter(EXIF exif) {
    this.exif = exif;
  }

  /**
   * The interoperability tags go to their own IFD, not to the Exif IFD.
   */
  public void interoperabilityIndex(InteroperabilityIndex value) {
    exif.getInteroperabilityIfd().set.interoperabilityIndex(value);
  }

  public void interoperabilityVersion(String value) {
    exif.getInteroperabilityIfd().set.interoperabilityVersion(value);
  }

  /**
   * Width and height go to the first IFD, not to the PixelX/YDimension tags of the Exif IFD; those
   * are set separately.
   */
  public void width(int w) {
    exif.getFirstIfd().set.imageWidth(w);
  }

  public void height(int h) {
    exif.getFirstIfd().set.imageHeight(h);
  }

  /**
   * All three jpegPreview overloads write to the second IFD, so the preview never replaces the
   * first IFD's image data. The declared IOException passes through unchanged.
   */
  public void jpegPreview(Image image) throws IOException {
    exif.getSecondIfd().set.jpegInterchangeFormat(image);
  }

  /**
   * The array and both ints are passed on as they are, with no length or range check here.
   */
  public void jpegPreview(int pixels[], int type, int scansize) throws IOException {
    exif.getSecondIfd().set.jpegInterchangeFormat(pixels, type, scansize);
  }

  public void jpegPreview(Blob b) throws IOException {
    exif.getSecondIfd().set.jpegInterchangeFormat(b);
  }

  /**
   * Strips and tiles both go to the first IFD. Both can be called, and neither call clears the
   * other here.
   */
  public void strips(Blob[] strips, int rowsPerStrip) {
    exif.getFirstIfd().set.strips(strips, rowsPerStrip);
  }

  public void tiles(Blob[][] data, int tileWidth, int tileHeight) {
    exif.getFirstIfd().set.tiles(data, tileWidth, tileHeight);
  }

  /**
   * The tables go to the second IFD, next to the JPEG preview, not to the first IFD.
   */
  public void jpegTables(byte[] bytes) {
    exif.getSecondIfd().set.jpegTables(bytes);
  }

  public void bitsPerSample(int count) {
    // The int is narrowed to short, so values above 32767 wrap: 40000 becomes 40000 - 65536 =
    // -25536.
    exif.getFirstIfd().set.bitsPerSample((short) count);
  }

  public void bitsPerSample(short[] bits) {
    exif.getFirstIfd().set.bitsPerSample(bits);
  }

  public void bitsPerSample(int bits[]) {
    // A null array throws NullPointerException here, and an empty one passes on an empty short
    // array. The values are copied, so later changes to bits don't reach the IFD.
    short[] bps = new short[bits.length];
    for (int i = 0; i < bps.length; i++) {
      // Each element is narrowed the same way as in bitsPerSample(int), e.g. 70000 becomes 4464.
      bps[i] = (short) bits[i];
    }
    exif.getFirstIfd().set.bitsPerSample(bps);
  }

  public void compression(Compression c) {
    exif.getFirstIfd().set.compression(c);
  }

  public void photometricInterpretation(PhotometricInterpretation colorModel) {
    exif.getFirstIfd().set.photometricInterpretation(colorModel);
  }

  public void orientation(Orientation o) {
    exif.getFirstIfd().set.orientation(o);
  }

  /**
   * Only a short overload exists here, so an int argument needs an explicit cast.
   */
  public void samplesPerPixel(short samples) {
    exif.getFirstIfd().set.samplesPerPixel(samples);
  }

  public void planarConfiguration(PlanarConfiguration planarConfiguration) {
    exif.getFirstIfd().set.planarConfiguration(planarConfiguration);
  }

  public void yccSubSampling(YccSubsampling subSampling) {
    exif.getFirstIfd().set.yccSubSampling(subSampling);
  }

  public void yccPositioning(YCbCrPositioning posiotioning) {
    exif.getFirstIfd().set.yccPositioning(posiotioning);
  }

  public void xResolution(Rational dpi) {
    exif.getFirstIfd().set.xResolution(dpi);
  }

  public void yResolution(Rational dpi) {
    exif.getFirstIfd().set.yResolution(dpi);
  }

  public void resolutionUnit(ResolutionUnit unit) {
    exif.getFirstIfd().set.resolutionUnit(unit);
  }

  public void rowsPerStrip(int rows) {
    // For the int/short overloads, Java picks by the static argument type. An int literal such as
    // 16 comes here, and only a short variable or cast reaches the short version.
    exif.getFirstIfd().set.rowsPerStrip(rows);
  }

  public void rowsPerStrip(short rows) {
    exif.getFirstIfd().set.rowsPerStrip(rows);
  }

  /**
   * 3*256 short values describing transfer function for image.
   */
  public void transferFunction(short[] transferFunction) {
    // 3*256 is 768 values. The length isn't checked here.
    exif.getFirstIfd().set.transferFunction(transferFunction);
  }

  public void whitePoint(Rational[] values) {
    exif.getFirstIfd().set.whitePoint(values);
  }

  public void primaryChromaticities(Rational[] values) {
    exif.getFirstIfd().set.primaryChromaticities(values);
  }

  public void yccCoefficients(Rational[] values) {
    exif.getFirstIfd().set.yccCoefficients(values);
  }

  public void referenceBlackWhite(Rational[] values) {
    exif.getFirstIfd().set.referenceBlackWhite(values);
  }

  /**
   * YYYY:MM:DD HH:MM:SS
   */
  public void dateTime(String format2000) {
    // The string is passed on as given. The format in the comment above isn't checked here.
    exif.getFirstIfd().set.dateTime(format2000);
  }

  public void imageDescription(String description) {
    exif.getFirstIfd().set.imageDescription(description);
  }

  public void make(String manufacturer) {
    exif.getFirstIfd().set.make(manufacturer);
  }

  public void model(String model) {
    exif.getFirstIfd().set.model(model);
  }

  public void software(String software) {
    exif.getFirstIfd().set.software(software);
  }

  public void artist(String artist) {
    exif.getFirstIfd().set.artist(artist);
  }

  public void copyright(String photographer, String editor) {
    // Both names are passed on separately, and joining them is left to the IFD setter.
    exif.getFirstIfd().set.copyright(photographer, editor);
  }

  // ---------------------------------------------------------------------------------------------
  // -------------------------------- Exif IFD ---------------------------------------------------
  // ---------------------------------------------------------------------------------------------

  public void exifVersion(String version) {
    exif.getExifIfd().set.exifVersion(version);
  }

  public void flashPixVersion(String version) {
    exif.getExifIfd().set.flashPixVersion(version);
  }

  public void colorSpace(ColorSpace colorSpace) {
    exif.getExifIfd().set.colorSpace(colorSpace);
  }

  public void componentsConfiguration(Component[] components) {
    // The component array is forwarded as is, with no length check here.
    exif.getExifIfd().set.componentsConfiguration(components);
  }

  public void compressedBitsPerPixel(Rational bpp) {
    exif.getExifIfd().set.compressedBitsPerPixel(bpp);
  }

  public void pixelXDimension(int dimension) {
    // Same int/short overload rule as rowsPerStrip. The Y dimension below follows it too.
    exif.getExifIfd().set.pixelXDimension(dimension);
  }

  public void pixelXDimension(short dimension) {
    exif.getExifIfd().set.pixelXDimension(dimension);
  }

  public void pixelYDimension(int dimension) {
    exif.getExifIfd().set.pixelYDimension(dimension);
  }

  public void pixelYDimension(short dimension) {
    exif.getExifIfd().set.pixelYDimension(dimension);
  }

  /**
   * Use makenote with care. <br>
   * Some camera manufactures use irregular structures with unclear specification. <br>
   * Please check what are you going to insert to EXIF before writing image to file. <br>
   */
  public void makerNote(byte[] makerNote) {
    // The bytes are forwarded unparsed, so whatever structure they hold goes into the Exif IFD as
    // given.
    exif.getExifIfd().set.makerNote(makerNote);
  }

  public void userComment(CharacterCode code, byte[] data) {
    // The data goes on as raw bytes, and code is passed alongside without being applied to them
    // here.
    exif.getExifIfd().set.userComment(code, data);
  }

  public void userComment(CharacterCode code, String text) {
    // getBytes() uses the JVM's default charset, not code, so the same text can give different
    // bytes on different platforms. A null text throws NullPointerException before the IFD is
    // reached.
    exif.getExifIfd().set.userComment(code, text.getBytes());
  }

  public void relatedSoundFile(String fileName) {
    exif.getExifIfd().set.relatedSoundFile(fileName);
  }

  /**
   * YYYY:MM:DD HH:MM:SS
   */
  public void dateTimeOriginal(String datetimeString) {
    exif.getExifIfd().set.dateTimeOriginal(datetimeString);
  }

  /**
   * YYYY:MM:DD HH:MM:SS
   */
  public void dateTimeDigitized(String datetimeString) {
    exif.getExifIfd().set.dateTimeDigitized(datetimeString);
  }

  /**
   * up to four digits
   */
  public void subSecTime(String text) {
    // The digit limit in the comment above isn't checked here. This also holds for the two subsec
    // methods that follow.
    exif.getExifIfd().set.subSecTime(text);
  }

  /**
   * up to four digits
   */
  public void subsecTimeDigitized(String text) {
    exif.getExifIfd().set.subsecTimeDigitized(text);
  }

  /**
   * up to four digits
   */
  public void subsecTimeOriginal(String text) {
    exif.getExifIfd().set.subsecTimeOriginal(text);
  }

  public void imageUniqueID(byte[] data) {
    // Raw bytes are passed on as is.
    exif.getExifIfd().set.imageUniqueID(data);
  }

  public void exposureTime(Rational time) {
    exif.getExifIfd().set.exposureTime(time);
  }

  public void fNumber(Rational fnumber) {
    exif.getExifIfd().set.fNumber(fnumber);
  }

  public void exposureProgram(ExposureProgram program) {
    exif.getExifIfd().set.exposureProgram(program);
  }

  public void spectralSensitivity(String text) {
    exif.getExifIfd().set.spectralSensitivity(text);
  }

  public void isoSpeedRatings(short[] ratings) {
    // The array is forwarded as is; an empty or null array reaches the IFD setter unchanged.
    exif.getExifIfd().set.isoSpeedRatings(ratings);
  }

  public void oecf(int columns, int rows, String[] columnNames, SRational[][] values) throws IOException {
    // The column and row counts are passed beside columnNames and values without being compared to
    // their lengths here. The declared IOException passes through.
    exif.getExifIfd().set.oecf(columns, rows, columnNames, values);
  }

  /**
   * Shutter speed by APEX conversion between TV->Tv and shutter speed. It has
   * the unit of the APEX value. Unlike ExposureTime, the ShutterSpeedValue is
   * not expressed in seconds. <br>
   */
  public void shutterSpeedValue(Rational seconds) {
    // The parameter name says seconds, but the comment above defines the value as APEX. It is
    // forwarded unconverted either way.
    exif.getExifIfd().set.shutterSpeedValue(seconds);
  }

  /**
   * Lens aperture. The unit is the APEX value. Unlike FNumber, the
   * ApertureValue is not expressed in the usual F number.
   */
  public void apertureValue(Rational fnumber) {
    // Forwarded as given; no conversion between APEX and F number happens here.
    exif.getExifIfd().set.apertureValue(fnumber);
  }

  /**
   * The value of brightness. The unit is the APEX value. Ordinarily it is given
   * in the range of -99.99 to 99.99. Note that if the numerator of the
   * recorded value is FFFFFFFF.H, Unknown shall be indicated.
   */
  public void brightnessValue(Rational sValue) {
    exif.getExifIfd().set.brightnessValue(sValue);
  }

  public void exposureBiasValue(Rational sEV) {
    exif.getExifIfd().set.exposureBiasValue(sEV);
  }

  /**
   * Maximum lens aperture. The unit is the APEX value.
   */
  public void maxApertureValue(Rational fNumber) {
    exif.getExifIfd().set.maxApertureValue(fNumber);
  }

  /**
   * Unit is metre. There are four conditions of subject distance: (0x0000.H):
   * unknown (0xFFFFFFFF.H): infinity (0x0000001.H): Macro (display magnification?? 0.1 time to less than
   * 1 time) (0x00000001.H-0xFFFFFFFE.H): the value by meter unit
   */
  public void subjectDistance(Rational distance) {
    // The special values in the comment above are not interpreted here. They reach the IFD setter
    // as a plain Rational.
    exif.getExifIfd().set.subjectDistance(distance);
  }

  public void meteringMode(MeteringMode mode) {
    exif.getExifIfd().set.meteringMode(mode);
  }

  /**
   * The light source field is a enumerated field which defines the light source
   * when the picture was taken.
   */
  public void lightSource(LightSource source) {
    exif.getExifIfd().set.lightSource(source);
  }

  public void flash(FlashFiringStatus firingStatus, FlashReturnStatus returnStatus) {
    // The firing and return status are kept apart here, and combining them into one tag value is
    // left to the IFD setter.
    exif.getExifIfd().set.flash(firingStatus, returnStatus);
  }

  /**
   * The actual focal length of the lens, in mm. Conversion is not made to the
   * focal length of a 35 mm still camera. 0 indicates Unknown.
   */
  public void focalLength(Rational lengthMM) {
    exif.getExifIfd().set.focalLength(lengthMM);
  }

  public void subjectArea(short[] data) {
    // The short array is forwarded as is, whatever its length.
    exif.getExifIfd().set.subjectArea(data);
  }

  public void spatialFrequencyResponse(int columns, int rows, String[] columnNames, SRational[][] values) throws IOException {
    // Same contract as oecf: the sizes and arrays are passed unchecked, and IOException passes
    // through.
    exif.getExifIfd().set.spatialFrequencyResponse(columns, rows, columnNames, values);
  }

  /**
   * This tag indicates the number of pixels in the image width (X) direction per FocalPlaneResolutionUnit on the camera focal plane.
   */
  public void focalPlaneXResolution(Rational dpi) {
    exif.getExifIfd().set.focalPlaneXResolution(dpi);
  }

  /**
   * This tag indicates the number of pixels in the image height (V) direction per FocalPlaneResolutionUnit on the camera focal plane.
   */
  public void focalPlaneYResolution(Rational dpi) {
    exif.getExifIfd().set.focalPlaneYResolution(dpi);
  }

  /**
   * This tag indicates the unit for measuring the FocalPlaneXResolution tag and the FocalPlaneYResolution tag.
   */
  public void focalPlaneResolutionUnit(ResolutionUnit unit) {
    exif.getExifIfd().set.focalPlaneResolutionUnit(unit);
  }

  /**
   * This tag indicates the location of the main subject in the scene. The value of this tag represents the pixel at
   * the center of the main subject relative to the left edge, prior to rotation processing as per the Rotation tag.
   * The first value indicates the X column number and second indicates the Y row number. When a camera records the
   * main subject location, it sets yourself and outputs yourself tags to 1 each. This suggests the existence of a
   * region rather than a point. In this case the point indicated by these tags is at the center of this region.
   */
  public void subjectLocation(int columnNumber, int rowNumber) {
    // The column and row are passed as two ints, not packed here.
    exif.getExifIfd().set.subjectLocation(columnNumber, rowNumber);
  }

  public void exposureIndex(Rational eValue) {
    exif.getExifIfd().set.exposureIndex(eValue);
  }

  public void sensingMethod(SensingMethod method) {
    exif.getExifIfd().set.sensingMethod(method);
  }

  public void fileSource(FileSource source) {
    exif.getExifIfd().set.fileSource(source);
  }

  public void sceneType(SceneType type) {
    exif.getExifIfd().set.sceneType(type);
  }

  public void cfaPattern(int horizontalRepeat, int verticalRepeat, CFAValue[][] values) throws IOException {
    // The repeat counts are passed beside the value grid without being checked against its
    // dimensions here.
    exif.getExifIfd().set.cfaPattern(horizontalRepeat, verticalRepeat, values);
  }

  public void customRendered(CustomRendered cr) {
    exif.getExifIfd().set.customRendered(cr);
  }

  /**
   * This tag indicates the exposure mode set when the image was shot. In auto-bracketing mode, the camera shoots a
   * series of frames of the same scene at different exposure settings.
   */
  public void exposureMode(ExposureMode mode) {
    exif.getExifIfd().set.exposureMode(mode);
  }

  public void whiteBalance(WhiteBalance balance) {
    exif.getExifIfd().set.whiteBalance(balance);
  }

  public void digitalZoomRatio(Rational zoomFactor) {
    exif.getExifIfd().set.digitalZoomRatio(zoomFactor);
  }

  public void focalLengthIn35mmFilm(short mmValue) {
    // Takes a short only, so int values need a cast.
    exif.getExifIfd().set.focalLengthIn35mmFilm(mmValue);
  }

  /**
   * A 35mm camera. This is optimized for horizontal (wide) shots although it may have a tall
   * aspect ratio.
   */
  public void sceneCaptureType(SceneCaptureType type) {
    exif.getExifIfd().set.sceneCaptureType(type);
  }

  public void gainControl(GainControl gainControl) {
    exif.getExifIfd().set.gainControl(gainControl);
  }

  public void contrast(Contrast contrast) {
    exif.getExifIfd().set.contrast(contrast);
  }

  public void saturation(Saturation saturation) {
    exif.getExifIfd().set.saturation(saturation);
  }

  public void sharpness(Sharpness sharpness) {
    exif.getExifIfd().set.sharpness(sharpness);
  }

  /**
   * A tag for manufactures to express their setting information for each
   * camera. The contents and format are unspecified. Use with care, since this
   * might be an array of type byte with unknown format.
   * This is similar to the MakerNote Tag, however it is allowed for camera
   * manufacturers to leave this tag blank and use the MakerNote Tag for private use.
   */
  public void deviceSettingDescription(String text) {
    exif.getExifIfd().set.deviceSettingDescription(text);
  }

  public void subjectDistanceRange(SubjectDistanceRange subjectDistanceRange) {
    exif.getExifIfd().set.subjectDistanceRange(subjectDistanceRange);
  }

  // ---------------------------------------------------------------------------------------------
  // -------------------------------- GPS IFD ---------------------------------------------------
  // ---------------------------------------------------------------------------------------------

  /**
   * The version of GPS Info IFD. The version is given as 2.0.0.0. This tag is mandatory when GPS-related tags are present.
   * Note that the TIFF standard requires all tags in an IFD to be sorted in ascending order. (tag < GPS VERSION ID> has value 0 (0x0000))
   */
  public void gpsVersionID(GPSVersionID version) {
    // Only this tag's value is set here. Whether the GPS IFD gets other GPS tags depends on the
    // calls made, not on this method.
    exif.getGpsIfd().set.gpsVersionID(version);
  }

  /**
   * Indicates whether the latitude is north or south latitude. The
   * ASCII value 'N' indicates north latitude, and 'S' is south latitude.
   */
  public void gpsLatitudeRef(Latitude ref) {
    exif.getGpsIfd().set.gpsLatitudeRef(ref);
  }

  /**
   * Indicates the latitude. The latitude is expressed as three RATIONAL values
   * giving the degrees, minutes, and seconds, respectively. If latitude is
   * expressed as degrees, minutes and seconds, a typical format would be
   * dd/1,mm/1,ss/1. When degrees and minutes are used and, for example, fractions
   * of minutes are given up to two decimal places, the format would be
   * dd/1,mmmm/100,0/1.
   */
  public void gpsLatitude(Rational degrees, Rational minutes, Rational seconds) {
    // The three parts are forwarded separately. This method doesn't normalize minutes or seconds
    // above 59.
    exif.getGpsIfd().set.gpsLatitude(degrees, minutes, seconds);
  }

  /**
   * Indicates whether the longitude is east or west longitude. ASCII 'E'
   * indicates east longitude, and 'W' is west longitude.
   */
  public void gpsLongitudeRef(Longitude ref) {
    exif.getGpsIfd().set.gpsLongitudeRef(ref);
  }

  /**
   * Indicates the longitude. The longitude is expressed as three RATIONAL
   * values giving the degrees, minutes, and seconds, respectively. If longitude is
   * expressed as degrees, minutes and seconds, a typical format would be
   * ddd/1,mm/1,ss/1. When degrees and minutes are used and, for example, fractions
   * of minutes are given up to two decimal places, the format would be
   * ddd/1,mmmm/100,0/1.
   */
  public void gpsLongitude(Rational degrees, Rational minutes, Rational seconds) {
    exif.getGpsIfd().set.gpsLongitude(degrees, minutes, seconds);
  }

  /**
   * Indicates the altitude used as the reference altitude. If the reference is
   * sea level and the altitude is above sea level, 0 is given. If the altitude
   * is below sea level, a value of 1 is given and the altitude is indicated as
   * an absolute value in the GPSAltitude tag. The reference unit is meters.
   * Note that this tag is BYTE type, unlike other reference tags.
   */
  public void gpsAltitudeRef(Altitude ref) {
    exif.getGpsIfd().set.gpsAltitudeRef(ref);
  }

  /**
   * Indicates the altitude based on the reference in GPSAltitudeRef. Altitude
   * is expressed as one RATIONAL value. The reference unit is meters.
   */
  public void gpsAltitude(Rational altitude) {
    exif.getGpsIfd().set.gpsAltitude(altitude);
  }

  /**
   * Indicates the time as UTC (Coordinated Universal Time). TimeStamp is
   * expressed as three RATIONAL values giving the hour, minute, and second.
   */
  public void gpsTimeStamp(Rational hours, Rational minutes, Rational seconds) {
    // The hour, minute and second go on as three Rationals, not checked for range here.
    exif.getGpsIfd().set.gpsTimeStamp(hours, minutes, seconds);
  }

  /**
   * Indicates the GPS satellites used for measurements. This tag can be used to describe the number of satellites,
   * their ID number, angle of elevation, azimuth, SNR and other information in ASCII notation. The format is not
   * specified. If the GPS receiver is incapable of taking measurements, value of the tag shall be set to NULL .
   */
  public void gpsSatellites(String text) {
    // The text is forwarded as given; the null case in the comment above isn't handled here.
    exif.getGpsIfd().set.gpsSatellites(text);
  }

  /**
   * Indicates the status of the GPS receiver when the image is recorded. "A" means measurement is in progress, and
   * "V" means the measurement is Interoperability.
   */
  public void gpsStatus(GPSStatus status) {
    exif.getGpsIfd().set.gpsStatus(status);
  }

  /**
   * Indicates the GPS measurement mode. "2" means two-dimensional measurement and "3" means three-dimensional measurement is in progress.
   */
  public void gpsMeasureMode(MeasureMode mode) {
    exif.getGpsIfd().set.gpsMeasureMode(mode);
  }

  /** Indicates the GPS DOP (data degree of precision). An HDOP value is written during two-dimensional measurement, and PDOP during three-dimensional measurement. */
  public void gpsDOP(Rational dop) {
    exif.getGpsIfd().set.gpsDOP(dop);
  }

  /** Indicates the unit used to express the GPS receiver speed of movement. "K" "M" and "N" represents kilometers per hour, miles per hour, and knots. */
  public void gpsSpeedRef(DistanceUnit ref) {
    exif.getGpsIfd().set.gpsSpeedRef(ref);
  }

  /** Indicates the speed of GPS receiver movement. */
  public void gpsSpeed(Rational speed) {
    exif.getGpsIfd().set.gpsSpeed(speed);
  }

  /** Indicates the reference for giving the direction of GPS receiver movement. "T" denotes true direction and "M" is magnetic direction. */
  public void gpsTrackRef(Direction ref) {
    exif.getGpsIfd().set.gpsTrackRef(ref);
  }

  /** Indicates the direction of GPS receiver movement. The range of values is from 0.00 to 359.99. */
  public void gpsTrack(Rational track) {
    exif.getGpsIfd().set.gpsTrack(track);
  }

  /** Indicates the reference for giving the direction of the image when it is captured. "T" denotes true direction and "M" is magnetic direction. */
  public void gpsImgDirectionRef(Direction ref) {
    exif.getGpsIfd().set.gpsImgDirectionRef(ref);
  }

  /** Indicates the direction of the image when it was captured. The range of values is from 0.00 to 359.99. */
  public void gpsImgDirection(Rational direction) {
    exif.getGpsIfd().set.gpsImgDirection(direction);
  }

  /** Indicates the geodetic survey data used by the GPS receiver. If the survey data is restricted to Japan, the value of this tag is "TOKYO" or "WGS-84". */
  public void gpsMapDatum(String mapDatum) {
    // Any string is accepted here; the values in the comment above aren't enforced.
    exif.getGpsIfd().set.gpsMapDatum(mapDatum);
  }

  /** Indicates whether the latitude of the destination point is north or south latitude. The ASCII value "N" indicates north latitude, and "S" is south latitude. */
  public void gpsDestLatitudeRef(Latitude ref) {
    exif.getGpsIfd().set.gpsDestLatitudeRef(ref);
  }

  /**
   * Indicates the latitude of the destination point. The latitude is expressed as three RATIONAL values giving the
   * degrees, minutes, and seconds, respectively. If latitude is expressed as degrees, minutes and seconds, a typical
   * format would be dd/1,mm/1,ss/1. When degrees and minutes are used and, for example, fractions of minutes are given
   * up to two decimal places, the format would be dd/1,mmmm/100,0/1.
   */
  public void gpsDestLatitude(Rational degrees, Rational minutes, Rational seconds) {
    exif.getGpsIfd().set.gpsDestLatitude(degrees, minutes, seconds);
  }

  /** Indicates whether the longitude of the destination point is east or west longitude. ASCII "E" indicates east longitude, and "W" is west longitude. */
  public void gpsDestLongitudeRef(Longitude ref) {
    exif.getGpsIfd().set.gpsDestLongitudeRef(ref);
  }

  /**
   * Indicates the longitude of the destination point. The longitude is expressed as three RATIONAL values giving the
   * degrees, minutes, and seconds, respectively. If longitude is expressed as degrees, minutes and seconds, a typical
   * format would be ddd/1,mm/1,ss/1. When degrees and minutes are used and, for example, fractions of minutes are given
   * up to two decimal places, the format would be ddd/1,mmmm/100,0/1.
   */
  public void gpsDestLongitude(Rational degrees, Rational minutes, Rational seconds) {
    exif.getGpsIfd().set.gpsDestLongitude(degrees, minutes, seconds);
  }

  /** Indicates the reference used for giving the bearing to the destination point. "T" denotes true direction and "M" is magnetic direction. */
  public void gpsDestBearingRef(Direction ref) {
    exif.getGpsIfd().set.gpsDestBearingRef(ref);
  }

  /** Indicates the bearing to the destination point. The range of values is from 0.00 to 359.99. */
  public void gpsDestBearing(Rational bearing) {
    exif.getGpsIfd().set.gpsDestBearing(bearing);
  }

  /** Indicates the unit used to express the distance to the destination point. "K", "M" and "N" represent kilometers, miles and knots. */
  public void gpsDestDistanceRef(DistanceUnit ref) {
    exif.getGpsIfd().set.gpsDestDistanceRef(ref);
  }

  /**
   * Indicates the distance to the destination point.
   */
  public void gpsDestDistance(Rational distance) {
    exif.getGpsIfd().set.gpsDestDistance(distance);
  }

  /**
   * A character string recording the name of the method used for location finding. The first byte indicates the
   * character code used, and this is followed by the name of the method. Since the format is not guaranteed, this
   * information should be used only as a supplement and provided that the conditions of use are fully understood.
   */
  public void gpsProcessingMethod(String text) {
    exif.getGpsIfd().set.gpsProcessingMethod(text);
  }

  /**
   * A character string recording the name of the GPS area. The first byte indicates the character code used, and this
   * is followed by the name of the GPS area. Since the format is not guaranteed, this information should be used only
   * as a supplement and provided that the conditions of use are fully understood.
   */
  public void gpsAreaInformation(String text) {
    exif.getGpsIfd().set.gpsAreaInformation(text);
  }

  /**
   * A character string recording date and time information relative to UTC (Coordinated Universal Time). The format is
   * "YYYY:MM:DD ". The length of the string is 11 bytes including NULL.
   */
  public void gpsDateStamp(String text) {
    // The length and format in the comment above aren't checked here.
    exif.getGpsIfd().set.gpsDateStamp(text);
  }

  /**
   * Indicates whether differential correction is applied to the GPS receiver.
   */
  public void gpsDifferential(short differential) {
    // A raw short with no enum, so any value reaches the GPS IFD setter.
    exif.getGpsIfd().set.gpsDifferential(differential);
  }


  public void extraSamples(int extraSamples) {
    // Although it follows the GPS section, this goes to the first IFD with the other image
    // structure tags.
    exif.getFirstIfd().set.extraSamples(extraSamples);
  }
}
