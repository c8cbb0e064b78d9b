// Stand-in for the chart library's easing functions (Easing): Linear is the linear one.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction Linear = input -> input;
}
