package com.cytania.reader.tools;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.VEvent;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;

public class LoadEvent extends VEvent {

    /**
     * This type of event notifies only about new pixel data and how to handle them.
     * This is usually not enough to render image.
     * For simple raster images that's enough. Otherwise either use ImageLoadLisener
     * to actually load pixels into pixel array or send pixel data and colorInfo to
     * an InfoTaker
     *
     */
    public static final int ETYPE_PIXELS = 1;
    /**
     * This event type inforoms about current state of loading image.
     * You'll get an event of this status for example after reading metada or after
     * reading image index.
     * <node> image index can be read after file header but for Jpeg you can
     * read index only by fully decoding file
     *
     */
    public static final int ETYPE_STATUS = 2;
    public final int eventType;
    public final int status;
    int scanline;
    IRectangle region;
    ColorInfo colorInfo;
    Object data;

    /**
     * Constructs information about some (partial or complete) status of loading process
     *
     * @param source
     * @param eventFlag
     * @param status
     */
    public LoadEvent(EventSource source, int eventFlag, int status) {
        super(source, eventFlag);
        eventType = ETYPE_STATUS;
        this.status = status;
    }

    /**
     * Constructs info about new pixels and how to handle them
     *
     * @param source
     * @param eventFlag
     * @param region
     * @param scanline
     * @param colorInfo
     * @param data
     */
    public LoadEvent(EventSource source, int eventFlag, IRectangle region, int scanline, ColorInfo colorInfo, Object data) {
        super(source, eventFlag);
        this.scanline = scanline;
        this.colorInfo = colorInfo;
        this.data = data;
        this.region = region;
        eventType = ETYPE_PIXELS;
        status = 0;
    }

    /**
     * Returns pixel data that come with this event
     *
     * @return
     */
    public Object getData() {
        return data;
    }

    /**
     * Returns ColorInfo object describing how to handle pixel data
     *
     * @return
     */
    public ColorInfo getColorInfo() {
        return colorInfo;
    }

    /**
     * Returns IRectangle Object describing region of pixels that come with this event
     *
     * @return
     */
    public IRectangle getRegion() {
        return region;
    }

    /**
     * returns scanline offset of pixels that come with this event
     *
     * @return
     */
    public int getScanline() {
        return scanline;
    }

    public static boolean loopFlag;
}
