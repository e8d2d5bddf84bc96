/*
 * Wraps an ItemsAdapter and adds one extra row after its last row, shown only while both
 * endlessEnabled and hasMore are true. That row has its own view type, id and holder and is never
 * passed to the wrapped adapter. Create, bind, recycle and attach calls are forwarded only for the
 * other rows. A whole-set change in the wrapped adapter is passed on as a whole-set change here.
 * AdapterLoader calls isLoadingRow to start the next page when that row is laid out.
 */
package ru.pelraro.fragments.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.my.mail.R;

/**
 * The wrapped list plus a "loading more" row at its end while more can be loaded and endless loading is on.
 */
public class EndlessAdapter<A extends BaseMailMessagesAdapter<?, ?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must differ from every view type of the wrapped adapter, or its rows would be mistaken for
     * the loading row.
     */
    private static final int TYPE_LOADING = -1;

    private final Context context;
    private final ItemsAdapter<?> wrappedAdapter;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;
    private boolean endlessEnabled = true;
    private boolean hasMore = true;

    @SuppressWarnings("unchecked")
    public EndlessAdapter(Context context, ItemsAdapter<?> wrappedAdapter, A mailsAdapter) {
        this.context = context;
        this.wrappedAdapter = wrappedAdapter;
        wrapped = (RecyclerView.Adapter<RecyclerView.ViewHolder>) wrappedAdapter;
        setHasStableIds(true);
        // Only onChanged is overridden; BannersAdapterWrapper, an ItemsAdapter, reports every
        // change this way.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public ItemsAdapter<?> getWrappedAdapter() {
        return wrappedAdapter;
    }

    public void setEndlessEnabled(boolean endlessEnabled) {
        this.endlessEnabled = endlessEnabled;
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public boolean isLoadingRow(int position) {
        // True for the position just past the wrapped rows, e.g. with 20 wrapped rows the loading
        // row is position 20. That position exists only while the row is shown.
        return position == wrapped.getItemCount();
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() + (endlessEnabled && hasMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadingRow(position) ? TYPE_LOADING : wrapped.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // A fixed id, so RecyclerView treats the loading row as the same item across changes.
        return isLoadingRow(position) ? Long.MAX_VALUE : wrapped.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_loading, parent, false)) {
            };
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loading row has static content, so there is nothing to bind.
        if (!isLoadingRow(position)) {
            wrapped.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Loading holders were created here, not by the wrapped adapter, so the wrapped adapter
        // never sees them.
        if (holder.getItemViewType() != TYPE_LOADING) {
            wrapped.onViewRecycled(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != TYPE_LOADING) {
            wrapped.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != TYPE_LOADING) {
            wrapped.onViewDetachedFromWindow(holder);
        }
    }
}
