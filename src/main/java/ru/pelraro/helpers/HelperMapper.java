/*
 * Turns server helper records into Helper objects, either one at a time or as a SparseArray keyed
 * by helper id.
 */
package ru.pelraro.helpers;

import android.util.SparseArray;

import java.util.List;

/**
 * Maps server records to helpers.
 */
public class HelperMapper {

    public static Helper toHelper(HelperRecord record) {
        return new Helper(record.getHelperId(), record.getLocalFlag(), record.getServerFlag());
    }

    public static SparseArray<Helper> toHelperArray(List<HelperRecord> records) {
        SparseArray<Helper> helpers = new SparseArray<Helper>();
        // Records with the same id overwrite each other, so the last one wins; an empty list gives
        // an empty array.
        for (HelperRecord record : records) {
            helpers.put(record.getHelperId(), toHelper(record));
        }
        return helpers;
    }
}
