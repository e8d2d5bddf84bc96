/*
 * Abstract base controller that binds a mail list to the RecyclerView and keeps its loader in step
 * with connectivity. The constructor creates and registers a network receiver for connectivity
 * broadcasts. Each subclass must then call setAdapters once: it wraps the items adapter in an
 * EndlessAdapter, builds the AdapterLoader and the prefetch decoration, installs them on the
 * RecyclerView and subscribes the loader to network changes. startRefresh resets the loader before
 * the base refresh runs. destroy removes the decorations, releases the wrapped adapter, destroys
 * any banners adapter and unregisters the receiver.
 */
package ru.pelraro.mailbox.content.folders;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.fragments.adapter.AdapterLoader;
import ru.pelraro.fragments.adapter.BannersAdapter;
import ru.pelraro.fragments.adapter.BannersAdapterWrapper;
import ru.pelraro.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.fragments.adapter.EndlessAdapter;
import ru.pelraro.fragments.adapter.ItemsAdapter;
import ru.pelraro.fragments.mailbox.ControllerListener;
import ru.pelraro.fragments.mailbox.DefaultItemsEventReceiver;
import ru.pelraro.fragments.mailbox.EditModeController;
import ru.pelraro.fragments.mailbox.ListType;
import ru.pelraro.fragments.mailbox.MailContentsPrefetchDecoration;
import ru.pelraro.fragments.mailbox.MailboxFragment;
import ru.pelraro.mailbox.NetworkStateReceiver;
import ru.pelraro.mailbox.content.MailItem;
import ru.pelraro.mailbox.content.MailItemsHolder;
import ru.pelraro.mailbox.content.event.MailItemsEventReceiver;
import ru.pelraro.util.NetworkStateListener;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.safeutils.SafeBroadcastManager;

@LogConfig(logLevel = Level.V, logTag = "MailItemsController")
public abstract class MailItemsController<T extends MailItem<?>, ID extends Serializable>
        extends BaseMessagesController<T, MailItemsHolder<T>, ID> {

    private static final Log LOG = Log.getLog(MailItemsController.class);

    private AdapterLoader mAdapterLoader;
    private EndlessAdapter<? extends BaseMailMessagesAdapter<T, ?>> mEndlessAdapter;
    private MailContentsPrefetchDecoration mMailContentsPrefetchDecoration;
    /**
     * Java runs this initialiser after the superclass constructor but before the subclass
     * constructor body. An override of createHeadersEventReceiver therefore sees the subclass's
     * own fields still unassigned and must not read them.
     */
    private MailItemsEventReceiver<MailItemsHolder<T>> mReceiver = createHeadersEventReceiver();
    private ActiveNetworkStateReceiver mNetworkReceiver;

    MailItemsController(MailboxFragment fragment,
                        SwipeRefreshLayout refreshLayout,
                        OnRefreshControllerCallback<MailItemsHolder<T>> controllerCallback,
                        ListType type,
                        EditModeController controller,
                        ID id,
                        @Nullable ControllerListener controllerListener,
                        Context context) {
        super(fragment, refreshLayout, controllerCallback, type, controller, id, controllerListener, context);
        // The receiver is registered here and unregistered only in destroy, so every controller
        // built must also be destroyed to balance the registration.
        mNetworkReceiver = new ActiveNetworkStateReceiver(context);
        SafeBroadcastManager.get(getContext()).register(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)).commit();
    }

    /**
     * startRefresh and destroy dereference mAdapterLoader and mEndlessAdapter, so calling either
     * before this method throws a NullPointerException. The EndlessAdapter is set on the
     * RecyclerView before the loader and prefetch decorations are added.
     */
    protected void setAdapters(BaseMailMessagesAdapter<T, ?> adapter, ItemsAdapter<?> threadsItemsAdapter) {
        mEndlessAdapter = new EndlessAdapter<>(getContext(), threadsItemsAdapter, adapter);
        mAdapterLoader = new AdapterLoader(mEndlessAdapter, adapter, this);
        mMailContentsPrefetchDecoration = new MailContentsPrefetchDecoration(getDataManager());
        getRecyclerView().setAdapter(mEndlessAdapter);
        getRecyclerView().addItemDecoration(mAdapterLoader);
        getRecyclerView().addItemDecoration(mMailContentsPrefetchDecoration);
        // With notifyAbout false, the loader is not told the state captured when the receiver was
        // built. It reacts only to later connectivity broadcasts.
        mNetworkReceiver.addListener(mAdapterLoader, false);
    }

    MailItemsEventReceiver<MailItemsHolder<T>> createHeadersEventReceiver() {
        return new DefaultItemsEventReceiver<>(MailItemsController.this);
    }

    @Override
    public MailItemsEventReceiver<MailItemsHolder<T>> getReceiver() {
        return mReceiver;
    }

    @Override
    public EndlessAdapter<? extends BaseMailMessagesAdapter<T, ?>> getEndlessAdapter() {
        return mEndlessAdapter;
    }

    @Override
    public void startRefresh() {
        // The loader is reset before the base class starts its refresh.
        mAdapterLoader.onRefresh();
        super.startRefresh();
    }

    @Override
    public void destroy() {
        super.destroy();
        getRecyclerView().removeItemDecoration(mAdapterLoader);
        getRecyclerView().removeItemDecoration(mMailContentsPrefetchDecoration);
        // The wrapped adapter is released first. If that adapter is a BannersAdapterWrapper, its
        // banners adapter, when present, is then destroyed as well.
        mEndlessAdapter.getWrappedAdapter().release();
        ItemsAdapter<?> wrappedAdapter = mEndlessAdapter.getWrappedAdapter();

        if (wrappedAdapter instanceof BannersAdapterWrapper) {
            BannersAdapter bannersAdapter = ((BannersAdapterWrapper) wrappedAdapter).getBannersAdapter();

            if (bannersAdapter != null) {
                bannersAdapter.destroy();
            }
        }
        SafeBroadcastManager.get(getContext()).unregister(mNetworkReceiver).commit();
    }

    /**
     * Remembers the latest network state and fans each change out to its listeners, in the order
     * they were added. The constructor seeds the state from the current network info, so a
     * listener added later can be told the present state at once.
     */
    protected static class ActiveNetworkStateReceiver extends NetworkStateReceiver {

        private List<NetworkStateListener> mListenerList = new ArrayList<>();
        private NetworkState mLastNetworkState;

        public ActiveNetworkStateReceiver(Context context) {
            super(context);
            mLastNetworkState = getNetworkState(context, getNetworkInfo(context));
        }

        @Override
        protected void onNetworkStateChanged(NetworkState networkState) {
            mLastNetworkState = networkState;
            for (NetworkStateListener listener : mListenerList) {
                listener.onNetworkStateChanged(networkState);
            }
        }

        public void addListener(NetworkStateListener networkStateListener, boolean notifyAbout) {
            mListenerList.add(networkStateListener);
            // The stored state is replayed only when the caller asks for it and a state is known.
            // Listeners are not de-duplicated, so a listener added twice is called twice per
            // change.
            if (mLastNetworkState != null && notifyAbout) {
                networkStateListener.onNetworkStateChanged(mLastNetworkState);
            }
        }
    }
}
