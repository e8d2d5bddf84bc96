package ru.pelraro.fragments.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame of a parallax banner row.
 */
public class ParallaxView extends View {

    /**
     * The two-argument constructor lets the view be inflated from layout XML.
     */
    public ParallaxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
