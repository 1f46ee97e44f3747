package com.cytania.java.util;

/**
 * Watches a Hashtable.
 */
public interface Observer {
}
