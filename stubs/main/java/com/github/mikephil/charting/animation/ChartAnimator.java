// Stand-in for the chart library's animator (ChartAnimator): mListener redraws the chart on every step.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

public class ChartAnimator {
    public ValueAnimator.AnimatorUpdateListener mListener;
    public float mPhaseX = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    // ObjectAnimator drives the "phaseX" property through this setter.
    public void setPhaseX(float phase) {
        // Stored unclamped; the library clamps it to 0–1.
        mPhaseX = phase;
    }
}
