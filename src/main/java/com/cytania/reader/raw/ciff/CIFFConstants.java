package com.cytania.reader.raw.ciff;

/**
 * Constants of the CIFF (CRW) format.
 */
public interface CIFFConstants {
}
