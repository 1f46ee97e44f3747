/*
 * Encodes a TiledImage as a PNG stream written to the destination stream of an IOParameterBlock.
 * encodeImage runs three steps in a fixed order. First, initEncoder writes the signature and IHDR
 * (plus PLTE for palette images) and sizes the row buffers. Next, writeTiles assembles each
 * scanline from a horizontal row of tiles, packs it and passes it to writeRow for filtering and
 * compression. Last, finish emits the remaining compressed bytes, IEND, and closes the output. All
 * per-encode state lives in a PngEncodeState, and compressed bytes collect in memory until they
 * reach state.bufferSize and are written as an IDAT chunk.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.util.Debug;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.png.Chunks;
import com.cytania.reader.png.FilterUtils;
import com.cytania.reader.png.chunks.png.IDATchunk;
import com.cytania.reader.png.chunks.png.IENDchunk;
import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.reader.png.chunks.png.PLTEchunk;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

public class SaveAsPngOp {
    TiledImage image;
    /**
     * The standard eight-byte PNG signature, which must precede every chunk.
     */
    private static byte[] pngSignature = {
            (byte) 0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a
    };

    public SaveAsPngOp(TiledImage image) {
        this.image = image;
    }

    /**
     * The order is required: writeTiles relies on the row buffers and header built by initEncoder,
     * and finish closes the output, so nothing can follow it.
     */
    public void encodeImage(IOParameterBlock ip) throws IOException {

        PngEncodeState state = new PngEncodeState();
        initEncoder(ip, state);
        writeTiles(state);
        finish(state);
    }
    private void writeTiles(PngEncodeState state) throws IOException {
        ImageBounds bounds = image.getImageBounds();
        int tileY0 = bounds.minTileY;
        int tileX0 = bounds.minTileX;
        // maxTileX and maxTileY are used as inclusive indices, so these hold the tile count minus
        // one; with minTileX 0 and maxTileX 2 the inner loop fetches three tiles.
        int numTilesX = bounds.maxTileX - tileX0;
        int numTilesY = bounds.maxTileY - tileY0;
        // Sized like currentRow (rowBytes plus one pixel), so it always has room for a packed
        // scanline.
        byte[] data = new byte[state.currentRow.length];
        // Counts scanlines across the whole image; for height 100 and tileHeight 64 the second
        // tile row emits only 36 rows.
        int rowsWritten = 0;
        for (int y = 0; y <= numTilesY; y++) {
            TileInfo tiles[] = new TileInfo[numTilesX + 1];
            for (int x = 0; x <= numTilesX; x++) {
                tiles[x] =  image.getTile(tileX0 + x, tileY0 + y);
            }
            // Every tile row emits up to tileHeight scanlines, stopping at the image height.
            for (int row = 0; row < bounds.tileHeight && rowsWritten < bounds.height; row++) {
                packRow(row, data, tiles);
                writeRow(state, data);
                rowsWritten++;
            }
        }
    }

    /**
     * On a null or empty tile array data is left unchanged and writeRow re-sends whatever it held
     * before.
     */
    private void packRow(int row, byte[] data, TileInfo[] tiles) throws IOException {
        if(tiles == null || tiles.length==0) {
            return;
        }
        TileInfo tile0 = tiles[0];
        // The packed bytes go straight into data, which is sized from currentRow and reused for
        // every row; samples of edge tiles past the image width are dropped.
        ByteArrayOutputStream2 baos = new ByteArrayOutputStream2(data, false);
        BitOutputStream bos = new BitOutputStream(baos);
        int[] bitsPerSample = tile0.getBitsPerSample();
        // Every sample is written with the widest channel depth; with {8,8,8} each sample takes
        // one byte, with {1} eight samples share a byte.
        int maxBitsPerSample = bitsPerSample[0];
        for (int i = 0; i < bitsPerSample.length; i++) {
            maxBitsPerSample = Math.max(bitsPerSample[i], maxBitsPerSample);
        }
        bos.setBitsToWrite(maxBitsPerSample);

        int samplesPerPixel = tile0.getChannelCount();
        int w = tile0.width;
        // Sized from the first tile's width and reused for every tile of the row.
        int samples[][] = new int[samplesPerPixel][w];

        // Any Throwable from reading channels or writing bits is logged and rethrown as an
        // IOException carrying the original as its cause.
        try {
            for (int s = 0; s < tiles.length; s++) {
                TileInfo tile = tiles[s];
                for (int i = 0; i < samples.length; i++) {
                    tile.getChannel(i).getRow(row, samples[i]);
                }
                // Samples are pixel-interleaved: all channels of pixel x, in channel index order,
                // before pixel x+1.
                for (int x = 0; x < tile.width; x++) {
                    for (int i = 0; i < samples.length; i++) {
                        bos.write(samples[i][x]);
                    }
                }
            }
        } catch (Throwable e) {
            Debug.error(e.getMessage());            
            throw new IOException(e.getMessage(), e);
        }
    }

    private void writeRow(PngEncodeState state, byte[] data) throws IOException {
        // The copy starts at offset bytesPerPixel. The leading bytesPerPixel bytes of currentRow
        // and previousRow are never written and stay zero, and previousRow is all zero for the
        // first scanline.
        System.arraycopy(data, 0, state.currentRow,
                state.bytesPerPixel, state.rowBytes);

        // Now apply filter
        byte[] filteredRow =
                FilterUtils.filterRow(state.header.colorType, state.currentRow,
                        state.previousRow, state.bytesPerPixel);

        // Copy current row into previous row for the next line
        System.arraycopy(state.currentRow, 0, state.previousRow, 0,
                state.rowBytes + state.bytesPerPixel);

        // Compressed output lands in state.buffer, not directly in the PNG stream.
        state.deflater.write(filteredRow, 0, filteredRow.length);

        // save idat chunk
        if (state.buffer.size() >= state.bufferSize) {
            // The whole buffer becomes one IDAT, so the zlib stream is split at arbitrary byte
            // boundaries, which PNG allows because decoders join all IDAT data.
            flushIdat(state);
        }
    }

    private void initEncoder(IOParameterBlock ip, PngEncodeState state) throws IOException {
        state.buffer = new ByteArrayOutputStream(state.bufferSize);
        state.deflater = new DeflaterOutputStream(state.buffer);
        state.output = ip.getDestinationStream();
        writeSignature(state.output);
        state.header = createHeader();
        state.header.write(state.output);
        // palette color type
        if (state.header.colorType == 3) {
            ColorTable table = image.getColorInfo().colorTable;
            int len = table.getTableLength();
            byte[] data = new byte[len * 3];
            for (int i = 0; i < len; i++) {
                data[i * 3 + 0] = (byte) table.getRed(i);
                data[i * 3 + 1] = (byte) table.getGreen(i);
                data[i * 3 + 2] = (byte) table.getBlue(i);
            }
            PLTEchunk plte = new PLTEchunk(data);
            plte.write(state.output);
        }
        // Rounded up to whole bytes. With width 10, bitDepth 1 and a getSPP value of 1, rowBytes
        // is (10+7)/8 = 2 and bytesPerPixel is (1+7)/8 = 1.
        state.rowBytes = (state.header.width
                * state.header.bitDepth
                * Chunks.getSPP(state.header.colorType)
                + 7) / 8;
        state.bytesPerPixel = (state.header.bitDepth *
                Chunks.getSPP(state.header.colorType)
                + 7) / 8;
        // Both buffers are one pixel wider than a scanline to hold the zeroed leading bytes.
        state.previousRow = new byte[state.rowBytes + state.bytesPerPixel];
        state.currentRow = new byte[state.rowBytes + state.bytesPerPixel];

    }

    // PNG color types: 0 gray, 2 RGB, 3 palette, 4 gray + alpha, 6 RGB + alpha
    private IHDRchunk createHeader() {
        IHDRchunk ret = null;
        ColorInfo colorInfo = image.getColorInfo();
        ImageBounds imageBounds = image.getImageBounds();
        int bitsPerSample = colorInfo.getBitsPerSample(0);
        if (colorInfo.colorSpace == 12) {
            if (colorInfo.hasAlpha()) {
                ret = new IHDRchunk(imageBounds.width, imageBounds.height,
                        bitsPerSample, 4, 0);
            } else {
                ret = new IHDRchunk(imageBounds.width, imageBounds.height,
                        bitsPerSample, 0, 0);
            }
        } else if (colorInfo.colorSpace == 13) {
            ret = new IHDRchunk(imageBounds.width, imageBounds.height,
                    bitsPerSample, 3, 0);
        } else if (colorInfo.colorSpace == 9) {
            if (colorInfo.hasAlpha()) {
                ret = new IHDRchunk(imageBounds.width, imageBounds.height,
                        bitsPerSample, 6, 0);
            } else {
                ret = new IHDRchunk(imageBounds.width, imageBounds.height,
                        bitsPerSample, 2, 0);
            }
        } else if (colorInfo.colorSpace == 1) {
            ret = new IHDRchunk(imageBounds.width, imageBounds.height,
                    bitsPerSample, 0, 0);
        }
        return ret;
    }

    private void finish(PngEncodeState state) throws IOException {
        // finish pushes the deflater's remaining data and the zlib trailer into state.buffer, so
        // the final IDAT must be written after it.
        state.deflater.finish();

        if (state.buffer.size() > 0)
            flushIdat(state);

        IENDchunk iEND = new IENDchunk();
        iEND.write(state.output);

        state.output.close();
    }

    private void flushIdat(PngEncodeState state) throws IOException {
        state.deflater.flush();

        IDATchunk idat = new IDATchunk(state.buffer.toByteArray());
        idat.write(state.output);
        state.buffer.reset();
    }

    /**
     * DataOutput.write(int) emits only the low 8 bits of each value.
     */
    private static void writeSignature(DataOutput os) throws IOException {
        for (int i = 0; i < pngSignature.length; i++)
            os.write(pngSignature[i]);
    }
}
