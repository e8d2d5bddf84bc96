package ru.pelraro.fragments.view.behavior;

import android.view.View;
import android.view.ViewParent;

/**
 * Shows a view while part of it lies inside its parent and hides it once it is wholly outside.
 */
class ViewVisibilityHelper {

    static boolean updateVisibility(View view) {
        ViewParent parent = view.getParent();
        // A view with no View parent is hidden. With the parent 100 tall and the view 20 tall, y
        // 90 is visible and y 100 is not.
        boolean visible = parent instanceof View
                && view.getY() < ((View) parent).getHeight() && view.getY() + view.getHeight() > 0;
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return visible;
    }
}
