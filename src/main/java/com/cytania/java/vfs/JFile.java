/*
 * Implements VFile over a java.io.File, mostly by delegating each call to it; rename replaces the
 * wrapped File, and listings wrap child names as new JFiles under this one.
 */
package com.cytania.java.vfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * A VFile on the local file system.
 */
public class JFile implements VFile {
    File file;
    /**
     * While non-null, replaces the name shown by getDisplayName; the real name is unaffected.
     */
    String displayName;
    int pos;

    public JFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return file.getName();
    }

    public String getDisplayName() {
        return displayName != null ? displayName : file.getName();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getParent() {
        return file.getParent();
    }

    public VFile getParentFile() {
        File p = file.getParentFile();
        // Null at the top of a path, as with File.getParentFile.
        return p != null ? new JFile(p) : null;
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isHidden() {
        return file.isHidden();
    }

    public void setHidden(boolean hidden) throws IOException {
        try {
            // Uses the DOS attribute view; where the file system lacks it, Files.setAttribute
            // throws UnsupportedOperationException, which is rethrown as IOException.
            Files.setAttribute(file.toPath(), "dos:hidden", Boolean.valueOf(hidden));
        } catch (UnsupportedOperationException e) {
            throw new IOException(e.getMessage());
        }
    }

    public String[] list() {
        return file.list();
    }

    public VFile[] listFiles() {
        // Null when File.list is null, which happens when this is not a directory or cannot be
        // read.
        return toVFiles(file.list());
    }

    public String[] list(VFilenameFilter filter) {
        String[] names = file.list();
        if (names == null) {
            return null;
        }
        int n = 0;
        for (int i = 0; i < names.length; i++) {
            if (filter.accept(this, names[i])) {
                // Accepted names are packed to the front of the same array, then trimmed: a, b, c
                // with b rejected gives a, c.
                names[n++] = names[i];
            }
        }
        String[] out = new String[n];
        System.arraycopy(names, 0, out, 0, n);
        return out;
    }

    public VFile[] listFiles(VFilenameFilter filter) {
        return toVFiles(list(filter));
    }

    private VFile[] toVFiles(String[] names) {
        if (names == null) {
            return null;
        }
        VFile[] out = new VFile[names.length];
        for (int i = 0; i < names.length; i++) {
            out[i] = get(names[i]);
        }
        return out;
    }

    public VFile get(String name) {
        // Only builds the path; the child need not exist.
        return new JFile(new File(file, name));
    }

    public boolean exists() {
        return file.exists();
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void create() throws IOException {
        // Returns normally whether or not the file already existed.
        file.createNewFile();
    }

    public boolean rename(String newName) {
        File to = new File(file.getParentFile(), newName);
        // The rename stays in the same directory, and file is replaced only on success, so a
        // failed rename leaves this object on the old path.
        if (file.renameTo(to)) {
            file = to;
            return true;
        }
        return false;
    }

    public boolean delete() {
        return file.delete();
    }

    public boolean mkdir() {
        return file.mkdir();
    }

    public boolean mkdirs() {
        return file.mkdirs();
    }

    /**
     * With force the contents are removed first.
     */
    public boolean rmdir(boolean force) {
        if (force) {
            VFile[] children = listFiles();
            // Children are removed depth first and their failures are not reported, but any
            // leftover child makes the final delete fail and return false.
            for (int i = 0; children != null && i < children.length; i++) {
                if (children[i].isDirectory()) {
                    children[i].rmdir(true);
                } else {
                    children[i].delete();
                }
            }
        }
        return file.delete();
    }

    public long lastModified() {
        return file.lastModified();
    }

    public long length() {
        return file.length();
    }

    public Icon getIcon() {
        return FileSystemView.getFileSystemView().getSystemIcon(file);
    }

    public String getProtocolName() {
        return "file";
    }

    public InputStream getInputStream() throws IOException {
        // Each call opens a new stream that the caller must close.
        return new FileInputStream(file);
    }

    public OutputStream getOutputStream() throws IOException {
        // FileOutputStream replaces existing contents rather than appending.
        return new FileOutputStream(file);
    }
}
