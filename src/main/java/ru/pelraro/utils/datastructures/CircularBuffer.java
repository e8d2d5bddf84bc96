package ru.pelraro.utils.datastructures;

import java.util.AbstractList;
import java.util.List;

/**
 * A list whose get wraps the index around its size.
 */
public class CircularBuffer<V> extends AbstractList<V> {

    private final List<V> items;

    public CircularBuffer(List<V> items) {
        this.items = items;
    }

    @Override
    public V get(int index) {
        // The index wraps, so index 7 on a list of 3 gives item 1. An empty list throws
        // ArithmeticException, and a negative index fails.
        return items.get(index % items.size());
    }

    @Override
    public int size() {
        // The size is the underlying list's, so iteration visits each item once.
        return items.size();
    }
}
