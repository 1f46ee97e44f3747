/*
 * Callback that decides whether a name within a directory is accepted.
 */
package com.cytania.java.vfs;

public interface VFilenameFilter {
    boolean accept(VFile dir, String name);
}
