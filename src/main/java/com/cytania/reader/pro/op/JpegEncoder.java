/*
 * Huffman-encodes DCT image data entirely through HuffmanEncoder. Each of the eight overrides here
 * only calls the superclass method of the same name with the same arguments and returns its result
 * unchanged. Encoding, statistics for table optimisation, writing tables and components into DHT
 * and SOF markers, and the SOS and output settings therefore all behave exactly as in
 * HuffmanEncoder while callers in this package use this type.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.HuffmanEncoder;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;

import java.io.IOException;
import java.io.OutputStream;

class JpegEncoder extends HuffmanEncoder {

    @Override
    public void encodeImage0(DCTImage image) throws IOException {
        super.encodeImage0(image);
    }

    @Override
    public HuffmanTable[][] getHuffmanTables() {
        return super.getHuffmanTables();
    }

    @Override
    public void putTables(DHTMarker dht) {
        super.putTables(dht);
    }

    @Override
    public void putComponents(SOFMarker sof) {
        super.putComponents(sof);
    }

    @Override
    public void setSOS(SOSMarker sos) {
        super.setSOS(sos);
    }

    @Override
    public void setOutput(OutputStream output) {
        super.setOutput(output);
    }

    @Override
    public void setOptimizeTables(boolean optimizeTables) {
        super.setOptimizeTables(optimizeTables);
    }

    @Override
    public void makeStats(DCTImage dctImage) throws IOException {
        super.makeStats(dctImage);
    }
}
