/*
 * Flattens a StorageSize tree into an ordered map from path keys to formatted sizes.
 */
package ru.pelraro.util.analytics.storage;

import android.support.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.analytics.AnalyticsValueEvaluator;

public class StorageReporter {

    public static Map<String, String> flattenSizes(StorageSize size, @NonNull AnalyticsValueEvaluator<Long> formatter) {
        LinkedHashMap<String, String> flatStats = new LinkedHashMap<>();
        flattenInto(flatStats, "", formatter, size);
        return flatStats;
    }

    /**
     * Depth-first, parent before children; keys join names with ">", such as root, root>data,
     * root>data>files_only. Null nodes are skipped. A repeated path overwrites the earlier value
     * but keeps its first position in the LinkedHashMap.
     */
    private static void flattenInto(@NonNull Map<String, String> flatStats, @NonNull String root, @NonNull AnalyticsValueEvaluator<Long> formatter, StorageSize source) {
        if (source != null) {
            String key;
            if (root.isEmpty()) {
                key = source.getName();
            } else {
                key = root + ">" + source.getName();
            }
            flatStats.put(key, formatter.evaluate(source.getSize()));
            if (source.getChildren() != null) {
                for (StorageSize child : source.getChildren()) {
                    flattenInto(flatStats, key, formatter, child);
                }
            }
        }
    }
}
