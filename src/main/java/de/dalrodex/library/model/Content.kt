/*
 * Holds a single mutable flag for whether the content has an image.
 */
package de.dalrodex.library.model

data class Content(var hasImage: Boolean)
