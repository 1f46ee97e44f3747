package de.torbevio.xmpviewer.model;

import de.torbevio.xmpviewer.util.Recent;

import java.io.File;
import java.util.Properties;

import javax.swing.DefaultComboBoxModel;

/**
 * Combobox-Model: Liste der zuletzt verwendeten Pfade.
 *
 */
public class RecentDirectoriesComboboxModel extends DefaultComboBoxModel {

    private static final long serialVersionUID = 1L;
    private static int defaultMaxCount = 10;
    private int maxCount = defaultMaxCount;
    /**
     * Built from the initial maxCount; later limits reach it only through setMaxCount, which also
     * reloads the list.
     */
    private Recent recentDirectories = new Recent("RecentDirectory", maxCount);

    /**
     * Konstruktor.
     * Liest die Liste der zuletzt benutzten Verzeichnisnamen aus dem
     * Properties-Objekt aus.
     *
     * @param properties Properties-Objekt
     *
     */
    public RecentDirectoriesComboboxModel(Properties properties) {
        recentDirectories.read(properties);
        setRecentDirectories();
    }

    /* Sets the recent 'maxCount' used directories into this combobox model.
     * Only existing directories which have not been added yet will be added to
     * the combobox model.
     */
    private void setRecentDirectories() {

        String[] dirnames = recentDirectories.getRecent();

        // Rebuilds from scratch, so each call reflects the current contents of recentDirectories.
        removeAllElements();

        for (int index = 0; index < dirnames.length; index++) {
            String dirname = dirnames[index];
            File file = new File(dirname);

            // Duplicates and paths that are missing or are not directories are dropped from the
            // stored list too, so they are not written back by write().
            if (getIndexOf(dirname) < 0 && file.exists() && file.isDirectory()) {
                addElement(dirnames[index]);
            } else {
                recentDirectories.remove(dirname);
            }
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    public static int getDefaultMaxCount() {
        return defaultMaxCount;
    }

    public void setMaxCount(int maxCount) {
        // Zero, negative or unchanged values are ignored and leave the list as it is.
        if (maxCount > 0 && maxCount != this.maxCount) {
            this.maxCount = maxCount;
            recentDirectories.setMaxCount(maxCount);
            setRecentDirectories();
        }
    }

    /**
     * Setzt ein Verzeichnis als kürzlich benutzt.
     *
     * @param dirname Verzeichnisname
     *
     */
    public void setRecent(String dirname) {
        // The list is rebuilt afterwards, so a directory that no longer exists is removed even
        // right after being set.
        recentDirectories.setRecent(dirname);
        setRecentDirectories();
    }

    /**
     * Schreibt die Verzeichnisnamen in einem Properties-Objekt für eine
     * Speicherung der Properties in einer Datei.
     *
     * @param properties Properties-Objekt
     *
     */
    public void write(Properties properties) {
        recentDirectories.write(properties);
    }
}
