package com.cytania.reader.pdf;

/**
 * Shading of a resource.
 */
public class PDF_Shader {
}
