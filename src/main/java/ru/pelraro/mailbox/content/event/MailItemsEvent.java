/*
 * Ties one container's mail list to a fragment. start builds a load use case from the data manager
 * and passes each result it emits to the receiver. refresh and getMore build server loads through
 * the entity manager instead. All of them share one AccessCallBackHolder built from the fragment's
 * activity, so access errors reach that activity. start must run before setLimit, which uses the
 * use case start creates.
 */
package ru.pelraro.mailbox.content.event;

import android.support.v4.app.Fragment;

import java.util.List;

import ru.pelraro.mailbox.cmd.ObservableResult;
import ru.pelraro.mailbox.content.AccessCallBackHolder;
import ru.pelraro.mailbox.content.AccessibilityErrorDelegate;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.EntityManager;
import ru.pelraro.mailbox.content.MailItem;
import ru.pelraro.mailbox.content.MailItemsHolder;
import ru.pelraro.mailbox.content.UseCaseAccessor;
import ru.pelraro.mailbox.content.usecase.CacheLoaderDelegate;
import ru.pelraro.mailbox.content.usecase.LoadMailItemsUseCase;

/**
 * The load of one mail list for a fragment: its cached items (again on each change) and its server pages.
 */
public class MailItemsEvent<T extends MailItem<?>, ID, F extends Fragment> {

    private final F fragment;
    private final DataManager dataManager;
    private final EntityManager<T, ID> entityManager;
    private final ID container;
    private final boolean metaThreadAllowed;
    private final AccessCallBackHolder holder;
    private LoadMailItemsUseCase<T, ID> useCase;

    MailItemsEvent(F fragment, DataManager dataManager, EntityManager<T, ID> entityManager, ID container, boolean metaThreadAllowed) {
        this.fragment = fragment;
        this.dataManager = dataManager;
        this.entityManager = entityManager;
        this.container = container;
        this.metaThreadAllowed = metaThreadAllowed;
        // The fragment's activity must implement AccessibilityErrorDelegate, or this cast throws
        // ClassCastException.
        holder = new AccessCallBackHolder((AccessibilityErrorDelegate) fragment.getActivity(), null);
    }

    /**
     * Results reach the receiver while the fragment is added.
     */
    public void start(final MailItemsEventReceiver<MailItemsHolder<T>> receiver) {
        // Kept in a field so that setLimit and release reach the use case this call started.
        useCase = dataManager.createLoadMailItemsUseCase(new UseCaseAccessor(holder), entityManager, container, metaThreadAllowed);
        useCase.observe(new DataManager.Callback<CacheLoaderDelegate.Listener<MailItemsHolder<T>>>() {
            @Override
            public void handle(DataManager.Call<CacheLoaderDelegate.Listener<MailItemsHolder<T>>> call) {
                // Calls that arrive after the fragment is detached are dropped, so the receiver
                // never touches views of a removed fragment.
                if (fragment.isAdded()) {
                    call.call(receiver);
                }
            }
        });
    }

    public void setLimit(int limit) {
        // useCase is set only in start, so calling this before start throws NullPointerException.
        useCase.setLimit(limit);
    }

    public ObservableResult<List<T>> refresh() throws AccessibilityException {
        // Uses the same holder as the use case, so both report access errors to the same activity.
        return entityManager.refresh(container).withAccessCallBack(holder).load();
    }

    public ObservableResult<List<T>> getMore(int offset) throws AccessibilityException {
        // Same as refresh, but the server page begins after the first offset items.
        return entityManager.getMore(container, offset).withAccessCallBack(holder).load();
    }

    public void release() {
        // Before start, useCase is null and there is nothing to release.
        if (useCase != null) {
            useCase.release();
        }
    }
}
