package ru.pelraro.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks methods that send analytics events.
 */
@Target(ElementType.METHOD)
public @interface Analytics {
}
