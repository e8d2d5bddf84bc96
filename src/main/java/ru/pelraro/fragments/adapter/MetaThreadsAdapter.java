/*
 * Shows one header row per folder id of a MetaThreadsPosition, each meant to sit before a given
 * mail index in the merged list. setPosition swaps in the ids and positions and redraws at once,
 * with empty text for folders not yet known. It then reads the folders from cache and redraws
 * again with each folder's name and unread count. BannersAdapterWrapper reads getListPosition to
 * place the rows and clamps the value to the mail count.
 */
package ru.pelraro.fragments.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.mail.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.mailbox.AdapterGroup;
import ru.pelraro.mailbox.GroupMember;
import ru.pelraro.mailbox.arbiter.ResultObserver;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MetaThreadsPosition;

/**
 * One row per meta thread (a virtual folder, named and counted from the cached folders), placed at its list position.
 */
public class MetaThreadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupMember {

    private final Context context;
    private final DataManager dataManager;
    /**
     * Filled from cache results and never cleared, so folders loaded by an earlier call still
     * label rows.
     */
    private final Map<Long, MailBoxFolder> folders = new HashMap<>();
    /**
     * Runs in parallel with positions: index i of both lists describes row i.
     */
    private List<Long> folderIds = Collections.emptyList();
    private List<Long> positions = Collections.emptyList();

    public MetaThreadsAdapter(Context context, DataManager dataManager) {
        this.context = context;
        this.dataManager = dataManager;
    }

    public void attachGroup(AdapterGroup group) {
    }

    public void setPosition(@Nullable MetaThreadsPosition position) {
        folderIds = position == null ? Collections.<Long>emptyList() : position.getFolderIds();
        positions = position == null ? Collections.<Long>emptyList() : position.getPositions();
        // Notified before the cache lookup so the rows appear at once, with blank text until the
        // lookup returns.
        notifyDataSetChanged();
        // With no folder ids there are no rows to label, so the cache is not read.
        if (!folderIds.isEmpty()) {
            dataManager.getFoldersLoader().getFromCache(dataManager.getMailboxContext().getProfile()).load()
                    .observe(Schedulers.mainThread(), new ResultObserver<List<MailBoxFolder>>() {
                        @Override
                        public void onDone(List<MailBoxFolder> cached) {
                            for (MailBoxFolder folder : cached) {
                                folders.put(folder.getId(), folder);
                            }
                            notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * The mail row that this row goes before.
     */
    public int getListPosition(int position) {
        // The stored Long is narrowed to an int mail index.
        return positions.get(position).intValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_header, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A folder missing from the map gives empty text instead of failing.
        MailBoxFolder folder = folders.get(folderIds.get(position));
        ((TextView) holder.itemView).setText(folder == null ? "" : context.getString(R.string.meta_thread,
                folder.getName(), folder.getUnreadMessagesCount()));
    }

    @Override
    public int getItemCount() {
        return folderIds.size();
    }

    @Override
    public long getItemId(int position) {
        // The folder id itself serves as the stable id.
        return folderIds.get(position);
    }
}
