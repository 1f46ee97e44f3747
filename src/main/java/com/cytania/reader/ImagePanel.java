/*
 * Displays an AWT image in a Swing panel, over an optional tiled background, and lets overlay
 * painters draw on top and report selected shapes. The static show methods put the panel inside a
 * scroll pane in a JFrame or a non-modal JDialog and attach the panel's menu bar. Most of them
 * then call setImage, which builds the window title from the image size and the info strings and
 * paints the image straight away. The image position is worked out from the insets and the panel
 * size, then cached and shared by image painting and selection drawing. Mouse events go to the
 * Painters object, whose painters are walked both for drawing overlays and for gathering
 * selections.
 */
package com.cytania.reader;

import com.cytania.java.geom.IPoint;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.java.util.Vector;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.pro.decoder.DCTImageDecoder;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ImagePanel extends JPanel {

    private static final long serialVersionUID = 3781425029980623094L;
    /**
     * May be null, in which case only the background is painted and the preferred size falls back
     * to JPanel's own.
     */
    Image image;
    /**
     * While true, paintImage draws nothing. The show methods keep it set while the window is
     * packed and first shown.
     */
    boolean loading;
    Image background;
    public final Painters painters;
    Vector items = new Vector();
    /**
     * Overlay painters and the message are painted only while this is false.
     */
    boolean ready;
    Timer repaintTimer;
    JMenuBar menuBar = new JMenuBar();
    /**
     * Result of computeImagePosition, recomputed when positionCached is false or this is null.
     */
    private IPoint imagePosition;
    boolean positionCached;
    /**
     * The title and the info strings below are joined in a fixed order by buildInfoText.
     */
    String title;
    String sizeText;
    String colorSpace;
    String ciString;
    String colorTrans;
    String icc;
    /**
     * When null, setImage skips the size label, the title and revalidation. updateTitle acts only
     * when this is a Frame or a Dialog.
     */
    public Window frame;
    /**
     * Interned separator strings used in the title text. Index 0 is also the content-pane
     * constraint for the controller.
     */
    private final static String[] texts = new String[2];

    static {
        texts[0] = "".intern();
        texts[1] = "".intern();
    }

    /**
     * Painters receives both mouse and motion events. A DefaultPainter is registered as its
     * default painter, and a one-shot timer and a resize listener are attached. The image may be
     * null.
     */
    public ImagePanel(Image image) {
        this.image = image;
        painters = new Painters(new RubberBandPainter(this));
        DefaultPainter defaultPainter = new DefaultPainter(this);
        painters.addPainter(defaultPainter);
        painters.setDefaultPainter(defaultPainter);
        this.addMouseListener(painters);
        this.addMouseMotionListener(painters);

        repaintTimer = new Timer(500, new StopTimerListener(this));
        repaintTimer.setRepeats(false);

        addComponentListener(new ResizeListener(this));
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }

    /**
     * Each overlay painter gets its own copy from g.create(), so changes one painter makes to
     * colour, transform or composite do not reach the next painter or the message.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        paintBackground(g);
        if (image != null) {
            paintImage(g);
            if (!ready) {
                int w = getWidth();
                int h = getHeight();
                Enumeration painters = this.painters.painters();
                while (painters.hasMoreElements()) {
                    OverlayPainter p = (OverlayPainter) painters.nextElement();
                    p.paint((Graphics2D) g.create(), w, h);
                }
                this.painters.paintMessage((Graphics2D) g.create(), w, h);
            }
        }
    }

    /**
     * Tiles the background over the panel. One extra row and column plus the <= bounds cover the
     * partial tiles at the right and bottom edges. For example, a 250-wide panel with 100-wide
     * tiles gives cols = 3, and x runs from 0 to 3.
     */
    protected void paintBackground(Graphics g) {
        if (background != null) {
            int bw = background.getWidth(null);
            int bh = background.getHeight(null);
            int w = getWidth();
            int h = getHeight();
            int cols = w / bw + 1;
            int rows = h / bh + 1;
            for (int y = 0; y <= rows; y++) {
                for (int x = 0; x <= cols; x++) {
                    g.drawImage(background, (bw - 1) * x, bh * y, null);
                }
            }
        }

    }

    public void setBackground(Image background) {
        this.background = background;
        repaint();
    }

    /**
     * Draws a one-pixel frame just outside the image, then the image at the cached position.
     * Passing this as the observer lets the panel repaint as an incrementally loaded image
     * arrives.
     */
    private void paintImage(Graphics g) {
        if (!loading) {
            if (image != null) {
                IPoint position = getImagePosition();
                g.drawRect(position.x - 1, position.y - 1, image.getWidth(null) + 2, image.getHeight(null) + 2);
                g.drawImage(image, position.x, position.y, this);
            }
        }
    }

    /**
     * Centres the image inside the insets on each axis where it is smaller than the free area,
     * otherwise pins it to the inset corner. For example, with zero insets, a 400x300 panel and a
     * 100x100 image give (150,100), and a 500-wide image gives x = 0. With no image it returns
     * half the inner size, without the inset offset.
     */
    private IPoint computeImagePosition() {
        Insets insets = getInsets();
        IRectangle rect = new IRectangle(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
        if (image == null) return new IPoint(rect.width / 2, rect.height / 2);

        int imgW = image.getWidth(this);
        int imgH = image.getHeight(this);

        int y = insets.top;
        if (imgH < rect.height)
            y += (rect.height - imgH) / 2;

        int x = insets.left;
        if (imgW < rect.width)
            x += (rect.width - imgW) / 2;

        return new IPoint(x, y);
    }

    /**
     * Paint code and the selection-drawing methods share this point, so a stale cache shifts the
     * image and the selection outlines together.
     */
    public IPoint getImagePosition() {
        if (!positionCached || imagePosition == null) {
            imagePosition = computeImagePosition();
            positionCached = true;
        }
        return imagePosition;
    }

    /**
     * Image size plus insets, so the scroll pane fits the image. Either dimension can be -1 while
     * the image size is still unknown.
     */
    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        if (image != null) {
            int width = image.getWidth(this);
            int height = image.getHeight(this);
            return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
        } else {
            return super.getPreferredSize();
        }
    }

    public void setImage(Image image) {
        setImage(image, "");
    }

    public Image getImage() {
        return image;
    }

    /**
     * Clears the four info strings before swapping the image, so the title shows only the title
     * and size until the setters fill them in again.
     */
    public void setImage(Image image, String title) {
        this.title = title;
        colorSpace = "";
        ciString = "";
        colorTrans = "";
        icc = "";
        this.image = image;
        if (frame != null) {
            sizeText = buildSizeLabel(image);
            updateTitle(buildInfoText());
            revalidate();
        }


        // Paints off-screen at panel size and copies the result in through getGraphics, so the
        // image shows without waiting for a repaint. createImage returns null for a panel that is
        // not displayable, and then this step is skipped.
        Image img = createImage(getWidth(), getHeight());
        if (img != null) {
            Graphics gimg = img.getGraphics();
            gimg.setColor(getBackground());
            gimg.fillRect(0, 0, getWidth(), getHeight());
            paintImage(gimg);
            gimg.dispose();
            Graphics g = getGraphics();
            g.setPaintMode();
            g.drawImage(img, 0, 0, null);
            g.dispose();
        }
    }

    /**
     * Frame and Dialog each declare their own setTitle, hence the two casts. Any other window
     * keeps its title.
     */
    private void updateTitle(String s) {
        if (frame instanceof Frame) {
            ((Frame) frame).setTitle(s);
        } else if (frame instanceof Dialog) {
            ((Dialog) frame).setTitle(s);
        }
    }

    /**
     * Each info setter rebuilds the whole title from every field.
     */
    public void setColorSpace(String colorSpace) {
        this.colorSpace = colorSpace;
        updateTitle(buildInfoText());
    }

    public void setCiString(String ciString) {
        this.ciString = ciString;
        updateTitle(buildInfoText());
    }

    public void setColorTrans(String colorTrans) {
        this.colorTrans = colorTrans;
        updateTitle(buildInfoText());
    }

    public void setICC(String icc) {
        this.icc = icc;
        updateTitle(buildInfoText());
    }

    /**
     * String.valueOf turns a null title into the text "null". The order is title, size, separator,
     * colour space, separator, ci string, colour transform, ICC.
     */
    private String buildInfoText() {
        return new StringBuilder(String.valueOf(title))
                .append(sizeText)
                .append(texts[1])
                .append(colorSpace)
                .append(texts[1])
                .append(ciString)
                .append(colorTrans)
                .append(icc).toString();
    }

    public static ImagePanel show(Image img) {
        return show(img, "");
    }

    public static ImagePanel show(Image img, String title) {
        return show(img, title, false);
    }

    /**
     * Adds the action to the first menu whose text equals the given name, or else to a new menu
     * appended at the end of the bar. The same action is not checked for twice.
     */
    public void addMenuAction(Action a, String menu) {
        for (int i = 0, count = menuBar.getMenuCount(); i < count; i++) {
            JMenu jm = menuBar.getMenu(i);
            if (jm.getText().equals(menu)) {
                jm.add(a);
                return;
            }
        }
        JMenu jm = new JMenu(menu);
        menuBar.add(jm);
        jm.add(a);
    }

    public static ImagePanel show(Image img, String title, boolean exitOnClose) {
        return show(img, title, null, exitOnClose);
    }

    /**
     * Titles the frame with the size label, then shows it with loading set, so the first layout
     * and paint skip the image. After a short pause it clears loading and calls setImage, which
     * paints directly and sets the full title. The location is applied after the frame is shown.
     */
    public static ImagePanel show(Image img, String title, Point location, boolean exitOnClose) {
        String sizeText = buildSizeLabel(img);

        JFrame jf = new JFrame(title + sizeText);
        if (exitOnClose) {
            jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        } else {
            jf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        }
        ImagePanel ip = new ImagePanel(img);
        ip.loading = true;
        jf.setJMenuBar(ip.getMenuBar());
        ip.frame = jf;
        jf.getContentPane().add(new JScrollPane(ip));
        jf.pack();
        jf.setVisible(true);
        if (location != null) {
            jf.setLocation(location);
        }
        try {
            // An interrupt during the pause is only logged; showing goes on.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Debug.print(e);
        }
        ip.loading = false;
        ip.setImage(img, title);
        return ip;
    }

    /**
     * Wraps an existing panel and does not call setImage, so the title is just the given text.
     */
    public static JFrame show(ImagePanel panel, String title, boolean exitOnClose) {
        JFrame jf = new JFrame(title);
        if (exitOnClose) {
            jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        } else {
            jf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        }
        jf.setJMenuBar(panel.getMenuBar());
        panel.frame = jf;
        jf.getContentPane().add(new JScrollPane(panel));
        jf.pack();
        jf.setVisible(true);
        return jf;
    }

    /**
     * shows image in dialog
     * @param img
     * @param parent component
     * @return ImagePanel
     */
    public static ImagePanel show(Image img, Component parent) {
        return show(img, "", parent);
    }

    /**
     * The owner is the parent itself when it is a Window, otherwise its window ancestor. The
     * dialog is non-modal, so this returns at once. It throws IllegalArgumentException when the
     * owner is neither a Frame nor a Dialog, which includes having no ancestor.
     */
    public static ImagePanel show(Image img, String title, Component parent) {
        Window w = null;
        if (parent instanceof Window) {
            w = (Window) parent;
        } else {
            w = SwingUtilities.getWindowAncestor(parent);
        }

        ImagePanel ip = new ImagePanel(img);
        JDialog dialog;

        if ((w instanceof Frame)) {
            dialog = new JDialog((Frame) w, title, false);
            dialog.setJMenuBar(ip.getMenuBar());
        } else if ((w instanceof Dialog)) {
            dialog = new JDialog((Dialog) w, title, false);
            dialog.setJMenuBar(ip.getMenuBar());
        } else {
            throw new IllegalArgumentException();
        }

        ip.loading = true;
        ip.frame = dialog;
        dialog.getContentPane().add(new JScrollPane(ip));
        dialog.pack();
        dialog.setVisible(true);

        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Debug.print(e);
        }
        ip.loading = false;
        ip.setImage(img, title);
        return ip;
    }

    /**
     * Collects one shape from each painter that is also a RubberBandObject, in painter order. The
     * array is empty when no painter qualifies.
     */
    public Shape[] getSelection() {
        Enumeration painters = this.painters.painters();
        Vector vl = new Vector();
        while (painters.hasMoreElements()) {
            OverlayPainter p = (OverlayPainter) painters.nextElement();
            if (p instanceof RubberBandObject) {
                Shape selection = ((RubberBandObject) p).getSelection();
                vl.add(selection);
            }
        }
        Shape[] shapes = new Shape[vl.size()];
        vl.toArray(shapes);
        return shapes;
    }

    /**
     * The shape is in image coordinates, and the image must be a BufferedImage. For int ARGB types
     * the bounding box is copied, and every pixel outside the shape has its alpha cleared by
     * masking with 0xffffff, so 0xff336699 becomes 0x00336699. Other types return the
     * sub-rectangle unmasked.
     */
    public Image getSubimage(Shape shape) {
        Rectangle r = shape.getBounds();
        BufferedImage src = ((BufferedImage) image);
        BufferedImage dest = src.getSubimage(r.x, r.y, r.width, r.height);
        if (dest.getType() == BufferedImage.TYPE_INT_ARGB
                || dest.getType() == BufferedImage.TYPE_INT_ARGB_PRE) {
            // a copy of its own, so that masking leaves the shown image as it is
            dest = new BufferedImage(dest.getColorModel(), dest.copyData(dest.getRaster().createCompatibleWritableRaster()),
                    dest.isAlphaPremultiplied(), null);
            // move the shape into the coordinate space of the subimage
            Shape s2 = AffineTransform
                    .getTranslateInstance(-r.x, -r.y)
                    .createTransformedShape(shape);
            for (int y = 0; y < r.height; y++) {
                for (int x = 0; x < r.width; x++) {
                    // Tests the pixel's top-left corner in subimage coordinates.
                    if (!s2.contains(x, y)) {
                        dest.setRGB(x, y, dest.getRGB(x, y) & 0xffffff);
                    }
                }
            }
        }
        return dest;
    }

    /**
     * Turns two image-relative corners into a top-left corner with a non-negative size, then
     * offsets by the image position. For example, (50,40) to (10,10) with the image at (100,80)
     * draws at (110,90), size 40x30.
     */
    void drawSelectionRect(Graphics2D graphics2d, int x1, int y1, int x2, int y2) {
        IPoint position = getImagePosition();
        int x = Math.min(x1, x2);
        int y = Math.min(y1, y2);
        int w = Math.abs(x2 - x1);
        int h = Math.abs(y2 - y1);

        graphics2d.drawRect(x + position.x, y + position.y, w, h);
    }

    /**
     * Uses the same normalisation and offset as drawSelectionRect and outlines the ellipse
     * inscribed in that box.
     */
    void drawSelectionOval(Graphics2D graphics2d, int x1, int y1, int x2, int y2) {
        IPoint position = getImagePosition();
        int x = Math.min(x1, x2);
        int y = Math.min(y1, y2);
        int w = Math.abs(x2 - x1);
        int h = Math.abs(y2 - y1);

        graphics2d.drawOval(x + position.x, y + position.y, w, h);
    }

    /**
     * Empty when the image is null or its width or height is not yet known or is zero.
     */
    private static String buildSizeLabel(Image image) {
        String sizeText = "";
        if (image != null) {
            int iW = image.getWidth(null);
            int iH = image.getHeight(null);
            if (iH > 0 && iW > 0) {
                sizeText = new StringBuilder().append(texts[1]).append(iW).append("").append(iH).append("").toString();
            }
        }
        return sizeText;
    }

    /**
     * Opens a frame with an empty panel and a ShowController beside it. Closing goes through
     * ExitOnCloseListener. go(index) runs only after the frame is visible and loading has been
     * cleared.
     */
    public static ImagePanel show(File file, int index, float scale) {
        JFrame jf = new JFrame("");
        jf.addWindowListener(new ExitOnCloseListener());
        ImagePanel ip = new ImagePanel(null);
        ip.loading = true;
        ip.frame = jf;
        ShowController controller = new ShowController(ip, file, scale);
        jf.getContentPane().add(new JScrollPane(ip));
        jf.getContentPane().add(controller, texts[0]);
        jf.pack();
        jf.setVisible(true);
        ip.loading = false;
        controller.go(index);
        return ip;
    }

    /**
     * Reads the file at the given scale and shows it in an untitled frame.
     */
    public static ImagePanel show(File file, float scale) throws IOException {
        IOParameterBlock ir = new IOParameterBlock(file);
        ImageProcOptions options = new ImageProcOptions(ir).setScale(scale);
        Image img = Cytania.readImage(options);
        return show(img);
    }

    /**
     * Uses the file name as the window title.
     */
    public static ImagePanel show(File file) throws IOException {
        return show(file.getName(), new IOParameterBlock(file));
    }

    public static ImagePanel show(String title, IOParameterBlock ir) throws IOException {
        ImageProcOptions options = new ImageProcOptions(ir);
        Image img = Cytania.readImage(options);
        return show(img, title);
    }

    /**
     * Copies the tile's colour info, channels and size into a new tile with all four trailing
     * arguments zero, and shows it as a one-by-one tiled image.
     */
    public static void showTile(TileInfo info, String string) {
        TileInfo newTile = new TileInfo(info.colorInfo, info.getChannels(), info.width, info.height, 0, 0, 0, 0);
        TiledImage tiledImage = new TiledImage(new TileInfo[][]{{newTile}}, newTile.colorInfo);
        showImage(tiledImage, string);
    }

    /**
     * Same as the other showTile, but the colour info comes from the source image rather than from
     * the tile.
     */
    public static void showTile(TiledImage src, int tx, int ty, String title) {
        TileInfo info = src.getTile(tx, ty);
        TileInfo newTile = new TileInfo(src.getColorInfo(), info.getChannels(), info.width, info.height, 0, 0, 0, 0);
        TiledImage tiledImage = new TiledImage(new TileInfo[][]{{newTile}}, src.getColorInfo());
        showImage(tiledImage, title);
    }

    public static void showImage(TiledImage src) {
        Image img = Cytania.createDisplayableImage(src);
        show(img);
    }

    public static void showImage(TiledImage tiledImage, String title) {
        Image img = Cytania.createDisplayableImage(tiledImage);
        show(img, title);
    }

    /**
     * Reads image index 0 of the DCT image through a DCTFile reader and shows it untitled.
     */
    public static ImagePanel show(DCTImage img) {
        DCTImageDecoder.DCTFile jpeg = new DCTImageDecoder.DCTFile(img);
        ImageReader ir = jpeg.getImageReader(0);
        ImageProcOptions options = new ImageProcOptions(ir);
        Image image = Cytania.readImage(options);
        return show(image);
    }

    /**
     * Fills a half-transparent box w + 20 wide and 30 high in the current colour, then draws the
     * text in white. The box is pulled left and up so that it ends no later than x2 and y2. For
     * example, text 60 wide with x1 = 10 and x2 = 50 gives x = -30.
     */
    void drawLabel(String string, Graphics2D graphics2d, int x1, int y1, int x2, int y2) {
        int w = graphics2d.getFontMetrics().stringWidth(string);
        int x = Math.min(x1, x2 - w - 20);
        int y = Math.min(y1, y2 - 30);
        int rw = w + 20;
        int rh = 30;
        Graphics2D g2 = (Graphics2D) graphics2d.create(x, y, 120, 70);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        g2.fillRect(0, 0, rw, rh);
        g2.setColor(Color.white);
        g2.setPaintMode();
        g2.drawString(string, 10, 20);
    }

    /**
     * Painters walked by paintComponent and getSelection. Extending MouseAdapter and adding
     * MouseMotionListener lets one object take both kinds of mouse events. paint receives the
     * panel's width and height.
     */
    public abstract static class OverlayPainter extends MouseAdapter implements MouseMotionListener {
        protected abstract void paint(Graphics2D graphics2d, int w, int h);

        protected abstract boolean paintMessage(Graphics2D graphics2d, int w, int h);
    }
}
