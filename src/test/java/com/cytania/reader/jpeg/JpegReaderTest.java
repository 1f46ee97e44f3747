package com.cytania.reader.jpeg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * The reader JpegFile hands out (JpegFile itself starts with the ImageFile key check).
 */
public class JpegReaderTest {

    static JpegReader reader(byte[] jpeg) throws Exception {
        RandomAccessRO ro = new UIOStreamBuilder(jpeg).setByteOrder(0x4D4D).create();
        return new JpegReader(new JpegMetadataReader(ro), ro);
    }

    @Test
    public void sizeAndImageInfoFromTheFrameHeader() throws Exception {
        JpegReader r = reader(JpegTestImages.jpeg(JpegTestImages.pattern(37, 21, BufferedImage.TYPE_BYTE_GRAY)));
        assertEquals(37, r.getWidth());
        assertEquals(21, r.getHeight());
        assertEquals(37, r.getImageInfo().width);
        assertEquals(21, r.getImageInfo().height);
        assertEquals(1, r.getImageInfo().colorInfo.samplesPerPixel);
    }

    @Test
    public void losslessSaveRepeatsTheFile() throws Exception {
        byte[] jpeg = JpegTestImages.jpeg(JpegTestImages.pattern(37, 21, BufferedImage.TYPE_INT_RGB), false, 3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        reader(jpeg).saveImage(out);
        assertArrayEquals(jpeg, out.toByteArray());
    }
}
