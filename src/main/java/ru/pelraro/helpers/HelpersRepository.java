/*
 * Contract for reading helpers per mailbox, saving helper states with or without a result
 * callback, loading a mailbox's helpers, and registering per-helper listeners that hear about
 * updates and removals.
 */
package ru.pelraro.helpers;

import ru.pelraro.mailbox.content.MailboxContext;

public interface HelpersRepository {

    Helper getHelper(MailboxContext mailboxContext, int helperId);

    void addListener(int helperId, HelpersListener listener);

    void save(MailboxContext mailboxContext, HelperState helperState);

    void saveWithCallback(MailboxContext mailboxContext, HelperState helperState, HelpersCallback listener);

    void loadHelpers(MailboxContext mailboxContext);

    interface HelpersCallback {

        void onSuccess();

        void onFailure();
    }

    interface HelpersListener {

        void onHelperUpdated(MailboxContext mailboxContext, Helper helper);

        void onHelperRemoved(MailboxContext mailboxContext, Helper helper);
    }
}
