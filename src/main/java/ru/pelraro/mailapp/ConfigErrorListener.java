package ru.pelraro.mailapp;

/**
 * Hears about configuration fields that could not be parsed.
 */
public interface ConfigErrorListener {

    /**
     * fieldFullName is dotted, e.g. "config.clicker". actionTaken says how parsing went on after
     * the error.
     */
    void onConfigParsingError(String fieldFullName, String reason, String actionTaken);
}
