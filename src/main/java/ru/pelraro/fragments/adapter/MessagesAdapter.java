/*
 * Lists a folder's messages. Each row is a MailItemHolder over the shared mail row layout, and
 * binding, ids and clicks are inherited.
 */
package ru.pelraro.fragments.adapter;

import android.content.Context;
import android.view.ViewGroup;

import ru.pelraro.fragments.adapter.holders.MailItemHolder;
import ru.pelraro.mailbox.AdapterGroup;
import ru.pelraro.mailbox.GroupMember;
import ru.pelraro.mailbox.content.MailMessage;

/**
 * The messages of a folder.
 */
public class MessagesAdapter extends BaseMailMessagesAdapter<MailMessage, MailItemHolder<MailMessage>> implements GroupMember {

    public MessagesAdapter(Context context, AdapterGroup group) {
        super(context);
    }

    @Override
    public MailItemHolder<MailMessage> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the default view type 0, so holders are interchangeable.
        return new MailItemHolder<>(inflateRow(parent));
    }
}
