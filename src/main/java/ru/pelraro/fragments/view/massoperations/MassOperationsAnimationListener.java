/*
 * Animator factory that does not animate. Each show or hide request toggles the toolbar at once,
 * returns the empty animator and sets a flag that the owner can poll with isAnimated() and clear
 * with resetAnimated().
 */
package ru.pelraro.fragments.view.massoperations;

import android.animation.Animator;
import android.support.annotation.NonNull;

import ru.pelraro.ui.MassOperationsToolBar;
import ru.pelraro.uikit.animation.Animations;

public class MassOperationsAnimationListener implements Animations.AnimatorFactory {

    private final MassOperationsToolBar toolBar;

    /**
     * Set by either create call and stays true until resetAnimated() clears it.
     */
    private boolean animated;

    public MassOperationsAnimationListener(@NonNull MassOperationsToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public Animator createShowAnimator(int speed) {
        // The speed argument is not used; the toolbar's visibility changes immediately.
        toolBar.show();
        animated = true;
        return Animations.EMPTY_ANIMATOR;
    }

    @Override
    public Animator createHideAnimator(int speed) {
        toolBar.hide();
        animated = true;
        return Animations.EMPTY_ANIMATOR;

    }

    public boolean isAnimated() {
        return animated;
    }

    public void resetAnimated() {
        animated = false;
    }


}
