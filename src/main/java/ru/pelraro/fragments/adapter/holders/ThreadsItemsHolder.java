package ru.pelraro.fragments.adapter.holders;

import android.view.View;

import ru.pelraro.mailbox.content.MailThreadRepresentation;

/**
 * A thread row: its latest message with the thread's message count after the sender.
 */
public class ThreadsItemsHolder extends MailItemHolder<MailThreadRepresentation> {

    public ThreadsItemsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(MailThreadRepresentation item) {
        super.bind(item);
        // Must follow super.bind, which sets the plain sender. With 3 messages, the sender text is
        // followed by " (3)".
        from.setText(item.getFrom() + " (" + item.getMessagesCount() + ")");
    }
}
