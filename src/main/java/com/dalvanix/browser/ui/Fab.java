/*
 * Shows and hides the floating button either with a 200 ms fade or scale centred on the view, or
 * with no animation, and sets the new visibility at once; a call that wouldn't change visibility
 * does nothing. A separate shake swings the button sideways.
 */
package com.dalvanix.browser.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The floating download button: fades or scales in and out, and shakes to draw the eye.
 */
public class Fab extends AppCompatButton {

    public Fab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(boolean animate) {
        // When animate is false no animation runs, but the visibility still changes.
        change(animate ? new AlphaAnimation(0, 1) : null, VISIBLE);
    }

    public void hide(boolean animate) {
        change(animate ? new AlphaAnimation(1, 0) : null, GONE);
    }

    public void showscale() {
        change(scale(0, 1), VISIBLE);
    }

    public void hidescale() {
        change(scale(1, 0), GONE);
    }

    /**
     * Shakes sideways for the given number of milliseconds.
     */
    public void Shack(int millis) {
        // Combined with the CycleInterpolator below, this swings the button up to 12 pixels either
        // side of its place, in four full cycles over the given time.
        Animation shake = new TranslateAnimation(0, 12, 0, 0);
        shake.setInterpolator(new CycleInterpolator(4));
        shake.setDuration(millis);
        startAnimation(shake);
    }

    private static Animation scale(float from, float to) {
        // The pivot sits at the view's centre on both axes, so the button grows or shrinks in
        // place.
        return new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }

    private void change(Animation animation, int visibility) {
        // An unneeded call returns here, so repeated show or hide calls don't restart the
        // animation.
        if (getVisibility() == visibility) {
            return;
        }
        if (animation != null) {
            animation.setDuration(200);
            startAnimation(animation);
        }
        setVisibility(visibility);
    }
}
