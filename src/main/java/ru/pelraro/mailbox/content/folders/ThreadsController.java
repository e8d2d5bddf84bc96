/*
 * Controller for a folder shown as a list of thread representations, keyed by the folder id. The
 * constructor builds an AdapterGroup, a ThreadsAdapter, a plate adapter and footer banners. It
 * wraps them with an id converter and the meta-threads adapter, and registers the plate adapter on
 * the plate host when one exists. It then calls setAdapters and finally sets the group's members.
 * Items are loaded through a representation-list event. Header info is built from each
 * representation.
 */
package ru.pelraro.mailbox.content.folders;

import android.support.v4.widget.SwipeRefreshLayout;

import java.util.Arrays;

import ru.pelraro.fragments.adapter.BannersAdapter;
import ru.pelraro.fragments.adapter.BannersAdapterWrapper;
import ru.pelraro.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.fragments.adapter.PlateAdapter;
import ru.pelraro.fragments.adapter.PlateEvents;
import ru.pelraro.fragments.adapter.PlateParams;
import ru.pelraro.fragments.adapter.StrategyPositionConverter;
import ru.pelraro.fragments.adapter.holders.ThreadsItemsHolder;
import ru.pelraro.fragments.adapter.ThreadsAdapter;
import ru.pelraro.fragments.mailbox.ControllerListener;
import ru.pelraro.fragments.mailbox.EditModeController;
import ru.pelraro.fragments.mailbox.ListType;
import ru.pelraro.fragments.mailbox.MailboxFragment;
import ru.pelraro.mailbox.AdapterGroup;
import ru.pelraro.mailbox.GroupMember;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MailItemsHolder;
import ru.pelraro.mailbox.content.MailThreadRepresentation;
import ru.pelraro.mailbox.content.event.EventFactory;
import ru.pelraro.mailbox.content.event.MailItemsEvent;
import ru.pelraro.mailbox.content.header.HeaderInfo;
import ru.pelraro.mailbox.content.header.HeaderInfoBuilder;
import ru.pelraro.utils.Locator;

public class ThreadsController extends MailItemsController<MailThreadRepresentation, Long> {

    private final ThreadsAdapter mAdapter;
    /**
     * Assigned in the constructor and used only there, to register plate listeners.
     */
    private PlateAdapter mPlateAdapter;

    public ThreadsController(MailboxFragment fragment,
                             SwipeRefreshLayout refreshLayout,
                             MailboxProfile mailboxProfile,
                             OnRefreshControllerCallback<MailItemsHolder<MailThreadRepresentation>>
                                     controllerCallback,
                             EditModeController controller,
                             MailBoxFolder folder, ControllerListener controllerListener) {
        super(fragment, refreshLayout, controllerCallback,
                ListType.threads(), controller, folder.getId(), controllerListener, fragment.getActivity());

        AdapterGroup group = new AdapterGroup(mailboxProfile);
        mAdapter = new ThreadsAdapter(getContext(), group);
        mPlateAdapter = new PlateAdapter(fragment.getActivity());
        BannersAdapterWrapper.Builder plateBuilder = new BannersAdapterWrapper.Builder(mPlateAdapter);
        plateBuilder.addParams(new PlateParams(0, 0));
        BannersAdapter bannersAdapterFooter = new BannersAdapter(getContext(), fragment.getActivity());
        // The threads adapter goes into the wrapper with a converter that identifies each thread
        // by its last message id.
        BannersAdapterWrapper bannersAdapterWrapper = new BannersAdapterWrapper(mAdapter, getThreadsAdapterDecorator(mAdapter), bannersAdapterFooter,
                getMetaThreadsAdapter(), plateBuilder);

        // Unlike the flow in OrdinaryFolderController, the wrapper here is built and its plate
        // listeners are registered before setAdapters runs.
        if (bannersAdapterWrapper.getPlateHost() != null) {
            // The cast selects the PlateEvents.Listener overload of addListener. The uncast call
            // on the next line resolves by the static type PlateAdapter.
            bannersAdapterWrapper.getPlateHost().addListener((PlateEvents.Listener) mPlateAdapter);
            bannersAdapterWrapper.getPlateHost().addListener(mPlateAdapter);
        }
        setAdapters(mAdapter, bannersAdapterWrapper);
        getMetaThreadsAdapter().attachGroup(group);
        group.setMembers(Arrays.<GroupMember>asList(mAdapter, getMetaThreadsAdapter()));
    }

    @Override
    public String getMailItemClickName() {
        // The click name reported for a thread click, as opposed to a single message click.
        return "ThreadClick";
    }

    /**
     * Returns a converter that maps a position to the representation at that position in the
     * wrapped ThreadsAdapter. It uses that representation's last message id as the id, so ids
     * change whenever a thread gets a new last message.
     */
    private StrategyPositionConverter.IdConverter getThreadsAdapterDecorator(ThreadsAdapter decoree) {
        return new StrategyPositionConverter.IdConverter<ThreadsItemsHolder, String>(decoree) {
            @Override
            public String getCustomId(int position) {
                MailThreadRepresentation representation = ((ThreadsAdapter) getAdapter()).getItem(position);
                return representation.getLastMessageId();
            }
        };
    }

    @Override
    public HeaderInfo getHeaderInfoFromItem(MailThreadRepresentation item) {
        return HeaderInfoBuilder.createFromRepresentation(item);
    }

    @Override
    public BaseMailMessagesAdapter<MailThreadRepresentation, ?> getMailsAdapter() {
        return mAdapter;
    }

    @Override
    protected MailItemsEvent<MailThreadRepresentation, Long, ?> obtainItemsEvent(MailboxFragment fragment, Long folderId) {
        return Locator.from(getContext()).locate(EventFactory.class)
                .launchRepresentationListEvent(fragment, folderId);
    }
}
