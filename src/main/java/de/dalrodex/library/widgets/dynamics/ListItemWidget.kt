/*
 * Binds one list row. The caller sets the plain properties of ListItemWidget, createViewHolder
 * looks up the row's child views from the widget_listitem layout into a ListItemHolder, and map
 * copies the property values into those views. Properties are read only while map runs, so a
 * change made later shows only on the next map call. Optional parts of the row, such as the third
 * info line and its pieces, the markers and the remove button, are shown or hidden from the
 * values. The coloured dot is an oval drawable built from a colour resource.
 */
package de.dalrodex.library.widgets.dynamics

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cz.jalmevel.BaseApp
import cz.jalmevel.util.StringUtils
import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

import de.dalrodex.library.R

class ListItemWidget : NoIdDynamicWidget<ListItemWidget.ListItemHolder>() {

    var onClickListener: View.OnClickListener? = null
    var onRemoveClickListener: View.OnClickListener? = null

    var title = ""
    /**
     * A colour resource id, not a colour value; dotViewBackground resolves it when map runs.
     */
    var dotColorRes = R.color.dotRed
    var subtitle = ""
    var timeString = ""
    var elevationString = ""
    var lengthString = ""
    var tagString = ""
    /**
     * Unlike the other strings this one and the next are nullable; map treats null the same as
     * empty.
     */
    var expositionString: String? = ""
    var avalancheString: String? = ""
    var isPreviewVisible: Boolean = false
    var isDownloadedVisible: Boolean = false
    var isBoughtVisible: Boolean = false
    var showRemove: Boolean = false

    override fun getViewLayoutId(): Int {
        return R.layout.widget_listitem
    }

    override fun map(context: Context?, mapperContext: MapperContext?, holder: ListItemHolder) {
        super.map(context, mapperContext, holder)

        holder.textTitle.text = title
        holder.textSubtitle.text = subtitle
        // Third line
        if (StringUtils.isAllEmpty(timeString, elevationString, lengthString, tagString, expositionString, avalancheString)) {
            holder.layoutThird.visibility = View.GONE
        } else {
            holder.layoutThird.visibility = View.VISIBLE
            holder.textTime.text = timeString
            holder.textElevation.text = elevationString
            holder.textLength.text = lengthString
            if (tagString.isNotEmpty()) {
                holder.textTags.text = tagString
                holder.textTags.visibility = View.VISIBLE
            } else {
                holder.textTags.visibility = View.GONE
            }

            // Each optional view is set both ways, so a holder mapped again keeps no text or
            // visibility left over from an earlier widget.
            if (!expositionString.isNullOrEmpty()) {
                holder.textExposition.text = expositionString
                holder.textExposition.visibility = View.VISIBLE
            } else {
                holder.textExposition.visibility = View.GONE
            }

            if (!avalancheString.isNullOrEmpty()) {
                // Only the three listed values pick an icon; any other non-empty value passes
                // resource 0, and the view is still made visible.
                holder.imgAvalanche.setImageResource(when (avalancheString) {
                    "kaum" -> R.drawable.lawinengefahr_green
                    "mitunter" -> R.drawable.lawinengefahr_yellow
                    "häufig" -> R.drawable.lawinengefahr_red
                    else -> 0
                })
                holder.imgAvalanche.visibility = View.VISIBLE
            } else {
                holder.imgAvalanche.visibility = View.GONE
            }
        }
        // Clearing the listener and clickability in the else branch keeps a holder mapped earlier
        // from keeping an old click handler.
        if (onClickListener != null) {
            holder.layoutContainer.isClickable = true
            holder.layoutContainer.setOnClickListener(onClickListener)
        } else {
            holder.layoutContainer.setOnClickListener(null)
            holder.layoutContainer.isClickable = false
        }

        // The remove button replaces the arrow only when both the flag is set and a listener
        // exists; for example, showRemove true with a null listener still shows the arrow.
        if (showRemove && onRemoveClickListener != null) {
            holder.arrowImageView.visibility = View.GONE
            holder.removeImageButton.visibility = View.VISIBLE
        } else {
            holder.removeImageButton.visibility = View.GONE
            holder.arrowImageView.visibility = View.VISIBLE
        }

        // The listener is attached even when the button is hidden, so it is already in place when
        // showRemove later turns the button on.
        if (onRemoveClickListener != null) {
            holder.removeImageButton.setOnClickListener(onRemoveClickListener)
        } else {
            holder.removeImageButton.setOnClickListener(null)
        }

        // View.setBackground exists only from API 16, so older devices keep the dot's background
        // from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.viewDot.background = dotViewBackground(dotColorRes)
        }

        if (isPreviewVisible) {
            holder.previewTextView.visibility = View.VISIBLE
        } else {
            holder.previewTextView.visibility = View.GONE
        }

        if (isBoughtVisible) {
            holder.boughtImage.visibility = View.VISIBLE
        } else {
            holder.boughtImage.visibility = View.GONE
        }

        if (isDownloadedVisible) {
            holder.downloadedImage.visibility = View.VISIBLE
        } else {
            holder.downloadedImage.visibility = View.GONE
        }

    }

    /**
     * Sets the same flag as the showRemove property; it has no effect until the next map.
     */
    fun showRemove(isVisible: Boolean){
        this.showRemove = isVisible
    }

    override fun createViewHolder(view: View?): ListItemHolder {
        val holder = ListItemHolder()
        // A null view throws here; every id must exist in the layout named by getViewLayoutId, and
        // each lookup takes its view type from the field it is assigned to.
        holder.textTitle = view!!.findViewById(R.id.text_title)
        holder.textSubtitle = view.findViewById(R.id.text_subtitle)
        holder.layoutThird = view.findViewById(R.id.layout_thirdline)
        holder.layoutContainer = view.findViewById(R.id.layout_container)
        holder.viewDot = view.findViewById(R.id.view_dot)
        holder.textTime = view.findViewById(R.id.txt_time)
        holder.textElevation = view.findViewById(R.id.txt_elevation)
        holder.textLength = view.findViewById(R.id.txt_length)
        holder.textTags = view.findViewById(R.id.txt_tags)
        holder.imgAvalanche = view.findViewById(R.id.img_avalanche)
        holder.textExposition = view.findViewById(R.id.txt_exposition)
        holder.previewTextView = view.findViewById(R.id.previewTextView)
        holder.boughtImage = view.findViewById(R.id.boughtImageView)
        holder.downloadedImage = view.findViewById(R.id.downloadedImageView)
        holder.removeImageButton = view.findViewById(R.id.removeImageButton)
        holder.arrowImageView = view.findViewById(R.id.arrowImageView)
        return holder
    }

    /**
     * Builds a new oval on each call and resolves the colour through BaseApp.getContext() instead
     * of the map context; an unknown colour id makes ContextCompat.getColor throw.
     */
    fun dotViewBackground(backgroundColorRes: Int): Drawable {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.OVAL
        shape.setColor(ContextCompat.getColor(BaseApp.getContext(), backgroundColorRes))
        return shape
    }


    /**
     * Every field is lateinit and filled only by createViewHolder, so reading one before that
     * throws UninitializedPropertyAccessException.
     */
    class ListItemHolder : ViewHolder() {
        lateinit var textTitle: TextView
        lateinit var textSubtitle: TextView
        lateinit var layoutThird: LinearLayout
        lateinit var viewDot: View
        lateinit var layoutContainer: LinearLayout
        // third line
        lateinit var textTime: TextView
        lateinit var textLength: TextView
        lateinit var textElevation: TextView
        lateinit var textTags: TextView
        lateinit var imgAvalanche: AppCompatImageView
        lateinit var textExposition: TextView

        lateinit var previewTextView: TextView
        lateinit var boughtImage: ImageView
        lateinit var downloadedImage: ImageView
        lateinit var removeImageButton: AppCompatImageButton
        lateinit var arrowImageView: AppCompatImageView
    }
}
