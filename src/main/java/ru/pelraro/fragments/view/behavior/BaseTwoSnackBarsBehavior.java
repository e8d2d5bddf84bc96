package ru.pelraro.fragments.view.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base behavior, declared from XML, of a view that shares its CoordinatorLayout with snackbars.
 */
public class BaseTwoSnackBarsBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * CoordinatorLayout creates behaviors named in XML through this (Context, AttributeSet)
     * constructor.
     */
    public BaseTwoSnackBarsBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
