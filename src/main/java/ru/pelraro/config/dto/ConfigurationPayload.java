package ru.pelraro.config.dto;

import android.support.annotation.Nullable;

import ru.pelraro.mailapp.ConfigurationBuilder;

/**
 * One configuration source: its parsed values and the JSON they came from.
 */
public interface ConfigurationPayload {

    /**
     * May be null. Callers must check before merging.
     */
    @Nullable
    ConfigurationBuilder getBuilder();

    String getRawConfiguration();
}
