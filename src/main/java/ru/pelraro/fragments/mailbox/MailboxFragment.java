/*
 * Shows one mail list at a time, each through a BaseMessagesController that apply swaps in after
 * destroying the previous one. Once the view exists, loadFolders syncs the folders and opens the
 * inbox if nothing is shown yet; later syncs only refresh the stored folder and rebind the
 * mass-operations toolbar. folder is set only by showFolder; showThread, showSearch and
 * showVirtualFolder clear it, which hides the toolbar and stops it from being bound.
 * RefreshCallback records each list state so that a later folder sync can rebind the toolbar with
 * it.
 */
package ru.pelraro.fragments.mailbox;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.my.mail.R;

import java.util.List;

import ru.pelraro.ConfigurationProvider;
import ru.pelraro.fragments.adapter.BannersAdapterWrapper;
import ru.pelraro.fragments.adapter.ItemsAdapter;
import ru.pelraro.fragments.view.massoperations.MassOperationsAnimationListener;
import ru.pelraro.fragments.view.massoperations.MassOperationsBinder;
import ru.pelraro.fragments.view.massoperations.MassOperationsToolbarBuilder;
import ru.pelraro.mailbox.MailboxSearch;
import ru.pelraro.mailbox.arbiter.ResultObserver;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.mailbox.content.AccessCallBackHolder;
import ru.pelraro.mailbox.content.AccessibilityErrorDelegate;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MailItem;
import ru.pelraro.mailbox.content.MailItemListState;
import ru.pelraro.mailbox.content.MailItemsHolder;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.MailThreadRepresentation;
import ru.pelraro.mailbox.content.MailboxContext;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.folders.BaseMessagesController;
import ru.pelraro.mailbox.content.folders.OnRefreshControllerCallback;
import ru.pelraro.mailbox.content.folders.OrdinaryFolderController;
import ru.pelraro.mailbox.content.folders.SearchController;
import ru.pelraro.mailbox.content.folders.ThreadMessagesController;
import ru.pelraro.mailbox.content.folders.ThreadsController;
import ru.pelraro.mailbox.content.folders.VirtualFolderController;
import ru.pelraro.mailbox.content.header.HeaderInfo;
import ru.pelraro.mailbox.content.impl.CommonDataManager;
import ru.pelraro.mailbox.content.pushfilters.PushFilter;
import ru.pelraro.ui.MassOperationsToolBar;
import ru.pelraro.util.log.Log;

/**
 * The mailbox list of the active account: its inbox (as threads when the threads setting is on), an
 * opened thread, a search or a virtual folder, each shown by its controller.
 */
public class MailboxFragment extends Fragment implements ControllerListener {

    /**
     * Default-preferences key; when true, folders open as threads. It is read on each showFolder
     * call, so a change shows on the next folder opened.
     */
    public static final String PREF_THREADS = "prefs_key_threads_enabled";

    private static final Log LOG = Log.getLog(MailboxFragment.class);

    /**
     * One edit-mode controller is handed to every list controller the fragment creates.
     */
    private final EditModeController editModeController = new EditModeController();
    private SwipeRefreshLayout refreshLayout;
    private MassOperationsToolBar toolBar;
    private MassOperationsAnimationListener toolBarAnimations;
    private MailboxProfile profile;
    /**
     * The folder shown, or null while a thread, search or virtual folder is shown; the toolbar is
     * bound only while it is non-null.
     */
    private MailBoxFolder folder;
    /**
     * Null before the first folder sync shows the inbox and after onDestroyView; the lifecycle
     * methods check it before use.
     */
    private BaseMessagesController<?, ?, ?> controller;
    /**
     * Latest list state from a RefreshCallback, kept so a folder sync that arrives later can
     * rebind the toolbar with the current unread state; null until the first refresh.
     */
    private MailItemListState state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mailbox, container, false);
        refreshLayout = view.findViewById(R.id.refresh);
        ((RecyclerView) view.findViewById(R.id.mails_list)).setLayoutManager(new LinearLayoutManager(getActivity()));
        toolBar = view.findViewById(R.id.mass_operations_toolbar);
        // The toolbar is hidden and shown only through these animators, from apply and
        // bindToolBar.
        toolBarAnimations = new MassOperationsAnimationListener(toolBar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DataManager dataManager = CommonDataManager.from(getActivity());
        MailboxContext mailboxContext = dataManager.getMailboxContext();
        // Without a mailbox context nothing loads and controller stays null, so onStart, onStop
        // and onDestroyView do nothing.
        if (mailboxContext == null) {
            return;
        }
        profile = mailboxContext.getProfile();
        loadFolders(dataManager);
    }

    /**
     * Syncs the folders and their counts: at first it shows the inbox, later it binds the toolbar to
     * the folder shown as it now stands.
     */
    private void loadFolders(DataManager dataManager) {
        // Starting the load can throw AccessibilityException, which is handed to the activity; the
        // activity must implement AccessibilityErrorDelegate, as both casts require.
        try {
            dataManager.getFoldersLoader().refresh(profile)
                    .withAccessCallBack(new AccessCallBackHolder((AccessibilityErrorDelegate) getActivity(), profile)).load()
                    .observe(Schedulers.mainThread(), new ResultObserver<List<MailBoxFolder>>() {
                        @Override
                        public void onDone(List<MailBoxFolder> folders) {
                            for (MailBoxFolder found : folders) {
                                // The fragment may be detached before the result arrives; the loop
                                // stops at the first folder met while detached, so nothing is
                                // shown or bound on a detached fragment.
                                if (!isAdded()) {
                                    return;
                                } else if (controller == null && MailBoxFolder.isIncoming(found.getId())) {
                                    showFolder(found);
                                } else if (folder != null && folder.getId().equals(found.getId())) {
                                    folder = found;
                                    if (state != null) {
                                        bindToolBar(state);
                                    }
                                }
                            }
                        }
                    });
        } catch (AccessibilityException e) {
            ((AccessibilityErrorDelegate) getActivity()).onAccessibilityError(e);
        }
    }

    /**
     * Called when the list shown starts a refresh: a folder's counts are synced with it.
     */
    public void onListRefresh() {
        // Only a folder view resyncs the folders; with a thread, search or virtual folder shown,
        // folder is null and nothing loads.
        if (folder != null) {
            loadFolders(CommonDataManager.from(getActivity()));
        }
    }

    public void showFolder(MailBoxFolder folder) {
        this.folder = folder;
        // The preference defaults to false, so without it the ordinary folder controller is used.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_THREADS, false)) {
            apply(new ThreadsController(this, refreshLayout, profile, new RefreshCallback<MailThreadRepresentation>(),
                    editModeController, folder, this));
        } else {
            apply(new OrdinaryFolderController(getActivity(), this, refreshLayout, profile, new RefreshCallback<MailMessage>(),
                    editModeController, folder, this, getActivity()));
        }
    }

    public void showThread(MailThreadRepresentation representation) {
        // Clearing folder before apply makes apply hide the toolbar and keeps RefreshCallback from
        // binding it while the thread is shown.
        folder = null;
        apply(new ThreadMessagesController(this, refreshLayout, new RefreshCallback<MailMessage>(), profile, editModeController,
                representation, this));
    }

    public void showSearch(String searchText) {
        folder = null;
        apply(new SearchController(this, refreshLayout, new RefreshCallback<MailMessage>(), profile, new MailboxSearch(searchText),
                editModeController, this));
    }

    public void showVirtualFolder(MailboxSearch search) {
        folder = null;
        apply(new VirtualFolderController(this, refreshLayout, new RefreshCallback<MailMessage>(), profile, ListType.ordinary(),
                search, editModeController, this));
    }

    public BaseMessagesController<?, ?, ?> getController() {
        return controller;
    }

    private void apply(BaseMessagesController<?, ?, ?> newController) {
        // The old controller is destroyed before the new one replaces it, so at most one
        // controller is live.
        if (controller != null) {
            controller.destroy();
        }
        controller = newController;
        // With no folder the toolbar is hidden at once (zero duration); showFolder leaves it as it
        // is until the new list's first refresh binds it.
        if (folder == null) {
            toolBarAnimations.createHideAnimator(0);
        }
        // The controller is applied before its adapter is read, so the wrapped adapter is in place
        // for the banner check below.
        controller.onControllerApplied();
        ItemsAdapter<?> items = controller.getEndlessAdapter().getWrappedAdapter();
        // Only a BannersAdapterWrapper loads banners, keyed by the name of the controller's list
        // type, such as "search" from ListType.search().
        if (items instanceof BannersAdapterWrapper) {
            ((BannersAdapterWrapper) items).loadBanners(controller.getListType().getName());
        }
    }

    @Override
    public void onMailItemClick(HeaderInfo headerInfo, MailItem<?> item) {
        // Only thread rows lead anywhere here: a thread opens its messages, and any other item is
        // ignored by this method.
        if (item instanceof MailThreadRepresentation) {
            showThread((MailThreadRepresentation) item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A banners wrapper is told the list is visible again on start and hidden on stop; hiding
        // comes before super.onStop.
        setListHidden(false);
    }

    @Override
    public void onStop() {
        setListHidden(true);
        super.onStop();
    }

    private void setListHidden(boolean hidden) {
        // Both checks guard the cast: no controller, or a wrapped adapter without banners, means
        // nothing to tell.
        if (controller != null && controller.getEndlessAdapter().getWrappedAdapter() instanceof BannersAdapterWrapper) {
            ((BannersAdapterWrapper) controller.getEndlessAdapter().getWrappedAdapter()).setHidden(hidden);
        }
    }

    @Override
    public void onDestroyView() {
        // The controller dies with the view and is nulled, so onStart and onStop skip it
        // afterwards.
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
        super.onDestroyView();
    }

    /**
     * Binds the mass-operations toolbar to the folder shown, by its unread state.
     */
    private void bindToolBar(MailItemListState state) {
        // The toolbar's actions depend on the folder, the app configuration and whether the list
        // has unread mail.
        MassOperationsToolbarBuilder builder = MassOperationsToolbarBuilder.forFolder(folder)
                .applyConfiguration(ConfigurationProvider.from(getActivity()).getConfiguration(), state.hasUnread());
        // Captured now so the push-filter callbacks keep using this folder even if the field is
        // later replaced or cleared.
        final MailBoxFolder shown = folder;
        new MassOperationsBinder(getActivity(), new MassOperationsBinder.PushFilterCallbacks() {
            @Override
            public PushFilter getPushFilter() {
                return shown.getPushFilter();
            }

            @Override
            public void onPushFilterMissing() {
                LOG.d("No push filter for folder " + shown.getId());
            }
        }).bind(toolBar, builder);
        // Binding ends by showing the toolbar at once; apply hides it again when a non-folder list
        // is shown.
        toolBarAnimations.createShowAnimator(0);
    }

    /**
     * A new one goes to each controller; it stores every state it receives but binds the toolbar
     * only while a folder is shown.
     */
    private class RefreshCallback<T extends MailItem<?>> implements OnRefreshControllerCallback<MailItemsHolder<T>> {

        @Override
        public void onControllerRefreshed(MailItemsHolder<T> holder, MailItemListState state) {
            MailboxFragment.this.state = state;
            if (folder != null) {
                bindToolBar(state);
            }
        }
    }
}
