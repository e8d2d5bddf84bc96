/*
 * Wraps each row view a subclass makes in a QuickActionView and opens the quick actions of one row
 * at most, the row whose item key equals openedKey. A long press stores that row's key and rebinds
 * the whole list. onQuickActionsClosed and destroy clear the key but do not rebind.
 */
package ru.pelraro.fragments.view.quickactions;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ru.pelraro.fragments.adapter.QuickActionsListener;

/**
 * Base adapter for rows with quick actions: each item view is wrapped in a QuickActionView, and a
 * long press opens the row's actions (one row at a time, kept open by its item key).
 */
public abstract class QuickActionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements QuickActionsListener {

    private final Context context;
    /**
     * Holds the key of the open row, or null when none is open, so that no row matches it.
     */
    @Nullable
    private Object openedKey;

    public QuickActionsAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract RecyclerView.ViewHolder onCreateQuickActionViewHolder(QuickActionView quickActionView, int viewType);

    public abstract View onCreateItemView(ViewGroup parent, int viewType);

    public abstract QuickActionsDelegate createQuickActionsDelegate(int position, QuickActionsListener hostAdapter);

    public abstract Object getItemKey(int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateQuickActionViewHolder(new QuickActionView(context, onCreateItemView(parent, viewType)), viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder hands a QuickActionView to the subclass; a
        // holder built around another view would throw ClassCastException here.
        QuickActionView view = (QuickActionView) holder.itemView;
        final Object key = getItemKey(position);
        createQuickActionsDelegate(position, this).bind(view);
        // getItemKey must not return null, since equals is called on it.
        view.setActionsShown(key.equals(openedKey));
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openedKey = key;
                // Rebinds every row, so the row opened before is bound closed again.
                notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    public void onQuickActionsClosed() {
        openedKey = null;
    }

    public void destroy() {
        openedKey = null;
    }
}
