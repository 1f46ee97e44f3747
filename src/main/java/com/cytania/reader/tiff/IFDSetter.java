/*
 * Builds and edits the entries of one image file directory: each public setter turns a typed value
 * into an entry through IFDEntryFactory and stores it in the connected ImageFileDirectory. A
 * stored entry replaces any entry with the same tag, and each change posts an IFD_ChangeEvent to
 * listeners. A setter is only instantiated with a parent directory or later handed one through
 * connect; until then writes are discarded and reported through Debug. The jpegInterchangeFormat
 * overloads encode pixels into an in-memory JPEG and store it as a blob. The strips and tiles
 * methods store every entry the factory returns.
 */
package com.cytania.reader.tiff;

import com.cytania.java.event.EventSource;
import com.cytania.java.util.Debug;
import com.cytania.reader.tiff.type.Compression;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.Cytania;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.DCT_Utils;
import com.cytania.reader.jpeg.enc.JpegWriter;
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
import com.cytania.reader.tiff.type.FillOrder;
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
import com.cytania.reader.tiff.type.NewSubfileType;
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
import com.cytania.reader.tiff.type.T4Options;
import com.cytania.reader.tiff.type.T6Options;
import com.cytania.reader.tiff.type.WhiteBalance;
import com.cytania.reader.tiff.type.YCbCrPositioning;
import com.cytania.reader.tiff.type.YccSubsampling;
import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.awt.Image;
import java.io.IOException;

/**
 * Every public setter ends in addEntry or removeEntry, so the connection check, tag replacement
 * and event posting live in those two methods only.
 */
public class IFDSetter extends EventSource implements IFDEntryTagNumbers, TiffConstants {
	/**
	 * Target of every write; stays null until connect is given a directory.
	 */
	ImageFileDirectory directory;
	/**
	 * Gates every write; becomes true only when connect receives a non-null directory.
	 */
	boolean connected;
	// 0x4D4D ("MM")
	int byteOrder = 19789;

	/**
	 * Leaves the setter unconnected, so connect must be called before any setter has an effect.
	 */
	protected IFDSetter() {
		this.connected = false;
	}

	/**
	 * Hands the parent to EventSource and then connects it; a null parent leaves the setter
	 * unconnected.
	 */
	protected IFDSetter(ImageFileDirectory parent) {
		super(parent);
		connect(parent);
	}

	/**
	 * The argument is stored even when null, but connected and byteOrder change only for a
	 * non-null directory.
	 */
	protected void connect(ImageFileDirectory directory) {
		this.directory = directory;
		if (directory != null) {
			byteOrder = directory.byteOrder;
			connected = true;
		}
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * A null entry is ignored without any message, which lets factory results pass straight
	 * through.
	 */
	protected void addEntry(IFD_Entry entry) {
		if (entry != null) {
			if (connected) {
				// Removing the old entry for this tag before adding the new one makes a repeated
				// call replace the value instead of adding a second entry with the same tag.
				IFDUtils.removeEntry(directory, entry.tag);
				IFDUtils.addEntry(directory, entry);
				// Posted only after the directory has been updated, so listeners reading it see
				// the new entry.
				post(new IFD_ChangeEvent(this));
				return;
			}
			// Unconnected: the entry is dropped and only an error is reported; nothing is thrown.
			Debug.error(notConnectedMessage);
		}
	}

	/**
	 * Removes the entry with the given tag
	 */
	protected void removeEntry(int tag) {
		// The change event is posted whether or not an entry with this tag existed.
		if (connected) {
			IFDUtils.removeEntry(directory, tag);
			post(new IFD_ChangeEvent(this));
			return;
		}
		Debug.error(notConnectedMessage);
	}

	public void imageWidth(int width) {
		// Like most setters below, this passes the value to the factory unchecked; any validation
		// is left to IFDEntryFactory.
		addEntry(IFDEntryFactory.createWidth(width));
	}

	public void imageHeight(int height) {
		addEntry(IFDEntryFactory.createHeight(height));
	}

	public void compression(Compression c) {
		addEntry(IFDEntryFactory.createCompression(c));
	}

	public void rowsPerStrip(int rowsPerStrip) {
		addEntry(IFDEntryFactory.createRowsPerStrip(rowsPerStrip));
	}

	public void imageDescription(String desc) {
		// A null description removes the entry under tag 270 instead of writing one; make and
		// model follow the same pattern with tags 271 and 272.
		if (desc != null) {
			addEntry(IFDEntryFactory.createImageDescription(desc));
		} else {
			removeEntry(270);
		}
	}

	public void make(String value) {
		if (value != null) {
			addEntry(IFDEntryFactory.createMake(value));
		} else {
			removeEntry(271);
		}
	}

	public void model(String value) {
		if (value != null) {
			addEntry(IFDEntryFactory.createModel(value));
		} else {
			removeEntry(272);
		}
	}

	public void photometricInterpretation(PhotometricInterpretation value) {
		addEntry(IFDEntryFactory.createPhotometricInterpretation(value));
	}

	public void orientation(Orientation value) {
		addEntry(IFDEntryFactory.createOrientation(value));
	}

	public void yccSubSampling(YccSubsampling yccSubS) {
		addEntry(IFDEntryFactory.createYCbCrSubSampling(yccSubS));
	}

	public void yccPositioning(YCbCrPositioning yccPos) {
		addEntry(IFDEntryFactory.createYCbCrPositioning(yccPos));
	}

	public void xResolution(Rational res) {
		addEntry(IFDEntryFactory.createXResolution(res));
	}

	public void yResolution(Rational res) {
		addEntry(IFDEntryFactory.createYResolution(res));
	}

	public void planarConfiguration(PlanarConfiguration value) {
		addEntry(IFDEntryFactory.createPlanarConfiguration(value));
	}

	public void resolutionUnit(ResolutionUnit ru) {
		addEntry(IFDEntryFactory.createResolutionUnit(ru));
	}

	/**
	 * @param dateTime date and time string, must be 20 characters long
	 */
	public void dateTime(String dateTime) {
		// A null argument throws NullPointerException here; any length other than 20, for example
		// 19 characters, throws IllegalArgumentException with no message.
		if (dateTime.length() != 20) {
			throw new IllegalArgumentException();
		}
		addEntry(IFDEntryFactory.createDateTime(dateTime));
	}

	public void software(String name) {
		addEntry(IFDEntryFactory.createSoftware(name));
	}

	public void samplesPerPixel(int value) {
		// The int is narrowed to short, so values above 32767 wrap: 40000 is stored as -25536.
		addEntry(IFDEntryFactory.createSamplesPerPixel((short) value));
	}

	public void bitsPerSample(short[] value) {
		addEntry(IFDEntryFactory.createBitsPerSample(value));
	}

	/**
	 * Sets the same bitsPerSample value for every sample of a pixel
	 */
	public void bitsPerSample(short value) {
		//return if not connected
		if (!connected)
			return;
		// The array length comes from the SamplesPerPixel value already in the directory, so
		// samplesPerPixel should be set first; with 3 samples and value 8 the entry holds {8, 8,
		// 8}.
		short[] bps = new short[get().samplesPerPixel()];
		for (int i = 0; i < bps.length; i++) {
			bps[i] = value;
		}
		addEntry(IFDEntryFactory.createBitsPerSample(bps));
	}

	protected IFDGetter get() {
		// Returns null when unconnected; callers must check connected first, as
		// bitsPerSample(short) does.
		return connected ? directory.get : null;
	}

	public void newSubfileType(NewSubfileType type) {
		addEntry(IFDEntryFactory.createNewSubfileType(type));
	}

	public void jpegTables(byte[] jpegTables) {
		addEntry(IFDEntryFactory.createJPEGTables(jpegTables));
	}

	public void jpegInterchangeFormat(Image im) throws IOException {
		ByteArrayOutputStreamExt baos = new ByteArrayOutputStreamExt();
		// Encodes the image to JPEG in memory; the bytes taken from the stream are wrapped in a
		// blob and handed to the Blob overload.
		Cytania.saveAsJpeg(im, null, 10, new IOParameterBlock().setDestination(baos));
		byte[] ba = baos.drain();
		jpegInterchangeFormat(new Blob.BaBlob(ba));
	}

	public void jpegInterchangeFormat(int[] ar, int width, int height) throws IOException {
		// Builds the DCT image straight from the int pixel array and writes it through JpegWriter,
		// rather than going through Cytania.saveAsJpeg as the Image overload does.
		DCTImage dct = DCT_Utils.createImage(ar, width, height, 0, width, 5);
		ByteArrayOutputStreamExt baos = new ByteArrayOutputStreamExt();
		JpegWriter.saveImage(new IOParameterBlock().setDestination(baos), dct, width, height);
		byte[] ba = baos.drain();
		jpegInterchangeFormat(new Blob.BaBlob(ba));
	}

	public void jpegInterchangeFormat(Blob jpg) throws IOException {
		// The factory returns two entries; each is added on its own, so each replaces its own tag
		// and posts its own event.
		IFD_Entry[] ent = IFDEntryFactory.createJPEGInterchangeFormat(jpg);
		addEntry(ent[0]);
		addEntry(ent[1]);
		// The blob is attached to the first entry only after both entries have been added.
		ent[0].setBlob(jpg);
	}

// strips
	public void strips(Blob[] blobs, int rowsPerStrip) {
		// Entries are added one at a time, so a factory result of n entries posts n change events.
		IFD_Entry[] entries = IFDEntryFactory.createStrips(blobs, rowsPerStrip);
		for (int i = 0; i < entries.length; i++) {
			addEntry(entries[i]);
		}
	}

	public void tiles(Blob[][] tiles, int tileWidth, int tileHeight) {
		// Tiles follow the same path as strips: every factory entry is added separately, each
		// replacing its tag and posting an event.
		IFD_Entry[] entries = IFDEntryFactory.createTiles(tiles, tileWidth, tileHeight);
		for (int i = 0; i < entries.length; i++) {
			addEntry(entries[i]);
		}
	}

	public void oecf(int columns, int rows, String[] names, SRational[][] values) throws IOException {
		// Any IOException from building the entry propagates to the caller, and nothing is added
		// in that case.
		addEntry(IFDEntryFactory.createOECF(columns, rows, names, values));
	}

	public void spatialFrequencyResponse(int columns, int rows, String[] names, SRational[][] values) throws IOException {
		addEntry(IFDEntryFactory.createSpatialFrequencyResponse(columns, rows, names, values));
	}

	public void cfaPattern(int columns, int rows, CFAValue[][] values) throws IOException {
		// The grid size and the values array are passed together to the factory, which builds the
		// whole pattern as one entry.
		addEntry(IFDEntryFactory.createCFAPattern(columns, rows, values));
	}

	public void colorMap(short[] colorMap) {
		addEntry(IFDEntryFactory.createColorMap(colorMap));
	}

	public void fillOrder(FillOrder order) {
		addEntry(IFDEntryFactory.createFillOrder(order));
	}

	public void t4Options(T4Options t4Options) {
		addEntry(IFDEntryFactory.createT4Options(t4Options));
	}

	public void t6Options(T6Options t6Options) {
		addEntry(IFDEntryFactory.createT6Options(t6Options));
	}

	/**
	 * Takes a single int, so this setter writes one extra-sample value.
	 */
	public void extraSamples(int value) {
		addEntry(IFDEntryFactory.createExtraSamples(value));
	}

	public void xmp(String xmp) throws IOException {
		addEntry(IFDEntryFactory.createXMP(xmp));
	}

// interoperability
	public void interoperabilityIndex(InteroperabilityIndex value) {
		addEntry(IFDEntryFactory.createInteroperabilityIndex(value));
	}

	public void interoperabilityVersion(String interOperabilityVersion) {
		addEntry(IFDEntryFactory.createInteroperabilityVersion(interOperabilityVersion));
	}

// color value

	public void transferFunction(short[] value) {
		addEntry(IFDEntryFactory.createTransferFunction(value));
	}

	public void whitePoint(Rational[] value) {
		addEntry(IFDEntryFactory.createWhitePoint(value));
	}

	public void primaryChromaticities(Rational[] value) {
		addEntry(IFDEntryFactory.createPrimaryChromaticities(value));
	}

	public void yccCoefficients(Rational[] value) {
		addEntry(IFDEntryFactory.createYCbCrCoefficients(value));
	}

	public void referenceBlackWhite(Rational[] value) {
		addEntry(IFDEntryFactory.createReferenceBlackWhite(value));
	}

	public void artist(String artist) {
		addEntry(IFDEntryFactory.createArtist(artist));
	}

	public void copyright(String photographer, String editor) {
		// Both strings go into one entry, so setting either part means passing both.
		addEntry(IFDEntryFactory.createCopyright(photographer, editor));
	}

// Exif tags

	public void exifVersion(String version) {
		addEntry(IFDEntryFactory.createExifVersion(version));
	}

	public void flashPixVersion(String version) {
		addEntry(IFDEntryFactory.createFlashPixVersion(version));
	}

	public void colorSpace(ColorSpace value) {
		addEntry(IFDEntryFactory.createColorSpace(value));
	}

	public void componentsConfiguration(Component[] value) {
		addEntry(IFDEntryFactory.createComponentsConfiguration(value));
	}

	public void compressedBitsPerPixel(Rational value) {
		addEntry(IFDEntryFactory.createCompressedBitsPerPixel(value));
	}

	public void pixelXDimension(int value) {
		addEntry(IFDEntryFactory.createPixelXDimension(value));
	}

	public void pixelYDimension(int value) {
		addEntry(IFDEntryFactory.createPixelYDimension(value));
	}

	public void makerNote(byte[] value) {
		addEntry(IFDEntryFactory.createMakerNote(value));
	}

	/**
	 * The character code and the raw bytes are combined by the factory into one entry.
	 */
	public void userComment(CharacterCode charCode, byte[] userComment) {
		addEntry(IFDEntryFactory.createUserComment(charCode, userComment));
	}

	public void relatedSoundFile(String value) {
		addEntry(IFDEntryFactory.createRelatedSoundFile(value));
	}

	public void dateTimeOriginal(String value) {
		addEntry(IFDEntryFactory.createDateTimeOriginal(value));
	}

	public void dateTimeDigitized(String value) {
		addEntry(IFDEntryFactory.createDateTimeDigitized(value));
	}

	public void subSecTime(String value) {
		addEntry(IFDEntryFactory.createSubsecTime(value));
	}

	public void subsecTimeDigitized(String value) {
		addEntry(IFDEntryFactory.createSubsecTimeDigitized(value));
	}

	public void subsecTimeOriginal(String value) {
		addEntry(IFDEntryFactory.createSubsecTimeOriginal(value));
	}

	public void imageUniqueID(byte[] value) {
		addEntry(IFDEntryFactory.createImageUniqueID(value));
	}

	public void exposureTime(Rational value) {
		addEntry(IFDEntryFactory.createExposureTime(value));
	}

	public void fNumber(Rational value) {
		addEntry(IFDEntryFactory.createFNumber(value));
	}

	public void exposureProgram(ExposureProgram value) {
		addEntry(IFDEntryFactory.createExposureProgram(value));
	}

	public void spectralSensitivity(String value) {
		addEntry(IFDEntryFactory.createSpectralSensitivity(value));
	}

	/**
	 * The array is passed as is; its length decides how many ratings the entry holds.
	 */
	public void isoSpeedRatings(short[] value) {
		addEntry(IFDEntryFactory.createISOSpeedRatings(value));
	}

	public void shutterSpeedValue(Rational value) {
		addEntry(IFDEntryFactory.createShutterSpeedValue(value));
	}

	public void apertureValue(Rational value) {
		addEntry(IFDEntryFactory.createApertureValue(value));
	}

	public void brightnessValue(Rational value) {
		addEntry(IFDEntryFactory.createBrightnessValue(value));
	}

	public void exposureBiasValue(Rational value) {
		addEntry(IFDEntryFactory.createExposureBiasValue(value));
	}

	public void maxApertureValue(Rational value) {
		addEntry(IFDEntryFactory.createMaxApertureValue(value));
	}

	public void subjectDistance(Rational value) {
		addEntry(IFDEntryFactory.createSubjectDistance(value));
	}

	public void meteringMode(MeteringMode value) {
		addEntry(IFDEntryFactory.createMeteringMode(value));
	}

	public void lightSource(LightSource value) {
		addEntry(IFDEntryFactory.createLightSource(value));
	}

	/**
	 * Firing status and return status are combined by the factory into the single entry this
	 * setter writes.
	 */
	public void flash(FlashFiringStatus ffs, FlashReturnStatus frs) {
		addEntry(IFDEntryFactory.createFlash(ffs, frs));
	}

	public void focalLength(Rational value) {
		addEntry(IFDEntryFactory.createFocalLength(value));
	}

	public void subjectArea(short[] value) {
		addEntry(IFDEntryFactory.createSubjectArea(value));
	}

	public void focalPlaneXResolution(Rational value) {
		addEntry(IFDEntryFactory.createFocalPlaneXResolution(value));
	}

	public void focalPlaneYResolution(Rational value) {
		addEntry(IFDEntryFactory.createFocalPlaneYResolution(value));
	}

	public void focalPlaneResolutionUnit(ResolutionUnit value) {
		addEntry(IFDEntryFactory.createFocalPlaneResolutionUnit(value));
	}

	/**
	 * The x and y coordinates are written together as one entry.
	 */
	public void subjectLocation(int x, int y) {
		addEntry(IFDEntryFactory.createSubjectLocation(x, y));
	}

	public void exposureIndex(Rational value) {
		addEntry(IFDEntryFactory.createExposureIndex(value));
	}

	public void sensingMethod(SensingMethod value) {
		addEntry(IFDEntryFactory.createSensingMethod(value));
	}

	public void fileSource(FileSource value) {
		addEntry(IFDEntryFactory.createFileSource(value));
	}

	public void sceneType(SceneType value) {
		addEntry(IFDEntryFactory.createSceneType(value));
	}

	public void customRendered(CustomRendered value) {
		addEntry(IFDEntryFactory.createCustomRendered(value));
	}

	public void exposureMode(ExposureMode value) {
		addEntry(IFDEntryFactory.createExposureMode(value));
	}

	public void whiteBalance(WhiteBalance value) {
		addEntry(IFDEntryFactory.createWhiteBalance(value));
	}

	public void digitalZoomRatio(Rational value) {
		addEntry(IFDEntryFactory.createDigitalZoomRatio(value));
	}

	/**
	 * Takes a short, so callers with an int must narrow it themselves.
	 */
	public void focalLengthIn35mmFilm(short value) {
		addEntry(IFDEntryFactory.createFocalLengthIn35mmFilm(value));
	}

	public void sceneCaptureType(SceneCaptureType value) {
		addEntry(IFDEntryFactory.createSceneCaptureType(value));
	}

	public void gainControl(GainControl value) {
		addEntry(IFDEntryFactory.createGainControl(value));
	}

	public void contrast(Contrast value) {
		addEntry(IFDEntryFactory.createContrast(value));
	}

	public void saturation(Saturation value) {
		addEntry(IFDEntryFactory.createSaturation(value));
	}

	public void sharpness(Sharpness value) {
		addEntry(IFDEntryFactory.createSharpness(value));
	}

	public void deviceSettingDescription(String value) {
		addEntry(IFDEntryFactory.createDeviceSettingDescription(value));
	}

	public void subjectDistanceRange(SubjectDistanceRange value) {
		addEntry(IFDEntryFactory.createSubjectDistanceRange(value));
	}
// gps tags

	public void gpsVersionID(GPSVersionID value) {
		addEntry(IFDEntryFactory.createGPSVersionID(value));
	}

	public void gpsLatitudeRef(Latitude value) {
		addEntry(IFDEntryFactory.createGPSLatitudeRef(value));
	}

	/**
	 * Degrees, minutes and seconds are passed in that order and stored as one entry; the
	 * hemisphere is a separate entry written by gpsLatitudeRef.
	 */
	public void gpsLatitude(Rational degrees, Rational minutes, Rational seconds) {
		addEntry(IFDEntryFactory.createGPSLatitude(degrees, minutes, seconds));
	}

	public void gpsLongitudeRef(Longitude value) {
		addEntry(IFDEntryFactory.createGPSLongitudeRef(value));
	}

	/**
	 * Like gpsLatitude, the east or west reference is not part of this entry and needs
	 * gpsLongitudeRef.
	 */
	public void gpsLongitude(Rational degrees, Rational minutes, Rational seconds) {
		addEntry(IFDEntryFactory.createGPSLongitude(degrees, minutes, seconds));
	}

	public void gpsAltitudeRef(Altitude value) {
		addEntry(IFDEntryFactory.createGPSAltitudeRef(value));
	}

	/**
	 * The above or below sea level reference is a separate entry written by gpsAltitudeRef.
	 */
	public void gpsAltitude(Rational value) {
		addEntry(IFDEntryFactory.createGPSAltitude(value));
	}

	/**
	 * Hours, minutes and seconds are stored together as one entry in that order.
	 */
	public void gpsTimeStamp(Rational hours, Rational minutes, Rational seconds) {
		addEntry(IFDEntryFactory.createGPSTimeStamp(hours, minutes, seconds));
	}

	public void gpsSatellites(String value) {
		addEntry(IFDEntryFactory.createGPSSatellites(value));
	}

	public void gpsStatus(GPSStatus value) {
		addEntry(IFDEntryFactory.createGPSStatus(value));
	}

	public void gpsMeasureMode(MeasureMode value) {
		addEntry(IFDEntryFactory.createGPSMeasureMode(value));
	}

	public void gpsDOP(Rational value) {
		addEntry(IFDEntryFactory.createGPSDOP(value));
	}

	public void gpsSpeedRef(DistanceUnit value) {
		addEntry(IFDEntryFactory.createGPSSpeedRef(value));
	}

	/**
	 * The unit is a separate entry set through gpsSpeedRef; each ref and value pair below works
	 * the same way.
	 */
	public void gpsSpeed(Rational value) {
		addEntry(IFDEntryFactory.createGPSSpeed(value));
	}

	public void gpsTrackRef(Direction value) {
		addEntry(IFDEntryFactory.createGPSTrackRef(value));
	}

	public void gpsTrack(Rational value) {
		addEntry(IFDEntryFactory.createGPSTrack(value));
	}

	public void gpsImgDirectionRef(Direction value) {
		addEntry(IFDEntryFactory.createGPSImgDirectionRef(value));
	}

	public void gpsImgDirection(Rational value) {
		addEntry(IFDEntryFactory.createGPSImgDirection(value));
	}

	public void gpsMapDatum(String value) {
		addEntry(IFDEntryFactory.createGPSMapDatum(value));
	}

	public void gpsDestLatitudeRef(Latitude value) {
		addEntry(IFDEntryFactory.createGPSDestLatitudeRef(value));
	}

	/**
	 * Destination coordinates follow the same three-rational layout as gpsLatitude, with the
	 * hemisphere set separately.
	 */
	public void gpsDestLatitude(Rational degrees, Rational minutes, Rational seconds) {
		addEntry(IFDEntryFactory.createGPSDestLatitude(degrees, minutes, seconds));
	}

	public void gpsDestLongitudeRef(Longitude value) {
		addEntry(IFDEntryFactory.createGPSDestLongitudeRef(value));
	}

	public void gpsDestLongitude(Rational degrees, Rational minutes, Rational seconds) {
		addEntry(IFDEntryFactory.createGPSDestLongitude(degrees, minutes, seconds));
	}

	public void gpsDestBearingRef(Direction value) {
		addEntry(IFDEntryFactory.createGPSDestBearingRef(value));
	}

	public void gpsDestBearing(Rational value) {
		addEntry(IFDEntryFactory.createGPSDestBearing(value));
	}

	public void gpsDestDistanceRef(DistanceUnit value) {
		addEntry(IFDEntryFactory.createGPSDestDistanceRef(value));
	}

	public void gpsDestDistance(Rational value) {
		addEntry(IFDEntryFactory.createGPSDestDistance(value));
	}

	public void gpsProcessingMethod(String value) {
		addEntry(IFDEntryFactory.createGPSProcessingMethod(value));
	}

	public void gpsAreaInformation(String value) {
		addEntry(IFDEntryFactory.createGPSAreaInformation(value));
	}

	public void gpsDateStamp(String value) {
		addEntry(IFDEntryFactory.createGPSDateStamp(value));
	}

	/**
	 * The short is passed to the factory unchanged.
	 */
	public void gpsDifferential(short value) {
		addEntry(IFDEntryFactory.createGPSDifferential(value));
	}

	/**
	 * Built once in the static initializer below and shared by addEntry and removeEntry for their
	 * error report.
	 */
	private static final String notConnectedMessage;

	// message text is stored XOR-encoded with a 5-byte key
	static {
		// Each character is XORed with a key picked by its position; XOR with the same key
		// reverses itself, so the loop both encodes and decodes.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles every five characters: index 7 gives 7 % 5 = 2, so that character is
			// XORed with 104.
			switch (i % 5) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 119;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interned so that every instance refers to the same String object.
		notConnectedMessage = new String(chars).intern();
	}
}
