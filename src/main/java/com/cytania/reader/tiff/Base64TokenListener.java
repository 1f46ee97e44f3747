/*
 * Parser listener that joins all arguments of a token's first argument group, Base64-decodes the
 * result and stores the bytes as data in the shared entry slot, where EntryCreationListener reads
 * them.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.Arguments;
import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;
import com.cytania.uio.io.Base64;

/**
 * Handles Base64 data
 */
class Base64TokenListener extends ParserListener {
	private final SizedByteBuffer[] entry;

	Base64TokenListener(Object handler, SizedByteBuffer[] b) {
		super(handler);
		entry = b;
	}

	public boolean gotToken(ParserEvent event) {
		Arguments a = event.getEntry().getArguments(0);
		int len = a.getArgumentCount();
		// Arguments are concatenated before decoding, so Base64 text split across several
		// arguments decodes as one block.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++) {
			sb.append(a.getArgument(i));
		}
		String s = sb.toString();
		byte[] b = Base64.base64Decode(s);
		entry[0].data = b;
		return true;
	}
}
