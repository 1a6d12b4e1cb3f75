/*
 * Callback handed the item that was clicked, typed by the item class.
 */
package com.alsania.domain;

public interface ItemClickListener<T> {
    void onItemClick(T item);
}
