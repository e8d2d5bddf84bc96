package ru.pelraro.fragments.mailbox;

/**
 * The mailbox list's edit mode (no mass operation in the app enters it).
 */
public class EditModeController {
}
