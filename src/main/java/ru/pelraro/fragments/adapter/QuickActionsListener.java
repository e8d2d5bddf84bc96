package ru.pelraro.fragments.adapter;

/**
 * The adapter that hosts a row's quick actions; told when an action has closed them.
 */
public interface QuickActionsListener {

    /**
     * Called before the clicked action's own listener runs.
     */
    void onQuickActionsClosed();
}
