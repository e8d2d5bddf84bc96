package ru.pelraro.fragments.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * An adapter that a mail list wraps; it is told of pull to refresh and released with its list.
 */
public abstract class ItemsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Does nothing by default.
     */
    public void onRefresh() {
    }

    /**
     * Does nothing by default; subclasses drop their observers here.
     */
    public void release() {
    }
}
