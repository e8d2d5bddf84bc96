/*
 * Drives one mail list screen. The constructor finds the list view inside the refresh layout and
 * makes a swipe call startRefresh. onControllerApplied wires item clicks and starts a lazily
 * created MailItemsEvent, whose receiver hands each list to onItemsLoaded. onItemsLoaded fills the
 * adapters and tells the callback. startRefresh and loadMore ask the server for the first page or
 * a later one, and destroy stops the spinner and releases the event. Subclasses choose the
 * receiver, adapters, click name, event and header for their kind of item.
 */
package ru.pelraro.mailbox.content.folders;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.my.mail.R;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import ru.pelraro.analytics.AnalyticsTracker;
import ru.pelraro.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.fragments.adapter.EndlessAdapter;
import ru.pelraro.fragments.adapter.MetaThreadsAdapter;
import ru.pelraro.fragments.adapter.SelectionListener;
import ru.pelraro.fragments.mailbox.ControllerListener;
import ru.pelraro.fragments.mailbox.EditModeController;
import ru.pelraro.fragments.mailbox.ListType;
import ru.pelraro.fragments.mailbox.MailboxFragment;
import ru.pelraro.mailbox.arbiter.ResultObserver;
import ru.pelraro.mailbox.cmd.ObservableResult;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.mailbox.content.AccessibilityErrorDelegate;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.EntityManager;
import ru.pelraro.mailbox.content.MailItem;
import ru.pelraro.mailbox.content.MailItemListState;
import ru.pelraro.mailbox.content.MailItemsHolder;
import ru.pelraro.mailbox.content.event.MailItemsEvent;
import ru.pelraro.mailbox.content.event.MailItemsEventReceiver;
import ru.pelraro.mailbox.content.header.HeaderInfo;
import ru.pelraro.mailbox.content.impl.CommonDataManager;

/**
 * The controller of one mail list: its load event, pull to refresh, loading more and item clicks.
 */
public abstract class BaseMessagesController<T extends MailItem<?>, H extends MailItemsHolder<T>, ID extends Serializable> {

    private final MailboxFragment fragment;
    private final SwipeRefreshLayout refreshLayout;
    private final OnRefreshControllerCallback<H> controllerCallback;
    private final ListType listType;
    private final ID id;
    @Nullable
    private final ControllerListener controllerListener;
    private final Context context;
    private final RecyclerView recyclerView;
    private final MetaThreadsAdapter metaThreadsAdapter;
    /**
     * Stays null until getEvent first runs, which lets destroy skip release for a controller that
     * never loaded.
     */
    private MailItemsEvent<T, ID, ?> event;

    BaseMessagesController(MailboxFragment fragment, SwipeRefreshLayout refreshLayout, OnRefreshControllerCallback<H> controllerCallback,
                           ListType listType, EditModeController editModeController, ID id,
                           @Nullable ControllerListener controllerListener, Context context) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
        this.controllerCallback = controllerCallback;
        this.listType = listType;
        this.id = id;
        this.controllerListener = controllerListener;
        this.context = context;
        // The list view must sit inside refreshLayout with the id mails_list, or findViewById
        // returns null.
        recyclerView = refreshLayout.findViewById(R.id.mails_list);
        // Runs from the constructor, so the context must already resolve to a data manager here.
        metaThreadsAdapter = new MetaThreadsAdapter(context, getDataManager());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
    }

    public abstract MailItemsEventReceiver<H> getReceiver();

    public abstract EndlessAdapter<? extends BaseMailMessagesAdapter<T, ?>> getEndlessAdapter();

    public abstract String getMailItemClickName();

    protected abstract MailItemsEvent<T, ID, ?> obtainItemsEvent(MailboxFragment fragment, ID id);

    public abstract BaseMailMessagesAdapter<T, ?> getMailsAdapter();

    public abstract HeaderInfo getHeaderInfoFromItem(T item);

    public Context getContext() {
        return context;
    }

    public DataManager getDataManager() {
        // Looked up from the context on each call rather than stored.
        return CommonDataManager.from(context);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public MetaThreadsAdapter getMetaThreadsAdapter() {
        return metaThreadsAdapter;
    }

    public ListType getListType() {
        return listType;
    }

    private MailItemsEvent<T, ID, ?> getEvent() {
        // One event per controller, shared by start, refresh and loadMore, so that setLimit
        // reaches the use case started in onControllerApplied.
        if (event == null) {
            event = obtainItemsEvent(fragment, id);
        }
        return event;
    }

    /**
     * Starts loading the list; its cached items come now and after each change (the use case's
     * holders are the H of the mail lists).
     */
    @SuppressWarnings("unchecked")
    public void onControllerApplied() {
        getMailsAdapter().setSelectionListener(new SelectionListener<T>() {
            @Override
            public void onItemClick(T item) {
                onMailItemClick(item);
            }
        });
        // H is a subtype of MailItemsHolder<T>, but generic receivers are invariant, so the cast
        // goes through a wildcard. Erasure means nothing checks it at run time.
        getEvent().start((MailItemsEventReceiver<MailItemsHolder<T>>) (MailItemsEventReceiver<?>) getReceiver());
    }

    private void onMailItemClick(T item) {
        AnalyticsTracker.from(context).logEvent(getMailItemClickName(), Collections.<String, String>emptyMap());
        if (controllerListener != null) {
            controllerListener.onMailItemClick(getHeaderInfoFromItem(item), item);
        }
    }

    /**
     * Syncs the list's first page from the server.
     */
    public void startRefresh() {
        // The fragment, the spinner and the adapter are updated before the request, so the spinner
        // already shows if the request throws at once.
        fragment.onListRefresh();
        refreshLayout.setRefreshing(true);
        getEndlessAdapter().getWrappedAdapter().onRefresh();
        try {
            // Observed on the main thread because both handlers touch the refresh layout. The
            // returned items are not used here; the list arrives through the event's cache
            // observation.
            getEvent().refresh().observe(Schedulers.mainThread(), new ResultObserver<List<T>>() {
                @Override
                public void onDone(List<T> items) {
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Exception e) {
                    refreshLayout.setRefreshing(false);
                }
            });
        } catch (AccessibilityException e) {
            // The spinner is stopped first. The context must implement AccessibilityErrorDelegate
            // for the cast to succeed.
            refreshLayout.setRefreshing(false);
            ((AccessibilityErrorDelegate) context).onAccessibilityError(e);
        }
    }

    /**
     * Syncs the page after the first offset items and shows a page more of the cache.
     */
    public ObservableResult<List<T>> loadMore(int offset) throws AccessibilityException {
        // With offset 40, the cache limit becomes 40 plus one page, so the page the server returns
        // fits in the cached list. This needs onControllerApplied to have run first, since
        // setLimit uses the started use case.
        getEvent().setLimit(offset + EntityManager.BaseEntityLoader.PAGE_SIZE);
        return getEvent().getMore(offset);
    }

    /**
     * Called by the receiver with each loaded list.
     */
    public void onItemsLoaded(H holder, boolean hasMore, MailItemListState state) {
        // Replaces the adapter's items with the whole holder list, not only the newest page.
        getMailsAdapter().setItems(holder.getItems());
        metaThreadsAdapter.setPosition(holder.getMetaThreadsPosition());
        // Tells the endless adapter whether another page exists.
        getEndlessAdapter().setHasMore(hasMore);
        // Called last, after both adapters have the new items.
        controllerCallback.onControllerRefreshed(holder, state);
    }

    public void destroy() {
        // Stops the spinner in case a refresh is still running. The null check skips release when
        // the event was never created.
        refreshLayout.setRefreshing(false);
        if (event != null) {
            event.release();
        }
    }
}
