package ru.pelraro.fragments.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ru.pelraro.fragments.view.quickactions.QuickActionView;

/**
 * A holder whose item view is a QuickActionView; contentView is the row's own view inside it.
 */
public class QuickActionViewHolder extends RecyclerView.ViewHolder {

    protected final View contentView;

    public QuickActionViewHolder(ViewGroup view) {
        super(view);
        // The cast throws ClassCastException unless the view passed is a QuickActionView.
        contentView = ((QuickActionView) view).getContentView();
    }
}
