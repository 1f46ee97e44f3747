/*
 * Holds one layer name read with PSDutils.readUnicodeString and written back with the matching
 * PSDutils.writeUnicodeString.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ps6.PSDutils;

import java.io.DataOutput;
import java.io.IOException;

public class UnicodeLayerName extends PsdObject {

	public UnicodeLayerName(IOParameterBlock param) throws IOException {
		super(param);
	}
	
	public final String unicodeLayerName;
	{
		// This instance initializer runs after super(param) returns and before the rest of the
		// constructor body, so it reads from ro once the superclass constructor has finished.
		unicodeLayerName = PSDutils.readUnicodeString(ro);
	}
	
	@Override
	protected void writeBody(DataOutput output) throws IOException {
		PSDutils.writeUnicodeString(output, unicodeLayerName);
	}
}
