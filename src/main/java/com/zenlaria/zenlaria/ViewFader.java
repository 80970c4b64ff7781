/*
 * Fades a view in or out with a property animation through the shared companion instance,
 * switching it between GONE and VISIBLE. fadeIn acts only on a GONE view and fadeOut only on a
 * VISIBLE one; any other state returns unchanged, so INVISIBLE views are left alone. The $default
 * variants fill in the duration when the caller omitted it, then delegate.
 */
package com.zenlaria.zenlaria;

import android.animation.Animator;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ViewFader {

    public static final Companion companion = new Companion(null);

    public static final class Companion {

        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Uses the default duration of 250 ms when bit 2 of the mask is set.
        public static void fadeIn$default(Companion companion, View view, long durationMillis, int mask, Object marker) {
            if ((mask & 2) != 0) {
                durationMillis = 250;
            }
            companion.fadeIn(view, durationMillis);
        }

        // Uses the default duration of 250 ms when bit 2 of the mask is set.
        public static void fadeOut$default(Companion companion, View view, long durationMillis, int mask, Object marker) {
            if ((mask & 2) != 0) {
                durationMillis = 250;
            }
            companion.fadeOut(view, durationMillis);
        }

        public final void fadeIn(final View view, long durationMillis) {
            Intrinsics.checkNotNullParameter(view, "view");
            // Repeated calls do nothing more: once the view is VISIBLE, a second fadeIn returns
            // here.
            if (view.getVisibility() != View.GONE) {
                return;
            }
            view.setVisibility(View.VISIBLE);
            // Alpha is reset first so the view starts transparent instead of showing at its old
            // alpha.
            view.setAlpha(0.0F);
            // A view's animator keeps its listener between animations, so clearing it stops a
            // listener left by fadeOut from setting GONE when this fade-in ends.
            view.animate()
                .alpha(1.0F)
                .setDuration(durationMillis)
                .setListener(null)
                .start();
        }

        public final void fadeOut(final View view, long durationMillis) {
            Intrinsics.checkNotNullParameter(view, "view");
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Alpha is left at zero after the fade, which is harmless because fadeIn resets it
            // before fading back to one.
            view.animate()
                .alpha(0.0F)
                .setDuration(durationMillis)
                .setListener(
                    new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationCancel(Animator animator) {}

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // GONE is applied only after the fade, so the view keeps its layout
                            // space until then. This also runs when the animation is cancelled.
                            view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {}

                        @Override
                        public void onAnimationStart(Animator animator) {}
                    }
                )
                .start();
        }
    }
}
