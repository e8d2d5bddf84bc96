/*
 * Lists search results as plain mail rows: every view type gets a MailItemHolder over a row made
 * by the base adapter's inflateRow, so all results share one row layout.
 */
package ru.pelraro.fragments.adapter;

import android.content.Context;
import android.view.ViewGroup;

import ru.pelraro.fragments.adapter.holders.MailItemHolder;
import ru.pelraro.mailbox.content.AccessCallBackHolder;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.MailboxProfile;

/**
 * The messages a search found.
 */
public class SearchMessagesAdapter extends BaseMailMessagesAdapter<MailMessage, MailItemHolder<MailMessage>> {

    public SearchMessagesAdapter(Context context, MailboxProfile profile, AccessCallBackHolder accessCallBackHolder) {
        super(context);
    }

    @Override
    public MailItemHolder<MailMessage> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is not consulted; any type yields the same holder.
        return new MailItemHolder<>(inflateRow(parent));
    }
}
