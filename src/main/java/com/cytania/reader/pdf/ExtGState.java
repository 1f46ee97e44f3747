package com.cytania.reader.pdf;

/**
 * Graphics state parameter dictionary of a resource (ExtGState entry).
 */
public class ExtGState {
}
