/*
 * Contract for a file or directory in a virtual file system. It covers names and display names,
 * navigation to parent and child entries, listing with an optional filter, and creating, renaming
 * and deleting files and directories. It also gives the timestamp, length, position, hidden flag,
 * a Swing icon, the protocol name, and input and output streams for the content. Setters for the
 * display name, hidden flag and position, along with create and the stream getters, report failure
 * by throwing IOException.
 */
package com.cytania.java.vfs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.Icon;

public interface VFile {
    String getName();

    String getDisplayName();

    void setDisplayName(String displayName) throws IOException;

    String getParent();

    VFile getParentFile();

    String getAbsolutePath();

    boolean isDirectory();

    boolean isHidden();

    void setHidden(boolean hidden) throws IOException;

    String[] list();

    VFile[] listFiles();

    String[] list(VFilenameFilter filter);

    VFile[] listFiles(VFilenameFilter filter);

    VFile get(String name);

    boolean exists();

    int getPos();

    void setPos(int pos) throws IOException;

    void create() throws IOException;

    boolean rename(String newName);

    boolean delete();

    boolean mkdir();

    boolean mkdirs();

    boolean rmdir(boolean force);

    long lastModified();

    long length();

    Icon getIcon();

    String getProtocolName();

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;
}
