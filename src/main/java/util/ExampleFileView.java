package util;

import javax.swing.filechooser.FileView;

/**
 * File view of the open chooser; it keeps the look and feel's names, icons and descriptions.
 */
public class ExampleFileView extends FileView {
}
