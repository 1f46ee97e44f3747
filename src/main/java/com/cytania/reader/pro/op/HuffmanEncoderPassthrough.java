/*
 * A HuffmanEncoder subclass in which every override calls the superclass method with the same
 * arguments and returns its result, so it encodes exactly as HuffmanEncoder does. The overrides
 * cover output and marker setup, table access and optimisation, statistics gathering, encoding and
 * finishing. Whatever call order the superclass needs still applies unchanged.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.HuffmanEncoder;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;

import java.io.IOException;
import java.io.OutputStream;

class HuffmanEncoderPassthrough extends HuffmanEncoder {
	@Override
	public void encodeImage0(DCTImage dctImage) throws IOException {
		// Exceptions from the superclass propagate as they are.
		super.encodeImage0(dctImage);
	}

	@Override
	public void finish() throws IOException {
		super.finish();
	}

	@Override
	public HuffmanTable[][] getHuffmanTables() {
		return super.getHuffmanTables();
	}

	@Override
	public void putTables(DHTMarker m) {
		super.putTables(m);
	}

	@Override
	public void putComponents(SOFMarker m) {
		super.putComponents(m);
	}

	@Override
	public void setSOS(SOSMarker sosMarker) {
		super.setSOS(sosMarker);
	}

	@Override
	public void setOutput(OutputStream out) {
		super.setOutput(out);
	}

	@Override
	public void setOptimizeTables(boolean optimize) {
		super.setOptimizeTables(optimize);
	}

	@Override
	public void makeStats(DCTImage dctImage) throws IOException {
		super.makeStats(dctImage);
	}
}
