package ru.pelraro.mailbox.cmd;

import java.util.List;

import ru.pelraro.mailbox.content.MailListItem;

/**
 * Whether any of the items is unread.
 */
public class HasUnreadItemsCommand extends Command<List<MailListItem<?>>, Boolean> {

    public HasUnreadItemsCommand(List<MailListItem<?>> items) {
        super(items);
    }

    @Override
    protected Boolean onExecute(CommandContext context) {
        for (MailListItem<?> item : getParams()) {
            if (item.isUnread()) {
                return true;
            }
        }
        return false;
    }
}
