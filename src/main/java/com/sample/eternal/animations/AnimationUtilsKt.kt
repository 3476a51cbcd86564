@file:JvmName("AnimationUtilsKt")

package com.sample.eternal.animations

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.view.ViewGroup

/**
 * Returns the receiver so calls can be chained on one transaction.
 */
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
 * x as a share of width, e.g. x 540 with width 1080 gives 0.5. With width 0 the float division
 * yields NaN or infinity.
 */
fun ViewGroup.getXFraction(): Float = this.x / this.width

fun ViewGroup.setXFraction(xFraction: Float): Unit {
    // Before layout the width is 0, so the view is parked at -9999 instead of being placed at 0.
    this.x = if (this.width > 0) xFraction * this.width else -9999f
}
