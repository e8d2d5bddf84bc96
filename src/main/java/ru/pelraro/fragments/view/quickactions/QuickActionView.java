package ru.pelraro.fragments.view.quickactions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A list row: the item's own view with its quick action buttons beside it, shown while the row's
 * actions are open.
 */
public class QuickActionView extends LinearLayout {

    private final View contentView;
    private final LinearLayout actionsView;

    public QuickActionView(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
        actionsView = new LinearLayout(context);
        // Starts closed. GONE rather than INVISIBLE lets the content take the whole width.
        actionsView.setVisibility(GONE);
        // Width 0 with weight 1 gives the content whatever width the buttons leave.
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(actionsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public View getContentView() {
        return contentView;
    }

    public ViewGroup getActionsView() {
        return actionsView;
    }

    public void setActionsShown(boolean shown) {
        actionsView.setVisibility(shown ? VISIBLE : GONE);
    }
}
