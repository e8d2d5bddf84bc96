package ru.pelraro.util.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The tag and the lowest level that {@link Log} writes for a class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LogConfig {

    /**
     * RUNTIME retention lets Log read this by reflection. Below logLevel, d, i and w write
     * nothing.
     */
    Level logLevel();

    String logTag();
}
