/*
 * Runs a standard BufferedImageOp on one tile at a time. createTile wraps the channel arrays of
 * the source tile and of a fresh result tile as DataBuffer banks. It builds a sample model and an
 * sRGB component color model that describe that layout, then filters one BufferedImage into the
 * other, so the op writes straight into the result tile's arrays. createSampleModel and
 * createDataBuffer must agree: each channel is one bank, and the sample model picks which bank and
 * offset each band reads.
 */
package com.cytania.reader.pro.op.jb;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.SingleSourceImageOp;
import com.cytania.reader.qp.ObjectStack;

import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * Wrapper for BufferedImageOp using the tile channel arrays as data buffers.
 */

public class IBufferedImageOp extends SingleSourceImageOp {
    /**
     * The wrapped op; it receives source and destination images built over the tiles' own arrays.
     */
    BufferedImageOp filterOp;

    public IBufferedImageOp(TiledImage src, BufferedImageOp filterOp) {
        super(src);
        this.filterOp = filterOp;
    }

    SampleModel createSampleModel(TileInfo tile) {
        if (colorInfo.samplesPerPixel > 1) {
            if (colorInfo.getBitsPerSample(0) < 8) {
                // For sub-byte samples with several samples per pixel, the stride works out to the
                // tile width; for example, bw 4 and width 10 give (40 + 3) / 4 = 10.
                int bw = colorInfo.getBitsPerSample(0);
                int length = (bw * tile.width + bw - 1) / bw;

                // One mask per pixel in a byte, each shifted left by bitsPerPixel; with 2 bits per
                // pixel, n is 4 and the masks are 0x3, 0xC, 0x30 and 0xC0.
                int n = 8 / colorInfo.bitsPerPixel;
                int[] mask = new int[n];
                int m = (1 << colorInfo.bitsPerPixel) - 1;
                for (int i = 0, len = mask.length; i < len; i++) {
                    mask[i] = m;
                    m = m << colorInfo.bitsPerPixel;
                }
                return new SinglePixelPackedSampleModel(tile.getDataType(), tile.width, tile.height, length, mask);
            } else {
                int bw = colorInfo.getBitsPerSample(0);
                int length = (bw * tile.width + bw - 1) / bw;

                // By constructor order, the first array holds bank indices and the second holds
                // band offsets, so band i reads bank i at offset 0. This matches
                // createDataBuffer's one bank per channel.
                int[] offset = new int[colorInfo.samplesPerPixel];
                int[] bankIndices = new int[colorInfo.samplesPerPixel];
                for (int i = 0, len = offset.length; i < len; i++) {
                    offset[i] = i;
                    bankIndices[i] = 0;
                }
                return new BandedSampleModel(tile.getDataType(), tile.width, tile.height, length, offset, bankIndices);
            }
        }
        // Single-sample tiles: depths of 1, 2 and 4 bits pack several pixels per element, and any
        // other depth uses one element per pixel with stride equal to the tile width and band
        // offset 0.
        switch (colorInfo.bitsPerPixel) {
            case 1:
            case 2:
            case 4:
                return new MultiPixelPackedSampleModel(tile.getDataType(), tile.width, tile.height, colorInfo.bitsPerPixel);
            default:
                return new ComponentSampleModel(tile.getDataType(), tile.width, tile.height, 1, tile.width, new int[1]);
        }
    }

    private static final String messagePrefix = "".intern();

    /**
     * Wraps each channel array of the tile as one bank without copying, so filter output lands in
     * the tile itself. A channel whose class does not match the data type raises
     * ClassCastException.
     */
    DataBuffer createDataBuffer(TileInfo tile) {
        DataBuffer result;
        switch (tile.getDataType()) {
            case DataBuffer.TYPE_BYTE: {
                byte[][] data = new byte[colorInfo.samplesPerPixel][];
                for (int i = 0; i < colorInfo.samplesPerPixel; i++) {
                    data[i] = ((ChannelInfo.PackedByte) tile.getChannel(i)).channel;
                }
                // The size argument is the first bank's length times the bank count; for example,
                // three channels of 4096 bytes give 12288.
                result = new DataBufferByte(data, data[0].length * data.length);
                return result;
            }
            case DataBuffer.TYPE_USHORT: {
                short[][] data = new short[colorInfo.samplesPerPixel][];
                for (int i = 0; i < colorInfo.samplesPerPixel; i++) {
                    data[i] = ((ChannelInfo.Short) tile.getChannel(i)).channel;
                }
                result = new DataBufferShort(data, data[0].length * data.length);
                return result;
            }
            case DataBuffer.TYPE_INT: {
                int[][] data = new int[colorInfo.samplesPerPixel][];
                for (int i = 0; i < colorInfo.samplesPerPixel; i++) {
                    data[i] = ((ChannelInfo.Int) tile.getChannel(i)).channel;
                }
                result = new DataBufferInt(data, data[0].length * data.length);
                return result;
            }
            case DataBuffer.TYPE_FLOAT: {
                float[][] data = new float[colorInfo.samplesPerPixel][];
                for (int i = 0; i < colorInfo.samplesPerPixel; i++) {
                    data[i] = ((ChannelInfo.Float) tile.getChannel(i)).channel;
                }
                result = new DataBufferFloat(data, data[0].length * data.length);
                return result;
            }
            case DataBuffer.TYPE_DOUBLE: {
                double[][] data = new double[colorInfo.samplesPerPixel][];
                for (int i = 0; i < colorInfo.samplesPerPixel; i++) {
                    data[i] = ((ChannelInfo.Double) tile.getChannel(i)).channel;
                }
                result = new DataBufferDouble(data, data[0].length * data.length);
                return result;
            }
            // TYPE_SHORT, TYPE_UNDEFINED and any other type are rejected with an
            // IllegalArgumentException carrying the type code.
            default:
                throw new IllegalArgumentException(messagePrefix + tile.getDataType());
        }
    }


    @Override
    public TileInfo createTile(TileInfo srcs[], int x, int y) {
        boolean flag = IRasterOp.debugMode;
        // Only the first source tile is used.
        TileInfo info = srcs[0];
        TileInfo result = createEmptyTile(x, y);

        // The destination reuses the source's sample model and color model, so the result tile
        // must have the same width, height and data type as the source.
        SampleModel sm = createSampleModel(info);
        ColorModel cm = createColorModel(colorInfo, result);
        WritableRaster raster = Raster.createWritableRaster(sm, createDataBuffer(info), new java.awt.Point(0, 0));
        BufferedImage src = new BufferedImage(cm, raster, false, new Hashtable());
        WritableRaster rasterDst = Raster.createWritableRaster(sm, createDataBuffer(result), new java.awt.Point(0, 0));
        BufferedImage dst = new BufferedImage(cm, rasterDst, false, new Hashtable());
        // The filter writes through dst's data buffer into the result tile's channel arrays, so no
        // copy back is needed.
        filterOp.filter(src, dst);
        if (ObjectStack.SObject.counter != 0) {
            IRasterOp.debugMode = !flag;
        }
        return result;
    }

    /**
     * The sRGB color model uses the image's bits per sample, has alpha only when the color info
     * does, is not premultiplied and takes its transfer type from the tile.
     */
    private static ColorModel createColorModel(ColorInfo info, TileInfo tile) {
        return new ComponentColorModel(
                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                info.getBitsPerSample(),
                info.hasAlpha(),
                false,
                info.hasAlpha() ? Transparency.TRANSLUCENT : Transparency.OPAQUE,
                tile.getDataType());
    }
}
