/*
 * Loads the XMP metadata of one file and shows it as a read-only table with one path column and
 * one value column. The constructor parses the file, reading a .xmp file directly and any other
 * file through XmpFileReader. It collects each property with a non-empty value into
 * xmpPropertyInfos, then fills rows from that list through the current XmpPropertiesFilter. That
 * list is the single source of rows: sort reorders it, requery swaps the filter, and both rebuild
 * every row from it.
 */
package de.torbevio.xmpviewer.model;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPIterator;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.adobe.xmp.properties.XMPPropertyInfo;

import de.torbevio.xmpviewer.resource.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * Tablemodel for XMP-Properties.
 *
 */
public class XmpPropertiesTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;
    private String xmpFileName;
    private XmpPropertiesFilter filter;
    private XMPMeta xmpMeta;
    /**
     * Each stored entry has a non-null path and a non-empty value (see hasContent), which the
     * comparator and XmpProperty.toString rely on.
     */
    private Vector<XMPPropertyInfo> xmpPropertyInfos = new Vector<XMPPropertyInfo>();
    private HashMap<Integer, XmpPropertyRole> xmpPropertyRoleOfColumn = new HashMap<Integer, XmpPropertyRole>();

    /**
     * Constructor.
     *
     * @param xmpFileName XMP Filename
     * @param filter      Properties Filter
     *
     */
    public XmpPropertiesTableModel(String xmpFileName, XmpPropertiesFilter filter) {
        this.xmpFileName = xmpFileName;
        this.filter = filter;
        initXmpPropertyRoleOfColumn();
        addColumns();
        // For a null, empty or missing file name the model keeps only its columns and no rows; a
        // parse error is printed and likewise leaves the rows empty.
        if (xmpFileName != null && xmpFileName.length() > 0 && new File(xmpFileName).exists()) {
            try {
                readXmpMeta();  // Sets xmpMeta
                setXmpPropertyInfos();   // Adds XMPPropertyInfo's
                // Without a filter the properties are still kept but no rows are added; a later
                // requery with a filter fills them.
                if (filter != null) {
                    addRows();
                }
            } catch (XMPException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * UNSORTED maps to itself, so repeated calls only alternate between the two real orders.
     */
    public static SortOrder getReversedSortOrder(SortOrder sortOrder) {
        switch (sortOrder) {
            case ASCENDING:
                return SortOrder.DESCENDING;
            case DESCENDING:
                return SortOrder.ASCENDING;
            default:
                return SortOrder.UNSORTED;
        }
    }

    private void initXmpPropertyRoleOfColumn() {
        // Column 0 shows paths and column 1 values, matching the order of addColumns and of the
        // cells built in addRow; sort looks up its key here.
        xmpPropertyRoleOfColumn.put(new Integer(0), XmpPropertyRole.Path);
        xmpPropertyRoleOfColumn.put(new Integer(1), XmpPropertyRole.Value);
    }

    /**
     * Sorts the data of all rows by key.
     *
     * @param columnIndex Index of the column of the key
     * @param sortOrder   Sort order
     *
     */
    public void sort(Integer columnIndex, SortOrder sortOrder) {

        // An out-of-range column or UNSORTED leaves the current order and rows untouched.
        if (columnIndex.intValue() >= getColumnCount() ||
                sortOrder == SortOrder.UNSORTED) {
            return;
        }

        XMPPropertyInfoComparator comp = new XMPPropertyInfoComparator(xmpPropertyRoleOfColumn.get(columnIndex));

        // Sorts the stored list itself, so the order also holds after a later requery.
        // Collections.sort is stable, so reversing for descending also reverses the relative order
        // of equal keys.
        Collections.sort(xmpPropertyInfos, comp);

        if (sortOrder == SortOrder.DESCENDING) {
            Collections.reverse(xmpPropertyInfos);
        }

        // Rows are rebuilt from the reordered list through the current filter.
        removeAllRows();
        addRows();
    }

    private void removeAllRows() {
        // Removes from the front until the table is empty; each removal fires its own table event.
        while (getRowCount() > 0) {
            removeRow(0);
        }
    }

    /**
     * Method that automatically calls methods to detect the XMP data and set
     * them into the structure.
     *
     */
    private void setXmpPropertyInfos() {
        try {
            if (xmpMeta != null) {
                XMPIterator it = xmpMeta.iterator();
                while (it.hasNext()) {
                    XMPPropertyInfo xmpPropertyInfo = (XMPPropertyInfo) it.next();
                    // Properties without a path, or with a null or empty value, never enter the
                    // list.
                    if (hasContent(xmpPropertyInfo)) {
                        xmpPropertyInfos.add(xmpPropertyInfo);
                    }
                }
            }
        } catch (XMPException e) {
            e.printStackTrace();
        }
    }

    private boolean hasContent(XMPPropertyInfo xmpPropertyInfo) {
        if (xmpPropertyInfo.getPath() != null &&
                xmpPropertyInfo.getValue() != null &&
                xmpPropertyInfo.getValue().toString().length() > 0) {
            return true;
        }
        return false;
    }

    private void readXmpMeta() throws XMPException {
        try {
            if (isXmpFile()) {
                // Read XMP File
                FileInputStream is = new FileInputStream(xmpFileName);
                try {
                    xmpMeta = XMPMetaFactory.parse(is);
                } finally {
                    // Closing in finally releases the stream even when parsing throws; a failure
                    // to close is only printed.
                    try { is.close(); } catch (IOException e) { e.printStackTrace(); }
                }
            } else {
                // Find XMP data in an image file
                String xmp = XmpFileReader.readFile(xmpFileName);
                // When no XMP packet is found, xmpMeta stays null and setXmpPropertyInfos adds
                // nothing.
                if (xmp != null) {
                    xmpMeta = XMPMetaFactory.parseFromString(xmp);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file is reported to the user in a dialog instead of being passed on as an
            // exception.
            displayFileNotFoundMessage();
        }
    }

    private boolean isXmpFile() {
        // Only the text after the last dot counts, compared in lower case: photo.XMP gives true,
        // while photo.jpg and a name without a dot give false.
        int indexFileSuffixDelim = xmpFileName.lastIndexOf('.');

        if (indexFileSuffixDelim < 0) {
            return false;
        }
        String suffix = xmpFileName.substring(indexFileSuffixDelim + 1).toLowerCase();

        return suffix.equals("xmp");
    }

    private void addColumns() {
        addColumn(Messages.getString("XmpPropertiesTableModel.0")); // NOI18N
        addColumn(Messages.getString("XmpPropertiesTableModel.1")); // NOI18N
    }

    private void addRows() {
        for (Iterator<XMPPropertyInfo> it = xmpPropertyInfos.iterator(); it.hasNext();) {
            XMPPropertyInfo xmpPropertyInfo = it.next();
            // The filter checks the raw path including namespace prefixes such as dc:, not the
            // shortened path shown in the cell.
            if (filter.matches(xmpPropertyInfo.getPath())) {
                addRow(xmpPropertyInfo);
            }
        }
    }

    private void addRow(XMPPropertyInfo xmpPropertyInfo) {
        // Both cells wrap the same property info; their role decides whether toString yields the
        // shortened path or the value.
        XmpProperty xmpPropertyPath = new XmpProperty(xmpPropertyInfo, XmpPropertyRole.Path);
        XmpProperty xmpPropertyValue = new XmpProperty(xmpPropertyInfo, XmpPropertyRole.Value);
        Vector<XmpProperty> newRow = new Vector<XmpProperty>();
        newRow.add(xmpPropertyPath);
        newRow.add(xmpPropertyValue);
        addRow(newRow);
    }

    private void displayFileNotFoundMessage() {
        JOptionPane.showMessageDialog(null, Messages.getString("XmpPropertiesTableModel.5") + xmpFileName + Messages.getString("XmpPropertiesTableModel.6"), // NOI18N
                Messages.getString("XmpPropertiesTableModel.7"), JOptionPane.ERROR_MESSAGE); // NOI18N
    }

    /**
     * We don't want to edit data.
     *
     * @param x indexRow
     * @param y indexColumn
     * @return  isCellEditable
     *
     */
    @Override
    public boolean isCellEditable(int x, int y) {
        // Every cell is read-only, whatever its row or column.
        return false;
    }

    /**
     * Requery the data with a new filter.
     *
     * @param filter properties filter
     *
     */
    public void requery(XmpPropertiesFilter filter) {
        // Filters compare by description, so a filter with the same description as the current one
        // causes no rebuild; while no filter is set, any new filter is applied.
        if (!filter.equals(this.filter)) {
            this.filter = filter;
            removeAllRows();
            addRows();
        }
    }

    public String getXmpFileName() {
        return xmpFileName;
    }

    public XMPMeta getXmpMeta() {
        return xmpMeta;
    }

    /**
     * UNSORTED makes sort return without changes.
     */
    public enum SortOrder {

        ASCENDING, DESCENDING, UNSORTED
    }
}
