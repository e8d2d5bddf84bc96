/*
 * Joins String arrays end to end, in argument order, into a new array; no arguments give an empty
 * array, and null elements are kept.
 */
package ru.pelraro.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    public static String[] concat(String[]... arrays) {
        List<String> result = new ArrayList<>();
        for (String[] array : arrays) {
            result.addAll(Arrays.asList(array));
        }
        return result.toArray(new String[0]);
    }
}
