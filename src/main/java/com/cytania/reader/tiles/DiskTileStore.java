/*
 * Stores a grid of tiles in one random-access file: each cell records its offset, element count
 * and kind, new data is appended at a running end offset, and a save with the same kind and count
 * rewrites the cell in place. The kind codes 1, 2 and 4 tag the byte, short and int overloads and
 * equal the byte size of one element. Saves and loads are synchronized since they share the stream
 * position and the end offset.
 */
package com.cytania.reader.tiles;

import com.cytania.uio.RandomAccess;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class DiskTileStore {
    File file;
    RandomAccess stream;
    /**
     * Next free byte in the file; it never shrinks, so space left by replaced tiles is not reused.
     */
    long writeOffset;
    /**
     * Indexed [row][column]; a null cell means nothing was saved there.
     */
    TileLocation[][] tiles;

    private static String[] strings;

    // decodes both strings, one character per pass
    static {
	String[] s = new String[2];
	s[0] = "";
	int l = s[0].length();
	int i = 0, j = l;
	char[] c = s[0].toCharArray();
	boolean skipXor = j > 1 || l == 0;
	do {
	    if (!skipXor) {
		do {
		    c[i] ^= (i % 5) == 0 ? 5 :
			    (i % 5) == 1 ? 53 :
				    (i % 5) == 2 ? 56 :
					    (i % 5) == 3 ? 43 : 19;
		    ++i;
		} while (l == 0);
		skipXor = true;
		continue;
	    }
	    if (j <= i)
		break;
	    skipXor = false;
	} while (true);
	s[0] = (new String(c)).intern();
	s[1] = "";
	l = s[1].length();
	i = 0;
	j = l;
	c = s[1].toCharArray();
	skipXor = j > 1 || l == 0;
	do {
	    if (!skipXor) {
		do {
		    c[i] ^= (i % 5) == 0 ? 5 :
			    (i % 5) == 1 ? 53 :
				    (i % 5) == 2 ? 56 :
					    (i % 5) == 3 ? 43 : 19;
		    ++i;
		} while (l == 0);
		skipXor = true;
		continue;
	    }
	    if (j <= i)
		break;
	    skipXor = false;
	} while (true);
	s[1] = (new String(c)).intern();
	strings = s;
    }

    public DiskTileStore(int columns, int rows, File f_) throws IOException {
	file = f_;
	tiles = new TileLocation[rows][columns];
	stream = (RandomAccess) new UIOStreamBuilder(f_).setMode(strings[1]).create();
	f_.deleteOnExit();
    }

    /**
     * Example: 4096 bytes saved into an empty cell at writeOffset 0 record offset 0 and move
     * writeOffset to 4096; another 4096 bytes for that cell overwrite offset 0, while 2048 bytes
     * are appended at 4096.
     */
    public synchronized void save(int c, int r, byte[] data) throws IOException {
	TileLocation loc = tiles[r][c];

	if (loc != null && tiles[r][c] != null && loc.kind == 1 && loc.length == data.length) {
	    stream.seek(tiles[r][c].offset);
	    stream.write(data);
	} else {
	    loc = new TileLocation(1, writeOffset, data.length);
	    tiles[r][c] = loc;
	    stream.seek(writeOffset);
	    stream.write(data);
	    writeOffset += data.length;
	}
    }

    /**
     * Lengths are counted in elements, so the end offset moves by twice that: 1024 shorts take
     * 2048 bytes.
     */
    public synchronized void save(int x, int y, short[] data) throws IOException {
	TileLocation loc = tiles[y][x];
	if (loc != null && tiles[y][x] != null && loc.length == data.length && loc.kind == 2) {
	    stream.seek(tiles[y][x].offset);
	    stream.write(data);
	} else {
	    loc = new TileLocation(2, writeOffset, data.length);
	    tiles[y][x] = loc;
	    stream.seek(writeOffset);
	    stream.write(data);
	    writeOffset += data.length * 2;
	}
    }

    public synchronized void save(int x, int y, int[] data) throws IOException {
	TileLocation loc = tiles[y][x];
	if (loc != null && tiles[y][x] != null && loc.length == data.length && loc.kind == 4) {
	    stream.seek(tiles[y][x].offset);
	    stream.write(data);
	} else {
	    loc = new TileLocation(4, writeOffset, data.length);
	    tiles[y][x] = loc;
	    stream.seek(writeOffset);
	    stream.write(data);
	    writeOffset += data.length * 4;
	}
    }

    public boolean verify(int c, int r, int[] sourceData) throws IOException {
	int[] data = new int[sourceData.length];
	load(c, r, data);

	for (int i = 0; i < sourceData.length; i++) {
	    if (sourceData[i] != data[i]) return false;
	}
	return true;
    }

    /**
     * Compares only the first data.length elements, so sourceData must be at least that long.
     */
    public boolean verify(int[] sourceData, int[] data) throws IOException {
	for (int i = 0; i < data.length; i++) {
	    if (data[i] != sourceData[i]) return false;
	}
	return true;
    }

    /**
     * An empty cell leaves data unchanged without error; a cell saved with another kind throws
     * IllegalArgumentException.
     */
    public synchronized void load(int x, int y, byte[] data) throws IOException {
	TileLocation loc = tiles[y][x];
	if (loc != null) {
	    if (loc.kind != 1)
		throw new IllegalArgumentException(strings[0]);

	    stream.seek(loc.offset);
	    stream.readFully(data);
	}
    }

    public synchronized void load(int x, int y, short[] data) throws IOException {
	TileLocation loc = tiles[y][x];
	if (loc != null) {
	    if (loc.kind != 2)
		throw new IllegalArgumentException(strings[0]);

	    stream.seek(loc.offset);
	    stream.readFully(data);
	}
    }

    /**
     * Unlike the byte and short loads, an empty cell throws NullPointerException here, which also
     * reaches verify.
     */
    public synchronized void load(int x, int y, int[] data) throws IOException {
	TileLocation loc = tiles[y][x];

	if (loc != null) {
	    if (loc.kind != 4)
		throw new IllegalArgumentException(strings[0]);

	    stream.seek(loc.offset);
	    stream.readFully(data);
	} else throw new NullPointerException();
    }

    /**
     * Closes the stream, then reopens the file for writing, which truncates it, leaving one zero
     * byte.
     */
    protected void finalize() throws Throwable {
	IOutils.closeStream(stream);
	FileOutputStream fos = new FileOutputStream(file);
	fos.write(0);
	IOutils.closeStream(fos);
    }

    /**
     * Counts elements, not bytes; 0 when nothing was saved.
     */
    int storedLength(int c, int r) {
	if (tiles[r][c] != null)
	    return tiles[r][c].length;
	else {
	    return 0;
	}
    }
}
