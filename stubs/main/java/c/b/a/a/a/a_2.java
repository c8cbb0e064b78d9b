// Stand-in for the chart library's animator (a.a_2).
package c.b.a.a.a;

import android.animation.ValueAnimator;

public class a_2 {
    public ValueAnimator.AnimatorUpdateListener a; // redraws the chart on every animation step
    public float phaseX = 1f;

    public a_2(ValueAnimator.AnimatorUpdateListener a) {
        this.a = a;
    }

    // ObjectAnimator drives the "phaseX" property through this setter.
    public void setPhaseX(float phase) {
        phaseX = phase;
    }
}
