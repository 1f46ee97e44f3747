/*
 * Serves one pixel image held by an ArrayImageConsumer to AWT image consumers. Adding a consumer
 * registers it and pushes dimensions, color model, hints and the full pixel area, then reports
 * completion or error. startProduction and resend requests take the same path, and an already
 * registered consumer gets nothing more.
 */
package com.cytania.reader.tools;

import com.cytania.java.util.Vector;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

public class ArrayImageProducer implements ImageProducer {
	private final ArrayImageConsumer source;
	Vector consumers = new Vector();

	public ArrayImageProducer(ArrayImageConsumer ic) {
		source = ic;
	}

	@Override
	public synchronized void addConsumer(ImageConsumer ic) {
		if (isConsumer(ic))
			return;

		consumers.add(ic);
		try {
			sendMetadata(ic);
			sendPixels(ic, 0, 0, source.width, source.height);
			// The consumer may remove itself during delivery, so a completion status is sent only
			// while it stays registered.
			if (isConsumer(ic)) {
				ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
			}
		} catch (Exception e) {
			if (isConsumer(ic)) {
				ic.imageComplete(ImageConsumer.IMAGEERROR);
			}
		}
	}

	private void sendPixels(ImageConsumer ic, int x, int y, int w, int h) {
		int scan = source.getWidth();
		// Row-major index of the first pixel: x 3, y 2, scan 100 gives 203.
		int offset = y * scan + x;
		ColorModel cm = source.getColorModel();
		if (source.barray != null) {
			ic.setPixels(x, y, w, h, cm, source.barray, offset, scan);
			// Byte pixels are sent when present; int pixels then also follow only while
			// LoadEvent.loopFlag is set.
			if (!LoadEvent.loopFlag)
				return;
		}
		ic.setPixels(x, y, w, h, cm, source.iarray, offset, scan);
	}

	private void sendMetadata(ImageConsumer ic) {
		ic.setDimensions(source.width, source.height);
		ic.setColorModel(source.getColorModel());
		ic.setHints(ImageConsumer.COMPLETESCANLINES | ImageConsumer.TOPDOWNLEFTRIGHT);
	}

	@Override
	public boolean isConsumer(ImageConsumer ic) {
		return consumers.contains(ic);
	}

	@Override
	public void removeConsumer(ImageConsumer ic) {
		consumers.remove(ic);
	}

	@Override
	public void startProduction(ImageConsumer ic) {
		addConsumer(ic);
	}

	@Override
	public void requestTopDownLeftRightResend(ImageConsumer ic) {
		startProduction(ic);
	}
}
