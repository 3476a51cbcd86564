/*
 * Enum of three animation kinds: slide, fade and flip.
 */
package com.sample.eternal.animations

enum class AnimationType {
    SLIDE, FADE, FLIP
}
