package ru.pelraro.mailbox.content;

/**
 * A feature that an account's mailbox may support.
 */
public enum MailFeature {
    /**
     * Checked with MailboxContext.isFeatureSupported against the features its context was built
     * with.
     */
    HELPERS
}
