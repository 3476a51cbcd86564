/*
 * Colour and drawable lookups from resources; AppCompatResources also loads vector drawables on
 * older Android versions.
 */
package de.dalrodex.library.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.content.res.AppCompatResources

/**
 * Returns the colour as an ARGB int.
 */
fun Context.getMyColor(res: Int): Int = ContextCompat.getColor(this, res)

fun Context.getMyDrawable(res: Int): Drawable? = AppCompatResources.getDrawable(this, res)

/** The colour as HTML markup, e.g. "#2E7D32". */
@JvmName("getMyColorHtml")
fun getMyColor(context: Context, res: Int): String = String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(context, res))
