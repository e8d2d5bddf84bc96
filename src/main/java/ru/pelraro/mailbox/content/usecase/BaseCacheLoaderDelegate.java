package ru.pelraro.mailbox.content.usecase;

import java.util.List;

import ru.pelraro.mailbox.MailboxSearch;
import ru.pelraro.mailbox.arbiter.ResultObserver;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.mailbox.content.AccessCallBackHolder;
import ru.pelraro.mailbox.content.AccessibilityAction;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.EntityManager;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MailListItem;
import ru.pelraro.mailbox.content.UseCaseAccessor;

public abstract class BaseCacheLoaderDelegate<T extends MailListItem<?>, ID, R> implements CacheLoaderDelegate<ID, R> {

    protected static final int ABSENT_CONTAINER = -1;

    private final EntityManager<T, ID> mEntityManager;
    private final UseCaseAccessor mAccessor;

    public BaseCacheLoaderDelegate(UseCaseAccessor accessor, EntityManager<T, ID> entityManager) {
        mAccessor = accessor;
        mEntityManager = entityManager;
    }

    protected EntityManager<T, ID> getEntityManager() {
        return mEntityManager;
    }

    @Override
    public void load(final ID container, final boolean isMetaThreadAllowed, final int limit, final Listener<R> listener) {
        mAccessor.access(new AccessibilityAction() {
            @Override
            public void access(AccessCallBackHolder holder) throws AccessibilityException {
                loadFromCache(holder, container, listener, limit, isMetaThreadAllowed);
            }
        });
    }

    private void loadFromCache(AccessCallBackHolder holder, final ID container, final Listener<R> listener, int limit, final boolean isMetaThreadAllowed) throws AccessibilityException {
        mEntityManager.getFromCache(container)
                .withAccessCallBack(holder)
                .withoutFolderResolveCheck(0L)
                .limit(limit)
                .load().observe(Schedulers.mainThread(), new ResultObserver<List<T>>() {
            @Override
            public void onDone(List<T> items) {
                if (items != null) {
                    loadCountersSafely(items, container, listener, isMetaThreadAllowed);
                }
            }
        });
    }

    private void loadCountersSafely(final List<T> items, final ID container, final Listener<R> listener, final boolean isMetaThreadAllowed) {
        mAccessor.access(new AccessibilityAction() {
            @Override
            public void access(AccessCallBackHolder holder) throws AccessibilityException {
                loadCounters(holder, container, items, listener, isMetaThreadAllowed);
            }
        });
    }

    private void loadCounters(AccessCallBackHolder holder, final ID container, final List<T> items, final Listener<R> listener, final boolean isMetaThreadAllowed) throws AccessibilityException {
        prepareResult(container, isMetaThreadAllowed, items, mEntityManager.refresh(container).withAccessCallBack(holder).countOf(), calculateLocalCount(items), listener);
    }

    protected abstract long calculateLocalCount(List<T> items);

    protected abstract void prepareResult(ID container, boolean isMetaThreadAllowed, List<T> entities, long countOnServer, long localCount, Listener<R> listener) throws AccessibilityException;

    protected boolean isVirtualContainer(ID container) {
        return (container instanceof Long && MailBoxFolder.isVirtual((Long) container)) || (container instanceof MailboxSearch);
    }

}
