package com.wang.avi.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.wang.avi.Indicator;

import java.util.ArrayList;

/**
 * Stand-in for AVLoadingIndicatorView's BallSpinFadeLoaderIndicator (com.wang.avi.indicators):
 * written from this app's use (LoaderCreator builds it by name). Eight dots on a circle that, one
 * after the other, shrink and fade and grow back.
 */
public class BallSpinFadeLoaderIndicator extends Indicator {
    private static final int DOTS = 8;

    private final float[] mScales = new float[DOTS];
    private final int[] mAlphas = new int[DOTS];

    public BallSpinFadeLoaderIndicator() {
        for (int i = 0; i < DOTS; i++) {
            mScales[i] = 1f;
            mAlphas[i] = 255;
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float dotRadius = size / 10;
        float ringRadius = size / 2 - dotRadius;
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            paint.setAlpha(mAlphas[i]);
            canvas.drawCircle(bounds.exactCenterX() + ringRadius * (float) Math.cos(angle),
                    bounds.exactCenterY() + ringRadius * (float) Math.sin(angle),
                    dotRadius * mScales[i], paint);
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        for (int i = 0; i < DOTS; i++) {
            final int dot = i;
            ValueAnimator scale = ValueAnimator.ofFloat(1f, 0.4f, 1f);
            scale.addUpdateListener(animation -> {
                mScales[dot] = (float) animation.getAnimatedValue();
                invalidateSelf();
            });
            ValueAnimator alpha = ValueAnimator.ofInt(255, 77, 255);
            alpha.addUpdateListener(animation -> {
                mAlphas[dot] = (int) animation.getAnimatedValue();
                invalidateSelf();
            });
            for (ValueAnimator animator : new ValueAnimator[]{scale, alpha}) {
                animator.setDuration(1000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setStartDelay(i * 120L);
                animators.add(animator);
            }
        }
        return animators;
    }
}
