/*
 * Controller for a message list driven by a MailboxSearch. It is used directly with a
 * caller-supplied list type and is extended by SearchController. The constructor stores the
 * search, builds a SearchMessagesAdapter, wraps it with end banners and the meta-threads adapter
 * through an overridable factory, and calls setAdapters. A SearchItemsEventReceiver replaces the
 * default event receiver. Loading starts only when the search has text. Header info is wrapped
 * with the search and with the isFromSearchActivity flag.
 */
package ru.pelraro.mailbox.content.folders;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;

import ru.pelraro.fragments.adapter.BannersAdapter;
import ru.pelraro.fragments.adapter.BannersAdapterWrapper;
import ru.pelraro.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.fragments.adapter.SearchMessagesAdapter;
import ru.pelraro.fragments.mailbox.ControllerListener;
import ru.pelraro.fragments.mailbox.EditModeController;
import ru.pelraro.fragments.mailbox.ListType;
import ru.pelraro.fragments.mailbox.MailboxFragment;
import ru.pelraro.fragments.mailbox.SearchItemsEventReceiver;
import ru.pelraro.mailbox.MailboxSearch;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.AccessCallBackHolder;
import ru.pelraro.mailbox.content.AccessibilityErrorDelegate;
import ru.pelraro.mailbox.content.MailItemsHolder;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.event.EventFactory;
import ru.pelraro.mailbox.content.event.MailItemsEvent;
import ru.pelraro.mailbox.content.event.MailItemsEventReceiver;
import ru.pelraro.mailbox.content.header.HeaderInfo;
import ru.pelraro.mailbox.content.header.HeaderInfoBuilder;
import ru.pelraro.utils.Locator;

public class VirtualFolderController extends MailItemsController<MailMessage, MailboxSearch> {

    private final SearchMessagesAdapter mAdapter;
    private final MailboxSearch mMailBoxSearch;

    public VirtualFolderController(MailboxFragment fragment,
                                   SwipeRefreshLayout refreshLayout,
                                   OnRefreshControllerCallback<MailItemsHolder<MailMessage>> controllerCallback,
                                   MailboxProfile profile, ListType listType, MailboxSearch mailBoxSearch,
                                   EditModeController controller,
                                   ControllerListener controllerListener) {
        // The MailboxSearch itself is the controller's id and is later passed to obtainItemsEvent
        // as the query.
        super(fragment, refreshLayout, controllerCallback, listType, controller, mailBoxSearch, controllerListener, fragment.getActivity());
        mMailBoxSearch = mailBoxSearch;
        AccessCallBackHolder accessCallBackHolder = new AccessCallBackHolder((AccessibilityErrorDelegate) getContext(), null);
        mAdapter = new SearchMessagesAdapter(getContext(), profile, accessCallBackHolder);
        // createBannersAdapterWrapper is overridable and runs inside this constructor, so
        // SearchController's version is the one used for searches.
        setAdapters(mAdapter, createBannersAdapterWrapper(mAdapter, fragment.getActivity()));
    }

    protected BannersAdapterWrapper createBannersAdapterWrapper(SearchMessagesAdapter adapter, Activity activity) {
        BannersAdapter endBanners = new BannersAdapter(getContext(), activity);
        return new BannersAdapterWrapper(adapter, endBanners, getMetaThreadsAdapter());
    }

    @Override
    MailItemsEventReceiver<MailItemsHolder<MailMessage>> createHeadersEventReceiver() {
        // The superclass field initialiser calls this before mMailBoxSearch is assigned, so it
        // must not read that field. It passes only this.
        return new SearchItemsEventReceiver<>(this);
    }

    @Override
    public void onControllerApplied() {
        // TextUtils.isEmpty is true for both null and "". For "", endless loading is switched off,
        // nothing is refreshed and the base onControllerApplied is skipped. For "invoice",
        // startRefresh resets the loader and begins the refresh, and then the base method runs.
        if (TextUtils.isEmpty(mMailBoxSearch.getSearchText())) {
            getEndlessAdapter().setEndlessEnabled(false);
        } else {
            startRefresh();
            super.onControllerApplied();
        }
    }

    @Override
    public String getMailItemClickName() {
        return "MailClick";
    }

    @Override
    protected MailItemsEvent<MailMessage, MailboxSearch, ?> obtainItemsEvent(MailboxFragment fragment, MailboxSearch mailboxSearch) {
        // The search object is passed through unchanged as the query for the search-messages
        // event.
        return Locator.from(getContext()).locate(EventFactory.class)
                .launchSearchMessagesEvent(fragment, mailboxSearch, true);
    }

    @Override
    public BaseMailMessagesAdapter<MailMessage, ?> getMailsAdapter() {
        return mAdapter;
    }

    @Override
    public HeaderInfo getHeaderInfoFromItem(MailMessage item) {
        HeaderInfo info = HeaderInfoBuilder.createFromMessage(item);
        // The message's header info is wrapped with the search and the activity flag. That flag is
        // false here and true in SearchController.
        return HeaderInfoBuilder.wrapWithSearchInfo(info, mMailBoxSearch, isFromSearchActivity());
    }

    protected boolean isFromSearchActivity(){
        return false;
    }
}
