/*
 * Builds GPS metadata for a TIFF image file directory, one tag per call. Each setter clones the
 * given directory through TiffUtils.cloneDirectory, adds one IFDEntryClone holding a GPS tag, a
 * TIFF field type and the encoded data, and returns the clone. Calls can therefore be nested to
 * set several tags, and each step makes a fresh clone. Reference values come from the final
 * classes at the end, whose private constructors limit callers to the constants declared here.
 */
package com.cytania.reader.tiff;

public class GPSUtils {

    /**
     * Version bytes 2, 0, 0, 0 are written as a four-byte BYTE field by setGPSVersionID.
     */
    public final static GPSVersionID GPS_VERSION_ID_2 = new GPSVersionID(new byte[]{2, 0, 0, 0});

    /**
     * Hemisphere constants carry one ASCII letter that the matching setter writes followed by a
     * zero byte.
     */
    public final static Longitude EAST = new Longitude('E');
    public final static Longitude WEST = new Longitude('W');

    public final static Latitude NORTH = new Latitude('N');
    public final static Latitude SOUTH = new Latitude('S');

    /**
     * SEA_LEVEL holds reference 0, which setGPSAltitudeRef writes as a single byte.
     */
    public final static Altitude SEA_LEVEL = new Altitude(0);

    /**
     * The same unit letters serve both setGPSSpeedRef and setGPSDestDistanceRef; 'N' here is a
     * unit letter, separate from the NORTH latitude.
     */
    public final static DistanceUnit KILOMETERS = new DistanceUnit('K');
    public final static DistanceUnit MILES = new DistanceUnit('M');
    public final static DistanceUnit KNOTS = new DistanceUnit('N');

    /**
     * Direction letters are shared by the track, image-direction and destination-bearing reference
     * setters.
     */
    public final static Direction MAGNETIC = new Direction('M');
    public final static Direction TRUE = new Direction('T');

    /**
     * Measure modes hold the characters '2' and '3', not the numbers 2 and 3, so the written byte
     * is the ASCII digit.
     */
    public final static Measure M_2D = new Measure('2');
    public final static Measure M_3D = new Measure('3');

    /**
     * Type 1 is the TIFF BYTE type, and the entry receives a copy of the version bytes from
     * getVersionData.
     */
    public static ImageFileDirectory setGPSVersionID(ImageFileDirectory ifd, GPSVersionID gpsvid) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_VERSION_ID, 1, gpsvid.getVersionData()));
        return ifd_;
    }

    /**
     * Type 2 is TIFF ASCII; the letter plus a terminating zero gives a two-byte value, so NORTH is
     * written as 0x4E 0x00.
     */
    public static ImageFileDirectory setGPSLatitudeRef(ImageFileDirectory ifd, Latitude lati) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPSLatitudeRef, 2, new byte[]{(byte) lati.hemisphere, 0}));
        return ifd_;
    }

    /**
     * Type 5 is TIFF RATIONAL; degrees, minutes and seconds are kept in that order and turned into
     * ints by ExifUtils.rationalsToInts. setGPSLongitude, setGPSTimeStamp and the destination
     * coordinate setters follow the same pattern.
     */
    public static ImageFileDirectory setGPSLatitude(ImageFileDirectory ifd, Rational degrees, Rational minutes, Rational seconds) {
        Rational[] latitude = new Rational[]{degrees, minutes, seconds};
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_LATITUDE, 5, ExifUtils.rationalsToInts(latitude)));
        return ifd_;
    }

    public static ImageFileDirectory setGPSLongitudeRef(ImageFileDirectory ifd, Longitude longi) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPSLongitudeRef, 2, new byte[]{(byte) longi.hemisphere, 0}));
        return ifd_;
    }

    public static ImageFileDirectory setGPSLongitude(ImageFileDirectory ifd, Rational degrees, Rational minutes, Rational seconds) {
        Rational[] longitude = new Rational[]{degrees, minutes, seconds};
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_LONGITUDE, 5, ExifUtils.rationalsToInts(longitude)));
        return ifd_;
    }

    /**
     * Unlike the letter references, the altitude reference is a one-byte BYTE value with no
     * terminator.
     */
    public static ImageFileDirectory setGPSAltitudeRef(ImageFileDirectory ifd, Altitude altitude) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_ALTITUDE_REF, 1, new byte[]{(byte) altitude.reference}));
        return ifd_;
    }

    /**
     * A single rational goes through ExifUtils.rationalToInts rather than the array form used for
     * the three-part values.
     */
    public static ImageFileDirectory setGPSAltitude(ImageFileDirectory ifd, Rational altitude) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_ALTITUDE, 5, ExifUtils.rationalToInts(altitude)));
        return ifd_;
    }

    /**
     * Hours, minutes and seconds are stored as three rationals in that order, like a coordinate.
     */
    public static ImageFileDirectory setGPSTimeStamp(ImageFileDirectory ifd, Rational hours, Rational minutes, Rational seconds) {
        Rational[] time = new Rational[]{hours, minutes, seconds};
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_TIME_STAMP, 5, ExifUtils.rationalsToInts(time)));
        return ifd_;
    }

    /**
     * The text is turned into bytes with the platform default charset and stored exactly as
     * encoded, with the count left to whatever getBytes returns.
     */
    public static ImageFileDirectory setGPSSatellites(ImageFileDirectory ifd, String satelites) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_SATELLITES, 2, satelites.getBytes()));
        return ifd_;
    }

    /**
     * measure.mode is '2' or '3', written as that character followed by a zero byte.
     */
    public static ImageFileDirectory setGPSMeasureMode(ImageFileDirectory ifd, Measure measure) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_MEASURE_MODE, 2, new byte[]{(byte) measure.mode, 0}));
        return ifd_;
    }

    /**
     * The dilution-of-precision value is a single RATIONAL entry.
     */
    public static ImageFileDirectory setGPSDOP(ImageFileDirectory ifd, Rational dop) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPSDOP, 5, ExifUtils.rationalToInts(dop)));
        return ifd_;
    }

    /**
     * The unit letter is written with a trailing zero byte, so KILOMETERS becomes 0x4B 0x00.
     */
    public static ImageFileDirectory setGPSSpeedRef(ImageFileDirectory ifd, DistanceUnit du) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_SPEED_REF, 2, new byte[]{(byte) du.code, 0}));
        return ifd_;
    }

    public static ImageFileDirectory setGPSSpeed(ImageFileDirectory ifd, Rational speed) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_SPEED, 5, ExifUtils.rationalToInts(speed)));
        return ifd_;
    }

    public static ImageFileDirectory setGPSTrackRef(ImageFileDirectory ifd, Direction direction) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_TRACK_REF, 2, new byte[]{(byte) direction.reference, 0}));
        return ifd_;
    }

    /**
     * The track angle is one rational; its reference letter is set separately through
     * setGPSTrackRef.
     */
    public static ImageFileDirectory setGPSTrack(ImageFileDirectory ifd, Rational degrees) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_TRACK, 5, ExifUtils.rationalToInts(degrees)));
        return ifd_;
    }

    public static ImageFileDirectory setGPSImgDirectionRef(ImageFileDirectory ifd, Direction direction) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_IMG_DIRECTION_REF, 2, new byte[]{(byte) direction.reference, 0}));
        return ifd_;
    }

    public static ImageFileDirectory setGPSImgDirection(ImageFileDirectory ifd, Rational degrees) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_IMG_DIRECTION, 5, ExifUtils.rationalToInts(degrees)));
        return ifd_;
    }

    /**
     * The datum text is encoded and stored the same way as the satellites text.
     */
    public static ImageFileDirectory setGPSMapDatum(ImageFileDirectory ifd, String mapDatum) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_MAP_DATUM, 2, mapDatum.getBytes()));
        return ifd_;
    }

    /**
     * Destination coordinates reuse the Latitude and Longitude constants but write to the
     * destination tags.
     */
    public static ImageFileDirectory setGPSDestLatitudeRef(ImageFileDirectory ifd, Latitude latitude) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPSDestLatitudeRef, 2, new byte[]{(byte) latitude.hemisphere, 0}));
        return ifd_;
    }

    public static ImageFileDirectory setGPSDestLatitude(ImageFileDirectory ifd, Rational degrees, Rational minutes, Rational seconds) {
        Rational[] latitude = new Rational[]{degrees, minutes, seconds};
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_DEST_LATITUDE, 5, ExifUtils.rationalsToInts(latitude)));
        return ifd_;
    }

    public static ImageFileDirectory setGPSDestLongitudeRef(ImageFileDirectory ifd, Longitude longitude) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPSDestLongitudeRef, 2, new byte[]{(byte) longitude.hemisphere, 0}));
        return ifd_;
    }

    public static ImageFileDirectory setGPSDestLongitude(ImageFileDirectory ifd, Rational degrees, Rational minutes, Rational seconds) {
        Rational[] longitude = new Rational[]{degrees, minutes, seconds};
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_DEST_LONGITUDE, 5, ExifUtils.rationalsToInts(longitude)));
        return ifd_;
    }

    public static ImageFileDirectory setGPSDestBearingRef(ImageFileDirectory ifd, Direction direction) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_DEST_BEARING_REF, 2, new byte[]{(byte) direction.reference, 0}));
        return ifd_;
    }

    public static ImageFileDirectory setGPSDestBearing(ImageFileDirectory ifd, Rational degrees) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_DEST_BEARING, 5, ExifUtils.rationalToInts(degrees)));
        return ifd_;
    }

    /**
     * The distance unit for the destination uses the same two-byte letter encoding as
     * setGPSSpeedRef.
     */
    public static ImageFileDirectory setGPSDestDistanceRef(ImageFileDirectory ifd, DistanceUnit du) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_DEST_DISTANCE_REF, 2, new byte[]{(byte) du.code, 0}));
        return ifd_;
    }

    public static ImageFileDirectory setGPSDestDistance(ImageFileDirectory ifd, Rational distance) {
        IFDClone ifd_ = TiffUtils.cloneDirectory(ifd);
        ifd_.addEntry(new IFDEntryClone(IFDEntryMeta.GPS_DEST_DISTANCE, 5, ExifUtils.rationalToInts(distance)));
        return ifd_;
    }

    /**
     * Holds the raw version bytes; the constructor keeps the given array itself, and only
     * getVersionData hands out copies.
     */
    public final static class GPSVersionID {
        byte[] versionData;

        private GPSVersionID(byte[] versionData) {
            this.versionData = versionData;
        }

        /**
         * Returns a fresh copy so a caller changing the result cannot alter the array held by the
         * shared GPS_VERSION_ID_2 constant.
         */
        public final byte[] getVersionData() {
            byte[] r = new byte[versionData.length];
            System.arraycopy(versionData, 0, r, 0, r.length);
            return r;
        }
    }

    /**
     * Holds the letter 'E' or 'W', cast to a byte by the longitude setters; ASCII letters fit in
     * the low eight bits kept by that cast.
     */
    public final static class Longitude {
        char hemisphere;

        private Longitude(char hemisphere) {
            this.hemisphere = hemisphere;
        }
    }

    public final static class Latitude {
        char hemisphere;

        private Latitude(char hemisphere) {
            this.hemisphere = hemisphere;
        }
    }

    /**
     * reference is an int, but setGPSAltitudeRef keeps only its low eight bits when it casts to
     * byte.
     */
    public final static class Altitude {
        int reference;

        private Altitude(int reference) {
            this.reference = reference;
        }
    }

    /**
     * Holds the letter 'M' or 'T' that the direction reference setters write.
     */
    public final static class Direction {
        char reference;

        private Direction(char reference) {
            this.reference = reference;
        }
    }

    /**
     * Holds the letter 'K', 'M' or 'N' written by the speed and destination distance reference
     * setters.
     */
    public final static class DistanceUnit {
        char code;

        private DistanceUnit(char code) {
            this.code = code;
        }
    }

    /**
     * Holds the digit character written by setGPSMeasureMode.
     */
    public final static class Measure {
        char mode;

        private Measure(char mode) {
            this.mode = mode;
        }
    }

}
