/*
 * Holds one shared Properties object for the application and persists it as Settings.properties in
 * a directory under the user's home. getProperties loads lazily: the first call creates the
 * directory and file if they are missing and then reads them. setAppName should therefore come
 * before that first call, or the home directory itself is used. readPersistentInput and
 * writePersistentInput use reflection over a panel's declared fields to copy text field, combo box
 * and check box values to and from keys of the form class name, dot, field name. Each write path
 * ends in writeToFile, which replaces the file with the current properties.
 */
package de.torbevio.xmpviewer.util;

import de.torbevio.xmpviewer.resource.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Singleton-Klasse für persistente Einstellungen der Anwendung z.B. Text in Formular-Elementen.
 *
 * Speichert Texte von JTextField, JComboBox, JCheckBox in einer Datei:
 * Benutzer-Verzeichnis/.de.example_vendor/<den Wert von appName>/<den Wert von getFileName()>
 * Der schlüssel in der Settings-Datei hat das Format Panel-Name.Komponenten-Name
 *
 */

public class PersistentSettings {

    /**
     * Null until getProperties first runs; writeToFile reads this field directly, so a load has to
     * happen before any write.
     */
    private Properties    appProperties;
    /**
     * Names the last directory level; when null, the settings file sits directly in the home
     * directory.
     */
    private String        appName;
    private static PersistentSettings instance        = null;

    /**
     * Creates the single instance on first use; the private constructor prevents other instances.
     */
    public  static PersistentSettings getInstance() {

        if (instance == null) {
            instance = new PersistentSettings();
        }

        return instance;

    }

    public Properties getProperties () {

        // Loads only once, so later calls return the same object even if the file changes on disk.
        if (appProperties == null) {

            appProperties = new Properties();

            // Creating an empty file first means the following read normally finds a file to load.
            checkExistsFile();

            readFromFile();

        }

        return appProperties;

    }

    /** Privater Constructor */

    private PersistentSettings () {}

    @SuppressWarnings("unchecked")

    public void readPersistentInput (JPanel panel) {

        if (panel == null) return;

        final PersistentSettings settings            = getInstance();
        final Properties         properties          = settings.getProperties();

        // getDeclaredFields covers only fields declared in the panel's own class, not inherited
        // ones.
        final Class<? extends JPanel>  c             = panel.getClass();
        final String              fullClassFileName  = c.getName();
        final Field[]             fields             = c.getDeclaredFields();

        for (int i = 0; i < fields.length; i++) {

            final Field field = fields[i];

            // Private component fields would otherwise make field.get throw
            // IllegalAccessException.
            field.setAccessible(true);

            final String name = field.getName();
            // Example: field nameField in class a.b.FormPanel maps to key a.b.FormPanel.nameField.
            final String key  = fullClassFileName + "." + name;    // NON-NLS

            try {

                // Fields with no stored key keep the value the panel already has.
                if (properties.containsKey(key)) {

                    final String propValue = properties.getProperty(key);

                    // The type is compared with equals, so only fields declared exactly as
                    // JTextField, JComboBox or JCheckBox are handled.
                    if (field.getType().equals(JTextField.class)) {

                        ((JTextField)field.get(panel)).setText(propValue);

                    } else if (field.getType().equals(JComboBox.class)) {

                        final JComboBox comboBox = (JComboBox)field.get(panel);

                        // An editable combo box gets the stored text added as an item when its
                        // model lacks it; a non-editable one only has the value selected, without
                        // adding it.
                        if (comboBox.isEditable() &&
                           !ComboBoxUtil.hasItem(comboBox.getModel(), propValue)    ) {

                            comboBox.addItem(propValue);

                        }

                        comboBox.setSelectedItem(propValue);

                    } else if (field.getType().equals(JCheckBox.class) && field.get(panel) != null) {

                        ((JCheckBox)field.get(panel)).setSelected(propValue.equals("1"));

                    } // fi

                } // fi

            } catch (IllegalAccessException ex) {

                // An inaccessible field is reported and skipped, and the loop goes on with the
                // next field.
                ex.printStackTrace();

            } // dry

        } // rof

    }

    /**
     * Schreibt persistente Eingaben eines JPanels.
     * Unterstützt JTextField, JComboBox, JCheckBox.
     *
     * @param panel Panel
     */
    @SuppressWarnings("unchecked")
    public void writePersistentInput (JPanel panel) {

        if (panel == null) return;

        final PersistentSettings settings            = getInstance();
        final Properties         properties          = settings.getProperties();

        final Class<? extends JPanel>  c             = panel.getClass();
        final String              fullClassFileName  = c.getName();
        final Field[]             fields             = c.getDeclaredFields();

        String                    propValue          = "";                   // NON-NLS

        for (int i = 0; i < fields.length; i++) {

            final Field field = fields[i];

            field.setAccessible(true);

            final String name = field.getName();
            final String key  = fullClassFileName + "." + name;    // NON-NLS

            try {

                // Each matching field overwrites its key on every call; keys of fields no longer
                // present stay in the file.
                if (field.getType().equals(JTextField.class)) {

                    propValue = ((JTextField)field.get(panel)).getText();

                    properties.setProperty(key, propValue);

                } else if (field.getType().equals(JComboBox.class)) {

                    Object obj = ((JComboBox)field.get(panel)).getSelectedItem();

                    // String items are stored as they are and other items via toString; a null
                    // selection leaves any earlier stored value in place.
                    if (obj instanceof String) {

                        propValue = (String)obj;

                        properties.setProperty(key, propValue);

                    } else if (obj != null) {

                        propValue = obj.toString();

                        properties.setProperty(key, propValue);

                    }

                } else if (field.getType().equals(JCheckBox.class)) {

                    // Stored as 1 or 0, matching the equals("1") test in readPersistentInput.
                    propValue = ((JCheckBox)field.get(panel)).isSelected() ? "1" : "0";
                    properties.setProperty(key, propValue);

                } // fi

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } // dry

        }

        // Written once after all fields rather than once per field.
        settings.writeToFile();

    }

    /** Schreibt die Eigenschaften in eine Datei. */

    public void writeToFile () {

        try {

            // Opening the stream truncates the existing file, so afterwards it holds exactly the
            // current properties.
            FileOutputStream out = new FileOutputStream(getPropertyFilePath());

            // The header line includes appName, printed as null when it is unset.
            appProperties.store(out, "--- " + appName + " persistent settings ---");    // NON-NLS

            out.close();

        } catch (IOException ex) {

            ex.printStackTrace();

        }

    }

    /** Liest Eigenschaften aus einer Datei. */

    private void readFromFile() {

        try {

            FileInputStream in = new FileInputStream(getPropertyFilePath());

            appProperties.load(in);

            in.close();

        } catch (FileNotFoundException ex) {

            // A missing file leaves the properties empty; checkExistsFile normally creates the
            // file first.
            ex.printStackTrace();

        } catch (IOException ex) {

            ex.printStackTrace();

        }

    }

    /**
     * Liefert den Pfad der Datei, die die Anwendungseinstellungen hält.
     * Es wird nicht geprüft, ob die Datei, der Pfad oder das Verzeichnis existiert.
     *
     * @return Datei mit Pfad
     */
    private String getPropertyFilePath() {

        return getDirectory() + File.separator + getFileName();

    }

    /**
     * Liefert den Dateiname der Datei, die die Anwendungseinstellungen hält.
     *
     * @return Dateiname
     */
    private String getFileName() {

        return "Settings.properties";    // NON-NLS

    }

    /**
     * Setzt den Anwendungsnamen. Dieser wird als Verzeichnisnamen verwendet.
     *
     * @param appName Anwendungsname
     */
    public void setAppName(String appName) {

        this.appName = appName;

    }

    /**
     * Liefert das Verzeichnis hält die Anwendungseinstellungen .
     *
     * @return  Verzeichnis (Format: home-verzeichnis/name-dieses-pakets/<Anwendungsname>)
     */

    private String getDirectory() {

        final String home = System.getProperty("user.home");    // NON-NLS

        // With appName set, two levels are added below home: a fixed hidden folder, then appName.
        return home + (appName == null ? "" : File.separator + ".de.example_vendor" + File.separator + appName);

    }

    private void checkExistsFile() {

        try {

            checkExistsDirectory();

            final File file = new File(getPropertyFilePath());

            // createNewFile leaves an existing file untouched and returns false, so saved settings
            // survive.
            file.createNewFile();

        } catch (IOException ex) {

            ex.printStackTrace();

        }

    }

    private void checkExistsDirectory() {

        final String filePath = getDirectory();
        final File   file     = new File(filePath);

        // When mkdirs fails, only an error dialog is shown; the caller continues regardless.
        if (!file.exists()) {

            if (!file.mkdirs()) {

                // The message wraps the directory path between two resource strings, and the
                // dialog has no parent component.
                final String message = Messages.getString("PersistentSettings.1")
                                       + filePath
                                       + Messages.getString("PersistentSettings.2");
                final String title   = Messages.getString("PersistentSettings.3");

                JOptionPane.showMessageDialog(null,
                                              message,
                                              title,
                                              JOptionPane.ERROR_MESSAGE);

            } // fi

        } // fi

    }

}
