/*
 * Extracts an embedded ICC colour profile from JPEG, TIFF or PSD images, or builds one from a raw
 * profile stream. Callers either pass an input, whose format is detected with Cytania.identify and
 * wrapped in the matching reader, or pass an already-parsed ImageFile that is dispatched by its
 * runtime class. Each format method returns null when no profile data is found. The shared strings
 * table is filled once in the static initializer and is read by both the format check and the JPEG
 * marker lookup.
 */
package com.cytania.reader;

import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.marker.ICCApp2;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.reader.ps6.PsdFile;
import com.cytania.reader.tiff.IFDEntry;
import com.cytania.reader.tiff.IFDEntryMeta;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.TiffFile;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.ByteArray2DInputStream;
import com.cytania.uio.io.IOutils;

import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.io.InputStream;

public class ICC {

    public static ICC_Profile getICCProfile(IOParameterBlock param) throws IOException {
        return getICCProfileFromInput(param.getSourceStream());
    }

    static ICC_Profile getICCProfileFromInput(RandomAccessInput ro) throws IOException {
        // Each branch wraps the same input in a new IOParameterBlock; an unrecognised type falls
        // through to null.
        String type = Cytania.identify(ro);
        if (strings[2].equals(type)) {
            return getICCProfileFromJpeg(new JpegFile(new IOParameterBlock(ro)));
        } else if (strings[1].equals(type)) {
            return getICCProfileFromTiff(new TiffFile(new IOParameterBlock(ro)));
        } else if (strings[0].equals(type)) {
            return getICCProfileFromPsd(new PsdFile(new IOParameterBlock(ro)));
        }
        return null;
    }

    /**
     * Returns ICC profile of supported image file
     */
    public static ICC_Profile getICC(ImageFile iist) throws IOException {
        // Any other ImageFile subclass gets null rather than an exception.
        if (iist instanceof JpegFile) {
            return getICCProfileFromJpeg((JpegFile) iist);
        } else if (iist instanceof TiffFile) {
            return getICCProfileFromTiff((TiffFile) iist);
        } else if (iist instanceof PsdFile) {
            return getICCProfileFromPsd((PsdFile) iist);
        }
        return null;
    }

    static ICC_Profile getICCProfileFromPsd(PsdFile psd) {
        // 1039 is the Photoshop image resource ID for an ICC profile; only the first matching
        // block is used.
        ImageResourceBlock[] iirbs = PSDutils.getIRBs(psd, new int[]{1039});
        if (iirbs.length > 0) {
            return ICC_Profile.getInstance(iirbs[0].getData());
        }
        return null;
    }

    static ICC_Profile getICCProfileFromJpeg(JpegFile jpeg) throws IOException {
        JpegMetadataReader jmr = jpeg.jmr;
        // A profile already assembled by the metadata reader wins; only its first array element is
        // used.
        byte[][] iccData = jmr.getICCProfile();
        if (iccData.length > 0) {
            return ICC_Profile.getInstance(iccData[0]);
        }
        int num = jmr.getMarkerCount(strings[3]);
        if (num > 0) {
            iccData = new byte[num][];
            for (int i = 0; i < iccData.length; i++) {
                // Markers are fetched under the key strings[3] and cast to ICCApp2, so every
                // marker stored under that key must be of that class.
                ICCApp2 app2 = (ICCApp2) jmr.getMarker(strings[3], i);
                // Sequence numbers start at 1, so a chunk lands in slot number minus one whatever
                // its storage order; for example, sequence 3 fills iccData[2].
                iccData[app2.getMarkerSequenceNumber() - 1] = app2.getData();
                if (ImageFile.readPending != 0) {
                    break;
                }
            }
            // The chunks are read back-to-back as one stream, so their order in the array is the
            // profile's byte order.
            return ICC_Profile.getInstance(new ByteArray2DInputStream(iccData));
        }

        return null;
    }

    static ICC_Profile getICCProfileFromTiff(TiffFile tiff) throws IOException {
        // Only the first IFD (index 0) is consulted.
        return getICCProfile(tiff.getIFD(0));
    }

    public static ICC_Profile getICCProfile(ImageFileDirectory dir) throws IOException {
        // A Photoshop resource block inside the IFD takes precedence over the TIFF ICC tag.
        ImageResourceBlock[] iirbs = PSDutils.getIRBs(dir.getIRBs(), new int[]{1039});
        if (iirbs.length > 0) {
            return ICC_Profile.getInstance(iirbs[0].getData());
        }
        IFDEntry iccEntry = dir.get.entry(IFDEntryMeta.ICC_PROFILE);
        if (iccEntry != null) {
            return ICC_Profile.getInstance(iccEntry.getRawValue());
        }
        return null;
    }

    public static ICC_Profile createProfile(IOParameterBlock param) throws IOException {
        RandomAccessInput rai = param.getSourceStream();
        // Reads from offset 0 regardless of the current position, so the whole source must be a
        // bare profile.
        InputStream in = rai.createInputStream(0);
        ICC_Profile result = ICC_Profile.getInstance(in);
        IOutils.closeStream(in);
        // The caller's source is closed too and cannot be reused after this call.
        IOutils.closeStream(rai);
        return result;
    }

    /**
     * Indices 0 to 2 are compared with the identify result; index 3 is the marker key.
     */
    private static String[] strings;

    static {
        strings = new String[4];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            // The key cycles through five values by position; index 7 gives 7 % 5 = 2, so key 1.
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 36;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        // Interning makes equal decoded values share one String instance.
        return new String(cs).intern();
    }
}
