/*
 * Concrete image resource block that adds no behaviour to what its base class provides.
 */
package com.cytania.reader.ps6;

/**
 * An image resource block made from its id, data and name.
 */
class DefaultImageResourceBlock extends ImageResourceBlock {

	DefaultImageResourceBlock(int id, byte[] data, String name) {
		super(id, data, name);
	}
}
