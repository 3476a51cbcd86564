/*
 * Builds preconfigured dynamic widgets for rich content: highlighted paragraphs, headers, tappable
 * images and bulleted list items. Every builder applies the same 20dp horizontal and 8dp vertical
 * padding, converted to pixels and truncated by toInt (for example, 20dp at density 1.5 gives
 * 30px). Colours and resources are resolved through the application context, so no activity is
 * needed except for the image builder's parameters.
 */
package de.dalrodex.library.utils

import android.app.Activity
import android.graphics.Typeface
import android.support.v4.app.Fragment
import android.view.Gravity

import cz.jalmevel.BaseApp

import de.dalrodex.library.R
import de.dalrodex.library.fragments.PhotoPagerFragment
import de.dalrodex.library.network.MediaStorage
import de.dalrodex.library.widgets.dynamics.PicassoImageWidget2
import de.dalrodex.library.widgets.dynamics.TextWidget

object W {

    fun RichContentText(text: String): TextWidget {
        val ctx = BaseApp.getContext()

        val blue = getMyColor(BaseApp.getContext(), R.color.highlight_blue)
        val red = getMyColor(BaseApp.getContext(), R.color.highlight_red)
        val green = getMyColor(BaseApp.getContext(), R.color.highlight_green)

        // Turns highlight spans into bold, coloured font tags
        val parsedText = text.replace("</strong>", "</strong><br>")
                .replace(Regex("^<span class=\"highlight_green\">"), "<b><font color=\"$green\">")
                .replace("<span class=\"highlight_green\">", "<br /><b><font color=\"$green\">")
                .replace(Regex("^<span class=\"highlight_red\">"), "<b><font color=\"$red\">")
                .replace("<span class=\"highlight_red\">", "<br /><b><font color=\"$red\">")
                .replace(Regex("^<span class=\"highlight_blue\">"), "<b><font color=\"$blue\">")
                .replace("<span class=\"highlight_blue\">", "<br /><b><font color=\"$blue\">")
                .replace("</span>", "</font></b>")
                .replace("\n", "<br />")

        val textWidget = TextWidget()
        textWidget.text = parsedText
        textWidget.gravity = Gravity.LEFT
        textWidget.setTextSize(16f)
        textWidget.textColorRes = R.color.black
        textWidget.linkColor = R.color.blue
        textWidget.setTypeface(Typeface.DEFAULT)
        textWidget.setPaddingRight(DisplayUtils.dpToPx(ctx, 20f).toInt())
        textWidget.paddingLeft = DisplayUtils.dpToPx(ctx, 20f).toInt()
        textWidget.paddingTop = DisplayUtils.dpToPx(ctx, 8f).toInt()
        textWidget.paddingBottom = DisplayUtils.dpToPx(ctx, 8f).toInt()

        return textWidget

    }

    fun RichContentHeader(text: String, level: Int): TextWidget {
        val ctx = BaseApp.getContext()
        // Only level 1 gets the 24 size; any other value, including 0 or 3, falls through to the
        // 18 size. The text is set as given, with no span or tag rewriting.
        if (level == 1) {
            val textWidget = TextWidget()
            textWidget.setTextSize(24f)
            textWidget.setTypeface(Typeface.DEFAULT_BOLD)
            textWidget.text = text
            textWidget.textColorRes = R.color.black
            textWidget.setPaddingRight(DisplayUtils.dpToPx(ctx, 20f).toInt())
            textWidget.paddingLeft = DisplayUtils.dpToPx(ctx, 20f).toInt()
            textWidget.paddingTop = DisplayUtils.dpToPx(ctx, 8f).toInt()
            textWidget.paddingBottom = DisplayUtils.dpToPx(ctx, 8f).toInt()
            return textWidget
        } else {
            val textWidget = TextWidget()
            textWidget.setTextSize(18f)
            textWidget.setTypeface(Typeface.DEFAULT_BOLD)
            textWidget.text = text
            textWidget.textColorRes = R.color.black
            textWidget.setPaddingRight(DisplayUtils.dpToPx(ctx, 20f).toInt())
            textWidget.paddingLeft = DisplayUtils.dpToPx(ctx, 20f).toInt()
            textWidget.paddingTop = DisplayUtils.dpToPx(ctx, 8f).toInt()
            textWidget.paddingBottom = DisplayUtils.dpToPx(ctx, 8f).toInt()
            return textWidget
        }
    }

    fun RitchContentImage(imageKey: String, caption: String, nc: NavigationController?, position: Int, photos: ArrayList<PhotoPagerFragment.Photo>, activity: Activity, fragment: Fragment): PicassoImageWidget2 {
        val ctx = BaseApp.getContext()
        // The listener receives the whole photo list and this image's position within it, so a tap
        // can open the pager at the matching photo.
        val listener = RitchContentImageClickListener(nc, photos, position)
        val imageWidget = PicassoImageWidget2()
        // The key is resolved to a full URL here; the caption is shown through the widget's text
        // field.
        imageWidget.url = MediaStorage.getImageUrl(imageKey)
        imageWidget.wrapContentHeight = true
        imageWidget.setOnClickListener(listener)
        imageWidget.setPaddingRight(DisplayUtils.dpToPx(ctx, 20f).toInt())
        imageWidget.paddingLeft = DisplayUtils.dpToPx(ctx, 20f).toInt()
        imageWidget.paddingTop = DisplayUtils.dpToPx(ctx, 8f).toInt()
        imageWidget.paddingBottom = DisplayUtils.dpToPx(ctx, 8f).toInt()
        imageWidget.text = caption
        // Glide bound to the fragment stops and clears its loads with that fragment's lifecycle.
        imageWidget.setGlideApp(GlideApp.with(fragment))
        return imageWidget
    }

    fun RitchContentListItem(text: String): TextWidget {
        val ctx = BaseApp.getContext()
        // Unlike RichContentText, only "</strong>" is rewritten; highlight spans and newlines are
        // left untouched.
        val parsedText = text.replace("</strong>", "</strong><br>")

        val textWidget = TextWidget()
        textWidget.text = parsedText
        textWidget.gravity = Gravity.LEFT
        textWidget.setTextSize(14f)
        textWidget.textColorRes = R.color.black
        textWidget.linkColor = R.color.blue
        textWidget.setTypeface(Typeface.DEFAULT)
        textWidget.setPaddingRight(DisplayUtils.dpToPx(ctx, 20f).toInt())
        textWidget.paddingLeft = DisplayUtils.dpToPx(ctx, 20f).toInt()
        textWidget.paddingTop = DisplayUtils.dpToPx(ctx, 8f).toInt()
        textWidget.paddingBottom = DisplayUtils.dpToPx(ctx, 8f).toInt()
        // The bullet and the smaller 14 size are what set list items apart from normal paragraphs.
        textWidget.setShowBullet(true)

        return textWidget
    }
}
