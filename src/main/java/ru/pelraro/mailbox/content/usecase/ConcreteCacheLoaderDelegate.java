package ru.pelraro.mailbox.content.usecase;

import java.util.Collections;
import java.util.List;

import ru.pelraro.mailbox.arbiter.CommandArbiter;
import ru.pelraro.mailbox.arbiter.ResultObserver;
import ru.pelraro.mailbox.cmd.HasUnreadItemsCommand;
import ru.pelraro.mailbox.cmd.ObservableResult;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.EntityManager;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MailItem;
import ru.pelraro.mailbox.content.MailItemListState;
import ru.pelraro.mailbox.content.MailItemsHolder;
import ru.pelraro.mailbox.content.MetaThreadManager;
import ru.pelraro.mailbox.content.MetaThreadsPosition;
import ru.pelraro.mailbox.content.UseCaseAccessor;
import ru.pelraro.utils.ArrayUtils;

public class ConcreteCacheLoaderDelegate<T extends MailItem<?>, ID> extends BaseCacheLoaderDelegate<T, ID, MailItemsHolder<T>> {

    private final DataManager mDataManager;
    private final MetaThreadManager mMetaThreadManager;
    private ObservableResult<Boolean> mLastHasUnreadMessagesCommand;

    ConcreteCacheLoaderDelegate(UseCaseAccessor accessor, EntityManager<T, ID> entityManager, DataManager dataManager) {
        super(accessor, entityManager);
        mDataManager = dataManager;
        mMetaThreadManager = mDataManager.getMetaThreadManager();
    }

    @Override
    protected long calculateLocalCount(List<T> items) {
        return items.size();
    }

    @Override
    protected void prepareResult(ID container, boolean isMetaThreadAllowed, final List<T> items, long countOnServer, long localCount, final Listener<MailItemsHolder<T>> listener) {
        final boolean hasMoreItems;
        if (countOnServer <= localCount && countOnServer != ABSENT_CONTAINER) {
            hasMoreItems = false;
        } else {
            hasMoreItems = true;
        }
        if (isAllowedMetaThreads(container, isMetaThreadAllowed)) {
            locateMetaThreads(items, countOnServer, hasMoreItems, listener);
        } else if (!isVirtualContainer(container)) {
            listener.onLoaded(countOnServer, new MailItemsHolder<T>(items), hasMoreItems,
                    new MailItemListState(!items.isEmpty(), false));
        } else {
            findUnreadMessages(items, countOnServer, hasMoreItems, listener);
        }
    }

    @Override
    public String[] getContentTypes() {
        return ArrayUtils.concat(getEntityManager().getContentTypes(), mMetaThreadManager.getContentTypes());
    }

    private void findUnreadMessages(final List<T> items, final long countOnServer, final boolean hasMoreItems, final Listener<MailItemsHolder<T>> listener) {
        if (mLastHasUnreadMessagesCommand != null) {
            mLastHasUnreadMessagesCommand.cancel();
        }
        mLastHasUnreadMessagesCommand = new HasUnreadItemsCommand((List) items).execute(CommandArbiter.from(mDataManager.getApplicationContext())).observe(Schedulers.mainThread(), new ResultObserver<Boolean>() {
            @Override
            public void onDone(Boolean hasUnread) {
                final MailItemsHolder<T> holder = new MailItemsHolder<T>(items);
                final MailItemListState state =
                        new MailItemListState(!items.isEmpty(), hasUnread);
                listener.onLoaded(countOnServer, holder, hasMoreItems, state);
            }
        });
    }

    private void locateMetaThreads(final List<T> items, final long countOnServer, final boolean hasMoreItems, final Listener<MailItemsHolder<T>> listener) {
        mMetaThreadManager.locateMetaThreads(items).observe(Schedulers.mainThread(), new ResultObserver<Object>() {
            @Override
            public void onDone(Object result) {
                final MetaThreadsPosition position = getPositionsFromResult(result);
                final MailItemsHolder<T> holder = new MailItemsHolder<T>(items, position);
                final MailItemListState state =
                        new MailItemListState(!items.isEmpty(), false);
                listener.onLoaded(countOnServer, holder, hasMoreItems, state);
            }
        });
    }

    private MetaThreadsPosition getPositionsFromResult(Object result) {
        if (result instanceof CommandStatus.OK) {
            final Object data = ((CommandStatus.OK) result).getData();
            return data instanceof MetaThreadsPosition ? ((MetaThreadsPosition) data) : new MetaThreadsPosition(Collections.<Long>emptyList(), Collections.<Long>emptyList(), 0);
        } else {
            return new MetaThreadsPosition(Collections.<Long>emptyList(), Collections.<Long>emptyList(), 0);
        }
    }

    private boolean isAllowedMetaThreads(ID container, boolean isMetaThreadAllowed) {
        return (container instanceof Long && MailBoxFolder.isIncoming((Long) container)) && mDataManager.isMetaThreadEnabled() && isMetaThreadAllowed;
    }

}
