/*
 * Builds a fill layer object in memory (a version, then a descriptor holding a colour object, an
 * enum and a text item), wraps it in an 8BIM SoCo block with its length, and reads it back with
 * Fill. The int written after the block checks that reading stops exactly at the block's end.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import static org.junit.Assert.*;

/**
 * A fill layer object (version and descriptor) read from bytes made here.
 */
public class DescriptorReadTest {

	/**
	 * Writes an id as an int 0 followed by the characters of id; every id written here is four
	 * characters long.
	 */
	static void id(DataOutputStream d, String id) throws IOException {
		d.writeInt(0);
		d.writeBytes(id);
	}

	/** a descriptor: empty name, class id, the given items */
	static void descriptor(DataOutputStream d, String classId, int items) throws IOException {
		d.writeInt(0);
		id(d, classId);
		d.writeInt(items);
	}

	@Test
	public void fillDescriptorIsReadToItsEnd() throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(body);
		d.writeInt(16); // version
		// The top descriptor holds three items: Clr, Md and Nm. The nested RGBC descriptor of Clr
		// holds one item, Rd.
		descriptor(d, "null", 3);
		id(d, "Clr ");
		d.writeBytes("Objc");
		descriptor(d, "RGBC", 1);
		id(d, "Rd  ");
		d.writeBytes("doub");
		d.writeDouble(255);
		id(d, "Md  ");
		d.writeBytes("enum");
		id(d, "BlnM");
		id(d, "Nrml");
		d.writeInt(4);
		d.writeBytes("Nm  ");
		d.writeBytes("TEXT");
		d.writeInt(2);
		d.writeChars("ab");

		ByteArrayOutputStream all = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(all);
		o.writeBytes("8BIM");
		o.writeBytes("SoCo");
		o.writeInt(body.size());
		o.write(body.toByteArray());
		// This int is read back last. If Fill read fewer or more bytes than body.size(), it would
		// not come out as 0x12345678.
		o.writeInt(0x12345678); // what follows the object

		RandomAccessInput in = new UIOStreamBuilder(all.toByteArray()).setByteOrder(19789).create();
		Fill fill = new Fill(new IOParameterBlock(in));
		assertEquals(16, fill.version);
		assertEquals(3, fill.descriptor.itemCount);
		assertEquals(0x12345678, in.readInt());
	}
}
