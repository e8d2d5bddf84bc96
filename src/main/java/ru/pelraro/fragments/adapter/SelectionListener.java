package ru.pelraro.fragments.adapter;

/**
 * The item-click callback for list rows.
 */
public interface SelectionListener<T> {

    void onItemClick(T item);
}
