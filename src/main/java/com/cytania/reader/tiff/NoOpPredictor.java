/*
 * Predictor whose row and block filters leave the data unchanged.
 */
package com.cytania.reader.tiff;

class NoOpPredictor extends HorizontalPredictor {

    @Override
    public void filterRow(byte[] data, int offset, int length) {
    }

    @Override
    public void filter(byte[] data, int offset, int length) {
    }
}
