/*
 * Builds and starts a new animation set on each call, running the panel's slide and the
 * background's fade together over DURATION. The optional listener is called once the set ends.
 */
package com.cylavia.discuss.ui.notice.popuwindow.pullselect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Opens or closes a drop-down: the panel slides down from above its place (or back up) while the
 * dim background fades in (or out).
 */
public class AnimationUtil {
    private static final long DURATION = 300;

    public interface AnimInterface {
        void animEnd();
    }

    public static void createAnimation(boolean show, View background, LinearLayout panel, final AnimInterface listener) {
        // A panel not yet laid out has height 0, so half the screen height is used as the slide
        // distance instead: a 1920 px screen slides 960 px.
        float height = panel.getHeight() > 0 ? panel.getHeight() : panel.getResources().getDisplayMetrics().heightPixels / 2f;
        ObjectAnimator slide = show
                ? ObjectAnimator.ofFloat(panel, "translationY", -height, 0)
                : ObjectAnimator.ofFloat(panel, "translationY", 0, -height);
        ObjectAnimator fade = show
                ? ObjectAnimator.ofFloat(background, "alpha", 0, 1)
                : ObjectAnimator.ofFloat(background, "alpha", 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(slide, fade);
        set.setDuration(DURATION);
        // With a null listener there is no end callback. animEnd also runs when the set is
        // cancelled, because an Animator reports its end after a cancel.
        if (listener != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.animEnd();
                }
            });
        }
        set.start();
    }
}
