package ru.pelraro.util.analytics.storage;

import android.support.annotation.Nullable;

/**
 * A node of the measured storage tree: a name, a size in bytes and optional children.
 */
public class StorageSize {

    private final String name;
    private final long size;
    @Nullable
    private final StorageSize[] children;

    /**
     * A leaf node has no children, so getChildren returns null rather than an empty array; callers
     * must check for null.
     */
    public StorageSize(String name, long size) {
        this(name, size, null);
    }

    public StorageSize(String name, long size, @Nullable StorageSize[] children) {
        this.name = name;
        this.size = size;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    @Nullable
    public StorageSize[] getChildren() {
        return children;
    }
}
