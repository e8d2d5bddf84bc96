package ru.pelraro.fragments.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.my.mail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.pelraro.fragments.view.behavior.MailsListBehavior;
import ru.pelraro.fragments.view.massoperations.MassOperationsAnimationListener;
import ru.pelraro.ui.MassOperationsToolBar;

/** Job 6: the list's bottom padding follows the mass-operations toolbar over it. */
@RunWith(RobolectricTestRunner.class)
public class MailsListBehaviorTest {

    @Test
    public void listIsPaddedByTheToolbarOverlapLessTheShadowAndNotWhenTheToolbarIsBelow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout coordinator = new CoordinatorLayout(activity);
        FrameLayout refresh = new FrameLayout(activity);
        View list = new View(activity);
        refresh.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CoordinatorLayout.LayoutParams listParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listParams.setBehavior(new MailsListBehavior(activity, null));
        coordinator.addView(refresh, listParams);
        MassOperationsToolBar toolBar = new MassOperationsToolBar(activity, null);
        CoordinatorLayout.LayoutParams toolBarParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        toolBarParams.gravity = Gravity.BOTTOM;
        coordinator.addView(toolBar, toolBarParams);
        activity.setContentView(coordinator);
        shadowOf(Looper.getMainLooper()).idle();

        int shadow = activity.getResources().getDimensionPixelOffset(R.dimen.massive_toolbar_shadow_length);
        assertEquals(100 - shadow, list.getPaddingBottom());

        new MassOperationsAnimationListener(toolBar).createHideAnimator(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getPaddingBottom());
    }
}
