/*
 * Checks the viewer's model rules without a window. It covers suffix matching for the seven
 * file-filter choices, listing a directory with Util.getFiles and cutting a name's last suffix. It
 * then covers the recent-directories list with its order, limit and stored keys, property sets
 * against XMP files written on the fly, and XmpFileReader on a file with no packet.
 */
package de.torbevio.xmpviewer.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.torbevio.xmpviewer.io.FileFilter;
import de.torbevio.xmpviewer.io.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules under the viewer's jobs: file filters, prefix, recent directories, finding the XMP packet. */
public class XmpViewerRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The index picks one of the combo box's filters, and the named file need not exist.
     */
    private static boolean accepts(XmpFileFilterComboBoxModel model, int index, String name) {
        return ((XmpFileFilter) model.getElementAt(index)).getFileFilter().accept(new File(name));
    }

    @Test
    public void fileFiltersMatchWholeNameCaseInsensitiveSuffix() {
        XmpFileFilterComboBoxModel m = new XmpFileFilterComboBoxModel();
        // 0 XMP, 1 images, 2 images+XMP, 3 all, 4 TIFF, 5 JPEG, 6 TIFF+JPEG
        assertTrue(accepts(m, 0, "a.XmP"));
        // With .bak at the end the name no longer ends in the suffix, which shows that matching
        // runs on the end of the whole name.
        assertFalse(accepts(m, 0, "a.xmp.bak"));
        assertFalse(accepts(m, 0, "a.jpg"));
        assertTrue(accepts(m, 1, "a.CR2"));
        assertFalse(accepts(m, 1, "a.xmp"));
        assertTrue(accepts(m, 2, "a.xmp") && accepts(m, 2, "a.nef"));
        assertTrue(accepts(m, 3, "anything"));
        assertTrue(accepts(m, 4, "a.tiff") && !accepts(m, 4, "a.jpeg"));
        assertTrue(accepts(m, 5, "a.JPEG") && !accepts(m, 5, "a.tif"));
        assertTrue(accepts(m, 6, "a.tif") && accepts(m, 6, "a.jpg") && !accepts(m, 6, "a.png"));
    }

    @Test
    public void getFilesListsOnlyAcceptedFilesAndNullForNoDirectory() throws Exception {
        File dir = tmp.newFolder("d");
        new File(dir, "x.xmp").createNewFile();
        new File(dir, "y.txt").createNewFile();
        // A directory named like an XMP file must not be listed.
        new File(dir, "sub.xmp").mkdir();
        // The string holds regular expressions, split by the second argument.
        File[] files = Util.getFiles(dir.getPath(), new FileFilter(".*\\.xmp;.*\\.txt", ";"));
        assertEquals(2, files.length);
        assertEquals(1, Util.getFiles(dir.getPath(), new FileFilter(".*\\.xmp", ";")).length);
        // A path that is not a directory gives null rather than an empty array.
        assertNull(Util.getFiles(new File(dir, "missing").getPath(), new FileFilter()));
    }

    @Test
    public void prefixIsNameWithoutLastSuffix() {
        // Only the part after the last dot is cut, and a name without a dot stays whole.
        assertEquals("img.2", Util.getPrefix("img.2.jpg"));
        assertEquals("img", Util.getPrefix("img"));
    }

    @Test
    public void recentDirectoriesNewestFirstLimitedAndStored() throws Exception {
        String a = tmp.newFolder("a").getPath(), b = tmp.newFolder("b").getPath(), c = tmp.newFolder("c").getPath();
        RecentDirectoriesComboboxModel model = new RecentDirectoriesComboboxModel(new Properties());
        model.setRecent(a);
        model.setRecent(b);
        model.setRecent(c);
        // a was the oldest entry; using it again gives a, c, b.
        model.setRecent(a); // used again: moves to the front
        assertArrayEquals(new Object[] {a, c, b}, items(model));
        // Lowering the maximum drops entries from the end.
        model.setMaxCount(2);
        assertArrayEquals(new Object[] {a, c}, items(model));

        Properties properties = new Properties();
        for (int i = 0; i < 3; i++) {
            // These are three stale keys, and write must remove key 2 because the model now has
            // only two entries.
            properties.setProperty("RecentDirectory." + i, b); // saved earlier, when the list was longer
        }
        model.write(properties);
        // Only keys 0 and 1 remain, and a model built from them gives the same two directories.
        assertEquals(2, properties.size());
        assertArrayEquals(new Object[] {a, c}, items(new RecentDirectoriesComboboxModel(properties)));
    }

    private static Object[] items(RecentDirectoriesComboboxModel model) {
        Object[] items = new Object[model.getSize()];
        for (int i = 0; i < items.length; i++) {
            items[i] = model.getElementAt(i);
        }
        return items;
    }

    @Test
    public void propertySetsMatchThePrefixesXmpcoreGives() throws Exception {
        File file = tmp.newFile("old.xmp"); // written with the old prefixes; xmpcore reports xmp: and xmpRights:
        FileOutputStream out = new FileOutputStream(file);
        out.write(("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description rdf:about=\"\" xmlns:xap=\"http://ns.adobe.com/xap/1.0/\" xap:Rating=\"3\""
                + " xmlns:xapRights=\"http://ns.adobe.com/xap/1.0/rights/\" xapRights:Marked=\"True\"/>"
                + "</rdf:RDF></x:xmpmeta>").getBytes("UTF-8"));
        out.close();
        XmpPropertiesFilterListModel sets = new XmpPropertiesFilterListModel();
        // Set 3 and set 6 each match one of the file's two properties.
        assertEquals(1, new XmpPropertiesTableModel(file.getPath(), (XmpPropertiesFilter) sets.getElementAt(3)).getRowCount());
        assertEquals(1, new XmpPropertiesTableModel(file.getPath(), (XmpPropertiesFilter) sets.getElementAt(6)).getRowCount());
    }

    @Test
    public void cameraRawSetShowsCrsProperties() throws Exception {
        File file = tmp.newFile("raw.xmp");
        FileOutputStream out = new FileOutputStream(file);
        out.write(("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description rdf:about=\"\" xmlns:crs=\"http://ns.adobe.com/camera-raw-settings/1.0/\""
                + " crs:Exposure=\"+0.50\" crs:WhiteBalance=\"Auto\"/></rdf:RDF></x:xmpmeta>").getBytes("UTF-8"));
        out.close();
        // Set 9 lists both properties in the crs namespace.
        XmpPropertiesFilter cameraRaw = (XmpPropertiesFilter) new XmpPropertiesFilterListModel().getElementAt(9);
        assertEquals(2, new XmpPropertiesTableModel(file.getPath(), cameraRaw).getRowCount());
    }

    @Test
    public void xmpFileReaderReturnsNullWithoutPacket() throws Exception {
        File file = tmp.newFile("plain.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // SOI, three bytes and EOI, with no segment that could hold a packet.
        out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        out.close();
        assertNull(XmpFileReader.readFile(file.getPath()));
    }
}
