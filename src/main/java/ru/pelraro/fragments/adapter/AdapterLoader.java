/*
 * Starts paging from list layout. As an item decoration it sees each child as it is laid out, and
 * when that child is the endless adapter's loading row it asks the controller for the page that
 * starts at the current mail count. The loading flag keeps at most one request in flight. The
 * requested field stops repeated layouts of the same row from asking for that page again. A
 * failure clears requested and sets failed, and the network listener retries once the state
 * becomes CONNECTED.
 */
package ru.pelraro.fragments.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import ru.pelraro.mailbox.NetworkStateReceiver;
import ru.pelraro.mailbox.arbiter.ResultObserver;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.folders.BaseMessagesController;
import ru.pelraro.util.NetworkStateListener;

/**
 * Loads the next page when the "loading more" row is laid out; a failed load is tried again when the network comes back.
 */
public class AdapterLoader extends RecyclerView.ItemDecoration implements NetworkStateListener {

    private final EndlessAdapter<?> endlessAdapter;
    private final BaseMailMessagesAdapter<?, ?> mailsAdapter;
    private final BaseMessagesController<?, ?, ?> controller;
    private boolean loading;
    private boolean failed;
    /**
     * The list's size when its last page was asked for: that page is not asked for again until the list has changed.
     */
    private int requested = -1;

    public AdapterLoader(EndlessAdapter<?> endlessAdapter, BaseMailMessagesAdapter<?, ?> mailsAdapter,
                         BaseMessagesController<?, ?, ?> controller) {
        this.endlessAdapter = endlessAdapter;
        this.mailsAdapter = mailsAdapter;
        this.controller = controller;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION comes for a view that is being removed, so it is skipped. outRect is never
        // touched, so this decoration adds no spacing and only uses layout as a hook.
        if (position != RecyclerView.NO_POSITION && endlessAdapter.isLoadingRow(position)) {
            loadMore();
        }
    }

    /**
     * A refresh asks for the first page.
     */
    public void onRefresh() {
        requested = 0;
    }

    private void loadMore() {
        // The offset is the number of mail rows already held, e.g. with 40 rows loaded the next
        // request starts at index 40.
        int offset = mailsAdapter.getItemCount();
        if (loading || offset == requested) {
            return;
        }
        loading = true;
        failed = false;
        // Set before the call so that a synchronous AccessibilityException below can reset it.
        requested = offset;
        try {
            controller.loadMore(offset).observe(Schedulers.mainThread(), new ResultObserver<List<?>>() {
                @Override
                public void onDone(List<?> items) {
                    loading = false;
                }

                @Override
                public void onError(Exception e) {
                    loading = false;
                    failed = true;
                    // Forgetting the offset lets the same page be asked for again by the next
                    // layout of the loading row or by a reconnect.
                    requested = -1;
                }
            });
        } catch (AccessibilityException e) {
            loading = false;
            failed = true;
            requested = -1;
        }
    }

    @Override
    public void onNetworkStateChanged(NetworkStateReceiver.NetworkState networkState) {
        // Only a load that failed is retried; a pending or successful one is left alone.
        if (failed && networkState == NetworkStateReceiver.NetworkState.CONNECTED) {
            loadMore();
        }
    }
}
