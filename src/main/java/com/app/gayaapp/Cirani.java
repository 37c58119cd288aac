package com.app.gayaapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The "fly to basket" animation: an image copy of the target view is laid over the activity's
 * window at the target's place, then moves and shrinks onto the destination view over the move
 * duration. The listener is called, and the copy is removed at the end.
 */
public class Cirani {
    private Activity activity;
    private View targetView;
    private View destView;
    private int moveDuration;
    private Animator.AnimatorListener animationListener;

    public Cirani attachActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public Cirani setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public Cirani setMoveDuration(int moveDuration) {
        this.moveDuration = moveDuration;
        return this;
    }

    public Cirani setDestView(View destView) {
        this.destView = destView;
        return this;
    }

    public Cirani setAnimationListener(Animator.AnimatorListener animationListener) {
        this.animationListener = animationListener;
        return this;
    }

    /**
     * Activity, target view and destination view must all be set before this call. The two views
     * should already be laid out.
     */
    public void startAnimation() {
        // Each size is at least 1 pixel, because createBitmap rejects a width or height of zero,
        // as an unlaid view has.
        int width = Math.max(targetView.getWidth(), 1);
        int height = Math.max(targetView.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // This captures the view's current look. Later changes to the view do not show on the
        // copy.
        targetView.draw(new Canvas(bitmap));
        final ImageView copy = new ImageView(activity);
        copy.setImageBitmap(bitmap);
        // The copy is laid on the decor view so it can cross any layout. The positions below are
        // window coordinates to match.
        final ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        window.addView(copy, new ViewGroup.LayoutParams(width, height));

        int[] from = new int[2];
        int[] to = new int[2];
        targetView.getLocationInWindow(from);
        destView.getLocationInWindow(to);
        // Scaling is about the copy's centre, so the centres are moved onto each other.
        float toX = to[0] + (destView.getWidth() - width) / 2f;
        float toY = to[1] + (destView.getHeight() - height) / 2f;
        // The smaller ratio keeps the aspect ratio. For example, 100x50 onto a 40x40 view gives
        // min(0.4, 0.8) = 0.4, and toX = x + (40 - 100) / 2 = x - 30.
        float scale = Math.min(Math.max(destView.getWidth(), 1) / (float) width,
                Math.max(destView.getHeight(), 1) / (float) height);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(copy, View.X, from[0], toX),
                ObjectAnimator.ofFloat(copy, View.Y, from[1], toY),
                ObjectAnimator.ofFloat(copy, View.SCALE_X, 1f, scale),
                ObjectAnimator.ofFloat(copy, View.SCALE_Y, 1f, scale));
        // The duration is in milliseconds, and is 0 when setMoveDuration was never called.
        set.setDuration(moveDuration);
        if (animationListener != null) {
            set.addListener(animationListener);
        }
        // This listener is added after the caller's, so the copy is removed once the caller's end
        // callback has run.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                window.removeView(copy);
            }
        });
        set.start();
    }
}
