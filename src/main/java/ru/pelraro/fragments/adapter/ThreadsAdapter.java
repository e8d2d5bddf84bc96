/*
 * Lists a folder's threads: every view type gets a ThreadsItemsHolder over a row from inflateRow,
 * which adds the message count to the sender when bound.
 */
package ru.pelraro.fragments.adapter;

import android.content.Context;
import android.view.ViewGroup;

import ru.pelraro.fragments.adapter.holders.ThreadsItemsHolder;
import ru.pelraro.mailbox.AdapterGroup;
import ru.pelraro.mailbox.GroupMember;
import ru.pelraro.mailbox.content.MailThreadRepresentation;

/**
 * The threads of a folder.
 */
public class ThreadsAdapter extends BaseMailMessagesAdapter<MailThreadRepresentation, ThreadsItemsHolder> implements GroupMember {

    public ThreadsAdapter(Context context, AdapterGroup group) {
        super(context);
    }

    @Override
    public ThreadsItemsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThreadsItemsHolder(inflateRow(parent));
    }
}
