/*
 * Turns Animator's listener callbacks into two no-argument hooks: both start overloads call
 * onAnimationStart() and both end overloads call onAnimationEnd(), while cancel and repeat do
 * nothing.
 */
package com.cylavia.discuss.ui.discuss_root.adapter;

import android.animation.Animator;

public abstract class AnimatorAdapter implements Animator.AnimatorListener {


    public abstract void onAnimationStart();
    public abstract void onAnimationEnd();




    @Override
    public void onAnimationStart(Animator animation) {
        onAnimationStart();
    }


    @Override
    public void onAnimationStart(Animator animator, boolean b) {
        onAnimationStart();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onAnimationEnd();
    }

    @Override
    public void onAnimationEnd(Animator animator, boolean b) {
        onAnimationEnd();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
