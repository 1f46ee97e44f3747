package com.cytania.reader.ppm;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.io.IOException;

/**
 * ImageProducer for PPMReader.
 * <p/>
 * Reads the image data row by row through the reader's row reader and
 * produces java.awt.Image
 */
class PPMImageProducer extends ImageProducerAdapter {
    private PPMReader reader;

    /**
     * Creates new PPMImageProducer for reader.
     *
     * @param reader PPMReader
     * @param al     listener
     */
    public PPMImageProducer(PPMReader reader, ActionListener al) {
        setListener(al);
        this.reader = reader;
    }

    /**
     * Gets image width
     *
     * @return image width.
     */
    public int getWidth() {
        return reader.width;
    }

    /**
     * Gets image height
     *
     * @return image height
     */
    public int getHeight() {
        return reader.height;
    }

    protected void loadImage() throws IOException {
        final Rectangle roi = this.roi;
        int x, y, w, h;
        x = roi == null ? 0 : roi.x;
        y = roi == null ? 0 : roi.y;
        w = roi == null ? reader.width
                : roi.width;
        h = roi == null ? reader.height
                : roi.height;
        RandomAccessRO ro = new UIOStreamBuilder(reader.getInput())
                .setStart(reader.dataOffset).setLength(reader.getInput().length() - reader.dataOffset).create();
        ro.seek(0);

        int[] row = new int[reader.width];

        for (int i = 0; i < reader.height; i++) {
            if (channelToRead == -1) {
                reader.rowReader.readRow(row, ro);
            } else reader.rowReader.readRow(row, getChannelPosition(channelToRead), ro);

            if ((roi == null) || (y <= i && y + h > i)) {
                setPixels(0, i, w, 1, ColorModel.getRGBdefault(), row, x, reader.width);
            }
        }
    }
}
