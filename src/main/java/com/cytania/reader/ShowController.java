/*
 * A horizontal navigation bar that steps through the image files of a folder, and through the
 * pages of files that have several. It has first, previous and next buttons, a page field and a
 * last button. fileIndex and pageIndex are the shared position that every go method moves. Each go
 * method first calls checkList, which builds the list of file names on first use. It then relabels
 * the buttons and calls loadImage, which queues reading on a ThreadManager created with 1. The
 * read result goes to the ImagePanel.
 */
package com.cytania.reader;

import com.cytania.java.util.Debug;
import com.cytania.java.util.ThreadManager;

import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ShowController extends JPanel {
    private static final long serialVersionUID = -9157443423721239795L;
    private static final String[] labels = {
            /* 0: */"", /* 1: */"", /* 2: */"", };
    File folder;
    String[] fileNames;
    int fileIndex;
    int pageIndex;
    JButton firstButton;
    JButton lastButton;
    JButton nextButton;
    JButton prevButton;
    ImagePanel imagePanel;
    JTextField pageField;
    float scale;

    /**
     * Image reads are queued as tasks here rather than run on the calling thread.
     */
    ThreadManager threadManager = new ThreadManager(1);

    public ShowController(ImagePanel imagePanel, File folder, float scale) {
        super();
        this.imagePanel = imagePanel;
        this.folder = folder;
        this.scale = scale;
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // The first and last buttons take their text from the labels array; previous and next
        // start as arrows.
        firstButton = new JButton(new FirstAction(this, labels[1]));
        lastButton = new JButton(new LastAction(this, labels[0]));
        nextButton = new JButton(new NextAction(this, ">"));
        prevButton = new JButton(new PrevAction(this, "<"));

        pageField = new JTextField(3);
        // Pressing Enter in the page field is handled by PageInputListener.
        pageField.addActionListener(new PageInputListener(this));
        add(Box.createHorizontalGlue());
        add(firstButton);
        add(Box.createHorizontalStrut(20));
        add(prevButton);
        add(Box.createHorizontalStrut(20));
        add(pageField);
        add(Box.createHorizontalStrut(20));
        add(nextButton);
        add(Box.createHorizontalStrut(20));
        add(lastButton);
        add(Box.createHorizontalGlue());
    }

    final void updateLabel() {
        // Shows the file index, the page index in brackets and the current file name, e.g. file 2,
        // page 1 starts with "2[1]". Requires fileNames to be loaded.
        pageField.setText(fileIndex + "[" + pageIndex + "]" + labels[2]
                + fileNames[fileIndex] + "]");
    }

    public void go(int i) {
        fileIndex = i;
        if (checkList()) {
            updateButtons();
            loadImage();
        }
    }

    /**
     * Resets the file index before checking the list; goLast sets it afterwards because it needs
     * the list length.
     */
    public void goFirst() {
        fileIndex = 0;
        if (checkList()) {
            updateButtons();
            loadImage();
        }
    }

    public void goLast() {
        if (checkList()) {
            fileIndex = fileNames.length - 1;
            updateButtons();
            loadImage();
        }
    }

    public void goPrevios() {
        if (checkList()) {
            // Steps back one page; past page 0 it moves to the previous file at page 0, stopping
            // at the first file.
            pageIndex--;
            if (pageIndex < 0) {
                pageIndex = 0;
                fileIndex--;
                if (fileIndex < 0) {
                    fileIndex = 0;
                }
            }
            updateButtons();
            loadImage();
        }
    }

    private void updateButtons() {
        // The previous and next buttons are labelled with the neighbouring file names and disabled
        // at either end of the list.
        if (fileIndex == 0) {
            prevButton.setText("<");
            prevButton.setEnabled(false);
        } else {
            prevButton.setEnabled(true);
            prevButton.setText(fileNames[fileIndex - 1]);
        }
        if (fileIndex == fileNames.length - 1) {
            nextButton.setEnabled(false);
            nextButton.setText(">");
        } else {
            nextButton.setEnabled(true);
            nextButton.setText(fileNames[fileIndex + 1]);
        }
    }

    public void goNext() {
        if (checkList()) {
            // Files that cannot be read and directories are skipped by moving on and calling
            // goNext again.
            if (fileIndex >= fileNames.length) return;
            File file = new File(folder, fileNames[fileIndex]);
            if (!file.canRead() || file.isDirectory()) {
                fileIndex++;
                goNext();
                return;
            }
            try {
                // The file is opened only to count its pages: if another page follows, only
                // pageIndex moves. Otherwise it goes to the next file at page 0 and closes the
                // opened file.
                ImageProcOptions options = new ImageProcOptions(
                        new IOParameterBlock(file));
                ImageFile format = options.imageFile;
                if (format != null && format.getImageCount() > pageIndex + 1) {
                    pageIndex++;
                } else {
                    fileIndex++;
                    pageIndex = 0;
                    if (format != null) {
                        format.close();
                    }
                    file = fileIndex < fileNames.length ? new File(folder, fileNames[fileIndex]) : null;
                    if (file != null && (!file.canRead() || file.isDirectory())) {
                        fileIndex++;
                        goNext();
                    }
                }
            } catch (IOException e) {
                Debug.print(e);
            }
            // Clamps the index so that running past the end leaves the last file selected.
            if (fileIndex > fileNames.length - 1) {
                fileIndex = fileNames.length - 1;
            }
            updateButtons();
            loadImage();
        }
    }

    public void loadImage() {
        try {
            IOParameterBlock pb = new IOParameterBlock(new File(folder,
                    fileNames[fileIndex]));
            ImageProcOptions options = new ImageProcOptions(pb);
            // Reading is prepared with aspect-ratio adjustment on; the label is updated before the
            // task is queued.
            options.setAdjustAspectRatio(true);
            updateLabel();
            threadManager.addTask(new ImageReadTask(this, options));
        } catch (Exception e) {
            // If preparing the read throws, the panel is cleared but still shows the file name.
            imagePanel.setImage(null, fileNames[fileIndex]);
            Debug.print(e);
        }
    }

    public boolean checkList() {
        // The file list is read once from the folder through ImageFileFilter and then cached; it
        // is false without a folder or when no files match.
        if (fileNames == null) {
            if (folder == null) return false;
            fileNames = folder.list(new ImageFileFilter(this));
        }
        if (fileNames.length > 0) {
            return true;
        } else {
            return false;
        }
    }
}
