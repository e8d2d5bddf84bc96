/*
 * Supplies the single header row above an opened thread's messages. Its view is a TextView from
 * the list_header layout, filled through the thread_header string format with the thread's subject
 * and message count.
 */
package ru.pelraro.fragments.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.mail.R;

import ru.pelraro.mailbox.content.MailThreadRepresentation;

/**
 * The header row of an opened thread: its subject and message count.
 */
public class ThreadHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final MailThreadRepresentation representation;

    public ThreadHeaderAdapter(Context context, MailThreadRepresentation representation) {
        this.context = context;
        this.representation = representation;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass is used; no fields are needed
        // because binding casts itemView straight to TextView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_header, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(context.getString(R.string.thread_header,
                representation.getSubject(), representation.getMessagesCount()));
    }

    @Override
    public int getItemCount() {
        // Exactly one row, whatever the thread's message count.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the thread id, so the header of a given thread keeps the same id
        // each time it is asked for.
        return representation.getMailThreadId().hashCode();
    }
}
