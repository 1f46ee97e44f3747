/*
 * Accepts file names whose ending matches one of a list of extensions, ignoring case; each
 * extension is stored lowercased with a leading dot, and directories are always rejected.
 */
package com.cytania.reader;

import com.cytania.java.util.Vector;
import com.cytania.java.vfs.VFile;
import com.cytania.java.vfs.VFilenameFilter;

final class ExtensionFilter implements VFilenameFilter {

    Vector extensions = new Vector();

    private ExtensionFilter() {
    }

    public void addExtension(String s) {
        // After this step "JPG", "jpg" and ".jpg" all become ".jpg", so removeExtension finds
        // exactly what addExtension stored.
        if (!s.startsWith(".")) s = "." + s;
        extensions.add(s.toLowerCase());
    }

    public void removeExtension(String s) {
        if (!s.startsWith(".")) s = "." + s;
        extensions.remove(s.toLowerCase());
    }

    public boolean accept(VFile dir, String name) {
        if (dir.get(name).isDirectory()) return false;
        boolean accept = false;
        name = name.toLowerCase();

        for (int i = 0; i < extensions.size(); i++) {
            String s = (String) extensions.elementAt(i);
            // The assignment inside the test stops the loop at the first matching ending with
            // accept true; an empty list rejects every name.
            if (accept = name.endsWith(s)) {
                break;
            }
        }
        return accept;
    }

    // package-level entry to the private constructor
    ExtensionFilter(ExtensionFilter unused) {
        this();
    }
}
