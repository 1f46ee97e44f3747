package com.cytania.uio;

/**
 * Read only random access.
 */
public interface RandomAccessRO extends RandomAccessInput {
}
