/*
 * Coordinates thumbnail loading for one directory at a time and publishes the results as events.
 * Selecting a directory or page drops pending work in two task managers and queues a fresh
 * ThumbnailListTask on the I/O manager. ThumbReadyEvent carries each finished image with its
 * index, size and directory, and ThumbReadyEventListener lets subclasses receive just those
 * events. The name list starts null and reads as empty while it is null.
 */
package com.cytania.reader;

import com.cytania.java.event.BEvent;
import com.cytania.java.event.EventSource;
import com.cytania.java.event.VEvent;
import com.cytania.java.event.VEventListener;
import com.cytania.java.util.ThreadManager;
import com.cytania.java.vfs.VFile;
import com.cytania.java.vfs.VFilenameFilter;

import java.awt.Image;

/**
 * Generates and manages thumbnails
 */
public class Thumbnailer extends EventSource {

    final int thumbSize;
    final Image placeholder;

    ThumbnailListTask loadTask;

    ProgressListener progressListener;
    /**
     * Separate managers for I/O and decoding work; both have their pending tasks cleared whenever
     * the page changes.
     */
    ThreadManager ioManager, decodeManager;

    VFile directory;
    String[] names;
    VFilenameFilter filter;
    boolean autoRotate;
    int lastIndex = Integer.MAX_VALUE;
    int page;
    int count;

    /**
     * Event for one ready thumbnail; the constructor does not set error or time, so they default
     * to null and 0.
     */
    public static class ThumbReadyEvent extends VEvent {
        public final String name;
        public final Image image;
        public final VFile dir;
        public final int index;
        public final int width;
        public final int height;

        Throwable error;
        long time;

        ThumbReadyEvent(EventSource source, int index, VFile dir, Image image, String name, int width, int height) {
            super(source);
            this.index = index;
            this.dir = dir;
            this.image = image;
            this.name = name;
            this.width = width;
            this.height = height;
        }

        public String getName() {
            return name;
        }

        public Throwable getError() {
            return error;
        }

        public long getTime() {
            return time;
        }
    }

    public static class FileInfoEvent extends BEvent {
        public final String name;
        public final int index;

        public FileInfoEvent(EventSource src, int index, String name) {
            super(src);
            this.index = index;
            this.name = name;
        }
    }

    public static abstract class ThumbReadyEventListener extends VEventListener {
        protected ThumbReadyEventListener() {
            super(ThumbReadyEvent.class);
        }

        /**
         * The constructor passes ThumbReadyEvent.class to the superclass, and call casts each
         * event to that type before forwarding it to thumbReady.
         */
        @Override
        protected void call(VEvent e) {
            thumbReady((ThumbReadyEvent) e);
        }

        public abstract void thumbReady(ThumbReadyEvent e);
    }

    public Thumbnailer(ProgressListener progressListener, int thumbSize, Image placeholder, VFilenameFilter filter) {
        this.progressListener = progressListener;
        this.thumbSize = thumbSize;
        this.placeholder = placeholder;
        this.filter = filter;
        ioManager = new ThreadManager(2);
        decodeManager = new ThreadManager(4);
    }

    /**
     * Resetting names to null makes getImageCount report 0 and getName return an empty string
     * until names is filled again, and loading restarts at page 0.
     */
    public void setDirectory(VFile directory) {
        this.directory = directory;
        names = null;
        setPageImpl(0);
    }

    public VFile getDirectory() {
        return directory;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public void setAutoRotate(boolean b) {
        autoRotate = b;
    }


    /**
     * Order matters: queued tasks are cleared before the new list task is added, so the new task
     * is not cleared with the backlog.
     */
    protected void setPageImpl(int i) {
        page = i;
        ioManager.clearTasks();
        decodeManager.clearTasks();
        // The previous list task has its continuous flag set before the reference is replaced.
        if (loadTask != null) {
            loadTask.continuous = true;
        }
        loadTask = new ThumbnailListTask(this);
        ioManager.addTask(loadTask);
    }

    /**
     * Returns an empty string when no names are loaded or the index is at or past the end, so
     * index 5 with 5 names gives "".
     */
    public String getName(int index) {
        return names != null && index < names.length ? names[index] : "";
    }

    public int getImageCount() {
        return names == null ? 0 : names.length;
    }
}
