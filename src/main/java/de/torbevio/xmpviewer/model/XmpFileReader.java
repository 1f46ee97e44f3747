/*
 * Loads a whole file into memory and returns the first XMP packet as text decoded from UTF-8. It
 * looks first for a complete xpacket wrapper and falls back to the bare x:xmpmeta element. A
 * missing file is thrown to the caller; other read errors are printed and give null.
 */
package de.torbevio.xmpviewer.model;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Findet das XMP-Paket in einer Datei beliebigen Formats (z.B. JPEG APP1, TIFF-Tag 700),
 * indem die Datei nach dem XMP-Paket-Rahmen durchsucht wird.
 */
public class XmpFileReader {

    private static final String PACKET_BEGIN = "<?xpacket begin="; // NON-NLS
    private static final String PACKET_END   = "<?xpacket end=";   // NON-NLS
    private static final String META_BEGIN   = "<x:xmpmeta";       // NON-NLS
    private static final String META_END     = "</x:xmpmeta>";     // NON-NLS

    private XmpFileReader() {
    }

    /**
     * Liest das erste XMP-Paket einer Datei.
     *
     * @param fileName Dateiname
     * @return XMP-Paket (UTF-8) oder null, wenn die Datei keines enthält oder nicht lesbar ist
     * @throws FileNotFoundException Datei nicht gefunden
     */
    public static String readFile(String fileName) throws FileNotFoundException {
        final InputStream in = new FileInputStream(fileName);
        try {
            // ISO-8859-1 bildet jedes Byte auf ein Zeichen ab, so stimmen die Indizes mit den
            // Byte-Positionen überein.
            final byte[] bytes = readAll(in);
            final String text = new String(bytes, "ISO-8859-1"); // NON-NLS
            int start = text.indexOf(PACKET_BEGIN);
            // The end marker is searched only after the begin marker, and then the "?>" that
            // closes the end instruction.
            int end = start < 0 ? -1 : text.indexOf(PACKET_END, start);
            end = end < 0 ? -1 : text.indexOf("?>", end); // NON-NLS
            if (end >= 0) {
                // Example: begin at 100 and "?>" at 500 give end 502, so the packet is bytes 100
                // to 501.
                end += 2;
            } else {
                // Also reached when a begin marker has no end; the search then restarts from the
                // start of the file.
                start = text.indexOf(META_BEGIN);
                end = start < 0 ? -1 : text.indexOf(META_END, start);
                if (end < 0) {
                    return null;
                }
                end += META_END.length();
            }
            // Byte indexes found by the Latin-1 search cut the raw bytes, which only now are
            // decoded as UTF-8.
            return new String(bytes, start, end - start, "UTF-8"); // NON-NLS
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[65536];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
