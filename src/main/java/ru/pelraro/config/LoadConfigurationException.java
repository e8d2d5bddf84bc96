package ru.pelraro.config;

/**
 * No configuration could be loaded.
 */
public class LoadConfigurationException extends RuntimeException {
}
