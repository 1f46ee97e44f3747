/*
 * One-method predicate: accept answers whether the given object passes.
 */
package com.cytania.java.util;

public interface IFilter {
    boolean accept(Object o);
}
