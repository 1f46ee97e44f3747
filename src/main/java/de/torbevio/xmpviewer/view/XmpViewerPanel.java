/*
 * Shows the XMP files of one directory in a list and the properties of the chosen file in a table,
 * with an optional picture thumbnail found by the same name prefix. A directory chosen in the
 * combo box or the chooser goes through changeDirectory, which fills the list through the file
 * filter combo. Selecting a list entry calls showXmpFile, which builds an XmpPropertiesTableModel
 * with the selected properties filter. currentDir, currentFileName, sortOrder and
 * lastSortedColumnIndex are shared by these handlers. The constructor restores settings through
 * PersistentSettings, the OK button writes them back, and F5 on any registered component reloads
 * the directory and file.
 */
package de.torbevio.xmpviewer.view;

import de.torbevio.xmpviewer.io.FileFilter;
import de.torbevio.xmpviewer.io.Util;
import de.torbevio.xmpviewer.model.RecentDirectoriesComboboxModel;
import de.torbevio.xmpviewer.model.XmpFileFilter;
import de.torbevio.xmpviewer.model.XmpFileFilterComboBoxModel;
import de.torbevio.xmpviewer.model.XmpPropertiesFilter;
import de.torbevio.xmpviewer.model.XmpPropertiesFilterListModel;
import de.torbevio.xmpviewer.model.XmpPropertiesTableModel;
import de.torbevio.xmpviewer.resource.Messages;
import de.torbevio.xmpviewer.util.PersistentAppSizes;
import de.torbevio.xmpviewer.util.PersistentSettings;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Implements KeyListener so that listenToComponents can register the panel on its child
 * components; keyReleased then turns F5 into a refresh, and the other two key methods are empty.
 */
public class XmpViewerPanel extends javax.swing.JPanel implements KeyListener {

    private static final long serialVersionUID = 1L;
    /**
     * Most of these component fields are filled lazily by the get methods further down. initGUI
     * reaches every one of them, so unless it throws, all are non-null by the time readPersistent
     * and listenToComponents run.
     */
    private JComboBox comboBoxFileFilter;
    private JList listFileNames;
    private JButton buttonRefreshDir;
    private ImageIconPanel imageIconPanelXmpLogo;
    private JPanel panelLogoControls;
    private JPanel panelButtons;
    private JPanel panelSettingsMaxDirectories;
    private JPanel panelSettings;
    private JLabel labelMaxDirectoryCount;
    private JSpinner spinnerMaxCountDirectories;
    private JScrollPane scrollPaneXmpPropertiesFilter;
    private JPanel panelXmpPropertiesFilter;
    private JList listXmpPropertiesFilter;
    private JTable tableXmpProperties;
    private JPanel panelControls;
    private JPanel panelXmpProperties;
    private JPanel panelXmpFiles;
    private ThumbnailPanel panelThumbnail;
    private JComboBox comboBoxDirectories;
    private JButton buttonAbout;
    private JButton buttonVerzeichnis;
    private JButton buttonOk;
    private JCheckBox checkBoxThumbnailsAnzeigen;
    private JScrollPane scrollPaneTableXmpProperties;
    private JScrollPane scrollPaneListFileNames;
    /**
     * The frame whose location is saved and restored and which the OK button disposes;
     * buttonOkActionPerformed checks it for null before disposing it.
     */
    private JFrame parentFrame;
    /**
     * Inhalt: Aktuelles Verzeichnis
     */
    private String currentDir = "";
    /**
     * Inhalt: Aktuell ausgesuchte XMP-Datei
     */
    private String currentFileName = "";
    /**
     * Inhalt: Ausgesuchte Datei
     * Wert String
     */
    private static final String propertyKeySelectedXmpFile = "selectedFile";
    /**
     * Inhalt: Filter der im Panel mit den XMP - Eigenschaften anzuzeigenden Werte
     * Wert String
     */
    private static final String propertyKeySelectedXmpPropertiesFilter = "propertiesFilter";
    /**
     * Inhalt: Maximale Anzahl der im Auswahlliste zu speichernden Verzeichnisse
     * Wert Integer
     */
    private static final String propertyKeyMaxCountDirectories = "DirectoriesMaxCount";
    /**
     * Inhalt: Spaltenindes der XMP -Properties-Tabelle, nach der zuletzt sortiert wurde
     */
    private Integer lastSortedColumnIndex = new Integer(0);
    /**
     * Inhalt: Sortierreihenfolge der Spalte, nach der zuletzt sortiert wurde
     */
    private XmpPropertiesTableModel.SortOrder sortOrder = XmpPropertiesTableModel.SortOrder.UNSORTED;

    public XmpViewerPanel(JFrame parentFrame) {
        this.parentFrame = parentFrame;
        // Order matters: initGUI builds the components and attaches their listeners,
        // readPersistent then restores state, partly through those listeners, and
        // listenToComponents runs last so the key listener reaches components that already exist.
        initGUI();
        readPersistent();
        listenToComponents();
    }
   
    private void buttonAboutActionPerformed(ActionEvent evt) {
        JOptionPane.showMessageDialog(this, Messages.getString("XmpViewerPanel.2"), Messages.getString("XmpViewerPanel.3"), JOptionPane.INFORMATION_MESSAGE);
    }

    private void buttonVerzeichnisActionPerformed(ActionEvent evt) {
        // The chooser opens at the current directory. Cancelling changes nothing, and choosing the
        // current directory again is ignored because force is false.
        JFileChooser fileChooser = new JFileChooser(currentDir);
        initFileChooser(fileChooser);
        if (fileChooser.showOpenDialog(getParent()) == JFileChooser.APPROVE_OPTION) {
            changeDirectory(fileChooser.getSelectedFile().getAbsolutePath(), false);
        }
    }

    /**
     * Leert die XMP-Tabelle und das Thumbnail
     * Setzt das Aktuelle Verzeichnis
     * Setzt die Auswahlliste im Auswahlpanel
     * @param force Auch ausführen wenn das Verzeichnis schon das aktuelle ist
     */
    private void changeDirectory(String directory, boolean force) {
        if (force == false && directory.equals(currentDir)) {
            return;
        }
        // The model check passes for the model set in initGUI; with any other model type the
        // method would do nothing at all.
        final ComboBoxModel cbModel = comboBoxDirectories.getModel();
        if (cbModel instanceof RecentDirectoriesComboboxModel) {
            final RecentDirectoriesComboboxModel model = (RecentDirectoriesComboboxModel) cbModel;
            // The table is emptied first, so the old file's properties do not stay visible next to
            // a file list from another directory.
            tableXmpProperties.setModel(new DefaultTableModel());
            // The file name is kept only when the same directory is forced again; refresh relies
            // on this to reload the file afterwards.
            if (!directory.equals(currentDir)) currentFileName = "";
            // currentDir is assigned before setRecent. If the combo box item listener fires during
            // setRecent, comboBoxDirectoriesItemStateChanged then sees the same directory and does
            // not call back into this method.
            currentDir = directory;
            panelThumbnail.setImageFileName(null);
            model.setRecent(directory);
            setFileNameList();
        }
    }

    /**
     * Initialisiert den Dateiauswahldialog
     * @param fileChooser Die Komponente
     */
    private void initFileChooser(JFileChooser fileChooser) {
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setDialogTitle(Messages.getString("XmpViewerPanel.4"));
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setDragEnabled(false);
    }

    private void checkBoxThumbnailsAnzeigenItemStateChanged(ItemEvent evt) {
        // A thumbnail is shown only when the box is checked and a file is selected. Every other
        // case falls through to clearing the panel, including unchecking the box.
        if (checkBoxThumbnailsAnzeigen.isSelected()) {
            final String fileName = getFileName();
            if (fileName != null && fileName.length() > 0) {
                showThumbnail(fileName);
                return;
            }
        }
        setHourglassCursor();
        panelThumbnail.setImageFileName(null);
        panelThumbnail.repaint();
        setNormalCursor();
    }

    private void listFileNamesValueChanged(ListSelectionEvent evt) {
        // Selection events also arrive when the list data is replaced and the selection
        // disappears; the empty string makes those calls no-ops. Reselecting the file already
        // shown is skipped too, so the table is not rebuilt.
        final String fileName = getSelectedFileName();
        if (fileName.length() > 0 && fileName.equals(currentFileName) == false) {
            showXmpFile(fileName, false);
        }
    }

    /**
     * Liefert den Namen der ausgewählten Datei
     * @return Name. Ist dann gültig, wenn eine Datei ausgewählt ist
     */
    private String getSelectedFileName() {
        // The list holds bare names, so the full path is rebuilt from currentDir. For example,
        // currentDir /pics and entry a.xmp give /pics, the platform separator, then a.xmp.
        final Object selectedFile = listFileNames.getSelectedValue();
        if (selectedFile instanceof String) {
            return currentDir + File.separator + (String) selectedFile;
        }
        return "";  // Keine Datei ausgewählt
    }

    /**
     * Aktualisiert die XMP-Anzeige
     * @param fileName    Name der Datei, die im XMP-Format analysiert werden soll
     * @param force       Auch dann, wenn keine (andere) Datei ausgewählt wurde hier im Programm
     */
    private void showXmpFile(String fileName, boolean force) {
        // Without force, an empty name or the file already shown does nothing. refresh passes
        // force because changeDirectory has just put an empty model in the table while
        // currentFileName still names the file.
        if (force || (!fileName.equals(currentFileName) && fileName.length() > 0)) {
            currentFileName = fileName;
            // A new model is built on every load with whatever filter is selected at that moment.
            // It starts unsorted, which is why refresh sorts again afterwards.
            tableXmpProperties.setModel(new XmpPropertiesTableModel(fileName, getXmpPropertiesFilter()));
            if (checkBoxThumbnailsAnzeigen.isSelected()) {
                showThumbnail(fileName);
            }
        }
    }

    /**
     * Sucht im aktuellen Verzeichnis eine Bilddatei mit demselben Namenspräfix wie
     * <code>fileName</code> und zeigt sie im Thumbnail-Panel an.
     */
    private void showThumbnail(String fileName) {
        // Only the first file that Util.getFiles returns is used. When nothing matches or the
        // lookup returns null, the panel is cleared so that an earlier thumbnail does not remain.
        FileFilter fileFilter = new FileFilter();
        setThumbnailPattern(fileName, fileFilter);
        File[] files = Util.getFiles(currentDir, fileFilter);
        if (files != null && files.length > 0) {
            final File file = files[0];
            panelThumbnail.setImageFileName(file.getAbsolutePath());
        } else {
            panelThumbnail.setImageFileName(null);
        }
        panelThumbnail.repaint();
    }

    private void setThumbnailPattern(String fileName, FileFilter fileFilter) {
        // Pattern.quote makes the name prefix literal, so dots or brackets in it are not read as
        // regex syntax. The regex \.* then allows any run of dots, including none, before the
        // suffix. If Util.getPrefix yields IMG_1 and a suffix is S, the pattern added is
        // \QIMG_1\E\.*S.
        fileName = Pattern.quote(Util.getPrefix(new File(fileName).getName()));
        fileName += "\\.*";
        // One accept pattern per supported suffix goes into the same filter, so a picture with
        // that prefix in any supported format is accepted.
        for (String fileType : ThumbnailPanel.getSupportedFileTypeSuffixes()) {
            fileFilter.addAcceptPattern(fileName + fileType);
        }
    }

    /**
     * Setzt die nach dem Dateifilter gefundenen Dateinamen des Verzeichnisses sortiert in die Liste
     */
    private void setFileNameList() {
        // If Util.getFiles returns null, the list keeps its current entries. Otherwise the list
        // data is replaced, which also drops the selection.
        File[] files = Util.getFiles(currentDir, getFileFilter());
        if (files != null) {
            listFileNames.removeAll();
            listFileNames.setListData(getFilenames(files));
        }
    }

    private Vector<String> getFilenames(File[] files) {
        int filecount = files.length;
        Vector<String> filenames = new Vector<String>(files.length);
        for (int index = 0; index < filecount; index++) {
            filenames.add(files[index].getName());
        }
        // Natural String order is case-sensitive and puts capitals first. For example, b.xmp,
        // A.xmp and a.xmp become A.xmp, a.xmp, b.xmp.
        Collections.sort(filenames);
        return filenames;
    }

    private void buttonOkActionPerformed(ActionEvent evt) {
        // Settings are saved before the frame is disposed.
        writePersistent(); // Einstellungen vor dem Beenden sichern
        if (parentFrame != null) {
            parentFrame.dispose();
        }
    }

    public void writePersistent() {
        PersistentAppSizes.writePersistentPreferredSize(this);
        PersistentAppSizes.writePersistentLocation(parentFrame);
        PersistentSettings.getInstance().writePersistentInput(this);
        // The directory, file, filter and count steps only set entries in the shared properties.
        // writeToFile runs last so that all of those entries are in place before the file is
        // written.
        writePersistentDir();
        writePersistentSelectedXmpFile();
        writePersistentSelectedXmpPropertiesFilter();
        writePersistentMaxCountDirectories();
        PersistentSettings.getInstance().writeToFile();
    }

    private void writePersistentMaxCountDirectories() {
        // The count is stored as decimal text. A spinner value of 10 becomes "10", which
        // readPersistentMaxCountDirectories parses back with Integer.parseInt.
        final SpinnerModel spModel = spinnerMaxCountDirectories.getModel();
        if (spModel instanceof SpinnerNumberModel) {
            final SpinnerNumberModel spinnerModel = (SpinnerNumberModel) spModel;
            final Object maxCount = spinnerModel.getValue();
            if (maxCount instanceof Integer) {
                final Properties properties = PersistentSettings.getInstance().getProperties();
                properties.setProperty(propertyKeyMaxCountDirectories, maxCount.toString());
            }
        }
    }

    private void writePersistentSelectedXmpFile() {
        // The bare list entry is stored, not the full path, so on restore it is matched against
        // the names of the reloaded directory. With nothing selected, the key keeps whatever value
        // it already had.
        final Object seletedValue = listFileNames.getSelectedValue();
        if (seletedValue != null && seletedValue instanceof String) {
            final String fileName = (String) seletedValue;
            final Properties properties = PersistentSettings.getInstance().getProperties();
            properties.setProperty(propertyKeySelectedXmpFile, fileName);
        }
    }

    private void writePersistentSelectedXmpPropertiesFilter() {
        // The filter is stored by its toString text. readPersistentXmpPropertiesFilter wraps that
        // text in a probe filter to find the matching list entry again.
        final Object seletedValue = listXmpPropertiesFilter.getSelectedValue();
        if (seletedValue != null) {
            final String filterDescription = seletedValue.toString();
            final Properties properties = PersistentSettings.getInstance().getProperties();
            properties.setProperty(propertyKeySelectedXmpPropertiesFilter, filterDescription);
        }
    }

    private void writePersistentDir() {
        // Writing the recent directories is left to the model, which puts its own entries into the
        // shared properties.
        final ComboBoxModel cbModel = comboBoxDirectories.getModel();
        if (cbModel instanceof RecentDirectoriesComboboxModel) {
            final RecentDirectoriesComboboxModel model = (RecentDirectoriesComboboxModel) cbModel;
            model.write(PersistentSettings.getInstance().getProperties());
        }
    }

    private void readPersistent() {
        // The order of these steps matters. The current directory is taken before the maximum
        // count is applied, so the combo box listener does not see the count's rebuild of the list
        // as a new choice; the directory is loaded after both. The directory must be loaded before
        // the filters are restored. The file list must be filled before the saved file can be
        // selected.
        PersistentAppSizes.setPersistentLocation(parentFrame);
        PersistentAppSizes.setPersistentPreferredSize(this);
        PersistentSettings.getInstance().readPersistentInput(this);
        setCurrentDirectory();
        readPersistentMaxCountDirectories();
        // The saved directory is loaded only if it still exists as a directory. Otherwise the file
        // list stays empty until the user picks a directory.
        if (currentDir != null && new File(currentDir).exists() && new File(currentDir).isDirectory()) {
            changeDirectory(currentDir, true);
        }
        // When the filter is restored, the table still holds an empty default model, so its
        // listener does not requery anything. The restored filter takes effect when the first file
        // is loaded.
        readPersistentXmpPropertiesFilter();
        readPersistentFileFilter();
        readPersistentSelectedXmpFile();
    }

    private void readPersistentMaxCountDirectories() {
        final Properties properties = PersistentSettings.getInstance().getProperties();
        if (properties.containsKey(propertyKeyMaxCountDirectories)) {
            final ComboBoxModel cbModel = comboBoxDirectories.getModel();
            if (cbModel instanceof RecentDirectoriesComboboxModel) {
                final RecentDirectoriesComboboxModel dirModel = (RecentDirectoriesComboboxModel) cbModel;
                try {
                    // A value that is not a whole number lands in the catch block below, and both
                    // the directory model and the spinner keep their current counts.
                    final int maxValue = Integer.parseInt(properties.getProperty(propertyKeyMaxCountDirectories));
                    // The model is set first. If setting the spinner changes its value, the
                    // spinner's listener passes the same count to the model a second time.
                    dirModel.setMaxCount(maxValue);
                    final SpinnerModel spModel = spinnerMaxCountDirectories.getModel();
                    if (spModel instanceof SpinnerNumberModel) {
                        final SpinnerNumberModel spinnerModel = (SpinnerNumberModel) spModel;
                        spinnerModel.setValue(new Integer(maxValue));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setCurrentDirectory() {
        // With no selected item, currentDir keeps its previous value.
        final Object item = comboBoxDirectories.getSelectedItem();
        if (item != null) {
            currentDir = item.toString();
        }
    }

    private void readPersistentXmpPropertiesFilter() {
        final Properties properties = PersistentSettings.getInstance().getProperties();
        if (properties.containsKey(propertyKeySelectedXmpPropertiesFilter)) {
            // The probe filter carries only the saved description, so the entry is selected only
            // if one in the list model equals it. Without a saved key the first entry is
            // preselected, so a filter is chosen before the first file is shown.
            final String filterTypeDescription =
                    properties.getProperty(propertyKeySelectedXmpPropertiesFilter);
            listXmpPropertiesFilter.setSelectedValue(
                    new XmpPropertiesFilter(filterTypeDescription, null), true);
        } else {
            listXmpPropertiesFilter.setSelectedIndex(0);
        }
    }

    private void readPersistentFileFilter() {
        // The key is formed from the runtime class name plus a suffix; this class never writes
        // that key itself. If the restored item changes the selection, the combo's item listener
        // rebuilds the file list with that filter.
        final String key = getClass().getName() + ".comboBoxFileFilter";
        final Properties properties = PersistentSettings.getInstance().getProperties();
        if (properties.containsKey(key)) {
            final String fileTypeDescription = properties.getProperty(key);
            // equals überschrieben, Beschreibung ist der Vergleichsparameter
            comboBoxFileFilter.setSelectedItem(new XmpFileFilter(fileTypeDescription, null));
        }
    }

    private void readPersistentSelectedXmpFile() {
        final Properties properties = PersistentSettings.getInstance().getProperties();
        // The stored bare name is selected in the list that was already filled. The selection
        // listener then loads the file and, if the box is checked, its thumbnail.
        if (properties.containsKey(propertyKeySelectedXmpFile)) {
            final String selectedXmpFile = properties.getProperty(propertyKeySelectedXmpFile);
            selectFile(selectedXmpFile, false);
        }
    }

    /**
     * Wählt eine Datei aus und bewirkt eine Anzeige derselben im XMP-Panel
     * @param filename Dateinamen
     * @param force    Auch dann, wenn die Datei gerade aktuell ist
     */
    private void selectFile(String filename, boolean force) {
        // Without force, the method returns early when the list's current selection text equals
        // currentFileName. Otherwise the name is selected and scrolled into view, and
        // listFileNamesValueChanged loads the file.
        final Object selectedValue = listFileNames.getSelectedValue();
        if (!force && selectedValue != null && selectedValue.toString().equals(this.currentFileName)) {
            return;
        }
        listFileNames.setSelectedValue(filename, true);
    }

    /**
     * Liefert die vollständige XMP-Dateinamen der ausgesuchten Datei.
     * @return null: Es ist keine Datei ausgekwält
     */
    private String getFileName() {
        // Builds the same path as getSelectedFileName but returns null instead of an empty string;
        // the thumbnail handler tests for both.
        final Object seletedValue = listFileNames.getSelectedValue();
        if (seletedValue == null) {
            return null;
        }
        if (seletedValue instanceof String) {
            String fileName = (String) seletedValue;
            return currentDir + File.separator + fileName;
        }
        return null;
    }

    /**
     * Liefert den FileFilter nach dem nach XMP - Datein gesucht wird.
     * @return in der Beschreibung die Pattern-Trenner, in der Pattern-Liste den eigentlichen Filter
     */
    private FileFilter getFileFilter() {
        // A fixed filter is used when the combo selection is not an XmpFileFilter. Read as a
        // regular expression, .*\.[Xx][Mm][Pp] accepts names ending in xmp in any letter case,
        // such as photo.XMP or a.Xmp.
        final Object selectedItem = comboBoxFileFilter.getSelectedItem();
        if (selectedItem instanceof XmpFileFilter) {
            final XmpFileFilter fileType = (XmpFileFilter) selectedItem;
            return fileType.getFileFilter();
        }
        // Notlösung
        return new FileFilter(".*\\.[Xx][Mm][Pp]", XmpFileFilterComboBoxModel.getFileFilterPatternDelimiter());
    }

    private void comboBoxFileFilterItemStateChanged(ItemEvent evt) {
        // The selected name is taken before the list data is replaced, because replacing the data
        // drops the selection. Afterwards the same name is selected again, provided the new filter
        // still lists it.
        final Object selected = listFileNames.getSelectedValue();
        // An item listener is called for the deselected item and again for the selected one. Each
        // call rebuilds the list from the filter selected at that moment, so both calls produce
        // the same list.
        listFileNames.removeAll();
        panelThumbnail.setImageFileName(null);
        setFileNameList();
        if (selected != null) {
            selectFile(selected.toString(), false);
        }
    }

    private XmpPropertiesFilter getXmpPropertiesFilter() {
        // Returns null when no filter is selected. The value goes straight into a new
        // XmpPropertiesTableModel or into requery.
        return (XmpPropertiesFilter) listXmpPropertiesFilter.getSelectedValue();
    }

    private void listXmpPropertiesFilterValueChanged(ListSelectionEvent evt) {
        // Only an XmpPropertiesTableModel is requeried in place. While the table shows the empty
        // default model, a filter change waits for the next file load.
        final TableModel model = tableXmpProperties.getModel();
        if (model instanceof XmpPropertiesTableModel) {
            final XmpPropertiesTableModel xmpPropertiesTableModel = (XmpPropertiesTableModel) model;
            xmpPropertiesTableModel.requery(getXmpPropertiesFilter());
        }
    }

    private void setHourglassCursor() {
        final Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
        setCursor(hourglassCursor);
    }

    private void setNormalCursor() {
        final Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        setCursor(normalCursor);
    }

    private void maxDirectoriesCountChanged(ChangeEvent evt) {
        // Each spinner change goes straight into the recent-directories model. The count reaches
        // the settings only when writePersistent runs.
        ComboBoxModel cbModel = comboBoxDirectories.getModel();
        if (cbModel instanceof RecentDirectoriesComboboxModel) {
            RecentDirectoriesComboboxModel dirModel = (RecentDirectoriesComboboxModel) cbModel;
            final SpinnerModel spModel = spinnerMaxCountDirectories.getModel();
            if (spModel instanceof SpinnerNumberModel) {
                final SpinnerNumberModel spinnerModel = (SpinnerNumberModel) spModel;
                final Object value = spinnerModel.getValue();
                if (value instanceof Integer) {
                    Integer maxValue = (Integer) value;
                    dirModel.setMaxCount(maxValue);
                }
            }
        }
    }

    private void comboBoxDirectoriesItemStateChanged(ItemEvent evt) {
        // The listener is called for the deselected and for the selected item. The comparison with
        // currentDir turns the repeated call into a no-op, and the same happens to any event
        // raised while changeDirectory updates the model.
        final Object selectedItem = comboBoxDirectories.getSelectedItem();
        if (selectedItem != null) {
            final String directory = selectedItem.toString();
            if (directory.equals(currentDir) == false) {
                changeDirectory(directory, false);
            }
        }
    }

    private void buttonRefreshDirActionPerformed(ActionEvent evt) {
        refresh();
    }

    private void refresh() {
        // The order avoids a double load. changeDirectory keeps currentFileName for the same
        // directory, and showXmpFile reloads the file with force into a fresh model. Selecting the
        // bare name afterwards meets the check in listFileNamesValueChanged, so the file is not
        // loaded again.
        if (currentDir != null && new File(currentDir).isDirectory()) {
            changeDirectory(currentDir, true);
            // A file that has been deleted in the meantime is not shown again, and the table stays
            // empty.
            if (currentFileName != null && new File(currentFileName).exists()) {
                showXmpFile(currentFileName, true);
                listFileNames.setSelectedValue(new File(currentFileName).getName(), true);
                // The fresh model is unsorted, so the last column and order are applied again.
                // While sortOrder is still UNSORTED, no sort has ever been chosen and nothing is
                // done.
                if (sortOrder != XmpPropertiesTableModel.SortOrder.UNSORTED) {
                    sortXmpPropertiesTable(lastSortedColumnIndex);
                }
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Only the release of F5 counts. The panel is registered on each component held in a
        // field, so the key works while any of those components has the focus.
        if (e.getKeyCode() == KeyEvent.VK_F5) {
            refresh();
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    private void tableHeaderMouseClicked(MouseEvent e) {
        // columnAtPoint gives the column under the click. The new order is computed before
        // lastSortedColumnIndex is updated, because reverseSortOrder compares the clicked column
        // with the previous one.
        final Integer columnIndex =
                new Integer(((JTableHeader) e.getComponent()).columnAtPoint(e.getPoint()));
        reverseSortOrder(columnIndex);
        sortXmpPropertiesTable(columnIndex);
        lastSortedColumnIndex = columnIndex;
    }

    /**
     * Setzt die Sortierreihenfolge: ASCENDING bei erster Sortierung oder neuer Spalte,
     * sonst die umgekehrte Reihenfolge
     * @param columnIndex      Spaltenindex
     */
    private void reverseSortOrder(Integer columnIndex) {
        // Example: a first click on column 2 gives ASCENDING, a second click on column 2 reverses
        // the order through getReversedSortOrder, and a click on column 0 then starts again at
        // ASCENDING. The boxed indexes are compared with equals, not ==.
        if (sortOrder == XmpPropertiesTableModel.SortOrder.UNSORTED) {
            sortOrder = XmpPropertiesTableModel.SortOrder.ASCENDING;
        } else if (columnIndex.equals(lastSortedColumnIndex)) {
            sortOrder = XmpPropertiesTableModel.getReversedSortOrder(sortOrder);
        } else {
            sortOrder = XmpPropertiesTableModel.SortOrder.ASCENDING;
        }
    }

    /**
     * Sortiert die XMP - Tabelle in der aktuellen Sortierreihenfolge
     * @param columnIndex     Spaltenindex, nach der sortiert werden soll
     */
    private void sortXmpPropertiesTable(Integer columnIndex) {
        // With the empty default model in the table, nothing is sorted, but the caller still
        // records the order and the column, so later sorts in refresh use them.
        final TableModel model = tableXmpProperties.getModel();
        if (model instanceof XmpPropertiesTableModel) {
            final XmpPropertiesTableModel xmpPropertiesTableModel = (XmpPropertiesTableModel) model;
            xmpPropertiesTableModel.sort(columnIndex, sortOrder);
        }
    }

    /** Horcht zusätzlich zu allen Komponenten Tasten ab. */
    private void listenToComponents() {
        // getDeclaredFields lists the fields of the runtime class, static ones and parentFrame
        // included. The instanceof test keeps only Swing components, so the frame and the string
        // constants are skipped.
        final Class<? extends JPanel> c = getClass();
        final Field[] fields = c.getDeclaredFields();
        for (int index = 0; index < fields.length; index++) {
            try {
                final Field field = fields[index];
                final Object object = field.get(this);
                field.setAccessible(true);
                if (object instanceof JComponent) {
                    final JComponent component = (JComponent) object;
                    component.addKeyListener(this);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void initGUI() {
        try {
            // Three rows and three columns. The top row gets no extra height, the middle row takes
            // 70 percent of spare height and the bottom row 30 percent. The second and third
            // columns share spare width equally, and the first column gets none.
            GridBagLayout thisLayout = new GridBagLayout();
            thisLayout.rowWeights = new double[]{0.0, 0.7, 0.3};
            thisLayout.rowHeights = new int[]{7, 7, 7};
            thisLayout.columnWeights = new double[]{0.0, 0.5, 0.5};
            thisLayout.columnWidths = new int[]{7, 7, 7};
            this.setLayout(thisLayout);
            comboBoxDirectories = new JComboBox();
            // The model receives the shared settings properties when it is constructed, before any
            // listener is attached to the combo box.
            comboBoxDirectories.setModel(
                    new RecentDirectoriesComboboxModel(
                    PersistentSettings.getInstance().getProperties()));
            this.add(comboBoxDirectories, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            comboBoxDirectories.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent evt) {
                    comboBoxDirectoriesItemStateChanged(evt);
                }
            });
            {
                panelThumbnail = new ThumbnailPanel();
                panelThumbnail.setBorder(BorderFactory.createEtchedBorder());
                this.add(panelThumbnail, new GridBagConstraints(0, 2, 2, 1, 0.3, 0.3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
            }
            // Middle row from left to right: file list, properties filter list, properties table.
            // In the bottom row, the thumbnail spans the first two columns and the logo with the
            // controls sits in the third.
            this.add(getPanelXmpFiles(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
            this.add(getPanelXmpProperties(), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
            this.add(getPanelXmpPropertiesFilter(), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            this.add(getPanelLogoControls(), new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        } catch (Exception e) {
            // Exceptions are only printed, so the constructor goes on even if the layout was not
            // fully built.
            e.printStackTrace();
        }
    }

    /**
     * Runs the panel alone in a frame. Closing it with the window control disposes the frame
     * without calling writePersistent; in this class only the OK button saves.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.getContentPane().add(new XmpViewerPanel(frame));
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    private JCheckBox getCheckBoxThumbnailsAnzeigen() {
        if (checkBoxThumbnailsAnzeigen == null) {
            checkBoxThumbnailsAnzeigen = new JCheckBox();
            checkBoxThumbnailsAnzeigen.setText(Messages.getString("XmpViewerPanel.7"));
            // Checking or unchecking the box shows or clears the thumbnail of the current file at
            // once.
            checkBoxThumbnailsAnzeigen.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent evt) {
                    checkBoxThumbnailsAnzeigenItemStateChanged(evt);
                }
            });
        }
        return checkBoxThumbnailsAnzeigen;
    }

    private JButton getButtonAbout() {
        if (buttonAbout == null) {
            buttonAbout = new JButton();
            buttonAbout.setText(Messages.getString("XmpViewerPanel.8"));
            buttonAbout.setMnemonic(KeyEvent.VK_B);
            buttonAbout.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    buttonAboutActionPerformed(evt);
                }
            });
        }
        return buttonAbout;
    }

    private JComboBox getComboBoxFileFilter() {
        if (comboBoxFileFilter == null) {
            final ComboBoxModel comboBoxFileTypeModel = new XmpFileFilterComboBoxModel();
            comboBoxFileFilter = new JComboBox();
            comboBoxFileFilter.setModel(comboBoxFileTypeModel);
            // Choosing another filter rebuilds the file list immediately through
            // comboBoxFileFilterItemStateChanged.
            comboBoxFileFilter.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent evt) {
                    comboBoxFileFilterItemStateChanged(evt);
                }
            });
        }
        return comboBoxFileFilter;
    }

    private JList getListXmpPropertiesFilter() {
        if (listXmpPropertiesFilter == null) {
            final ListModel comboBoxPropertiesFilterModel = new XmpPropertiesFilterListModel();
            listXmpPropertiesFilter = new JList();
            listXmpPropertiesFilter.setModel(comboBoxPropertiesFilterModel);
            listXmpPropertiesFilter.setBorder(new LineBorder(new Color(0, 0, 0), 1, false));
            // Single selection, so getXmpPropertiesFilter sees at most one filter.
            listXmpPropertiesFilter.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            listXmpPropertiesFilter.addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent evt) {
                    listXmpPropertiesFilterValueChanged(evt);
                }
            });
        }
        return listXmpPropertiesFilter;
    }

    private JPanel getPanelXmpFiles() {
        if (panelXmpFiles == null) {
            panelXmpFiles = new JPanel();
            GridBagLayout panelFileListLayout = new GridBagLayout();
            // One column. The file list in the top row takes the spare height, and the filter
            // combo below it keeps its own height.
            panelFileListLayout.columnWidths = new int[]{7};
            panelFileListLayout.rowHeights = new int[]{7, 7};
            panelFileListLayout.columnWeights = new double[]{0.1};
            panelFileListLayout.rowWeights = new double[]{0.9, 0.0};
            panelXmpFiles.setLayout(panelFileListLayout);
            {
                listFileNames = new JList();
                // Single selection keeps getSelectedValue unambiguous for the file handlers and
                // for saving the selected file.
                listFileNames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                listFileNames.addListSelectionListener(new ListSelectionListener() {

                    @Override
                    public void valueChanged(ListSelectionEvent evt) {
                        listFileNamesValueChanged(evt);
                    }
                });
                scrollPaneListFileNames = new JScrollPane(listFileNames);
            }
            panelXmpFiles.add(getComboBoxFileFilter(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
            panelXmpFiles.add(scrollPaneListFileNames, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        return panelXmpFiles;
    }

    private JPanel getPanelXmpProperties() {
        if (panelXmpProperties == null) {
            panelXmpProperties = new JPanel();
            GridBagLayout panelXmpInfoLayout = new GridBagLayout();
            panelXmpInfoLayout.rowWeights = new double[]{0.9, 0.0};
            panelXmpInfoLayout.rowHeights = new int[]{7, 7};
            panelXmpInfoLayout.columnWeights = new double[]{0.1};
            panelXmpInfoLayout.columnWidths = new int[]{7};
            panelXmpProperties.setLayout(panelXmpInfoLayout);
            tableXmpProperties = new JTable();
            // Cell selection lets single property values be selected. Header clicks drive the
            // sorting through tableHeaderMouseClicked and the model's own sort.
            tableXmpProperties.setCellSelectionEnabled(true);
            tableXmpProperties.getTableHeader().addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent evt) {
                    tableHeaderMouseClicked(evt);
                }
            });
            scrollPaneTableXmpProperties =
                    new JScrollPane(tableXmpProperties,
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            panelXmpProperties.add(scrollPaneTableXmpProperties, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        return panelXmpProperties;
    }

    private JPanel getPanelControls() {
        if (panelControls == null) {
            panelControls = new JPanel();
            GridBagLayout panelControlsLayout = new GridBagLayout();
            panelControlsLayout.columnWidths = new int[]{7};
            panelControlsLayout.rowHeights = new int[]{7, 7};
            panelControlsLayout.columnWeights = new double[]{0.1};
            panelControlsLayout.rowWeights = new double[]{0.1, 0.1};
            panelControls.setLayout(panelControlsLayout);
            // The settings box sits above the buttons, and its 30 pixel bottom inset keeps the two
            // apart.
            panelControls.add(getPanelSettings(), new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 30, 0), 0, 0));
            panelControls.add(getPanelButtons(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        return panelControls;
    }

    private JPanel getPanelXmpPropertiesFilter() {
        if (panelXmpPropertiesFilter == null) {
            panelXmpPropertiesFilter = new JPanel();
            GridBagLayout panelXmpPropertiesFilterLayout = new GridBagLayout();
            panelXmpPropertiesFilterLayout.rowWeights = new double[]{0.1};
            panelXmpPropertiesFilterLayout.rowHeights = new int[]{7};
            panelXmpPropertiesFilterLayout.columnWeights = new double[]{0.1};
            panelXmpPropertiesFilterLayout.columnWidths = new int[]{7};
            panelXmpPropertiesFilter.setLayout(panelXmpPropertiesFilterLayout);
            panelXmpPropertiesFilter.add(getScrollPaneXmpPropertiesFilter(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        return panelXmpPropertiesFilter;
    }

    private JScrollPane getScrollPaneXmpPropertiesFilter() {
        if (scrollPaneXmpPropertiesFilter == null) {
            scrollPaneXmpPropertiesFilter = new JScrollPane();
            scrollPaneXmpPropertiesFilter.setViewportView(getListXmpPropertiesFilter());
        }
        return scrollPaneXmpPropertiesFilter;
    }

    private JSpinner getSpinnerMaxCountDirectories() {
        if (spinnerMaxCountDirectories == null) {
            final SpinnerNumberModel spinnerMaxCountDirectoriesModel =
                    new SpinnerNumberModel(RecentDirectoriesComboboxModel.getDefaultMaxCount(), 1, 25, 1);
            spinnerMaxCountDirectories = new JSpinner();
            spinnerMaxCountDirectories.setModel(spinnerMaxCountDirectoriesModel);
            spinnerMaxCountDirectories.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent evt) {
                    maxDirectoriesCountChanged(evt);
                }
            });
        }
        return spinnerMaxCountDirectories;
    }

    private JLabel getLabelMaxDirectoryCount() {
        if (labelMaxDirectoryCount == null) {
            labelMaxDirectoryCount = new JLabel();
            labelMaxDirectoryCount.setText(Messages.getString("XmpViewerPanel.1"));
        }
        return labelMaxDirectoryCount;
    }

    private JPanel getPanelSettings() {
        if (panelSettings == null) {
            panelSettings = new JPanel();
            GridBagLayout panelSettingsLayout = new GridBagLayout();
            panelSettingsLayout.rowWeights = new double[]{0.1, 0.1};
            panelSettingsLayout.rowHeights = new int[]{7, 7};
            panelSettingsLayout.columnWeights = new double[]{0.1};
            panelSettingsLayout.columnWidths = new int[]{7};
            panelSettings.setLayout(panelSettingsLayout);
            panelSettings.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            panelSettings.add(getCheckBoxThumbnailsAnzeigen(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            panelSettings.add(getPanelSettingsMaxDirectories(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        }
        return panelSettings;
    }

    private JPanel getPanelSettingsMaxDirectories() {
        if (panelSettingsMaxDirectories == null) {
            panelSettingsMaxDirectories = new JPanel();
            GridBagLayout panelSettingsMaxDirectoriesLayout = new GridBagLayout();
            panelSettingsMaxDirectoriesLayout.rowWeights = new double[]{0.1};
            panelSettingsMaxDirectoriesLayout.rowHeights = new int[]{7};
            panelSettingsMaxDirectoriesLayout.columnWeights = new double[]{0.1, 0.1};
            panelSettingsMaxDirectoriesLayout.columnWidths = new int[]{7, 7};
            panelSettingsMaxDirectories.setLayout(panelSettingsMaxDirectoriesLayout);
            panelSettingsMaxDirectories.add(getSpinnerMaxCountDirectories(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            panelSettingsMaxDirectories.add(getLabelMaxDirectoryCount(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        }
        return panelSettingsMaxDirectories;
    }

    private JPanel getPanelButtons() {
        if (panelButtons == null) {
            panelButtons = new JPanel();
            buttonVerzeichnis = new JButton();
            // The buttons appear in the order they are added under the panel's default layout:
            // directory, refresh, about, OK. Their mnemonics are V, A, B and O.
            panelButtons.add(buttonVerzeichnis);
            panelButtons.add(getButtonRefreshDir());
            buttonVerzeichnis.setText(Messages.getString("XmpViewerPanel.5"));
            buttonVerzeichnis.setMnemonic(KeyEvent.VK_V);
            buttonVerzeichnis.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    buttonVerzeichnisActionPerformed(evt);
                }
            });

            buttonOk = new JButton();
            panelButtons.add(getButtonAbout());
            panelButtons.add(buttonOk);
            buttonOk.setText(Messages.getString("XmpViewerPanel.6"));
            buttonOk.setMnemonic(KeyEvent.VK_O);
            buttonOk.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    buttonOkActionPerformed(evt);
                }
            });
        }
        return panelButtons;
    }

    private JPanel getPanelLogoControls() {
        if (panelLogoControls == null) {
            panelLogoControls = new JPanel();
            GridBagLayout panelLogoControlsLayout = new GridBagLayout();
            panelLogoControlsLayout.rowWeights = new double[]{0.1, 0.1};
            panelLogoControlsLayout.rowHeights = new int[]{7, 7};
            panelLogoControlsLayout.columnWeights = new double[]{0.1};
            panelLogoControlsLayout.columnWidths = new int[]{7};
            panelLogoControls.setLayout(panelLogoControlsLayout);
            // The logo is anchored at the top of the column, with the controls in the row below
            // it.
            panelLogoControls.add(getPanelControls(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            panelLogoControls.add(getImageIconPanelXmpLogo(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        }
        return panelLogoControls;
    }

    private ImageIconPanel getImageIconPanelXmpLogo() {
        if (imageIconPanelXmpLogo == null) {
            // The logo is loaded from a classpath resource path, not from a file in the current
            // directory.
            imageIconPanelXmpLogo = new ImageIconPanel("/de/torbevio/xmpviewer/resource/xmp-hoehe-32.gif");
        }
        return imageIconPanelXmpLogo;
    }

    private JButton getButtonRefreshDir() {
        if (buttonRefreshDir == null) {
            buttonRefreshDir = new JButton();
            buttonRefreshDir.setText(Messages.getString("XmpViewerPanel.9"));
            buttonRefreshDir.setMnemonic(KeyEvent.VK_A);
            buttonRefreshDir.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    buttonRefreshDirActionPerformed(evt);
                }
            });
        }
        return buttonRefreshDir;
    }
}
