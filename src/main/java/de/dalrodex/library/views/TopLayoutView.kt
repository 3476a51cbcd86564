package de.dalrodex.library.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import de.dalrodex.library.R

/** Header with a marker button that forwards its clicks to the delegate. */
class TopLayoutView(context: Context?, val delegate: ITopLayoutDelegate) : LinearLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_top, this, true)
        findViewById<ImageButton>(R.id.topMarkerImageButton).setOnClickListener { delegate.onMarkerClick(this) }
    }
}
