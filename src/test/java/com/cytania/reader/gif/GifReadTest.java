/*
 * Reads GIF frames made on the spot with javax.imageio's GIF writer and checks pixels, extension
 * blocks and frame geometry. readPages repeats GifFile's own reading steps: screen descriptor at
 * offset 6, optional global ColorMap, then one GIFPage for each block until the trailer. It feeds
 * each page to GIFReader, and then to GifDecoder or LoadOp2. The byte-array GIFReader constructor
 * is tested apart through its ImageProducers, whose pixels collect gathers into an ARGB array W
 * wide. Extra cases splice a plain text extension and an unknown extension into the bytes, or
 * rebuild the file with a local or global 16-colour table and a frame set inside a larger screen.
 */
package com.cytania.reader.gif;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.pro.op.LoadOp2;
import com.cytania.uio.RandomAccessInput;
import org.junit.Test;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * GIF frames read the way GifFile reads them (its constructor runs the key check, so the test starts behind it):
 * screen descriptor, global colour map, one GIFPage per frame, GIFReader → GifDecoder through LoadOp2.
 */
public class GifReadTest {

    /**
     * Every frame written here is 5x3; collect and the pixel checks index arrays by W.
     */
    static final int W = 5, H = 3;

    /** frame f: pixel (x,y) = (x + y + f) % 4, with a comment and a graphic control extension (delay 10 + f) */
    static byte[] twoFrameGif() throws Exception {
        // Index 0 black, 1 red, 2 green, 3 blue; with 2 bits an index the palette has four
        // entries.
        byte[] r = {0, (byte) 255, 0, 0}, g = {0, 0, (byte) 255, 0}, b = {0, 0, 0, (byte) 255};
        IndexColorModel icm = new IndexColorModel(2, 4, r, g, b);
        // Takes the first GIF writer that javax.imageio finds; sequence writing below lets one
        // file hold both frames.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageOutputStream ios = ImageIO.createImageOutputStream(bos);
        writer.setOutput(ios);
        writer.prepareWriteSequence(null);
        for (int f = 0; f < 2; f++) {
            // A packed 2-bit image with the palette, so the sample set is the colour index that
            // ends up in the GIF data.
            BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_BINARY, icm);
            for (int y = 0; y < H; y++)
                for (int x = 0; x < W; x++)
                    img.getRaster().setSample(x, y, 0, (x + y + f) % 4);
            // The writer's default metadata for this image, edited as the native GIF tree and set
            // back before the frame is written.
            IIOMetadata md = writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), null);
            String fmt = "javax_imageio_gif_image_1.0";
            IIOMetadataNode root = (IIOMetadataNode) md.getAsTree(fmt);
            // interlaced rows would need GIFPage's row steps, an emptied array
            ((IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0)).setAttribute("interlaceFlag", "FALSE");
            IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
            gce.setAttribute("disposalMethod", "restoreToBackgroundColor");
            gce.setAttribute("userInputFlag", "FALSE");
            // Only frame 1 marks index 3 transparent, so index-3 pixels in frame 1 lose their
            // alpha when produced.
            gce.setAttribute("transparentColorFlag", f == 1 ? "TRUE" : "FALSE");
            gce.setAttribute("delayTime", String.valueOf(10 + f));
            gce.setAttribute("transparentColorIndex", "3");
            root.appendChild(gce);
            IIOMetadataNode comments = new IIOMetadataNode("CommentExtensions");
            IIOMetadataNode comment = new IIOMetadataNode("CommentExtension");
            comment.setAttribute("value", "frame" + f);
            comments.appendChild(comment);
            root.appendChild(comments);
            if (f == 0) {
                // loop count 3 in the NETSCAPE2.0 application extension
                IIOMetadataNode apps = new IIOMetadataNode("ApplicationExtensions");
                IIOMetadataNode app = new IIOMetadataNode("ApplicationExtension");
                app.setAttribute("applicationID", "NETSCAPE");
                app.setAttribute("authenticationCode", "2.0");
                // Sub-block of three bytes for the application extension.
                app.setUserObject(new byte[]{1, 3, 0});
                apps.appendChild(app);
                root.appendChild(apps);
            }
            // setFromTree merges the edited tree into md, so the writer emits the graphic control,
            // comment and application extensions with the frame.
            md.setFromTree(fmt, root);
            writer.writeToSequence(new IIOImage(img, null, md), null);
        }
        // endWriteSequence finishes the file; closing the stream pushes the bytes into bos.
        writer.endWriteSequence();
        ios.close();
        return bos.toByteArray();
    }

    /** the steps of GifFile's constructor */
    static Vector readPages(byte[] gif) throws Exception {
        // One input stream shared by the descriptor, the colour map and every page, so each read
        // moves the single file pointer on.
        RandomAccessInput ro = new IOParameterBlock(gif).setSourceByteOrder(18761).getSourceStream();
        // The screen descriptor starts after the 6-byte GIF signature.
        ScreenDescriptor sd = new ScreenDescriptor(new IOParameterBlock(ro), 6);
        // The global table, when the descriptor flags one, starts right where the descriptor left
        // the file pointer.
        ColorMap global = sd.hasGlobalColorTable() ? new ColorMap(ro, ro.getFilePointer(), sd.getColorMapSize()) : null;
        Vector pages = new Vector();
        while (true) {
            // Each page is handed the position of its first byte, so the one-byte peek below does
            // not have to be undone.
            long pos = ro.getFilePointer();
            ro.seek(pos);
            int separator = ro.read();
            // 59 is the GIF trailer byte; a negative read means the bytes ran out before any
            // trailer.
            if (separator == 59 || separator < 0) break;
            GIFPage page = new GIFPage(new IOParameterBlock(ro), pos, sd, global);
            // A page without decoded data ends the listing instead of being kept.
            if (!page.hasDecodedData) break;
            pages.add(page);
        }
        return pages;
    }

    @Test
    public void readsBothFramesWithTheirPixels() throws Exception {
        Vector pages = readPages(twoFrameGif());
        assertEquals(2, pages.size());
        for (int f = 0; f < 2; f++) {
            GIFPage page = (GIFPage) pages.elementAt(f);
            assertEquals(W, page.imageInfo.width);
            assertEquals(H, page.imageInfo.height);
            // The IDimension equals the frame size, so pixels come out unscaled and getPixel
            // returns the colour index itself, compared with (x + y + f) % 4.
            LoadOp2 image = new LoadOp2(new GIFReader(page), null, new IDimension(W, H));
            int[] p = new int[1];
            for (int y = 0; y < H; y++)
                for (int x = 0; x < W; x++) {
                    image.getPixel(x, y, p);
                    assertEquals("frame " + f + " at " + x + "," + y, (x + y + f) % 4, p[0]);
                }
        }
    }

    @Test
    public void readsARegionOfAFrame() throws Exception {
        GIFPage page = (GIFPage) readPages(twoFrameGif()).elementAt(0);
        // The region starts at (1, 1) and is 3 by 2, and getPixel still takes image coordinates:
        // at (3, 2) it must return 5 % 4 = 1.
        LoadOp2 image = new LoadOp2(new GIFReader(page), new IRectangle(1, 1, 3, 2), new IDimension(3, 2));
        int[] p = new int[1];
        for (int y = 1; y < 3; y++)
            for (int x = 1; x < 4; x++) {
                image.getPixel(x, y, p);
                assertEquals((x + y) % 4, p[0]);
            }
    }

    @Test
    public void readsRowsOfAFullWidthRegionBelowTheTop() throws Exception {
        GIFPage page = (GIFPage) readPages(twoFrameGif()).elementAt(0);
        // The decoder covers rows 1 and 2 at full width; getRow takes an image row and readRow a
        // row counted from the region's top, so both name row 1.
        GifDecoder decoder = new GifDecoder(new GIFReader(page), 0, 1, W, 2);
        assertArrayEquals(decoder.getRow(1), decoder.readRow(0));
    }

    @Test
    public void readsCommentAndGraphicControlExtensions() throws Exception {
        Vector pages = readPages(twoFrameGif());
        for (int f = 0; f < 2; f++) {
            GIFPage page = (GIFPage) pages.elementAt(f);
            // Extension blocks are looked up by type and place; each frame carries its own comment
            // and graphic control blocks.
            CommentExtension c = (CommentExtension) page.getExtensionBlock(GIFExtensionBlock.COMMENT_EXTENSION, 0);
            assertEquals("frame" + f, c.comment);
            GraphicColorExtension gce = (GraphicColorExtension) page.getExtensionBlock(GIFExtensionBlock.GRAPHIC_CONTROL_EXTENSION, 0);
            assertEquals(10 + f, gce.delayTime);
            assertEquals(GraphicColorExtension.DISPOSAL_RESTORE_BACKGROUND, gce.getDisposalMethod());
            // useTransparentColor follows the transparentColorFlag, set only for frame 1.
            assertEquals(f == 1, page.useTransparentColor());
        }
        ApplicationExtension app = (ApplicationExtension) ((GIFPage) pages.elementAt(0))
                .getExtensionBlock(GIFExtensionBlock.APPLICATION_EXTENSION, 0);
        // The application block appears only on frame 0, and its first data block is the three
        // bytes written there.
        assertArrayEquals(new byte[]{1, 3, 0}, app.getDataBlock(0));
    }

    /** a plain text extension and an unknown one (skipped) inserted by hand before frame 0 */
    @Test
    public void readsPlainTextAndSkipsUnknownExtensions() throws Exception {
        byte[] gif = twoFrameGif();
        // A plain text extension (block size 12: grid left 1, top 2, width 3, height 4, cell 8 by
        // 9, then colours 1 and 0) with one "Hello" sub-block, then an extension of label 2 with
        // sub-blocks of 2 and 1 bytes, each ended by a zero byte.
        byte[] text = {0x21, 0x01, 12, 1, 0, 2, 0, 3, 0, 4, 0, 8, 9, 1, 0, 5, 'H', 'e', 'l', 'l', 'o', 0,
                0x21, 0x02, 2, 7, 7, 1, 7, 0};
        // 6 signature bytes, 7 descriptor bytes and a four-colour global table of 4 * 3 = 12
        // bytes; inserting here puts both extensions before frame 0's own blocks.
        int pos = 6 + 7 + 12;  // behind the global colour table
        byte[] file = new byte[gif.length + text.length];
        System.arraycopy(gif, 0, file, 0, pos);
        System.arraycopy(text, 0, file, pos, text.length);
        // The original bytes from pos on move up by text.length, so everything after the insertion
        // stays intact.
        System.arraycopy(gif, pos, file, pos + text.length, gif.length - pos);
        Vector pages = readPages(file);
        assertEquals(2, pages.size());
        PlainTextExtension e = (PlainTextExtension) ((GIFPage) pages.elementAt(0))
                .getExtensionBlock(GIFExtensionBlock.PLAIN_TEXT_EXTENSION, 0);
        assertEquals("Hello", e.getComment());
        assertEquals(1, e.getTextGridLeft());
        assertEquals(4, e.getTextGridHeight());
        assertEquals(9, e.getCharacterCellHeight());
        // The plain text block plus frame 0's graphic control, comment and application blocks make
        // 4; the unknown extension is not counted.
        assertEquals(4, ((GIFPage) pages.elementAt(0)).getExtensionBlockCount());
    }

    /** generation A: the reader made from bytes reads all frames and hands out producers */
    @Test
    public void producesEachFrameFromBytes() throws Exception {
        // This reader takes the whole file as bytes and reads every frame itself.
        GIFReader reader = new GIFReader(twoFrameGif());
        assertEquals(2, reader.getImageCount());
        // The ARGB form of the four palette colours with full alpha.
        int[] rgb = {0xff000000, 0xffff0000, 0xff00ff00, 0xff0000ff};
        for (int f = 0; f < 2; f++) {
            assertEquals(W, reader.getWidth(f));
            assertEquals(0, reader.getLeft(f));
            int[] argb = collect(reader.getProducer(f));
            for (int y = 0; y < H; y++)
                for (int x = 0; x < W; x++) {
                    int index = (x + y + f) % 4;
                    // frame 1 has colour 3 transparent
                    int expected = f == 1 && index == 3 ? rgb[index] & 0xffffff : rgb[index];
                    assertEquals("frame " + f + " at " + x + "," + y, expected, argb[y * W + x]);
                }
        }
    }

    /** 16 colours, none grey: index i is (16i, 255 - 16i, 5i) */
    static final IndexColorModel PALETTE16 = palette16();

    /**
     * Red climbs and green falls by 16 for each index, so red equals green for no whole index
     * (that would need i of about 7.97): e.g. index 15 is (240, 15, 75).
     */
    static IndexColorModel palette16() {
        byte[] r = new byte[16], g = new byte[16], b = new byte[16];
        for (int i = 0; i < 16; i++) {
            r[i] = (byte) (16 * i);
            g[i] = (byte) (255 - 16 * i);
            b[i] = (byte) (5 * i);
        }
        return new IndexColorModel(4, 16, r, g, b);
    }

    /**
     * pixel (x,y) = (x + 3y) % 16 at left,top on a screen of sw×sh, 4 bits a pixel: javax.imageio's LZW data with a
     * local table, or a global one of colour resolution 4
     */
    static byte[] sixteenColourGif(boolean local, int left, int top, int sw, int sh) throws Exception {
        // Pixel values reach 4 + 3 * 2 = 10, all within the 16-entry palette.
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_BINARY, PALETTE16);
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                img.getRaster().setSample(x, y, 0, (x + 3 * y) % 16);
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        // Disabling progressive mode keeps the rows uninterlaced.
        param.setProgressiveMode(ImageWriteParam.MODE_DISABLED);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageOutputStream ios = ImageIO.createImageOutputStream(bos);
        writer.setOutput(ios);
        writer.write(null, new IIOImage(img, null, null), param);
        ios.close();
        // javax.imageio writes: header, screen, a global table of 16 at 13, the image descriptor at 61, the data at 71
        byte[] gif = bos.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Keeps the 6-byte signature and writes a new screen descriptor; the screen size goes in
        // the low bytes only, so sw and sh must stay below 256.
        out.write(gif, 0, 6);
        // 0xb3 flags a 16-entry global table with colour resolution 4; 0x30 keeps the resolution
        // but flags no global table.
        out.write(new byte[]{(byte) sw, 0, (byte) sh, 0, (byte) (local ? 0x30 : 0xb3), 0, 0}, 0, 7);
        // The 48 table bytes (16 colours * 3) copied from offset 13 of the writer's file.
        if (!local) out.write(gif, 13, 48);
        // Image descriptor: separator, left, top, width W and height H as little-endian pairs,
        // then 0x83 to flag a 16-entry local table, or 0 to use the global one.
        out.write(new byte[]{0x2c, (byte) left, 0, (byte) top, 0, W, 0, H, 0, (byte) (local ? 0x83 : 0)}, 0, 10);
        // The local table goes straight after the descriptor that flags it.
        if (local) out.write(gif, 13, 48);
        // From offset 71 on, the writer's image data and trailer are copied unchanged.
        out.write(gif, 71, gif.length - 71);
        return out.toByteArray();
    }

    static void assertSixteenColours(int[] argb) {
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                assertEquals(x + "," + y, PALETTE16.getRGB((x + 3 * y) % 16), argb[y * W + x]);
    }

    /** 4 bits a pixel with a local and with a global table, the width not filling the last byte of a row */
    @Test
    public void producesFramesOfFewerThan8Bits() throws Exception {
        // A row of 5 pixels at 4 bits takes 2.5 bytes, so the last byte of each row is only half
        // used.
        assertSixteenColours(collect(new GIFReader(sixteenColourGif(true, 0, 0, W, H)).getProducer(0)));
        assertSixteenColours(collect(new GIFReader(sixteenColourGif(false, 0, 0, W, H)).getProducer(0)));
    }

    /** a frame smaller than the screen, using the global table, keeps its own size and place */
    @Test
    public void producesASubFrameWithTheGlobalTable() throws Exception {
        // A 7x6 screen with the 5x3 frame placed at (1, 2).
        GIFReader reader = new GIFReader(sixteenColourGif(false, 1, 2, W + 2, H + 3));
        assertEquals(W, reader.getWidth(0));
        assertEquals(H, reader.getHeight(0));
        assertEquals(1, reader.getLeft(0));
        assertEquals(2, reader.getTop(0));
        // The produced pixels still fill a 5x3 array indexed from the frame's own corner, not from
        // the screen's.
        assertSixteenColours(collect(reader.getProducer(0)));
    }

    /**
     * Only the pixels delivered before startProduction returns are gathered, since argb is
     * returned right after that call.
     */
    static int[] collect(ImageProducer producer) {
        final int[] argb = new int[W * H];
        producer.startProduction(new ImageConsumer() {
            public void setDimensions(int w, int h) {
            }

            public void setProperties(Hashtable props) {
            }

            public void setColorModel(ColorModel model) {
            }

            public void setHints(int hints) {
            }

            // Pixel coordinates are relative to the frame, so the index is (y + j) * W + x + i;
            // the mask stops byte indices above 127 from turning negative.
            public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scan) {
                for (int j = 0; j < h; j++)
                    for (int i = 0; i < w; i++)
                        argb[(y + j) * W + x + i] = model.getRGB(pixels[off + j * scan + i] & 0xff);
            }

            public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scan) {
                for (int j = 0; j < h; j++)
                    for (int i = 0; i < w; i++)
                        argb[(y + j) * W + x + i] = model.getRGB(pixels[off + j * scan + i]);
            }

            public void imageComplete(int status) {
            }
        });
        return argb;
    }
}
