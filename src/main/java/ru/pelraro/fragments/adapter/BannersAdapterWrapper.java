/*
 * Builds one flat list out of several child adapters. The mail adapter is always part 0,
 * optionally followed by banner, meta-thread and plate or header parts. rebuild walks mail indexes
 * 0..mailCount and, before each mail row, inserts the rows of the other parts placed at that
 * index, recording for every list position its part and its index inside that part. Each adapter
 * callback looks that pair up, or decodes the part from the view type, and forwards the call to
 * the child. Any change in any observed child causes a full rebuild and notifyDataSetChanged.
 */
package ru.pelraro.fragments.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.fragments.mailbox.MailboxContent;
import ru.pelraro.mailbox.arbiter.ResultObserver;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.content.BannersContent;
import ru.pelraro.mailbox.content.impl.CommonDataManager;

/**
 * Merges a list's mail rows with its plate or header rows, its banner rows and its meta-thread
 * rows, and passes every adapter call for a row on to the adapter the row comes from.
 */
public class BannersAdapterWrapper extends ItemsAdapter<RecyclerView.ViewHolder> {

    /**
     * View types are packed as key * TYPE_RANGE + child type. A child's own types must stay within
     * 0..99 so that division and remainder can recover the part and the type, e.g. banner type 3
     * becomes 103.
     */
    private static final int TYPE_RANGE = 100;
    private static final int KEY_MAILS = 0;
    private static final int KEY_BANNERS = 1;
    private static final int KEY_META = 2;
    /**
     * Keys passed to addHeader share this space. partOfType returns the first part with a matching
     * key, so every key has to be unique.
     */
    private static final int KEY_PLATE = 4;

    private final BaseMailMessagesAdapter<?, ?> mailsAdapter;
    @Nullable
    private final BannersAdapter bannersAdapter;
    @Nullable
    private final DefaultBannerStrategy strategy;
    @Nullable
    private final MetaThreadsAdapter metaThreadsAdapter;
    @Nullable
    private final PlateEvents.Host plateHost;
    /**
     * Parts stay in the order they were added, and rows placed at the same mail index appear in
     * that order.
     */
    private final List<Part> parts = new ArrayList<>();
    /**
     * rowParts and rowIndexes run in parallel: list position p is row rowIndexes[p] of the adapter
     * in rowParts[p].
     */
    private final List<Part> rowParts = new ArrayList<>();
    private final List<Integer> rowIndexes = new ArrayList<>();
    /**
     * The mail count from the last rebuild, kept to detect the list going from empty to non-empty.
     */
    private int mailCount;
    /**
     * Remembered so that onRefresh can load the same location again.
     */
    private String bannersLocation;

    /**
     * One observer is shared by all children. Every kind of change, range changes included, gets a
     * full rebuild, because one inserted mail row can shift every banner, plate and meta row after
     * it.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public BannersAdapterWrapper(MessagesAdapter adapter, BannersAdapter bannersAdapter, MetaThreadsAdapter metaThreadsAdapter,
                                 DefaultBannerStrategy strategy, Builder builder) {
        this(adapter, null, bannersAdapter, metaThreadsAdapter, strategy, builder);
    }

    public BannersAdapterWrapper(SearchMessagesAdapter adapter) {
        this(adapter, null, null, null, null, null);
    }

    public BannersAdapterWrapper(ThreadMessagesAdapter adapter, BannersAdapter bannersAdapter, MetaThreadsAdapter metaThreadsAdapter,
                                 Builder builder) {
        this(adapter, null, bannersAdapter, metaThreadsAdapter, null, builder);
    }

    /**
     * The banners go after the threads; the converter gives the thread rows their ids.
     */
    public BannersAdapterWrapper(ThreadsAdapter adapter, StrategyPositionConverter.IdConverter<?, ?> converter,
                                 BannersAdapter footerBannersAdapter, MetaThreadsAdapter metaThreadsAdapter, Builder builder) {
        this(adapter, converter, footerBannersAdapter, metaThreadsAdapter, null, builder);
    }

    public BannersAdapterWrapper(SearchMessagesAdapter adapter, BannersAdapter endBannersAdapter, MetaThreadsAdapter metaThreadsAdapter) {
        this(adapter, null, endBannersAdapter, metaThreadsAdapter, null, null);
    }

    /**
     * Without a strategy the banners go after the mail rows.
     */
    private BannersAdapterWrapper(BaseMailMessagesAdapter<?, ?> mailsAdapter, @Nullable StrategyPositionConverter.IdConverter<?, ?> converter,
                                  @Nullable final BannersAdapter bannersAdapter, @Nullable MetaThreadsAdapter metaThreadsAdapter,
                                  @Nullable DefaultBannerStrategy strategy, @Nullable Builder builder) {
        this.mailsAdapter = mailsAdapter;
        this.bannersAdapter = bannersAdapter;
        this.strategy = strategy;
        this.metaThreadsAdapter = metaThreadsAdapter;
        // A plate host exists only when the builder holds a PlateAdapter; a ThreadHeaderAdapter
        // builder gets none.
        plateHost = builder != null && builder.adapter instanceof PlateAdapter ? new PlateEvents.Host() : null;
        // Stable ids let RecyclerView keep holders across the notifyDataSetChanged call that
        // follows every rebuild.
        setHasStableIds(true);
        // This must stay part 0, because rebuild adds mail rows through parts.get(0).
        parts.add(new Part(KEY_MAILS, mailsAdapter, converter, null));
        if (bannersAdapter != null) {
            // Both are needed before the first banner holder is made.
            bannersAdapter.onSelectionListenerAttached(new SelectionListener<BannersAdapter.BannerViewHolder>() {
                @Override
                public void onItemClick(BannersAdapter.BannerViewHolder holder) {
                    // The holder's banner position is used rather than its list position, since
                    // the banners adapter counts only its own rows.
                    bannersAdapter.onBannerClicked(holder.getBannerPosition());
                }
            });
            bannersAdapter.onMailboxContentAttached(new MailboxContent(bannersAdapter));
            parts.add(new Part(KEY_BANNERS, bannersAdapter, null, null));
        }
        if (metaThreadsAdapter != null) {
            parts.add(new Part(KEY_META, metaThreadsAdapter, null, null));
        }
        if (builder != null) {
            parts.add(new Part(KEY_PLATE, builder.adapter, null, builder.params));
        }
        // Only the parts known at this point are observed and placed. Parts added later by
        // addHeader need another call to init.
        init();
    }

    /**
     * Puts the rows of the converter's adapter in the list where the params say; their view types are key * 100 + type.
     */
    public void addHeader(int key, StrategyPositionConverter.IdConverter<?, ?> converter, PlateParams params) {
        List<PlateParams> headerParams = new ArrayList<>();
        headerParams.add(params);
        // The header is neither observed nor placed here; the list does not change until init
        // runs.
        parts.add(new Part(key, converter.getAdapter(), converter, headerParams));
    }

    /**
     * Observes the adapters added so far and lays out the rows.
     */
    public void init() {
        for (Part part : parts) {
            // The second check keeps an adapter that appears in two parts from being registered
            // twice, which RecyclerView's observable rejects with an IllegalStateException.
            if (!part.observed && !isObserved(part.adapter)) {
                part.observed = true;
                part.adapter.registerAdapterDataObserver(observer);
            }
        }
        rebuild();
        notifyDataSetChanged();
    }

    private boolean isObserved(RecyclerView.Adapter<?> adapter) {
        for (Part part : parts) {
            if (part.observed && part.adapter == adapter) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public PlateEvents.Host getPlateHost() {
        return plateHost;
    }

    @Nullable
    public BannersAdapter getBannersAdapter() {
        return bannersAdapter;
    }

    /**
     * Gives the banners adapter the banner content of the list's location.
     */
    public void loadBanners(String location) {
        bannersLocation = location;
        if (bannersAdapter == null) {
            return;
        }
        // Only a CommandStatus.OK result passes content on; any other status leaves the banners as
        // they were.
        CommonDataManager.from(bannersAdapter.getContext()).getAdsManager().loadBanners(location)
                .observe(Schedulers.mainThread(), new ResultObserver<CommandStatus<?>>() {
                    @Override
                    public void onDone(CommandStatus<?> status) {
                        if (status instanceof CommandStatus.OK) {
                            bannersAdapter.onContentLoaded((BannersContent) status.getData());
                        }
                    }
                });
    }

    public void setHidden(boolean hidden) {
        if (bannersAdapter != null) {
            bannersAdapter.onVisibilityChanged(hidden);
        }
        if (plateHost != null) {
            // The flag is inverted: the banners adapter takes hidden, while the plate host takes
            // visible.
            plateHost.notifyVisibilityChanged(!hidden);
        }
    }

    @Override
    public void onRefresh() {
        // Nothing is refreshed until loadBanners has supplied a location.
        if (bannersAdapter != null && bannersLocation != null) {
            bannersAdapter.onRefresh();
            loadBanners(bannersLocation);
        }
    }

    @Override
    public void release() {
        for (Part part : parts) {
            if (part.observed) {
                part.observed = false;
                part.adapter.unregisterAdapterDataObserver(observer);
            }
        }
    }

    private void rebuild() {
        rowParts.clear();
        rowIndexes.clear();
        int previousMailCount = mailCount;
        mailCount = mailsAdapter.getItemCount();
        // The banner insertion index is NO_POSITION without banners, mailCount (after every mail
        // row) without a strategy, and otherwise whatever the strategy returns, e.g.
        // DefaultBannerStrategy gives 1 when there is mail.
        int bannersAt = bannersAdapter == null ? RecyclerView.NO_POSITION
                : strategy == null ? mailCount : strategy.getBannersPosition(mailCount);
        // m runs one past the last mail row so that rows placed at mailCount, or clamped to it,
        // land at the end of the list.
        for (int m = 0; m <= mailCount; m++) {
            for (Part part : parts) {
                if (part.params != null) {
                    // Param i places child row i; any extra params or extra child rows are
                    // dropped.
                    for (int i = 0; i < Math.min(part.params.size(), part.adapter.getItemCount()); i++) {
                        PlateParams params = part.params.get(i);
                        // A row shows only once the list has at least minItems mail rows, and a
                        // position past the end is clamped. For example, position 5 with 3 mails
                        // gives min(5, 3) = 3, so the row goes after the third mail.
                        if (mailCount >= params.getMinItems() && Math.min(params.getPosition(), mailCount) == m) {
                            addRow(part, i);
                        }
                    }
                } else if (part.key == KEY_BANNERS && m == bannersAt) {
                    for (int i = 0; i < part.adapter.getItemCount(); i++) {
                        addRow(part, i);
                    }
                } else if (part.key == KEY_META) {
                    for (int i = 0; i < part.adapter.getItemCount(); i++) {
                        // Meta rows are clamped the same way as plate rows.
                        if (Math.min(metaThreadsAdapter.getListPosition(i), mailCount) == m) {
                            addRow(part, i);
                        }
                    }
                }
            }
            if (m < mailCount) {
                // Mail row m comes after every other row placed at m. For example, 3 mails with
                // two banners at 1 give mail0, banner0, banner1, mail1, mail2.
                addRow(parts.get(0), m);
            }
        }
        if (plateHost != null) {
            // The plate host hears the count on every rebuild, whether or not it changed.
            plateHost.notifyListChanged(mailCount);
        }
        // Fires only when the list goes from zero mail rows to some.
        if (bannersAdapter != null && previousMailCount == 0 && mailCount > 0) {
            bannersAdapter.onMailItemsAppeared();
        }
    }

    private void addRow(Part part, int index) {
        rowParts.add(part);
        rowIndexes.add(index);
    }

    /**
     * Decoding from the view type lets recycle and attach callbacks, whose holders may have no
     * valid position, still reach the right child.
     */
    private Part partOfType(int viewType) {
        for (Part part : parts) {
            if (part.key == viewType / TYPE_RANGE) {
                return part;
            }
        }
        throw new IllegalArgumentException("No adapter for view type " + viewType);
    }

    @Override
    public int getItemCount() {
        return rowParts.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rowParts.get(position).key * TYPE_RANGE + rowParts.get(position).adapter.getItemViewType(rowIndexes.get(position));
    }

    @Override
    public long getItemId(int position) {
        Part part = rowParts.get(position);
        int index = rowIndexes.get(position);
        // Rows with a converter use the hash of their custom id; all other rows keep the child's
        // own id.
        return part.converter != null ? part.converter.getCustomId(index).hashCode() : part.adapter.getItemId(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The remainder restores the child's own view type, the one it handed out.
        return partOfType(viewType).adapter.onCreateViewHolder(parent, viewType % TYPE_RANGE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = rowIndexes.get(position);
        // The holder learns its index inside its own adapter, not its position in the merged list.
        if (holder instanceof PositionAware) {
            ((PositionAware) holder).setPosition(index);
        }
        rowParts.get(position).adapter.onBindViewHolder(holder, index);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        partOfType(holder.getItemViewType()).adapter.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        partOfType(holder.getItemViewType()).adapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        partOfType(holder.getItemViewType()).adapter.onViewDetachedFromWindow(holder);
    }

    /**
     * The plate (or header) adapter of a list and where its rows go.
     */
    public static class Builder {

        /**
         * Either a PlateAdapter or a ThreadHeaderAdapter, the only two types the constructors
         * accept.
         */
        private final RecyclerView.Adapter<?> adapter;
        /**
         * One entry per child row, in row order; rebuild applies each entry's position and
         * minItems.
         */
        private final List<PlateParams> params = new ArrayList<>();

        public Builder(PlateAdapter plateAdapter) {
            adapter = plateAdapter;
        }

        public Builder(ThreadHeaderAdapter headerAdapter) {
            adapter = headerAdapter;
        }

        public Builder addParams(PlateParams plateParams) {
            params.add(plateParams);
            return this;
        }
    }

    private static class Part {

        final int key;
        final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
        @Nullable
        final StrategyPositionConverter.IdConverter<?, ?> converter;
        @Nullable
        final List<PlateParams> params;
        /**
         * True while the shared observer is registered on this part's adapter.
         */
        boolean observed;

        @SuppressWarnings("unchecked")
        Part(int key, RecyclerView.Adapter<?> adapter, @Nullable StrategyPositionConverter.IdConverter<?, ?> converter,
             @Nullable List<PlateParams> params) {
            this.key = key;
            // An unchecked cast, so one part type can forward any child's holders. Each child gets
            // back only holders it created, because view types route to the part that made them.
            this.adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
            this.converter = converter;
            this.params = params;
        }
    }
}
