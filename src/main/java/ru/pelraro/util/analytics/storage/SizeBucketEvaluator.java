/*
 * Turns a byte count into a coarse megabyte range label for analytics, with wider ranges for
 * larger sizes.
 */
package ru.pelraro.util.analytics.storage;

import ru.pelraro.analytics.AnalyticsValueEvaluator;

public class SizeBucketEvaluator implements AnalyticsValueEvaluator {

    @Override
    public String evaluate(Object rawSize) {
        return formatSizeBucket((Long) rawSize);
    }

    /**
     * Examples: 37 MB gives "35_40"; 1010 MB gives "1000_1024", since an upper limit of 1025 is
     * shown as 1024; 3000 MB gives "2048_4096"; 8 GiB or more gives "8+". Null or negative input
     * gives null.
     */
    public String formatSizeBucket(Long rawSize) {
        long size = rawSize == null || rawSize < 0 ? -1L : rawSize;
        String bucketRepresentation;
        if (size < 0) {
            bucketRepresentation = null;
        } else if (size >= 8589934592L) {
            bucketRepresentation = "8+";
        } else {
            long size_mb = size / (1024L * 1024L);
            long bucket = pickBucketWidth(size_mb);
            long lowerLimit = size_mb - size_mb % bucket;
            long upperLimit = lowerLimit + bucket;
            bucketRepresentation = lowerLimit + "_" + (upperLimit == 1025L ? 1024 : upperLimit);
        }
        return bucketRepresentation;
    }

    private long pickBucketWidth(long size_mb) {
        long bucketWidth;
        if (size_mb < 10) {
            bucketWidth = 1;
        } else if (size_mb < 100) {
            bucketWidth = 5;
        } else if (size_mb < 1024) {
            bucketWidth = 25;
        } else if (size_mb < 2048) {
            bucketWidth = 1024;
        } else if (size_mb < 4096) {
            bucketWidth = 2048;
        } else if (size_mb < 8192) {
            bucketWidth = 4096;
        } else {
            // formatSizeBucket handles 8192 MB and above before calling here, so this branch is
            // not reached from it.
            bucketWidth = -1;
        }
        return bucketWidth;
    }
}
