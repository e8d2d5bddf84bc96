/*
 * Provides a single header row with the active account's text: its full name, or the login when
 * there is none, plus its unread count. The text is read once at creation, then again on each list
 * change and whenever the plate becomes visible. A redraw is requested only when the new text
 * differs from the old.
 */
package ru.pelraro.fragments.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.mail.R;

import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.impl.CommonDataManager;

/**
 * One plate over the list: the active account's full name and unread count from the cache, read
 * again when the list changes or is shown.
 */
public class PlateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PlateEvents.VisibilityListener {

    private final FragmentActivity activity;
    private String text;

    public PlateAdapter(FragmentActivity activity) {
        this.activity = activity;
        text = readText();
    }

    private String readText() {
        DataManager dataManager = CommonDataManager.from(activity);
        String login = dataManager.getActiveLogin();
        String name = dataManager.getAccountFullName(login);
        return activity.getString(R.string.plate_account, name == null ? login : name, dataManager.getAccountUnreadCount(login));
    }

    private void update() {
        String newText = readText();
        // Comparing first keeps an unchanged plate from being redrawn on every list change.
        if (!newText.equals(text)) {
            text = newText;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onListChanged(int mailCount) {
        update();
    }

    @Override
    public void onPlateVisibilityChanged(boolean visible) {
        // Hiding does nothing; the text is refreshed only when the plate is shown.
        if (visible) {
            update();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_header, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(text);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The single row keeps a fixed id, distinct from the loading row's Long.MAX_VALUE.
        return Long.MIN_VALUE;
    }
}
