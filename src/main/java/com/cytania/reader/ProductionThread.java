/*
 * Named thread whose run only calls the adapter's runProduction, so production takes place on this
 * separate thread.
 */
package com.cytania.reader;

final class ProductionThread extends Thread {

	private final ImageProducerAdapter producer;

	public void run() {
		producer.runProduction();
	}

	ProductionThread(ImageProducerAdapter ipa, String name) {
		super(name);
		this.producer = ipa;
	}
}
