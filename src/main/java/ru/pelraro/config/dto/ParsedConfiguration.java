/*
 * Pairs a parsed builder with the raw JSON string it came from, both fixed at construction, so a
 * store can save the raw text and rebuild the builder from it later.
 */
package ru.pelraro.config.dto;

import ru.pelraro.mailapp.ConfigurationBuilder;

/**
 * A payload made from the parser's output and the raw JSON.
 */
public class ParsedConfiguration implements ConfigurationPayload {

    private final ConfigurationBuilder builder;
    private final String rawConfiguration;

    public ParsedConfiguration(ConfigurationBuilder builder, String rawConfiguration) {
        this.builder = builder;
        this.rawConfiguration = rawConfiguration;
    }

    @Override
    public ConfigurationBuilder getBuilder() {
        return builder;
    }

    @Override
    public String getRawConfiguration() {
        return rawConfiguration;
    }
}
