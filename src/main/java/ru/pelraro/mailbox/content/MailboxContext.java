package ru.pelraro.mailbox.content;

import java.util.EnumSet;
import java.util.Set;

/**
 * The mailbox an operation works on: its account and the features that it supports.
 */
public class MailboxContext {

    private final MailboxProfile profile;
    private final Set<MailFeature> features;

    public MailboxContext(MailboxProfile profile, Set<MailFeature> features) {
        this.profile = profile;
        // EnumSet.copyOf rejects an empty collection that is not an EnumSet, hence the branch;
        // either way a copy is kept, so the caller's set can change freely.
        this.features = features.isEmpty() ? EnumSet.noneOf(MailFeature.class) : EnumSet.copyOf(features);
    }

    public MailboxProfile getProfile() {
        return profile;
    }

    public boolean isFeatureSupported(MailFeature feature) {
        return features.contains(feature);
    }
}
