package com.cytania.reader.ps6;

class PsdResourceBlock extends ImageResourceBlock {
	/**
	 * @param id   int
	 * @param data byte[]
	 * @param name String
	 */
	public PsdResourceBlock(int id, byte data[], String name) {
		super(id, data, name);
	}
}
