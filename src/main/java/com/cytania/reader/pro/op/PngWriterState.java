/*
 * Mutable holder for writing a PNG row by row. It holds the header, a byte buffer, a deflater
 * stream, the current and previous rows, counters and the target output.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.uio.RandomAccessOutput;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

class PngWriterState {

	private PngWriterState(){
		
	}

	PngWriterState(PngWriterState other) {
		this();
	}
	
	IHDRchunk header;
	ByteArrayOutputStream bufferStream;
	DeflaterOutputStream deflater;
	/**
	 * 1024 * 300 gives 307200.
	 */
	int chunkSize = 1024 * 300;
	int rowsWritten = 0;
	int bufferOffset = 0;
	byte[] rowBuffer;
	byte[] previousRow;
	RandomAccessOutput output;
}
