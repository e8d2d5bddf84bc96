package ru.pelraro.mailapp;

/**
 * A required configuration field is missing.
 */
public class RequiredFieldException extends Exception {

    public RequiredFieldException(String fieldFullName) {
        // Gives e.g. "Required field missing: config".
        super("Required field missing: " + fieldFullName);
    }
}
