/*
 * Builds a temporary tree holding a/b and z.txt. It checks that the filter counts only z.txt and
 * that selecting a nested directory selects its node. It also checks that selecting a file outside
 * the root leaves the selection alone and that clearing empties it.
 */
package com.cytania.java.vfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cytania.java.io.FileNode;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileTreeTest {

    @Test
    public void selectingAFileOpensTheNodesOnItsPath() throws Exception {
        File root = Files.createTempDirectory("ft").toFile();
        File sub = new File(new File(root, "a"), "b");
        sub.mkdirs();
        new File(root, "z.txt").createNewFile();

        JFile jroot = new JFile(root);
        assertEquals(1, jroot.listFiles(new VFilenameFilter() {
            public boolean accept(VFile dir, String name) {
                return name.endsWith(".txt");
            }
        }).length);

        FileTree tree = new FileTree(jroot);
        tree.setSelectedFile(new JFile(sub));
        FileNode node = (FileNode) tree.getLastSelectedPathComponent();
        assertEquals(sub.getAbsoluteFile(), node.file.getAbsoluteFile());

        // root's parent lies outside the tree, so the b node stays selected.
        tree.setSelectedFile(new JFile(root.getParentFile()));
        assertEquals(sub.getAbsoluteFile(), ((FileNode) tree.getLastSelectedPathComponent()).file.getAbsoluteFile());
        tree.clearSelection();
        assertNull(tree.getLastSelectedPathComponent());
        jroot.rmdir(true);
    }
}
