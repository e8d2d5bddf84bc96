/*
 * Controller for the messages inside a single thread, keyed by the thread's id string taken from
 * the representation. The constructor stores the representation and builds a ThreadMessagesAdapter
 * and a ThreadHeaderAdapter. It combines them in a BannersAdapterWrapper that places the header
 * adapter as a header, then passes the result to setAdapters. Messages are loaded through an
 * in-thread list event. Each message's header info is tagged with the thread id.
 */
package ru.pelraro.mailbox.content.folders;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

import ru.pelraro.fragments.adapter.BannersAdapter;
import ru.pelraro.fragments.adapter.BannersAdapterWrapper;
import ru.pelraro.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.fragments.adapter.PlateParams;
import ru.pelraro.fragments.adapter.StrategyPositionConverter;
import ru.pelraro.fragments.adapter.ThreadHeaderAdapter;
import ru.pelraro.fragments.adapter.ThreadMessagesAdapter;
import ru.pelraro.fragments.mailbox.ControllerListener;
import ru.pelraro.fragments.mailbox.EditModeController;
import ru.pelraro.fragments.mailbox.ListType;
import ru.pelraro.fragments.mailbox.MailboxFragment;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.AccessCallBackHolder;
import ru.pelraro.mailbox.content.AccessibilityErrorDelegate;
import ru.pelraro.mailbox.content.MailItemsHolder;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.MailThreadRepresentation;
import ru.pelraro.mailbox.content.event.EventFactory;
import ru.pelraro.mailbox.content.event.MailItemsEvent;
import ru.pelraro.mailbox.content.header.HeaderInfo;
import ru.pelraro.mailbox.content.header.HeaderInfoBuilder;
import ru.pelraro.utils.Locator;

public class ThreadMessagesController extends MailItemsController<MailMessage, String> {

    private final ThreadMessagesAdapter mAdapter;
    private final ThreadHeaderAdapter mHeaderAdapter;
    private final MailThreadRepresentation mRepresentation;

    public ThreadMessagesController(MailboxFragment fragment,
                                    SwipeRefreshLayout refreshLayout,
                                    OnRefreshControllerCallback<MailItemsHolder<MailMessage>> controllerCallback,
                                    MailboxProfile profile,
                                    EditModeController controller,
                                    MailThreadRepresentation representation,
                                    ControllerListener controllerListener) {
        // The thread id from the representation is this controller's id. The fragment's activity
        // serves as its context.
        super(fragment, refreshLayout, controllerCallback, ListType.thread(), controller, representation.getMailThreadId(), controllerListener,
                fragment.getActivity());
        mRepresentation = representation;
        // getContext() is the fragment's activity. The cast throws ClassCastException if that
        // activity does not implement AccessibilityErrorDelegate.
        AccessCallBackHolder accessCallBackHolder = new AccessCallBackHolder((AccessibilityErrorDelegate) getContext(), null);
        mAdapter = new ThreadMessagesAdapter(getContext(), profile, accessCallBackHolder);
        mHeaderAdapter = new ThreadHeaderAdapter(getContext(), mRepresentation);
        // mRepresentation is assigned first because the header adapter is built from it.
        setAdapters(mAdapter, createBannersAdapterWrapper(mAdapter, mHeaderAdapter, fragment.getActivity()));
    }

    /**
     * The header adapter is used both as the plate builder's content and as the header added to
     * the wrapper.
     */
    private BannersAdapterWrapper createBannersAdapterWrapper(ThreadMessagesAdapter adapter, final ThreadHeaderAdapter headerAdapter, Activity activity) {
        BannersAdapterWrapper.Builder plateBuilder = new BannersAdapterWrapper.Builder(headerAdapter);
        BannersAdapterWrapper bannersAdapterWrapper = new BannersAdapterWrapper(adapter, new BannersAdapter(getContext(), activity),
                getMetaThreadsAdapter(), plateBuilder);
        // Converts a position in the header adapter to an id by returning the header adapter's own
        // item id, boxed as a Long.
        StrategyPositionConverter.IdConverter converter = new StrategyPositionConverter.IdConverter(headerAdapter) {
            @Override
            public Long getCustomId(int position) {
                return headerAdapter.getItemId(position);
            }
        };
        bannersAdapterWrapper.addHeader(3, converter, new PlateParams(0, 0));
        // init is called only after the header has been added.
        bannersAdapterWrapper.init();
        return bannersAdapterWrapper;
    }

    @Override
    public String getMailItemClickName() {
        return "ThreadMailClick";
    }

    @Override
    protected MailItemsEvent<MailMessage, String, ?> obtainItemsEvent(MailboxFragment fragment, String representationId) {
        // The representation id passed in becomes the thread key of the in-thread list event.
        return Locator.from(getContext()).locate(EventFactory.class)
                .launchMessageListInThreadEvent(fragment, representationId);
    }


    @Override
    public BaseMailMessagesAdapter<MailMessage, ?> getMailsAdapter() {
        return mAdapter;
    }

    @Override
    public HeaderInfo getHeaderInfoFromItem(MailMessage item) {
        HeaderInfo info = HeaderInfoBuilder.createFromMessage(item);
        // The thread id is stored in the representation, so every message's header info carries
        // the same thread id regardless of the message.
        return HeaderInfoBuilder.wrapWithThreadId(info, mRepresentation.getMailThreadId());
    }

    public ThreadHeaderAdapter getHeaderAdapter() {
        return mHeaderAdapter;
    }
}
