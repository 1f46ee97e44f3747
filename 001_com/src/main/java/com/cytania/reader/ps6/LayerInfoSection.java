/*
 * Represents a layer info section. The parsing constructor records the source, reads a four-byte
 * section length and the position right after it, then hands the rest to a LayerStructure reading
 * from the same source. The other constructors build an empty instance or wrap an existing
 * structure without touching any source.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;
import java.util.Vector;

public class LayerInfoSection {
    int sectionLength;
    RandomAccessRO source;
    long dataStart;
    LayerStructure structure;
    Vector layers;

    LayerInfoSection() {
        layers = new Vector();
        structure = new LayerStructure();
    }

    public LayerInfoSection(RandomAccessRO source) throws IOException {
        layers = new Vector();
        init(source);
    }

    /**
     * The source must be positioned on the length field. The length is read before dataStart is
     * taken, and LayerStructure starts reading at dataStart.
     */
    protected void init(RandomAccessRO source) throws IOException {
        this.source = source;
        sectionLength = source.readInt();
        dataStart = source.getFilePointer();
        structure = new LayerStructure(source);
    }

    /**
     * No source is set here, so source stays null and sectionLength stays 0.
     */
    public LayerInfoSection(LayerStructure structure) {
        layers = new Vector();
        this.structure = structure;
    }

}
