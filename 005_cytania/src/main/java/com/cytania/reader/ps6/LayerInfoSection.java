/*
 * Holds a layer info section as a length followed by a LayerStructure parsed from the rest. It can
 * be empty, read from a source, or wrap an existing structure.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessRO;
import com.cytania.util.Vector;

import java.io.IOException;

/**
 * Layer info section
 *
 */
public class LayerInfoSection {
    /**
     * Section length
     */
    int length;
    RandomAccessRO source;
    long dataOffset;
    LayerStructure layers;
    Vector entries = new Vector();

    /**
     * Empty section, used by LayerMaskInfo when the enclosing length is zero.
     */
    LayerInfoSection() {
        layers = new LayerStructure();
    }

    /**
     * Constructor
     *
     * @param raf - a source which contains this LayerInfoSection
     * @throws IOException
     */
    public LayerInfoSection(RandomAccessRO raf) throws IOException {
        init(raf);
    }

    protected void init(RandomAccessRO raf) throws IOException {
        source = raf;
        length = raf.readInt();
        // The structure starts right after the length; init does not seek to the section end.
        dataOffset = raf.getFilePointer();

        layers = new LayerStructure(raf);
    }

    public LayerInfoSection(LayerStructure layerStructure) {
        this.layers = layerStructure;
    }
}
