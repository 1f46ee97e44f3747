/*
 * Decides by the text after the last dot only, so photo.tar.JPG is tested as JPG, and a plain file
 * without a dot is refused.
 */
package util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files ending with one of the given extensions,
 * whatever their letter case.
 */
public class ExampleFileFilter extends FileFilter {

	String[] m_extensions;
	String m_description;

	public ExampleFileFilter(String[] extensions, String description) {
		m_extensions = extensions;
		m_description = description;
	}

	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return false;
		String ext = name.substring(dot + 1);
		// The first matching entry returns at once, so duplicate entries do no harm.
		for (int i = 0; i < m_extensions.length; i++) {
			if (m_extensions[i].equalsIgnoreCase(ext))
				return true;
		}
		return false;
	}

	public String getDescription() {
		return m_description;
	}
}
