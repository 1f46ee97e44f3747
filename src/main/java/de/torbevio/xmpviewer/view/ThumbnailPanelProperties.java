package de.torbevio.xmpviewer.view;

/**
 * Kennzeichnet das Thumbnail-Panel als Anwender des Bildlesers; wird von ThumbnailPanel
 * bei AbstractImageReader.install angemeldet.
 */
public class ThumbnailPanelProperties {
}
