/*
 * Walks a FileNode tree from the input path breadth-first, hands files to the subclass's process
 * method, and writes each returned buffer to the matching path under the output directory.
 * FileNode.toggled, read once at the start of run, decides whether directories are processed too
 * and whether the walk stops after the first node.
 */
package com.cytania.java.io;

import com.cytania.java.event.EventSource;
import com.cytania.java.util.Debug;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;

public abstract class FileProcessor implements Runnable {
    final FileNode root;
    final File outputDirectory;

    public FileProcessor(File input, File output) {
        this.root = new FileNode(input);
        this.outputDirectory = output;
    }

    public void run() {
        boolean origToggle = FileNode.toggled;
        Enumeration e = root.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            FileNode node = (FileNode) e.nextElement();
            //skip directories if origToggle is false !
            if (!node.file.isDirectory() || origToggle) {
                StringBuffer buf = process(node.file);
                // A null output directory or a null buffer means nothing is written for that node.
                if (outputDirectory != null && buf != null) {
                    writeBuffer(node.file, buf);
                }
            }
            if (origToggle) {
                break;
            }
        }
    }

    public abstract StringBuffer process(File file);

    private void writeBuffer(File input, StringBuffer buf) {
        writeText(input, buf.toString());
    }

    private void writeText(File input, String text) {
        File output = getDestinationFile(input);
        // Creates missing parent directories so the mirrored path can be written.
        output.getParentFile().mkdirs();
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(output));
            out.write(text);
            out.close();
        } catch (IOException e) {
            // Write failures are only reported through Debug.print, and the walk goes on to the
            // next node.
            Debug.print(e);
        }
    }

    protected File getDestinationFile(final File inputFile) {
        boolean origToggle = FileNode.toggled;

        File destFile;
        String inp = root.file.getAbsolutePath();
        String out = inputFile.getAbsolutePath();
        int len = inp.length();
        // Strips the root prefix, so root /in, file /in/a/b.txt and output /out give /out/a/b.txt;
        // inputFile must lie under root.
        out = out.substring(len);
        out = outputDirectory.getAbsolutePath() + out;
        destFile = new File(out);

        if (origToggle) {
            EventSource.counter++;
        }
        return destFile;
    }
}
