package com.cytania.reader.pdf;

/**
 * Soft mask of the graphics state.
 */
public class PDF_SoftMask {
}
