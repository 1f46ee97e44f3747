package com.cytania.uio;

/**
 * Random access input and output.
 */
public interface RandomAccessIO extends RandomAccessInput, RandomAccessOutput {
}
