package ru.pelraro.mailbox.content;

/**
 * Hears changes of cached mail content of the types it names.
 */
public interface ContentObserver {

    /**
     * Matched against the types passed to notifyChanged; a single match is enough for one call.
     */
    String[] getContentTypes();

    void onContentChanged();
}
