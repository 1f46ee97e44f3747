/*
 * Shows a directory of images as a grid of thumbnails in a Swing panel. setDirectory empties the
 * painted entries and passes the directory to a Thumbnailer, which the constructor wires to a
 * RepaintListener and a ThumbReadyHandler that both hold this viewer. paintComponent lays out one
 * cell outline and name for each name the thumbnailer reports, then draws each ThumbnailEntry in
 * items at the cell given by its index. openImage is the package route for loading a full image,
 * which appears in one ImagePanel window that later images reuse.
 */
package com.cytania.reader;

import com.cytania.java.util.ThreadManager;
import com.cytania.java.util.Vector;
import com.cytania.java.vfs.JFile;
import com.cytania.java.vfs.VFile;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.type.Orientation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * TViewer is a simple Thumbnailbrowser Component
 */
public class TViewer extends JPanel {

    /**
     * Side of the square thumbnail area. cellWidth and cellHeight below are computed once at
     * construction from it and imageInsets, giving 220 by 230 with these values, so they must stay
     * declared after both.
     */
    int thumbSize = 200;

    int gapX = 20;
    int gapY = 20;
    /**
     * getInsets returns this, so it is the fixed margin around the whole grid.
     */
    Insets padding = new Insets(gapX, gapX, gapX, gapX);
    /**
     * Space inside a cell around the thumbnail; the larger bottom inset leaves room for the file
     * name drawn under it.
     */
    Insets imageInsets = new Insets(10, 10, 20, 10);
    int cellWidth = thumbSize + imageInsets.left + imageInsets.right;
    int cellHeight = thumbSize + imageInsets.top + imageInsets.bottom;

    /**
     * Holds the ThumbnailEntry objects drawn by paintComponent; its size also decides whether
     * getPreferredSize and paintComponent lay out a grid at all.
     */
    Vector items = new Vector();
    Thumbnailer thumbnailer;
    ImagePanel imagePanel;
    ExtensionFilter extensionFilter;

    VFile directory;

    ThreadManager threadManager = new ThreadManager(2);
    ProgressListener progressListener = new ImageRepaintListener(this);

    /**
     * Prefix for error messages, XOR-decoded when the class is loaded.
     */
    private static final String MESSAGE_PREFIX;

    static {
        // XORs each char with a key picked by its position modulo 5. The result prefixes the error
        // lines printed by getExifRotation.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        MESSAGE_PREFIX = new String(chars).intern();
    }

    /**
     * The filter is filled from Cytania.getExtensions before the thumbnailer is created, so the
     * thumbnailer starts with every extension listed there. addExtension and removeExtension later
     * change that same filter object.
     */
    public TViewer() {
        ThumbReadyHandler handler = new ThumbReadyHandler(this);
        RepaintListener listener = new RepaintListener(this);
        extensionFilter = new ExtensionFilter(null);

        String[] extensions = Cytania.getExtensions();
        for (String s : extensions) {
            extensionFilter.addExtension(s);
        }

        thumbnailer = new Thumbnailer(listener, thumbSize, null, extensionFilter);
        thumbnailer.addEventListener(handler);
        addMouseListener(new ThumbnailClickListener(this, null));
    }

    public void addExtension(String extension) {
        extensionFilter.addExtension(extension);
    }


    public void removeExtension(String extension) {
        extensionFilter.removeExtension(extension);
    }

    /**
     * Calls this() first so the thumbnailer exists before setDirectory uses it.
     */
    public TViewer(VFile directory) {
        this();
        setDirectory(directory);
    }


    public Dimension getCellSize() {
        return new Dimension(cellWidth, cellHeight);
    }

    /**
     * The first call creates the window through ImagePanel.show, registers a ViewerCloseListener
     * and returns without packing. Later calls reuse the panel and repack its window only when an
     * image was given.
     */
    public void showImage(Image im, String name) {
        if (imagePanel == null) {
            imagePanel = ImagePanel.show(im, name, this);
            Window w = SwingUtilities.getWindowAncestor(imagePanel);
            w.addWindowListener(new ViewerCloseListener(this));
            return;
        } else {
            imagePanel.setImage(im, name);
        }
        if (im != null) {
            SwingUtilities.getWindowAncestor(imagePanel).pack();
        }

    }

    /**
     * Clears items and repaints before the thumbnailer starts on the new source, so the old
     * thumbnails disappear at once.
     */
    public void setDirectory(VFile source) {
        directory = source;
        items.clear();
        revalidate();
        repaint();
        thumbnailer.setDirectory(source);
    }

    @Override
    public Dimension getPreferredSize() {
        // Width comes from the visible area. For example, a visible width of 700 minus 40 of
        // insets fits 660/220 = 3 columns; 7 items then need (7+2)/3 = 3 rows, giving 40+60+660 =
        // 760 by 40+60+690 = 790. The column count ignores gapX, but the returned width adds a gap
        // for each column.
        int count = items.size();
        if (count == 0) {
            return super.getPreferredSize();
        } else {
            Insets insets = getInsets();
            int w = getVisibleRect().width;
            w -= (insets.left + insets.right);
            int cols = w / cellWidth;
            // Forces at least one column when the area is narrower than a cell, so the row count
            // never divides by zero.
            cols = cols == 0 ? 1 : cols;
            int rows = (count + cols - 1) / cols;

            w = insets.left + insets.right;
            w += gapX * cols;
            w += cellWidth * cols;

            int h = insets.top + insets.bottom;
            h += gapY * rows;
            h += cellHeight * rows;
            return new Dimension(w, h);
        }
    }


    /**
     * Same arithmetic as getPreferredSize, but based on the component's full width rather than its
     * visible width.
     */
    int getColumnCount() {
        Insets insets = getInsets();
        int w = getWidth();
        w -= (insets.left + insets.right);
        int cols = w / cellWidth;
        cols = (cols == 0 ? 1 : cols);
        return cols;
    }

    @Override
    public Insets getInsets() {
        return padding;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Two passes: the first draws an outline and a name for each name index below
        // getImageCount, and the second draws each image in items at the cell computed from its
        // own entry.index.
        int count = items.size();
        if (count == 0) {
            return;
        }

        Insets insets = getInsets();
        int cols = getColumnCount();
        int rows = (count + cols - 1) / cols;

        Rectangle clip = g.getClipBounds();
        int imageCount = thumbnailer.getImageCount();
        String text;
        int name_index = 0;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                // no more names: continue with the next row
                if (name_index >= imageCount) {
                    break;
                }
                int x = insets.left + col * (cellWidth + gapX);
                int y = insets.top + row * (cellHeight + gapY);
                // Resets to the original clip before each cell, because clipRect only narrows the
                // current clip and would otherwise pile up across cells.
                g.setClip(clip);
                g.drawRect(x, y, cellWidth, cellHeight);
                String name = thumbnailer.getName(name_index++);
                int w = g.getFontMetrics().stringWidth(name);
                g.setClip(clip);
                g.clipRect(x, y, cellWidth, cellHeight);
                g.setColor(Color.black);
                // The baseline is y + 200 + 10 + 20 - 5 = y + 225, inside the 230-pixel-high cell.
                g.drawString(name, x + imageInsets.left, y + thumbSize + imageInsets.top + imageInsets.bottom - 5);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            ThumbnailEntry entry = (ThumbnailEntry) items.elementAt(i);
            Image im = ThumbnailEntry.getImage(entry);
            int index = entry.index;
            int col = index % cols;
            int row = index / cols;
            int x = insets.left + col * (cellWidth + gapX);
            int y = insets.top + row * (cellHeight + gapY);
            g.setClip(clip);
            if (im != null) {
                int w = im.getWidth(null);
                int h = im.getHeight(null);
                // Centres the image in the thumbnail area; a 200x150 thumbnail, for instance, gets
                // y_offs = 25.
                int x_offs = (thumbSize - w) / 2;
                int y_offs = (thumbSize - h) / 2;
                g.clipRect(x + imageInsets.left, y + imageInsets.top, thumbSize, thumbSize);
                g.drawImage(im, x + x_offs + imageInsets.left, y + y_offs + imageInsets.top, null);
                // The size label is drawn only when both dimensions are known. A
                // background-coloured box 15 pixels high above the baseline clears the spot first,
                // and the text is right-aligned to the thumbnail's right edge.
                if (entry.width > 0 && entry.height > 0) {
                    g.setClip(clip);
                    // The empty string forces string concatenation, so the two ints are joined as
                    // text rather than added.
                    text = entry.width + "" + entry.height;
                    int sw = g.getFontMetrics().stringWidth(text);
                    g.setColor(getBackground());
                    g.fillRect(x + imageInsets.left + (thumbSize - sw), y + thumbSize + imageInsets.top + imageInsets.bottom - 5 - 15, sw, 15);
                    g.setColor(Color.black);
                    g.drawString(text, x + imageInsets.left + (thumbSize - sw), y + thumbSize + imageInsets.top + imageInsets.bottom - 5);
                }
            }
        }
    }


    private void loadImage(VFile file) {
        try {
            long t = System.currentTimeMillis();
            // Any side above 750 makes setScale(750) apply. With setWaitForImage(false) and the
            // progress listener, readImage may return an image that is still loading, and
            // ImageRepaintListener gets the progress. An IOException is only printed.
            IOParameterBlock pb = new IOParameterBlock(file.getInputStream());
            ImageProcOptions options = new ImageProcOptions(pb);
            if (options.getSourceWidth() > 750 || options.getSourceHeight() > 750) {
                options.setScale(750);
            }
            options.setWaitForImage(false);
            options.setProgressListener(progressListener);
            Image im = Cytania.readImage(options);
            showImage(im, file.getName());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a frame that scrolls only vertically, so the viewport width limits the grid and rows
     * wrap. The directory is set only after the frame is shown and sized.
     */
    public static void open(String path) {

        JFile directory = new JFile(new File(path));
        TViewer viewer = new TViewer();
        JFrame f = new JFrame();
        f.getContentPane().setLayout(new BorderLayout());
        JScrollPane sp = new JScrollPane(viewer);
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        f.getContentPane().add(sp);
        f.setVisible(true);
        f.setSize(600, 400);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        viewer.setDirectory(directory);
    }

    /**
     * Maps clockwise degrees to codes: 90 gives 3, 180 gives 2, 270 gives 1, and any other value
     * gives 0.
     */
    static int rotationToCode(int rotation) {
        int res = 0;
        switch (rotation) {
            case 90:
                res = 3;
                break;
            case 180:
                res = 2;
                break;
            case 270:
                res = 1;
        }
        return res;
    }


    /**
     * Reads the orientation of the first EXIF directory. Only BOTTOM_RIGHT, RIGHT_TOP and
     * LEFT_BOTTOM give a nonzero result (180, 90 and 270); every other orientation gives 0. Any
     * exception is printed with MESSAGE_PREFIX, and 0 is returned.
     */
    public static int getExifRotation(ImageFile file) {
        int rot = 0;
        try {
            ImageFileDirectory[] dirs = MetadataUtils.getExif(file);
            if (dirs != null && dirs.length > 0) {
                Orientation o = dirs[0].get.orientation();
                if (o != null) {
                    if (o.equals(Orientation.TOP_LEFT)) {
                        rot = 0;
                    }
                    if (o.equals(Orientation.TOP_RIGHT)) {
                        rot = 0;
                    }
                    if (o.equals(Orientation.BOTTOM_LEFT)) {
                        rot = 0;
                    }
                    if (o.equals(Orientation.BOTTOM_RIGHT)) {
                        rot = 180;
                    }
                    if (o.equals(Orientation.LEFT_TOP)) {
                        rot = 0;
                    }
                    if (o.equals(Orientation.RIGHT_TOP)) {
                        rot = 90;
                    }
                    if (o.equals(Orientation.RIGHT_BOTTOM)) {
                        rot = 0;
                    }
                    if (o.equals(Orientation.LEFT_BOTTOM)) {
                        rot = 270;
                    }
                }
            }
        } catch (Exception e) {
            System.err.println(MESSAGE_PREFIX + e.getMessage());
            System.err.println(MESSAGE_PREFIX + e);
        }
        return rot;
    }

    /**
     * Lets the listeners of this package load an image into the viewer.
     */
    static void openImage(TViewer viewer, VFile file) {
        viewer.loadImage(file);
    }
}
