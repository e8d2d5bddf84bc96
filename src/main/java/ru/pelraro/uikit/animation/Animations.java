package ru.pelraro.uikit.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

/**
 * Animators of the UI kit.
 */
public class Animations {

    /**
     * An animator with nothing to animate.
     */
    public static final Animator EMPTY_ANIMATOR = new AnimatorSet();

    /**
     * Makes the animators that show and hide a view.
     */
    public interface AnimatorFactory {

        /**
         * The speed is passed through as given; its unit is up to each factory.
         */
        Animator createShowAnimator(int speed);

        Animator createHideAnimator(int speed);
    }
}
