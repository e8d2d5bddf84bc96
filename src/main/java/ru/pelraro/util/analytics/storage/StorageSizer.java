/*
 * Builds a tree of directory sizes for the app's data directory and external cache directories,
 * then regroups and trims it for reporting. measureStorage walks each directory up to ten levels
 * with collectTree. mergeCaches then regroups the result under a root with data and caches
 * branches, and pruneTree cuts it to the requested depth. Sizes are byte counts from File.length,
 * summed from the bottom up.
 */
package ru.pelraro.util.analytics.storage;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageSizer {

    public static StorageSize measureStorage(@NonNull File data, File[] cachesAndSdCard, int depth) {
        // Measured to ten levels whatever the requested depth; trimming happens only after
        // mergeCaches has regrouped the nodes.
        StorageSize dataStats = measureFile(data, 10);
        StorageSize[] cachesStats = null;
        if (cachesAndSdCard != null) {
            cachesStats = new StorageSize[cachesAndSdCard.length];
            for (int i = 0; i < cachesAndSdCard.length; i++) {
                // Entries may be null, in which case measureFile returns null for them.
                cachesStats[i] = measureFile(cachesAndSdCard[i], 10);
            }
        }

        StorageSize sizes = mergeCaches(dataStats, cachesStats);
        return pruneTree(sizes, depth);
    }

    @VisibleForTesting
    public static StorageSize measureFile(File source, int depth) {
        return collectTree(source, 1, depth);
    }

    /**
     * Level starts at 1 for source. A node at maxLevel becomes a leaf with only its own length.
     * Otherwise, plain files directly inside are summed into one files_only child and every other
     * entry is walked one level deeper. The node's size is its own length plus its children's
     * sizes. When listFiles returns null, only the node's own length is kept.
     */
    private static StorageSize collectTree(File source, int level, int maxLevel) {
        StorageSize result;
        if (source == null || level > maxLevel) {
            result = null;
        } else if (level == maxLevel) {
            result = new StorageSize(source.getName(), source.length());
        } else {
            long filesOnly = 0;
            long size = source.length();
            List<StorageSize> children = new ArrayList<>();
            File[] sourceFiles = source.listFiles();
            if (sourceFiles != null) {
                for (File file : sourceFiles) {
                    if (file.isFile()) {
                        filesOnly += file.length();
                    } else {
                        // Not null here: level is below maxLevel, so level + 1 is at most
                        // maxLevel.
                        StorageSize collectedTree = collectTree(file, level + 1, maxLevel);
                        children.add(collectedTree);
                        size += collectedTree.getSize();
                    }
                }
                if (filesOnly > 0) {
                    children.add(new StorageSize("files_only", filesOnly));
                    size += filesOnly;
                }
            }
            result = new StorageSize(source.getName(),
                    size,
                    children.isEmpty() ? null : children.toArray(new StorageSize[0]));
        }
        return result;
    }

    /**
     * Example: data has children shared_prefs, cache and files_only, and one external cache
     * directory has the child images. The result is root with data [shared_prefs, files_only] and
     * caches [internal_cache, images]. The data directory's own length and the external
     * directories' own nodes are dropped; only their children count. Root size is the sum of the
     * two branches.
     */
    private static StorageSize mergeCaches(@NonNull StorageSize data, StorageSize[] cachesAndExternal) {
        List<StorageSize> localData = new ArrayList<>();
        List<StorageSize> caches = new ArrayList<>();
        if (data.getChildren() != null) {
            for (StorageSize child : data.getChildren()) {
                // Only a child named cache, in any letter case, moves to caches; it is renamed
                // internal_cache and keeps its size and children.
                if (!child.getName().equalsIgnoreCase("cache")) {
                    localData.add(child);
                } else {
                    caches.add(new StorageSize("internal_cache",
                            child.getSize(),
                            child.getChildren()));
                }
            }
        }
        if (cachesAndExternal != null) {
            for (StorageSize cache : cachesAndExternal) {
                // entries are null for unavailable external storage
                if (cache != null && cache.getChildren() != null) {
                    caches.addAll(Arrays.asList(cache.getChildren()));
                }
            }
        }
        long localSize = 0;
        for (StorageSize storage : localData) {
            localSize += storage.getSize();
        }
        long cacheSize = 0;
        for (StorageSize cache : caches) {
            cacheSize += cache.getSize();
        }
        StorageSize localDataStorage = new StorageSize("data", localSize, localData.toArray(new StorageSize[0]));
        StorageSize cachesStorage = new StorageSize("caches", cacheSize, caches.toArray(new StorageSize[0]));

        return new StorageSize("root",
                localSize + cacheSize,
                new StorageSize[]{localDataStorage, cachesStorage});
    }

    /**
     * Depth counts root as 1. Depth 3 keeps root, data and caches, with their children as leaves;
     * depth 1 keeps root alone, and depth below 1 returns null.
     */
    private static StorageSize pruneTree(@NonNull StorageSize rawSize, int maxLevel) {
        int level = 1;
        StorageSize result;
        if (maxLevel < level) {
            result = null;
        } else if (maxLevel == 1) {
            result = new StorageSize(rawSize.getName(), rawSize.getSize());
        } else {
            result = pruneLevel(rawSize, level, maxLevel);
        }
        return result;
    }

    /**
     * Builds new nodes instead of changing the originals. A node at maxLevel loses its children,
     * and null entries stay null in the new array.
     */
    private static StorageSize pruneLevel(StorageSize data, int level, int maxLevel) {
        StorageSize result;
        if (data == null || level > maxLevel) {
            result = null;
        } else if (level == maxLevel) {
            result = new StorageSize(data.getName(), data.getSize());
        } else {
            StorageSize[] newChildren = null;
            StorageSize[] oldChildren = data.getChildren();
            if (oldChildren != null && oldChildren.length > 0) {
                newChildren = new StorageSize[oldChildren.length];
                for (int i = 0; i < oldChildren.length; i++) {
                    newChildren[i] = pruneLevel(oldChildren[i], level + 1, maxLevel);
                }
            }
            result = new StorageSize(data.getName(), data.getSize(), newChildren);
        }
        return result;
    }
}
