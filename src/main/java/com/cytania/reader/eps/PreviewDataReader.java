/*
 * Reads the hex preview described by an EPSHeader, which supplies the image info, the input and
 * the offset where the hex data begin. Each requested area gets a new EPSPreviewDecoder over that
 * shared input, and decodeTable is the digit table those decoders use.
 */
package com.cytania.reader.eps;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.HexInputStream;

import java.io.IOException;

/**
 * Reader of the hex preview image of an EPS file, described by its preview header.
 */
public class PreviewDataReader extends ImageReader {
    static final int[] decodeTable = HexInputStream.decodeTable;

    /**
     * The position the decoders seek to before parsing rows.
     */
    final long offset;

    public PreviewDataReader(EPSHeader header) {
        super(header.getImageInfo());
        ro = header.input;
        offset = header.dataOffset;
    }

    @Override
    public int getEndian() {
        // 0x4D4D ("MM"), big endian
        return 19789;
    }

    @Override
    protected RandomAccessInput getInput() {
        return ro;
    }

    @Override
    protected ImageDecoder createDecoder(IRectangle area) throws IOException {
        return new EPSPreviewDecoder(this, area.x, area.y, area.width, area.height);
    }
}
