package ru.pelraro.fragments.mailbox;

/**
 * The role of an action on the mass-operations toolbar.
 */
public enum UiRole {
    ENTER_EDIT_MODE, EXIT_EDIT_MODE, DELETE_ALL, SELECT_ALL, MARK_ALL_READ, MUTE_NOTIFICATIONS, UNMUTE_NOTIFICATIONS
}
