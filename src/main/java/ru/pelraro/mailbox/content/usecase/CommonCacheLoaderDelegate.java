package ru.pelraro.mailbox.content.usecase;

import java.util.List;

import ru.pelraro.mailbox.arbiter.CommandArbiter;
import ru.pelraro.mailbox.arbiter.ResultObserver;
import ru.pelraro.mailbox.cmd.HasUnreadItemsCommand;
import ru.pelraro.mailbox.cmd.ObservableResult;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.EntityManager;
import ru.pelraro.mailbox.content.MailItemListState;
import ru.pelraro.mailbox.content.MailListItem;
import ru.pelraro.mailbox.content.MailListItemCountVisitor;
import ru.pelraro.mailbox.content.UseCaseAccessor;

public class CommonCacheLoaderDelegate<ID> extends BaseCacheLoaderDelegate<MailListItem<?>, ID, List<MailListItem<?>>> {

    private final DataManager mDataManager;
    private ObservableResult<Boolean> mLastHasUnreadItemsCommand;

    public CommonCacheLoaderDelegate(UseCaseAccessor accessor, EntityManager<MailListItem<?>, ID> entityManager, DataManager dataManager) {
        super(accessor, entityManager);
        mDataManager = dataManager;
    }

    @Override
    protected long calculateLocalCount(List<MailListItem<?>> items) {
        MailListItemCountVisitor visitor = new MailListItemCountVisitor();
        int count = 0;
        for (MailListItem<?> item : items) {
            count += item.acceptVisitor(visitor);
        }
        return count;
    }

    @Override
    protected void prepareResult(ID container, boolean isMetaThreadAllowed, final List<MailListItem<?>> items, long countOnServer, long localCount, final Listener<List<MailListItem<?>>> listener) {
        final boolean hasMoreItems;
        if (countOnServer <= localCount && countOnServer != ABSENT_CONTAINER) {
            hasMoreItems = false;
        } else {
            hasMoreItems = true;
        }
        if (isVirtualContainer(container)) {
            findUnreadItems(items, countOnServer, hasMoreItems, listener);
        } else {
            listener.onLoaded(countOnServer, items, hasMoreItems,
                    new MailItemListState(!items.isEmpty(), false));
        }
    }

    private void findUnreadItems(final List<MailListItem<?>> items, final long countOnServer, final boolean hasMoreItems, final Listener<List<MailListItem<?>>> listener) {
        if (mLastHasUnreadItemsCommand != null) {
            mLastHasUnreadItemsCommand.cancel();
        }
        mLastHasUnreadItemsCommand = new HasUnreadItemsCommand(items).execute(CommandArbiter.from(mDataManager.getApplicationContext())).observe(Schedulers.mainThread(), new ResultObserver<Boolean>() {
            @Override
            public void onDone(Boolean hasUnread) {
                final MailItemListState state =
                        new MailItemListState(!items.isEmpty(), hasUnread);
                listener.onLoaded(countOnServer, items, hasMoreItems, state);
            }
        });
    }

    @Override
    public String[] getContentTypes() {
        return getEntityManager().getContentTypes();
    }
}
