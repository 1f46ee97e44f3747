/*
 * Contract for PNG chunks that expose a keyword and its text.
 */
package com.cytania.reader.png;

public interface PNGTextChunk {
    public String getKeyword();

    public String getText();
}
