/*
 * Keeps a mail list loaded through ConcreteCacheLoaderDelegate for one container. observe stores
 * the callback, loads once and then subscribes to ObservableContent; after that, each content
 * change or new limit loads again with the current limit. Each result is wrapped in a
 * DataManager.Call and passed to the callback's handle, which decides when a listener receives it.
 * release unsubscribes from content changes.
 */
package ru.pelraro.mailbox.content.usecase;

import ru.pelraro.mailbox.content.ContentObserver;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.EntityManager;
import ru.pelraro.mailbox.content.MailItem;
import ru.pelraro.mailbox.content.MailItemListState;
import ru.pelraro.mailbox.content.MailItemsHolder;
import ru.pelraro.mailbox.content.ObservableContent;
import ru.pelraro.mailbox.content.UseCaseAccessor;

/**
 * Loads a mail list from the cache, with the server's count, and again whenever its cached content
 * changes.
 */
public class LoadMailItemsUseCase<T extends MailItem<?>, ID> extends AccessUseCase
        implements ContentObserver, UseCase<CacheLoaderDelegate.Listener<MailItemsHolder<T>>> {

    private final ConcreteCacheLoaderDelegate<T, ID> mDelegate;
    private final ObservableContent mObservableContent;
    private final ID mContainer;
    private final boolean mMetaThreadAllowed;
    /**
     * Starts at one page of items; setLimit replaces it for this and every later load.
     */
    private int mLimit = EntityManager.BaseEntityLoader.PAGE_SIZE;
    private DataManager.Callback<CacheLoaderDelegate.Listener<MailItemsHolder<T>>> mCallback;

    public LoadMailItemsUseCase(DataManager manager, ObservableContent content, UseCaseAccessor accessor,
                                EntityManager<T, ID> entityManager, ID container, boolean metaThreadAllowed) {
        super(accessor);
        mDelegate = new ConcreteCacheLoaderDelegate<>(accessor, entityManager, manager);
        mObservableContent = content;
        mContainer = container;
        mMetaThreadAllowed = metaThreadAllowed;
    }

    @Override
    public void observe(DataManager.Callback<CacheLoaderDelegate.Listener<MailItemsHolder<T>>> callback) {
        mCallback = callback;
        // The callback is stored before the first load because every loaded result is passed to
        // it; the subscription comes only after that first load.
        load();
        mObservableContent.observe(this);
    }

    /**
     * How many cached items the list holds; it reloads at once.
     */
    public void setLimit(int limit) {
        mLimit = limit;
        load();
    }

    @Override
    public void release() {
        // Only stops reloads on content changes; a later setLimit still loads.
        mObservableContent.release(this);
    }

    @Override
    public String[] getContentTypes() {
        return mDelegate.getContentTypes();
    }

    @Override
    public void onContentChanged() {
        load();
    }

    private void load() {
        mDelegate.load(mContainer, mMetaThreadAllowed, mLimit, new CacheLoaderDelegate.Listener<MailItemsHolder<T>>() {
            @Override
            public void onLoaded(final long countOnServer, final MailItemsHolder<T> result, final boolean hasMoreData,
                                 final MailItemListState state) {
                // The result is captured in final values so the Call can replay it whenever, and
                // to whichever listener, handle runs it.
                mCallback.handle(new DataManager.Call<CacheLoaderDelegate.Listener<MailItemsHolder<T>>>() {
                    @Override
                    public void call(CacheLoaderDelegate.Listener<MailItemsHolder<T>> listener) {
                        listener.onLoaded(countOnServer, result, hasMoreData, state);
                    }
                });
            }
        });
    }
}
