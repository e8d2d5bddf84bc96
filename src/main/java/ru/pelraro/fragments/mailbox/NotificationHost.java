package ru.pelraro.fragments.mailbox;

/**
 * An activity that shows in-app notifications itself.
 */
public interface NotificationHost {
    /**
     * Implemented by the activity; message is the text it shows.
     */
    void showNotification(String message);
}
