/*
 * Fills a QuickActionView's action container with one ImageView per QuickAction, in list order.
 * Each button's click first hides the row's actions, then tells the host adapter, then runs the
 * action's own listener.
 */
package ru.pelraro.fragments.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import ru.pelraro.fragments.view.quickactions.QuickActionView;
import ru.pelraro.fragments.view.quickactions.QuickActionsDelegate;

/**
 * Puts one button per quick action, in order, into a row; a click closes the actions and runs the
 * action.
 */
public class QuickActionsAdapterImpl implements QuickActionsDelegate {

    private final List<QuickAction> actions;
    private final QuickActionsListener hostAdapter;

    public QuickActionsAdapterImpl(List<QuickAction> actions, QuickActionsListener hostAdapter) {
        this.actions = actions;
        this.hostAdapter = hostAdapter;
    }

    @Override
    public void bind(final QuickActionView view) {
        ViewGroup container = view.getActionsView();
        // A recycled row is bound again, so the container is emptied first; otherwise buttons from
        // earlier binds would pile up beside the new ones.
        container.removeAllViews();
        for (final QuickAction action : actions) {
            ImageView button = new ImageView(view.getContext());
            button.setImageResource(action.getIcon());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is closed and the host told before the action runs, so an action
                    // that changes the list meets a row whose actions are already hidden.
                    view.setActionsShown(false);
                    hostAdapter.onQuickActionsClosed();
                    action.getListener().onClick(v);
                }
            });
            container.addView(button);
        }
    }
}
