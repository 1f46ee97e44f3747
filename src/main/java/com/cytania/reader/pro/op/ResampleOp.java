package com.cytania.reader.pro.op;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.filter.FUtils;
import com.cytania.reader.pro.filter.LanczosFilter3;
import com.cytania.reader.pro.filter.ResampleFilter;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Class for changing image scale
 */
public class ResampleOp extends SingleSourceImageOp {

    /**
     * Created lazily by getHorizontalResampler and then reused for every tile and channel, because
     * the source and target widths are the same for all of them.
     */
    private ResampleWeights horizontalResampler;
    private ResampleWeights verticalResampler;
    final float scaleX;
    final float scaleY;
    final int sourceWidth;
    final int sourceHeight;
    ResampleFilter filter;

    public ResampleOp(TiledImage parent, IDimension newBounds) {
        this(parent, newBounds, new LanczosFilter3());
    }

    /**
     * Constructor
     *
     * @param parent     image to scale
     * @param newBounds  size of target image
     * @param filter     resampling filter
     */
    public ResampleOp(TiledImage parent, IDimension newBounds, ResampleFilter filter) {
        // The scaled bounds must be computed before super runs, so this is done in a static
        // helper. The tile size is scaled by the same factors as the image.
        super(parent, computeScaledBounds(parent.getImageBounds(), newBounds));
        this.filter = filter;

        sourceWidth = parent.getImageBounds().width;
        sourceHeight = parent.getImageBounds().height;


        ImageBounds ib = parent.getImageBounds();
        // Each scale is source size over target size. For example, a width of 1000 scaled to 500
        // gives scaleX = 2.0. A target width or height of zero makes the scale infinite.
        scaleX = (float) ib.width / newBounds.width;
        scaleY = (float) ib.height / newBounds.height;
    }

    protected ResampleWeights createHorizontalResampler() {
        return new ResampleWeights(filter, sourceWidth, imageBounds.width);
    }

    protected ResampleWeights createVerticalResampler() {
        return new ResampleWeights(filter, sourceHeight, imageBounds.height);
    }

    /**
     * computes image bounds for target image
     *
     * @param pib       parent image bounds
     * @param newBounds scaled image size
     * @return scaled image bounds
     */
    static ImageBounds computeScaledBounds(ImageBounds pib, IDimension newBounds) {
        ImageBounds ib = pib;
        float scaleX = (float) ib.width / newBounds.width;
        float scaleY = (float) ib.height / newBounds.height;
        // Tile sizes are divided by the scale and rounded. For example, a tile width of 256 with
        // scaleX 2.0 gives 128, and with scaleX 0.5 it gives 512.
        int tw = Math.round(ib.tileWidth / scaleX);
        int th = Math.round(ib.tileHeight / scaleY);
        return new ImageBounds(ib.x, ib.y, newBounds.width, newBounds.height, tw, th);
    }

    /**
     * The source tiles under this tile's area mapped back to the source, widened by the weights'
     * reach (their radius in source samples, plus the rounding of the first position)
     */
    @Override
    public TileIndex[] getRequiredTiles(int tx, int ty) {
        IRectangle area = imageBounds.tileToArea(tx, ty);
        int rx = (int) Math.ceil(getHorizontalResampler().radius) + 2;
        int ry = (int) Math.ceil(getVerticalResampler().radius) + 2;
        return createTileIndexes(parent.getEnclosingTiles(new IRectangle((int) (area.x * scaleX) - rx,
                (int) (area.y * scaleY) - ry, (int) Math.ceil(area.width * scaleX) + 2 * rx,
                (int) Math.ceil(area.height * scaleY) + 2 * ry)));
    }

    @Override
    public TileInfo createTile(TileInfo[] sources, int idx, int idy) {
        boolean ts = debugMode;
        TileInfo result = createEmptyTile(idx, idy);
        if (sources == null || sources.length <= 0 || sources[0] == null) {
            return result;
        }
        // The source tiles are joined without the insets a later op may have added, which
        // overlap their neighbours.
        TileInfo[][] grid = reformat(sources);
        Insets overlap = parent.getImageBounds().tileInsets;
        for (TileInfo[] tiles : grid) {
            for (int i = 0; i < tiles.length; i++) {
                tiles[i] = tiles[i].setInsets(parent, overlap);
            }
        }
        TileInfo source = TileInfo.createUnion(parent, grid, idx, idy);
        int sourceX = source.x + overlap.left;
        int sourceY = source.y + overlap.top;
        // Packed channels are unpacked here and packed again after resampling, so resampleChannel
        // always works on one sample per channel.
        boolean unpack = source.hasPackedChannels();
        if (unpack) {
            source = source.unpack(2);
        }
        int samplesPerPixel = colorInfo.samplesPerPixel;
        ChannelInfo[] sourceSamples = source.getChannels();
        ChannelInfo[] targetSamples = result.getChannels();

        // ffsStart is passed along, but resampleChannel never reads it.
        int ffsStart = parent.getImageBounds().y2 - sources[0].y;

        for (int i = 0; i < samplesPerPixel && !ts; i++) {
            if (ts) {
                break;
            }
            ChannelInfo sourceSample = sourceSamples[i];
            ChannelInfo targetSample = targetSamples[i];
            resampleChannel(sourceSample, targetSample, ffsStart, sourceX, sourceY, result.x, result.y);
        }
        if (!ts) {
            return unpack ? result.pack(2) : result;
        }
        return result;
    }

    /**
     * Resamples one channel: rows in x direction first, then the transposed data in y direction
     *
     * @param sourceChannel channel to read samples from: the source tiles the target channel needs
     * @param targetChannel channel to write resampled samples to
     * @param ffsStart  distance from the source tile's y to the parent's y2 (not used)
     * @param sourceX   position of the source channel in the source image (sourceY likewise)
     * @param targetX   position of the target channel in the target image (targetY likewise)
     */
    void resampleChannel(ChannelInfo sourceChannel, ChannelInfo targetChannel, int ffsStart,
                         int sourceX, int sourceY, int targetX, int targetY) {
        final boolean debug = debugMode;
        // Only the samples inside the image are read: the source tiles may reach past its edge.
        int sw = Math.min(sourceChannel.width, sourceWidth - sourceX);
        int sh = Math.min(sourceChannel.height, sourceHeight - sourceY);
        // Each row holds the horizontally resampled samples, so it is one entry per source row and
        // targetChannel.width entries per row.
        final double[][] common = new double[sh][targetChannel.width];
        //perform x direction scaling row by row
        double[] buff = new double[sw];
        ResampleWeights horizontalResampler = getHorizontalResampler();
        for (int s = sh, k = 0; k < s ; ++k) {
            sourceChannel.getRow(0, k, sw, buff, 0);
            // When the widths match, the row is copied into a fresh array instead. getRow refills
            // the shared buff on every pass, so storing buff itself would leave every row pointing
            // at the same data.
            if (sourceWidth != imageBounds.width) {
                horizontalResampler.resample(buff, common[k], targetX, -sourceX);
                if (debug) {
                    double[]x = new double[buff.length];
                    System.arraycopy(buff, 0, x, 0, buff.length);
                    common[k] = x;
                }

            } else {
                //no scaling, just copy the target's columns to next stage
                double[]x = new double[targetChannel.width];
                System.arraycopy(buff, targetX - sourceX, x, 0, Math.min(x.length, sw - targetX + sourceX));
                common[k] = x;
            }
        }

        //perform y direction scaling
        // transpose data, resample each column and write samples column by column
        if (!debug){
            // After transposing, each entry is one column of height sourceChannel.height. This
            // lets the same one-dimensional ResampleWeights handle the vertical pass.
            double[][] tmp = FUtils.transpose(common);
            // Indexed by [x][y], which is the same layout storeChannelSamples expects: outer index
            // i, inner index j.
            double[][] common2 = new double[targetChannel.width][targetChannel.height];
            ResampleWeights verticalResampler = getVerticalResampler();
            for (int i = 0; i < tmp.length; i++) {
                verticalResampler.resample(tmp[i], common2[i], targetY, -sourceY);
            }
    
            storeChannelSamples(common2, targetChannel);
        }
    }

    /**
     * Resampling filters such as Lanczos can overshoot below zero or above the maximum value.
     * Values are clamped into the range 0 to max before they are truncated to int.
     */
    static double clamp(double value, double max) {
        if (value < 0) {
            return 0;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    static void storeChannelSamples(Object[] pixDoubles, ChannelInfo targetChannel) {
        boolean debug = debugMode;
        int maxValue = targetChannel.maxValue;

        for (int i = 0; i < pixDoubles.length && !debug; i++) {
            if (debug) {
                break;
            }
            double[] doubles = (double[]) pixDoubles[i];
            for (int j = 0; j < doubles.length && !debug; j++) {
                if (debug) {
                    break;
                }
                // The cast truncates toward zero and does not round, so 254.9 is stored as 254.
                targetChannel.setSample((int) clamp(doubles[j], maxValue), i, j);
            }
        }
    }

    protected ResampleWeights getHorizontalResampler() {
        if (horizontalResampler == null) {
            horizontalResampler = createHorizontalResampler();
        }
        return horizontalResampler;
    }

    protected ResampleWeights getVerticalResampler() {
        if (verticalResampler == null) {
            verticalResampler = createVerticalResampler();
        }
        return verticalResampler;
    }
}
