/*
 * Caches tiles keyed by source hash code, tile row and tile column, and evicts them in insertion
 * order once more than maxTileCount are held. put records each key in a FIFO and pops the oldest
 * keys until the table is back within the limit. size tracks the summed tile sizes of puts and
 * removes. maxSize is stored and returned, but put evicts by tile count only.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.util.Fifo;
import com.cytania.java.util.Hashtable;

import java.util.Enumeration;
import java.util.Vector;

public class TileCache {
    private long maxSize = 5 * 1024 * 1024;
    protected long size;
    int maxTileCount = 10;
    Hashtable tiles = new Hashtable();
    Fifo order = new Fifo(maxTileCount);

    public TileCache() {
    }

    public void put(TileInfo tileInfo) {
        if (tileInfo != null) {
            size += tileInfo.size;
            String key = key(tileInfo.source, tileInfo.tx, tileInfo.ty);
            tiles.put(key, tileInfo);
            order.push(key);
            // A popped key whose tile was already removed yields null from the table, and remove
            // ignores null, so the loop moves on.
            do {
                if (tiles.size() <= maxTileCount) {
                    break;
                }
                if (order.size() == 0) {
                    break;
                }
                String oldest = (String) order.pop();
                remove((TileInfo) tiles.get(oldest));
            } while (true);
        }
    }

    public int getTileCount(TiledImage tImg) {
        // The trailing colon keeps prefixes distinct: for hash 1 the prefix "1:" does not match
        // keys of hash 12, which begin "12:".
        String start = tImg.hashCode() + ":";
        int count = 0;
        for (Enumeration enumeration = tiles.keys(); enumeration.hasMoreElements(); ) {
            String key = (String) enumeration.nextElement();
            if (key.startsWith(start)) {
                count++;
            }
        }

        return count;
    }

    public void removeAll(TiledImage tImg, int row) {
        Enumeration enumeration = tiles.elements();
        do {
            if (!enumeration.hasMoreElements()) {
                break;
            }
            TileInfo tInfo = (TileInfo) enumeration.nextElement();
            if (tInfo.source == tImg && tInfo.ty == row) {
                tiles.remove(key(tInfo.source, tInfo.tx, tInfo.ty));
            }
        } while (true);
    }

    private String key(TileSource tSource, int tx, int ty) {
        // Row comes before column in the key.
        return tSource.hashCode() + ":" + ty + ":" + tx;
    }

    public void remove(TileInfo tileInfo) {
        if (tileInfo != null) {
            TileSource tSource = tileInfo.source;
            if (tiles.remove(key(tSource, tileInfo.tx, tileInfo.ty)) != null) {
                // size drops only when the key was present, so removing the same tile twice
                // subtracts its size once.
                size -= tileInfo.size;
            }
        }
    }

    public int getMaxTileCount() {
        return maxTileCount;
    }

    public void setMaxTileCount(int i) {
        // The new limit takes effect at the next put; nothing is evicted here.
        maxTileCount = i;
    }

    public void remove(TileSource tSource) {
        // Matches are gathered first and removed afterwards, so the table is not changed while it
        // is being enumerated.
        Vector matches = new Vector();
        for (Enumeration enumeration = tiles.elements(); enumeration.hasMoreElements(); ) {
            TileInfo tInfo = (TileInfo) enumeration.nextElement();
            if (tInfo.source == tSource) {
                matches.addElement(tInfo);
            }
        }
        for (int i = 0; i < matches.size(); i++) {
            remove((TileInfo) matches.elementAt(i));
        }
    }

    public TileInfo get(TileSource tSource, int tx, int ty) {
        return (TileInfo) tiles.get(key(tSource, tx, ty));
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(long l) {
        maxSize = l;
    }

    public void flush() {
        tiles.clear();
    }
}
