/*
 * Uses getItemOffsets, which RecyclerView calls while laying out each child, as a hook to start
 * loading a thread's messages the first time its row is laid out; outRect is left untouched. The
 * set of seen thread ids limits each thread to one load for the decoration's lifetime.
 */
package ru.pelraro.fragments.mailbox;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import ru.pelraro.fragments.adapter.holders.ThreadsItemsHolder;
import ru.pelraro.mailbox.content.DataManager;

/**
 * Loads the messages of the threads on screen into the cache, once each, so an opened thread shows them at once.
 */
public class MailContentsPrefetchDecoration extends RecyclerView.ItemDecoration {

    private final DataManager dataManager;
    private final Set<String> prefetched = new HashSet<>();

    public MailContentsPrefetchDecoration(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // Only thread rows trigger a prefetch; other holders are skipped.
        if (holder instanceof ThreadsItemsHolder) {
            String threadId = ((ThreadsItemsHolder) holder).getItem().getMailThreadId();
            // add returns false for an id already in the set, so a thread scrolled off and back on
            // screen is not loaded a second time.
            if (prefetched.add(threadId)) {
                dataManager.getThreadMessagesLoader().refresh(threadId).load();
            }
        }
    }
}
