package ru.pelraro.mailbox.content;

import android.support.annotation.Nullable;

/**
 * Whom to tell when mail data can't be reached, and whose data is reached (null: the active account's).
 */
public class AccessCallBackHolder {

    private final AccessibilityErrorDelegate errorDelegate;
    @Nullable
    private final MailboxProfile profile;

    public AccessCallBackHolder(AccessibilityErrorDelegate errorDelegate, @Nullable MailboxProfile profile) {
        this.errorDelegate = errorDelegate;
        this.profile = profile;
    }

    public AccessibilityErrorDelegate getErrorDelegate() {
        return errorDelegate;
    }

    @Nullable
    public MailboxProfile getProfile() {
        return profile;
    }
}
