/*
 * Persists tiles in one read-write file and finds them again through an in-memory offset table
 * indexed by tile row and column. The table and the write position are shared state. Save and load
 * are synchronized because each seeks and then reads or writes through the file's single pointer.
 */
package com.cytania.reader.tools;

import com.cytania.reader.pro.image.TileInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Keeps tiles in a file: each tile is appended once and read back from its recorded position.
 * Tile indexes run from 0 to the given last column and row.
 */
public class SimpleStorage {
    private final RandomAccessFile file;
    private final long[][] offsets;
    private long writePosition;

    public SimpleStorage(int lastColumn, int lastRow, File f) throws IOException {
        file = new RandomAccessFile(f, "rw");
        // Rows index the outer array, so lookups are offsets[ty][tx]; -1 marks a tile never saved.
        offsets = new long[lastRow + 1][lastColumn + 1];
        for (int i = 0; i < offsets.length; i++) {
            java.util.Arrays.fill(offsets[i], -1);
        }
    }

    public synchronized void saveTile(TileInfo tile) throws IOException {
        long offset = offsets[tile.ty][tile.tx];
        boolean append = offset < 0;
        if (append) {
            // A tile's first save goes after everything written so far; for example, a first
            // 500-byte tile lands at 0 and the next new tile at 500.
            offset = writePosition;
            offsets[tile.ty][tile.tx] = offset;
        }
        file.seek(offset);
        tile.saveTile(file);
        // A re-save writes at the tile's old offset and leaves the write position where it was.
        if (append) {
            writePosition = file.getFilePointer();
        }
    }

    /**
     * Fills the given (empty) tile with the stored samples of the tile at its index.
     */
    public synchronized void loadTile(TileInfo tile) throws IOException {
        long offset = offsets[tile.ty][tile.tx];
        if (offset < 0) {
            // The message is the tile's column and row.
            throw new IOException(tile.tx + "," + tile.ty);
        }
        file.seek(offset);
        tile.loadTile(file);
    }

    public void close() throws IOException {
        file.close();
    }
}
