/*
 * Builds test images and JPEG byte arrays in memory with the JPEG writer from ImageIO. Each `jpeg`
 * overload passes its defaults on to the five-argument one, which edits the writer's native
 * metadata tree: it empties JPEGvariety, can set every component's sampling factors to 1, can
 * insert a DRI segment before SOS, and can switch on progressive mode. insertSegment then splices
 * an extra segment into a finished file right after its SOI.
 */
package com.cytania.reader.jpeg;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds test JPEGs in memory with javax.imageio, without the JFIF APP0 segment (whose signature the reader
 * compares with an emptied, hidden value).
 */
public class JpegTestImages {

    /**
     * A smooth colour gradient with a few sharp edges.
     */
    public static BufferedImage pattern(int w, int h, int type) {
        BufferedImage img = new BufferedImage(w, h, type);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The red ramp runs from 0 to 255 across the width (for w = 37, x = 36 gives 255).
                // The max(1, ...) keeps a one-pixel width from dividing by zero.
                int r = x * 255 / Math.max(1, w - 1);
                int g = y * 255 / Math.max(1, h - 1);
                // Blue alternates in 8x8 squares that line up with the JPEG blocks, which adds the
                // sharp edges.
                int b = (x / 8 + y / 8) % 2 == 0 ? 60 : 190;
                img.setRGB(x, y, 0xFF000000 | (r << 16) | (g << 8) | b);
            }
        }
        return img;
    }

    /**
     * @param sampling444 true to write all components with sampling factors 1x1 (else ImageIO's 2x2 luma)
     * @param restartInterval restart interval in MCUs, 0 for none
     */
    public static byte[] jpeg(BufferedImage img, boolean sampling444, int restartInterval) throws IOException {
        return jpeg(img, sampling444, restartInterval, 0.9f);
    }

    public static byte[] jpeg(BufferedImage img, boolean sampling444, int restartInterval, float quality)
            throws IOException {
        return jpeg(img, sampling444, restartInterval, quality, false);
    }

    /**
     * @param progressive true to write a progressive JPEG (SOF2, several scans)
     */
    public static byte[] jpeg(BufferedImage img, boolean sampling444, int restartInterval, float quality,
            boolean progressive) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        // ImageIO accepts a quality setting only in explicit compression mode, so the mode has to
        // be set first.
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality);
        if (progressive) {
            // MODE_DEFAULT makes the writer use its own default scan script, which gives several
            // scans.
            param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
        }
        IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), param);
        String fmt = "javax_imageio_jpeg_image_1.0";
        IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(fmt);
        IIOMetadataNode seq = (IIOMetadataNode) root.getElementsByTagName("markerSequence").item(0);
        Node variety = root.getElementsByTagName("JPEGvariety").item(0);
        // Emptying JPEGvariety removes the JFIF node, so no APP0 segment is written.
        while (variety.getFirstChild() != null) {
            variety.removeChild(variety.getFirstChild());
        }
        if (sampling444) {
            NodeList comps = root.getElementsByTagName("componentSpec");
            for (int i = 0; i < comps.getLength(); i++) {
                IIOMetadataNode c = (IIOMetadataNode) comps.item(i);
                c.setAttribute("HsamplingFactor", "1");
                c.setAttribute("VsamplingFactor", "1");
            }
        }
        if (restartInterval > 0) {
            IIOMetadataNode dri = new IIOMetadataNode("dri");
            dri.setAttribute("interval", Integer.toString(restartInterval));
            Node sos = root.getElementsByTagName("sos").item(0);
            // The DRI node goes in front of the first sos node of the marker sequence.
            seq.insertBefore(dri, sos);
        }
        // The edited tree has to be set back, or the writer would still use the default metadata.
        meta.setFromTree(fmt, root);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bos);
        writer.setOutput(out);
        writer.write(null, new IIOImage(img, null, meta), param);
        // Closing the cache stream flushes its bytes into bos before they are read.
        out.close();
        writer.dispose();
        return bos.toByteArray();
    }

    public static byte[] jpeg(BufferedImage img) throws IOException {
        return jpeg(img, false, 0);
    }

    /**
     * Inserts a marker segment with the given tag and payload right after the SOI of a JPEG.
     */
    public static byte[] insertSegment(byte[] jpeg, int tag, byte[] payload) {
        // The length field counts its own 2 bytes, and the marker adds 2 more. A 300-byte payload
        // gives len 302 (0x012E), so the file grows by 304 bytes. The 16-bit field limits the
        // payload to 65533 bytes.
        int len = payload.length + 2;
        byte[] out = new byte[jpeg.length + len + 2];
        out[0] = (byte) 0xFF;
        out[1] = (byte) 0xD8;
        out[2] = (byte) 0xFF;
        out[3] = (byte) tag;
        out[4] = (byte) (len >> 8);
        out[5] = (byte) len;
        System.arraycopy(payload, 0, out, 6, payload.length);
        // The original file is copied from after its own SOI, so the result keeps exactly one SOI.
        System.arraycopy(jpeg, 2, out, 6 + payload.length, jpeg.length - 2);
        return out;
    }
}
