package ru.pelraro.mailbox.content;

/**
 * Work on mail data that may find it can't be reached.
 */
public interface AccessibilityAction {

    void access(AccessCallBackHolder holder) throws AccessibilityException;
}
