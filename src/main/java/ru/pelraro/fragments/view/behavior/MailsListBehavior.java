/*
 * Coordinator behavior for a view whose first child is the mail list. It keeps the list's bottom
 * padding in step with the mass operations toolbar and passes every other dependency to
 * ViewVisibilityHelper. The three CoordinatorLayout callbacks cast the child to ViewGroup and
 * delegate to public methods that take it already typed, so the child must be a ViewGroup.
 */
package ru.pelraro.fragments.view.behavior;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.my.mail.R;

import ru.pelraro.ui.MassOperationsToolBar;

public class MailsListBehavior extends BaseTwoSnackBarsBehavior {
    /**
     * Pixel overlap subtracted from the bottom padding, read once from a dimension resource.
     */
    private final int toolbarShadowLength;

    public MailsListBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        toolbarShadowLength = resources.getDimensionPixelOffset(R.dimen.massive_toolbar_shadow_length);
    }

    /**
     * Keeps every dependency the base class declares and adds the toolbar to them.
     */
    public boolean isDependentView(CoordinatorLayout parent, ViewGroup child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency) || dependency instanceof MassOperationsToolBar;
    }

    public boolean updateDependentView(CoordinatorLayout parent, ViewGroup child, View dependency) {
        if (dependency instanceof MassOperationsToolBar) {
            View list = child.getChildAt(0);
            // The padding covers the part of the list below the toolbar's top, less the shadow.
            // Example: list bottom 1000, toolbar Y 880 and shadow 8 give 112; a toolbar below the
            // list gives a negative value, which is clamped to 0.
            final int bottom = Math.max(0, list.getBottom() - (int) dependency.getY() - toolbarShadowLength);
            list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), bottom);
        } else {
            ViewVisibilityHelper.updateVisibility(dependency);
        }
        // Always reports a change, so the parent lays the child out again.
        return true;
    }

    public void resetDependentView(CoordinatorLayout parent, ViewGroup child, View dependency) {
        ViewVisibilityHelper.updateVisibility(dependency);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isDependentView(parent, (ViewGroup) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateDependentView(parent, (ViewGroup) child, dependency);
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        resetDependentView(parent, (ViewGroup) child, dependency);
    }
}
