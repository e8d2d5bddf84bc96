/*
 * Controller for an ordinary folder's flat message list, keyed by the folder's id. The constructor
 * builds an AdapterGroup over the profile and a MessagesAdapter. It wraps the adapter with plate,
 * banners and meta-threads adapters and hands both to setAdapters. It then attaches the group to
 * the meta-threads adapter and makes the messages adapter and the meta-threads adapter the group's
 * members. Items are loaded through a message-list event from the EventFactory located through the
 * context. Header info is built from each message.
 */
package ru.pelraro.mailbox.content.folders;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;

import java.util.Arrays;

import ru.pelraro.fragments.adapter.BannersAdapter;
import ru.pelraro.fragments.adapter.BannersAdapterWrapper;
import ru.pelraro.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.fragments.adapter.DefaultBannerStrategy;
import ru.pelraro.fragments.adapter.MessagesAdapter;
import ru.pelraro.fragments.adapter.OutboxBannerStrategy;
import ru.pelraro.fragments.adapter.PlateAdapter;
import ru.pelraro.fragments.adapter.PlateEvents;
import ru.pelraro.fragments.adapter.PlateParams;
import ru.pelraro.fragments.mailbox.ControllerListener;
import ru.pelraro.fragments.mailbox.EditModeController;
import ru.pelraro.fragments.mailbox.ListType;
import ru.pelraro.fragments.mailbox.MailboxFragment;
import ru.pelraro.mailbox.AdapterGroup;
import ru.pelraro.mailbox.GroupMember;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MailItemsHolder;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.event.EventFactory;
import ru.pelraro.mailbox.content.event.MailItemsEvent;
import ru.pelraro.mailbox.content.header.HeaderInfo;
import ru.pelraro.mailbox.content.header.HeaderInfoBuilder;
import ru.pelraro.utils.Locator;

public class OrdinaryFolderController extends MailItemsController<MailMessage, Long> {

    private final MessagesAdapter mAdapter;
    private PlateAdapter mPlateAdapter;

    public OrdinaryFolderController(FragmentActivity fragmentActivity,
                                    MailboxFragment fragment,
                                    SwipeRefreshLayout refreshLayout,
                                    MailboxProfile profile,
                                    OnRefreshControllerCallback<MailItemsHolder<MailMessage>> controllerCallback,
                                    EditModeController controller,
                                    MailBoxFolder folder,
                                    ControllerListener controllerListener, Activity activity) {
        // fragmentActivity becomes the controller's context. The separate activity argument is
        // passed on only to the BannersAdapter.
        super(fragment, refreshLayout, controllerCallback, ListType
                .ordinary(), controller, folder.getId(), controllerListener, fragmentActivity);
        AdapterGroup group = new AdapterGroup(profile);
        mAdapter = new MessagesAdapter(getContext(), group);
        // createBannersAdapterWrapper also assigns mPlateAdapter as a side effect.
        setAdapters(mAdapter, createBannersAdapterWrapper(mAdapter, fragmentActivity, folder.getId(), activity));
        getMetaThreadsAdapter().attachGroup(group);
        // The group is given its members only after the meta-threads adapter has been attached to
        // it.
        group.setMembers(Arrays.<GroupMember>asList(mAdapter, getMetaThreadsAdapter()));
    }

    private BannersAdapterWrapper createBannersAdapterWrapper(MessagesAdapter messagesAdapter, FragmentActivity fragmentActivity,
                                                              long folderId, Activity activity) {
        // The plate adapter becomes the content of the plate builder, which is given a single
        // PlateParams entry.
        mPlateAdapter = new PlateAdapter(fragmentActivity);
        BannersAdapterWrapper.Builder plateBuilder = new BannersAdapterWrapper.Builder(mPlateAdapter);
        plateBuilder.addParams(new PlateParams(0, 0));

        DefaultBannerStrategy strategy;
        // Outbox folders get OutboxBannerStrategy. Every other folder id gets the default
        // strategy.
        if (MailBoxFolder.isOutbox(folderId)) {
            strategy = new OutboxBannerStrategy();
        } else {
            strategy = new DefaultBannerStrategy();
        }
        BannersAdapterWrapper bannersAdapterWrapper = new BannersAdapterWrapper(messagesAdapter,
                new BannersAdapter(getContext(), activity), getMetaThreadsAdapter(), strategy, plateBuilder);
        // The wrapper may have no plate host. In that case the plate adapter is not registered for
        // plate events.
        if (bannersAdapterWrapper.getPlateHost() != null) {
            // The cast selects the addListener overload that takes PlateEvents.Listener. The next,
            // uncast call resolves by the static type PlateAdapter, so the same adapter is
            // registered through two overloads.
            bannersAdapterWrapper.getPlateHost().addListener((PlateEvents.Listener) mPlateAdapter);
            bannersAdapterWrapper.getPlateHost().addListener(mPlateAdapter);
        }
        return bannersAdapterWrapper;
    }

    @Override
    public String getMailItemClickName() {
        // The click name that distinguishes a plain message click from the thread controllers'
        // names.
        return "MailClick";
    }

    @Override
    protected MailItemsEvent<MailMessage, Long, ?> obtainItemsEvent(MailboxFragment fragment, Long folderId) {
        // The EventFactory is looked up through the context's Locator on each call, and the folder
        // id is passed through unchanged.
        return Locator.from(getContext()).locate(EventFactory.class)
                .launchMessageListEvent(fragment, folderId, true);
    }

    @Override
    public BaseMailMessagesAdapter<MailMessage, ?> getMailsAdapter() {
        return mAdapter;
    }

    @Override
    public HeaderInfo getHeaderInfoFromItem(MailMessage item) {
        return HeaderInfoBuilder.createFromMessage(item);
    }
}
