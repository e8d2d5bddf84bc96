package ru.pelraro.mailbox.content;

import android.content.Context;

/**
 * The app's mail data: accounts, the active mailbox, the message cache and its loaders.
 */
public interface DataManager {

    Context getApplicationContext();

    String getActiveLogin();

    MailboxContext getMailboxContext();

    Iterable<MailboxProfile> getAccounts();

    void addContextChangedListener(ContextChangedListener listener);

    void removeContextChangedListener(ContextChangedListener listener);

    /**
     * Hands a Call to a listener; the callback decides when and where it runs.
     */
    interface Callback<T> {
        void handle(Call<T> call);
    }

    interface Call<T> {
        void call(T listener);
    }

    interface ContextChangedListener {
        void onContextChanged(MailboxContext context);
    }
}
