/*
 * Turns a value of type T into the string recorded for it.
 */
package ru.pelraro.analytics;

public interface AnalyticsValueEvaluator<T> {

    String evaluate(T value);
}
