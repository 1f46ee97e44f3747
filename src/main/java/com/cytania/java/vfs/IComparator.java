/*
 * Comparator whose sort direction can be set to ascending or descending.
 */
package com.cytania.java.vfs;

import java.util.Comparator;

public interface IComparator<T> extends Comparator<T> {
    void setOrder(Order o);

    Order getOrder();

    public enum Order {
	Ascending, Descending
    }
}
