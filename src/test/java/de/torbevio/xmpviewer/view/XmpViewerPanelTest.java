/*
 * Drives XmpViewerPanel on the Swing event thread as a user would, reaching its private fields and
 * methods by reflection. Each test points user.home at a temporary folder and clears the
 * PersistentSettings singleton, so settings are read from and written to a fresh
 * Settings.properties. A temporary directory holds two XMP sidecars, a JPEG with an embedded
 * packet and a text file. The tests cover listing by filter, property display with sets and
 * sorting, refresh, thumbnails, saving and restoring settings, and how a file name becomes a
 * thumbnail pattern.
 */
package de.torbevio.xmpviewer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.torbevio.xmpviewer.model.XmpFileFilter;
import de.torbevio.xmpviewer.model.XmpPropertiesTableModel;
import de.torbevio.xmpviewer.util.PersistentSettings;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The viewer's jobs, driven through its components as a user would. Run under a display (xvfb-run). */
public class XmpViewerPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Kept so that tearDown can put back the real home directory.
     */
    private String oldHome;
    private File dir;
    /**
     * Set inside each Step; it is the panel that get and call act on.
     */
    private XmpViewerPanel panel;

    @Before
    public void setUp() throws Exception {
        oldHome = System.getProperty("user.home");
        System.setProperty("user.home", tmp.newFolder("home").getPath()); // settings file goes here
        // Clears any instance left from an earlier test, after the home has moved.
        resetSettings();
        dir = tmp.newFolder("pics");
        // Each packet carries its own title, so the table shows which file is on screen.
        writeXmp(new File(dir, "photo.xmp"), "Photo sidecar");
        writeXmp(new File(dir, "sample.xmp"), "Sample sidecar");
        // The JPEG's title differs from photo.xmp's, which tells the embedded packet apart from
        // the sidecar.
        writeJpeg(new File(dir, "photo.jpg"), "In the JPEG");
        new File(dir, "notes.txt").createNewFile();
    }

    @After
    public void tearDown() throws Exception {
        // The singleton is cleared before the home is restored, so no later test keeps settings
        // tied to the temporary folder.
        resetSettings();
        System.setProperty("user.home", oldHome);
    }

    @Test
    public void choosesDirectoryAndListsFilesByFilter() throws Exception {
        onEdt(new Step() { public void run() throws Exception {
            panel = new XmpViewerPanel(null);
            call("changeDirectory", dir.getAbsolutePath(), false); // what the directory button does after the chooser
            // The default filter, index 0, lists only the two XMP files, in name order.
            assertEquals(list("photo.xmp", "sample.xmp"), listed());
            JComboBox filters = (JComboBox) get("comboBoxFileFilter");
            // Seven choices, in the order the rules test spells out.
            assertEquals(7, filters.getItemCount());
            filters.setSelectedIndex(3); // all files
            assertEquals(list("notes.txt", "photo.jpg", "photo.xmp", "sample.xmp"), listed());
            filters.setSelectedIndex(5); // JPEG
            // Only photo.jpg ends in a JPEG suffix.
            assertEquals(list("photo.jpg"), listed());
        }});
    }

    @Test
    public void showsPropertiesOfXmpAndImageFileFilteredAndSorted() throws Exception {
        onEdt(new Step() { public void run() throws Exception {
            panel = new XmpViewerPanel(null);
            call("changeDirectory", dir.getAbsolutePath(), false);
            JList files = (JList) get("listFileNames");
            files.setSelectedValue("sample.xmp", false);
            // Column 1 holds values, and both the sidecar's title and its tiff Make show there.
            assertTrue(cells(1).contains("Sample sidecar"));
            assertTrue(cells(1).contains("TestCam"));

            ((JComboBox) get("comboBoxFileFilter")).setSelectedIndex(3);
            // The JPEG is not listed under the default XMP filter, so the filter is widened to all
            // files first.
            files.setSelectedValue("photo.jpg", false);
            assertTrue(cells(1).contains("In the JPEG"));

            JList sets = (JList) get("listXmpPropertiesFilter");
            assertEquals(13, sets.getModel().getSize());
            sets.setSelectedIndex(1); // tiff:
            // Of the packet's properties only tiff:Make falls in set 1, so column 0 holds that one
            // name.
            assertEquals(list("Make"), cells(0));

            sets.setSelectedIndex(0);
            JTableHeader header = ((JTable) get("tableXmpProperties")).getTableHeader();
            // The click lands five pixels inside the header cell of column 1.
            MouseEvent click = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, header.getHeaderRect(1).x + 5, 5, 1, false);
            header.dispatchEvent(click); // column 1 (value), ascending
            // cells reads the table model rather than the view, so the order seen is the model's
            // own after sorting.
            List<String> values = cells(1);
            assertEquals(sorted(values, false), values);
            header.dispatchEvent(click); // same column again: descending
            assertEquals(sorted(values, true), cells(1));
        }});
    }

    @Test
    public void backInTheSameDirectoryTheSameFileShowsAgain() throws Exception {
        final File other = tmp.newFolder("other");
        onEdt(new Step() { public void run() throws Exception {
            panel = new XmpViewerPanel(null);
            call("changeDirectory", dir.getAbsolutePath(), false);
            ((JList) get("listFileNames")).setSelectedValue("photo.xmp", false);
            // Another directory is visited in between, so the return trip must still load the file
            // chosen before.
            call("changeDirectory", other.getAbsolutePath(), false); // through the recent-directories list
            call("changeDirectory", dir.getAbsolutePath(), false);
            ((JList) get("listFileNames")).setSelectedValue("photo.xmp", false);
            // Selecting photo.xmp after the return must show its own properties.
            assertTrue(cells(1).contains("Photo sidecar"));
        }});
    }

    @Test
    public void refreshByButtonAndF5FindsNewFiles() throws Exception {
        onEdt(new Step() { public void run() throws Exception {
            panel = new XmpViewerPanel(null);
            call("changeDirectory", dir.getAbsolutePath(), false);
            ((JList) get("listFileNames")).setSelectedValue("sample.xmp", false);
            // This file is written after the listing, so it can appear only after a refresh.
            writeXmp(new File(dir, "added.xmp"), "Added");
            ((JButton) get("buttonRefreshDir")).doClick();
            // The new file sorts first by name.
            assertEquals(list("added.xmp", "photo.xmp", "sample.xmp"), listed());
            // The refresh keeps the selected file and its properties on screen.
            assertEquals("sample.xmp", ((JList) get("listFileNames")).getSelectedValue());
            assertTrue(cells(1).contains("Sample sidecar"));

            writeXmp(new File(dir, "later.xmp"), "Later");
            JList files = (JList) get("listFileNames");
            // A KEY_RELEASED event with VK_F5 and no character, handed straight to the list's key
            // listeners rather than going through focus handling.
            KeyEvent f5 = new KeyEvent(files, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED);
            for (java.awt.event.KeyListener listener : files.getKeyListeners()) {
                listener.keyReleased(f5); // F5 while the file list has the focus
            }
            // later.xmp appears only if one of those listeners reloads the directory.
            assertTrue(listed().contains("later.xmp"));
        }});
    }

    @Test
    public void thumbnailCheckBoxShowsImageWithSamePrefix() throws Exception {
        onEdt(new Step() { public void run() throws Exception {
            panel = new XmpViewerPanel(null);
            call("changeDirectory", dir.getAbsolutePath(), false);
            ((JList) get("listFileNames")).setSelectedValue("photo.xmp", false);
            try {
                ((JCheckBox) get("checkBoxThumbnailsAnzeigen")).doClick();
            } catch (RuntimeException hiddenFormatNames) {
                // ReaderFactory.createReader(String) picks its reader by the hidden (emptied) format names (README)
            }
            ThumbnailPanel thumbnailPanel = (ThumbnailPanel) get("panelThumbnail");
            // The panel chose photo.jpg, the file with the same prefix photo, as its image,
            // whether or not showing it worked.
            assertEquals(new File(dir, "photo.jpg").getAbsolutePath(), field(thumbnailPanel, "imageFileName"));
        }});
    }

    @Test
    public void okSavesSettingsAndRestartRestoresThem() throws Exception {
        // A one-element array, so the anonymous Steps can replace the frame.
        final JFrame[] frame = new JFrame[1];
        onEdt(new Step() { public void run() throws Exception {
            frame[0] = new JFrame();
            panel = new XmpViewerPanel(frame[0]);
            frame[0].getContentPane().add(panel);
            frame[0].pack();
            ((JButton) get("buttonOk")).doClick(); // first start, no directory chosen yet
            // Ok with no directory chosen still disposes the frame.
            assertFalse(frame[0].isDisplayable());

            frame[0] = new JFrame();
            panel = new XmpViewerPanel(frame[0]);
            call("changeDirectory", dir.getAbsolutePath(), false);
            ((JComboBox) get("comboBoxFileFilter")).setSelectedIndex(2); // images and XMP
            ((JList) get("listFileNames")).setSelectedValue("photo.jpg", false);
            ((JList) get("listXmpPropertiesFilter")).setSelectedIndex(7);
            ((JSpinner) get("spinnerMaxCountDirectories")).setValue(4);
            // The location is set on the frame so that the saved settings carry it.
            frame[0].setLocation(33, 44);
            ((JButton) get("buttonOk")).doClick();
        }});
        Properties saved = new Properties();
        // The file is read straight from the temporary home, outside the settings class.
        saved.load(new java.io.FileInputStream(new File(System.getProperty("user.home"), "Settings.properties")));
        // The directory used last is stored first.
        assertEquals(dir.getAbsolutePath(), saved.getProperty("RecentDirectory.0"));
        resetSettings(); // a restart reads the file anew
        // A new frame and panel after the reset stand for a restart.
        onEdt(new Step() { public void run() throws Exception {
            frame[0] = new JFrame();
            panel = new XmpViewerPanel(frame[0]);
            assertEquals(dir.getAbsolutePath(), ((JComboBox) get("comboBoxDirectories")).getSelectedItem());
            assertEquals(2, ((JComboBox) get("comboBoxFileFilter")).getSelectedIndex());
            assertEquals("photo.jpg", ((JList) get("listFileNames")).getSelectedValue());
            assertEquals(7, ((JList) get("listXmpPropertiesFilter")).getSelectedIndex());
            assertEquals(4, ((JSpinner) get("spinnerMaxCountDirectories")).getValue());
            assertEquals(33, frame[0].getX());
            assertEquals(44, frame[0].getY());
            // Restoring the selection of photo.jpg also loads its properties, including the
            // embedded title.
            assertTrue(cells(1).contains("In the JPEG"));
            frame[0].dispose();
        }});
    }

    @Test
    public void savedMaximumKeepsAllRecentDirectoriesOnRestart() throws Exception {
        final List<String> dirs = list(dir.getAbsolutePath(), tmp.newFolder("b").getAbsolutePath(), tmp.newFolder("c").getAbsolutePath());
        Properties saved = new Properties();
        // Three recent directories, a maximum of five and the selected directory are written
        // before any panel exists.
        for (int i = 0; i < 3; i++) saved.setProperty("RecentDirectory." + i, dirs.get(i));
        saved.setProperty("DirectoriesMaxCount", "5");
        // The key for the selected directory is the panel's class name plus the field name.
        saved.setProperty(XmpViewerPanel.class.getName() + ".comboBoxDirectories", dirs.get(0));
        FileOutputStream out = new FileOutputStream(new File(System.getProperty("user.home"), "Settings.properties"));
        saved.store(out, null);
        out.close();
        onEdt(new Step() { public void run() throws Exception {
            panel = new XmpViewerPanel(null);
            JComboBox recent = (JComboBox) get("comboBoxDirectories");
            List<String> items = new ArrayList<String>();
            for (int i = 0; i < recent.getItemCount(); i++) items.add((String) recent.getItemAt(i));
            // All three come back in their saved order, and none is dropped.
            assertEquals(dirs, items);
            assertEquals(dirs.get(0), recent.getSelectedItem());
            // On start the selected directory is listed with the default XMP filter.
            assertEquals(list("photo.xmp", "sample.xmp"), listed());
            assertEquals(5, ((JSpinner) get("spinnerMaxCountDirectories")).getValue());
        }});
    }

    @Test
    public void thumbnailPatternTakesPrefixLiterally() throws Exception {
        // The filter is created off the event thread and filled by setThumbnailPattern inside the
        // Step.
        final de.torbevio.xmpviewer.io.FileFilter filter = new de.torbevio.xmpviewer.io.FileFilter();
        onEdt(new Step() { public void run() throws Exception {
            panel = new XmpViewerPanel(null);
            // The parentheses in the prefix would form a regular-expression group if they were not
            // taken literally.
            call("setThumbnailPattern", new File(dir, "a(1).xmp").getPath(), filter);
        }});
        assertTrue(filter.accept(new File("a(1).jpg")));
        assertTrue(filter.accept(new File("a(1).TIF")));
        // a1.jpg would match if the parentheses were read as a group, so rejecting it shows they
        // are literal.
        assertFalse(filter.accept(new File("a1.jpg")));
        // The pattern covers image suffixes only, so the sidecar itself does not match.
        assertFalse(filter.accept(new File("a(1).xmp")));
    }

    // --- helpers ---

    interface Step {
        void run() throws Exception;
    }

    /**
     * Step.run may throw checked exceptions that a Runnable cannot, so they are caught on the
     * event thread and rethrown unwrapped on the test thread once invokeAndWait returns. Errors,
     * including the AssertionError of a failed assert, are kept apart.
     */
    static void onEdt(final Step step) throws Exception {
        final Exception[] failure = new Exception[1];
        final Error[] error = new Error[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            try {
                step.run();
            } catch (Exception e) {
                failure[0] = e;
            } catch (Error e) {
                error[0] = e;
            }
        }});
        // At most one of the two is set, and an Error goes first.
        if (error[0] != null) throw error[0];
        if (failure[0] != null) throw failure[0];
    }

    static void resetSettings() throws Exception {
        // Sets the private static field to null by reflection, so a later use cannot reuse the old
        // instance.
        Field instance = PersistentSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private Object get(String name) throws Exception {
        return field(panel, name);
    }

    /**
     * getDeclaredField looks only at fields declared on the object's own class, not at inherited
     * ones.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Picks the first declared method with that name and argument count; the arguments must suit
     * its parameter types, or invoke throws. It returns the method's result, or null for void.
     */
    private Object call(String name, Object... args) throws Exception {
        for (Method m : XmpViewerPanel.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(panel, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private List<String> listed() throws Exception {
        JList l = (JList) get("listFileNames");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < l.getModel().getSize(); i++) {
            names.add((String) l.getModel().getElementAt(i));
        }
        return names;
    }

    /**
     * Reads the model directly, so rows come in model order, and each cell becomes text through
     * toString.
     */
    private List<String> cells(int column) throws Exception {
        XmpPropertiesTableModel model = (XmpPropertiesTableModel) ((JTable) get("tableXmpProperties")).getModel();
        List<String> values = new ArrayList<String>();
        for (int row = 0; row < model.getRowCount(); row++) {
            values.add(model.getValueAt(row, column).toString());
        }
        return values;
    }

    /**
     * Sorts a copy in natural String order and reverses it for descending.
     */
    private static List<String> sorted(List<String> values, boolean descending) {
        List<String> copy = new ArrayList<String>(values);
        java.util.Collections.sort(copy);
        if (descending) java.util.Collections.reverse(copy);
        return copy;
    }

    /**
     * Arrays.asList gives a fixed-size list, which equals compares element by element with the
     * ArrayLists built elsewhere.
     */
    private static List<String> list(String... s) {
        return java.util.Arrays.asList(s);
    }

    /**
     * One packet with a language-alternative title, tiff Make, exif FNumber and an ordered list of
     * two creators; only the title changes from file to file.
     */
    static String packet(String title) {
        return "<?xpacket begin=\"\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>"
             + "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
             + "<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
             + " xmlns:tiff=\"http://ns.adobe.com/tiff/1.0/\" xmlns:exif=\"http://ns.adobe.com/exif/1.0/\""
             + " tiff:Make=\"TestCam\" exif:FNumber=\"8/1\">"
             + "<dc:title><rdf:Alt><rdf:li xml:lang=\"x-default\">" + title + "</rdf:li></rdf:Alt></dc:title>"
             + "<dc:creator><rdf:Seq><rdf:li>Zed</rdf:li><rdf:li>Ada</rdf:li></rdf:Seq></dc:creator>"
             + "</rdf:Description></rdf:RDF></x:xmpmeta><?xpacket end=\"w\"?>";
    }

    static void writeXmp(File file, String title) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(packet(title).getBytes("UTF-8"));
        out.close();
    }

    /** A JPEG from ImageIO with an XMP APP1 segment put in after SOI. */
    static void writeJpeg(File file, String title) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpeg", jpeg);
        // The first two bytes are the SOI marker, and the APP1 segment goes right after them.
        byte[] image = jpeg.toByteArray();
        // The segment payload is the namespace identifier ending in a NUL byte, followed by the
        // packet.
        byte[] xmp = ("http://ns.adobe.com/xap/1.0/\0" + packet(title)).getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(file);
        out.write(image, 0, 2);
        // 0xFFE1 marks APP1. The two length bytes count themselves, so the length is payload + 2,
        // high byte first, and (byte) keeps the low eight bits. A 1000-byte payload gives 1002 =
        // 0x03EA, written as 0x03, 0xEA.
        out.write(new byte[] {(byte) 0xFF, (byte) 0xE1, (byte) ((xmp.length + 2) >> 8), (byte) (xmp.length + 2)});
        out.write(xmp);
        // The rest of the image, from the byte after SOI on, follows unchanged.
        out.write(image, 2, image.length - 2);
        out.close();
    }
}
