/*
 * Log levels in rising order; Log compares them by this declaration order.
 */
package ru.pelraro.util.log;

public enum Level {
    V, D, I, W, E
}
