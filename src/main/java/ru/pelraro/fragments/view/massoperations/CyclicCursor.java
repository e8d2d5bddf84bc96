/*
 * Read-only cursor over a fixed list of values; the position starts at 0 and only moves forward
 * through next().
 */
package ru.pelraro.fragments.view.massoperations;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.pelraro.utils.datastructures.CircularBuffer;

public class CyclicCursor<V> {

    // Backed by a circular buffer, so next() wraps around to the first item.
    private final List<V> items;
    private int position;

    private CyclicCursor(List<V> items, int position) {
        this.items = Collections.unmodifiableList(new CircularBuffer<>(items));
        this.position = position;
    }

    private CyclicCursor(List<V> items) {
        this(items, 0);
    }

    public final V current() {
        return items.get(position);
    }

    public final V next() {
        // Increments before reading, so the first call returns the second item; with a single
        // item, the wraparound returns that same item.
        return items.get(++position);
    }

    /**
     * Builds a new cursor at position 0 over the same items and does not carry the current
     * position over, so callers can read from a shared cursor without moving it.
     */
    public CyclicCursor<V> copy() {
        return new CyclicCursor<V>(items);
    }

    public static <V> CyclicCursor<V> of(V... items) {
        return new CyclicCursor<V>(Arrays.asList(items));
    }
}
