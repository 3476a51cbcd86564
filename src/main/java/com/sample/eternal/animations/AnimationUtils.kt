/*
 * Applies one of three preset fragment animation sets to a FragmentTransaction, and can add a
 * shared-element transition as well. The object holds the logic. The FragmentTransaction
 * extensions delegate to it and return the same transaction, so calls can be chained. The
 * shared-element path first sets the fragment's enter and return transitions, then registers the
 * view under its transition name, then applies the chosen preset. Two ViewGroup extensions read
 * and write the horizontal position as a fraction of the view's width.
 */
package com.sample.eternal.animations

import android.content.Context
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.view.ViewCompat
import android.transition.TransitionInflater
import android.view.View
import android.view.ViewGroup

object AnimationUtils {

    fun addMyAnimation(fragmentTransaction: FragmentTransaction, animationType: AnimationType) {
        when (animationType) {
            // The four resources are enter, exit, popEnter and popExit in that order, so going
            // back slides the opposite way.
            AnimationType.SLIDE -> fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right)
            AnimationType.FADE -> fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
            AnimationType.FLIP -> fragmentTransaction.setCustomAnimations(R.anim.flip_right_in, R.anim.flip_right_out,
                    R.anim.flip_left_in, R.anim.flip_left_out)
        }
    }

    fun addMyAnimationWithSharedElement(fragmentTransaction: FragmentTransaction, animationType: AnimationType,
                                        fragment: Fragment, sharedElement: View, context: Context) {
        // The transition framework exists only from Lollipop; on older versions only the
        // shared-element registration and the preset apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragment.sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(R.transition.image_transition)
            fragment.sharedElementReturnTransition = TransitionInflater.from(context).inflateTransition(R.transition.image_transition)
        }
        // The view's own transition name is used as the target name, so the incoming fragment's
        // view must carry the same name.
        fragmentTransaction.addSharedElement(sharedElement, ViewCompat.getTransitionName(sharedElement))
        fragmentTransaction.addMyAnimation(animationType)
    }
}

fun FragmentTransaction.addMyAnimation(animationType: AnimationType): FragmentTransaction {
    AnimationUtils.addMyAnimation(this, animationType)

    return this
}

fun FragmentTransaction.addMyAnimationWithSharedElement(
        animationType: AnimationType,
        fragment: Fragment, sharedElement: View, context: Context): FragmentTransaction {
    AnimationUtils.addMyAnimationWithSharedElement(this, animationType, fragment, sharedElement, context)
    return this
}

/**
 * Example: x 300 and width 600 give 0.5; with zero width the float division yields NaN or
 * infinity.
 */
fun ViewGroup.getXFraction(): Float = this.x / this.width

fun ViewGroup.setXFraction(xFraction: Float) {
    // Before layout the width is 0, so the view is parked at -9999 instead of at 0; for example,
    // fraction 1.0 with width 600 gives x 600.
    this.x = if (this.width > 0) xFraction * this.width else -9999f
}
