/*
 * Holds the three text views of a mail row, looked up by id once when the holder is made. bind
 * fills them from the item's sender, subject and snippet and keeps the item so getItem can return
 * it.
 */
package ru.pelraro.fragments.adapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.my.mail.R;

import ru.pelraro.mailbox.content.MailItem;

/**
 * A mail list row: sender, subject and snippet of its item.
 */
public class MailItemHolder<T extends MailItem<?>> extends RecyclerView.ViewHolder {

    /**
     * Protected so that subclasses such as ThreadsItemsHolder can rewrite the sender text after
     * calling super.bind.
     */
    protected final TextView from;
    private final TextView subject;
    private final TextView snippet;
    /**
     * Null until the first bind; getItem returns null before then.
     */
    private T item;

    public MailItemHolder(View itemView) {
        super(itemView);
        from = itemView.findViewById(R.id.from);
        subject = itemView.findViewById(R.id.subject);
        snippet = itemView.findViewById(R.id.snippet);
    }

    public void bind(T item) {
        this.item = item;
        from.setText(item.getFrom());
        subject.setText(item.getSubject());
        snippet.setText(item.getSnippet());
    }

    public T getItem() {
        return item;
    }
}
