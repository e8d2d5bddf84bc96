package ru.pelraro.mailbox.content;

/**
 * The mail data asked for can't be reached now, e.g. its account is not authorized.
 */
public class AccessibilityException extends Exception {

    public AccessibilityException(String message) {
        super(message);
    }
}
