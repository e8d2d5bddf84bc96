package ru.pelraro.fragments.view.quickactions;

/**
 * Drives the quick actions of one row.
 */
public interface QuickActionsDelegate {

    /**
     * Called on every bind, before the adapter sets whether the actions are shown.
     */
    void bind(QuickActionView view);
}
