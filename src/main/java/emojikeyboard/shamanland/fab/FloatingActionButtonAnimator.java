/*
 * Builds and starts an endless scale pulse on one button; the caller keeps the returned set to
 * cancel it.
 */
package emojikeyboard.shamanland.fab;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public final class FloatingActionButtonAnimator {

    /**
     * Starts a pulse of the button's scale that repeats until the returned set is cancelled.
     */
    public static AnimatorSet getFloatingActionButtonAnimatorSet(FloatingActionButton button) {
        // Grows from full size to 1.15 times, around the view's pivot, which by default is its
        // centre.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(button, "scaleX", 1f, 1.15f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(button, "scaleY", 1f, 1.15f);
        for (ObjectAnimator animator : new ObjectAnimator[]{scaleX, scaleY}) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // REVERSE makes every second repeat run back from 1.15 to 1, so the button grows and
            // shrinks in a loop.
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        // A duration set on the AnimatorSet applies to each child, so one grow or shrink takes 600
        // ms and a full pulse takes 1.2 s.
        animatorSet.setDuration(600);
        animatorSet.start();
        return animatorSet;
    }
}
