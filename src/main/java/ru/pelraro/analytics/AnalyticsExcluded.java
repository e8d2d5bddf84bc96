package ru.pelraro.analytics;

/**
 * A context that sends no analytics.
 */
public interface AnalyticsExcluded {
}
