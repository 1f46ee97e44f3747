/*
 * Loads three provider classes by name, which runs their static initializers. A
 * NoClassDefFoundError is ignored, and the ten-second timeout fails the test if an initializer
 * never returns.
 */
package com.cytania.uio.imageio.spi;

import org.junit.Test;

public class UioImageStreamSpiTest {
	/**
	 * The providers' static blocks decode their emptied strings and return
	 * (no endless loop, no index error); the input class they then look up
	 * by its hidden name stays unknown, which ends in NoClassDefFoundError.
	 */
	@Test(timeout = 10000)
	public void staticInitDecodesEmptyStringsAndReturns() throws Exception {
		String[] names = { "UioROImageInputStreamSpi", "UioURLImageInputStreamSpi", "UioRAImageOutputStreamSpi" };
		for (String name : names) {
			try {
				Class.forName(getClass().getPackage().getName() + "." + name);
			} catch (NoClassDefFoundError hiddenInputClass) {
			}
		}
	}
}
