package ru.pelraro.mailbox.content.usecase;

import ru.pelraro.mailbox.content.MailItemListState;

public interface CacheLoaderDelegate<ID, R> {
    interface Listener<R> {
        void onLoaded(long countOnServer, R result, boolean hasMoreData, MailItemListState state);
    }

    void load(ID folder, boolean isMetaThreadAllowed, int limit, Listener<R> listener);
    String[] getContentTypes();
}
