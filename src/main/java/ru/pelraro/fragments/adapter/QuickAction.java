/*
 * Pairs a drawable resource for a row's action button with the click listener run when that button
 * is pressed; QuickActionsAdapterImpl builds one button from each instance.
 */
package ru.pelraro.fragments.adapter;

import android.support.annotation.DrawableRes;
import android.view.View;

/**
 * One action button revealed on a row.
 */
public class QuickAction {

    @DrawableRes
    private final int icon;
    private final View.OnClickListener listener;

    public QuickAction(@DrawableRes int icon, View.OnClickListener listener) {
        this.icon = icon;
        this.listener = listener;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
