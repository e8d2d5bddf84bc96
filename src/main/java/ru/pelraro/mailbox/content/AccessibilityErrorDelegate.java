package ru.pelraro.mailbox.content;

/**
 * Shows the user why mail data can't be reached (the screen hosting the lists implements it).
 */
public interface AccessibilityErrorDelegate {

    void onAccessibilityError(AccessibilityException exception);
}
