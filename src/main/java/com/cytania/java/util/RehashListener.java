/*
 * ArrayStore uses the returned value directly as its new threshold.
 */
package com.cytania.java.util;

/**
 * Told when a Store grows; answers the count at which it grows next.
 */
public interface RehashListener {
    int rehashed(int capacity);
}
