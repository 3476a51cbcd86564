package com.sample.eternal.animations

import android.content.Context
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.view.ViewCompat
import android.transition.TransitionInflater
import android.view.View

object AnimationUtils {

    /**
     * Resource order is enter, exit, pop-enter, pop-exit. SLIDE pairs are mirrored so back
     * navigation slides the other way; FADE uses the same pair both ways.
     */
    fun addMyAnimation(fragmentTransaction: FragmentTransaction, animationType: AnimationType) {
        when (animationType) {
            AnimationType.SLIDE -> fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right)
            AnimationType.FADE -> fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
            AnimationType.FLIP -> fragmentTransaction.setCustomAnimations(R.anim.flip_right_in, R.anim.flip_right_out,
                    R.anim.flip_left_in, R.anim.flip_left_out)
        }
    }

    fun addMyAnimationWithSharedElement(fragmentTransaction: FragmentTransaction, animationType: AnimationType,
                                        fragment: Fragment, sharedElement: View, context: Context) {
        // Framework transitions exist only from API 21. Below that, only the shared element and
        // the custom animations are registered.
        if (Build.VERSION.SDK_INT >= 21) {
            fragment.sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(R.transition.image_transition)
            fragment.sharedElementReturnTransition = TransitionInflater.from(context).inflateTransition(R.transition.image_transition)
        }
        fragmentTransaction.addSharedElement(sharedElement, ViewCompat.getTransitionName(sharedElement))
        // Custom animations are added after the shared element on the same transaction.
        fragmentTransaction.addMyAnimation(animationType)
    }
}
