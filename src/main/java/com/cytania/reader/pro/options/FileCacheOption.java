/*
 * Names a File for a file-cache step. createUnit returns a new FileCacheUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.FileCacheUnit;
import com.cytania.reader.pro.units.IProcUnit;

import java.io.File;

public class FileCacheOption extends IProcOption {
	public final File tmp;

	public FileCacheOption(File tmp) {
		// A null file is refused up front.
		if (tmp == null)
			throw new NullPointerException();
		this.tmp = tmp;
	}

	public IProcUnit createUnit() {
		return new FileCacheUnit();
	}

}
