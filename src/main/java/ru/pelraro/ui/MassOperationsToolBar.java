package ru.pelraro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.mail.R;

import ru.pelraro.fragments.view.massoperations.MassOperationAction;
import ru.pelraro.mailbox.content.Configuration;

/**
 * The mass-operations toolbar at the bottom of the mailbox: the main action or text, then the
 * overflow actions in order. Hidden, it slides down by its height.
 */
public class MassOperationsToolBar extends LinearLayout {

    private final TextView mainView;

    public MassOperationsToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainView = new TextView(context);
        // The main view is always child 0; getActionsBuilder keeps it and removes only the later
        // children.
        addAction(mainView);
    }

    /**
     * Adds an action's view, padded apart from its neighbours.
     */
    private void addAction(TextView view) {
        int padding = getResources().getDimensionPixelSize(R.dimen.massive_toolbar_action_padding);
        view.setPadding(padding, padding, padding, padding);
        addView(view);
    }

    /**
     * Clears the actions shown and returns a builder that adds the new ones.
     */
    public ActionsBuilder getActionsBuilder() {
        // Removes every overflow action, leaving only the main view.
        removeViews(1, getChildCount() - 1);
        mainView.setText(null);
        return new ActionsBuilder();
    }

    public void setColors(Configuration.MassOperationsToolbarColors colors) {
        setBackgroundColor(colors.getBackgroundColor());
        // Only views present now are colored; overflow actions added later keep their default text
        // color.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(colors.getTextColor());
        }
    }

    public void show() {
        setTranslationY(0);
    }

    public void hide() {
        // Uses the current height, so before layout, with height 0, the toolbar does not move.
        setTranslationY(getHeight());
    }

    /**
     * Puts actions on the toolbar as they are given.
     */
    public class ActionsBuilder {

        public void setMainAction(MassOperationAction action) {
            mainView.setText(action.getTextRes());
        }

        public void setMainText(String text) {
            mainView.setText(text);
        }

        public void addOverflowAction(MassOperationAction action) {
            TextView view = new TextView(getContext());
            view.setText(action.getTextRes());
            addAction(view);
        }
    }
}
