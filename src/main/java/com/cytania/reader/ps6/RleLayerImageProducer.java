/*
 * Adds nothing to its base class: each channel's own compression value already decides between raw
 * and PackBits reading, so this class only forwards its constructors.
 */
package com.cytania.reader.ps6;

import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Producer of a layer of a PSD file whose image data is PackBits compressed; each layer
 * channel names its own compression, which {@link RawLayerImageProducer} follows.
 */
class RleLayerImageProducer extends RawLayerImageProducer {

	RleLayerImageProducer(PSDReader reader, int index, ActionListener listener) throws IOException {
		super(reader, index, listener);
	}

	RleLayerImageProducer(PSDReader reader, int index, int channel, ActionListener listener) throws IOException {
		super(reader, index, channel, listener);
	}
}
