/*
 * Holds a copy of the mail items and binds each one into a MailItemHolder that the subclass
 * creates, using a shared row layout. setItems replaces the whole list and reports a full change,
 * which an observing BannersAdapterWrapper turns into a rebuild. Item ids come from the hash of
 * each item's id, so they follow an item when it moves.
 */
package ru.pelraro.fragments.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.fragments.adapter.holders.MailItemHolder;
import ru.pelraro.mailbox.content.MailItem;

/**
 * The mail rows of a list; a click on a row goes to the selection listener.
 */
public abstract class BaseMailMessagesAdapter<T extends MailItem<?>, VH extends MailItemHolder<T>> extends RecyclerView.Adapter<VH> {

    private final Context context;
    private final List<T> items = new ArrayList<>();
    private SelectionListener<T> selectionListener;

    protected BaseMailMessagesAdapter(Context context) {
        this.context = context;
    }

    protected View inflateRow(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.mail_list_item, parent, false);
    }

    public void setItems(List<T> items) {
        // The list is copied, so later changes to the caller's list do not show until setItems is
        // called again.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setSelectionListener(SelectionListener<T> selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId().hashCode();
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        holder.bind(items.get(position));
        // The listener is read at click time and the item comes from the holder. A row rebound to
        // another item reports the new item, and a listener set after binding still works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null) {
                    selectionListener.onItemClick(holder.getItem());
                }
            }
        });
    }
}
