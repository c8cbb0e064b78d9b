/*
 * Base class for animated loading drawables. Subclasses supply init, the animator setup, a
 * per-frame value handler and reset, while this class owns one ValueAnimator that the first start
 * creates. Each animation frame passes the animated fraction to setAnimatedValue and then
 * invalidates the drawable so it redraws. stop cancels the animator and calls reset, and isRunning
 * reports the animator's state.
 */
package app.loading;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * An animated drawable. Whoever creates one calls init(context) once, before drawing. start()
 * runs an endlessly repeating animator from 0 to 1: each frame goes to setAnimatedValue and then
 * redraws; subclasses may override the animator listener's callbacks.
 */
public abstract class Indicator extends Drawable
        implements Animatable, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    public ValueAnimator animator;

    public abstract void init(Context context);

    public abstract void configureAnimator(ValueAnimator animator);

    public abstract void setAnimatedValue(ValueAnimator animator, float value);

    /** Back to the state before the animation; called by stop(). */
    public abstract void reset();

    @Override
    public void start() {
        // The animator is created only once, so configureAnimator runs a single time and the
        // listeners are never added twice on later starts.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            configureAnimator(animator);
            animator.addUpdateListener(this);
            animator.addListener(this);
        }
        // A second start while the animator is already started does nothing, so the cycle is not
        // restarted from 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        // Before the first start there is no animator, so stop does nothing and reset is not
        // called.
        if (animator != null) {
            animator.cancel();
            reset();
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        setAnimatedValue(animation, (float) animation.getAnimatedValue());
        invalidateSelf();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public float getCenterX() {
        return getBounds().exactCenterX();
    }

    public float getCenterY() {
        return getBounds().exactCenterY();
    }
}
