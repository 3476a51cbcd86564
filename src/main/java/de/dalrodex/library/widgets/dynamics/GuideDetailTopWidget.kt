/*
 * Binds a guide's full header from plain fields that are set before binding: map copies the texts,
 * visibility flags, click listeners and image URLs onto the holder's views. The holder from the
 * latest bind is kept, so refreshPrice can change the buy text on a view already on screen without
 * waiting for the next bind. Images load through the GlideRequests given by setGlideApp. Without
 * it, map still binds everything else but loads neither image.
 */
package de.dalrodex.library.widgets.dynamics

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

import de.dalrodex.library.R
import de.dalrodex.library.utils.GlideRequests

/** Full-height guide header: background and logo images, name, author, Tours / buy / redeem buttons, down arrow. */
class GuideDetailTopWidget : NoIdDynamicWidget<GuideDetailTopWidget.TopHolder>() {

    var name = ""
    var author = ""
    var btnTourenText = ""
    var btnBuyText = ""
    var logoUrl = ""
    var backgroundUrl = ""
    var showRedeem = false

    /**
     * The pixel height forced on the root view; 0 or less keeps the height from the layout.
     */
    private var displayHeight = 0
    private var onDownArrowClick: View.OnClickListener? = null
    private var onBtnTourenClick: View.OnClickListener? = null
    private var onBtnBuyClick: View.OnClickListener? = null
    private var onBtnRedeemClick: View.OnClickListener? = null
    private var glide: GlideRequests? = null
    /**
     * The holder from the latest map call. It is null until the first bind, and then refreshPrice
     * only updates btnBuyText.
     */
    private var boundHolder: TopHolder? = null

    fun setDisplayHeight(height: Int) { displayHeight = height }
    fun setOnDownArrowClickListener(l: View.OnClickListener?) { onDownArrowClick = l }
    fun setOnBtnTourenClickListener(l: View.OnClickListener?) { onBtnTourenClick = l }
    fun setOnBtnBuyClickListener(l: View.OnClickListener?) { onBtnBuyClick = l }
    fun setOnBtnRedeemClickListener(l: View.OnClickListener?) { onBtnRedeemClick = l }
    fun setGlideApp(glide: GlideRequests) { this.glide = glide }

    /** Updates the buy button text, also on the currently bound view. */
    fun refreshPrice(price: String) {
        btnBuyText = price
        boundHolder?.btnBuy?.text = price
    }

    override fun getViewLayoutId(): Int = R.layout.widget_guide_detail_top

    /**
     * A null view throws at view!!; the other lookups then use that same non-null view.
     */
    override fun createViewHolder(view: View?): TopHolder = TopHolder().apply {
        root = view!!
        imgBackground = view.findViewById(R.id.img_background)
        imgLogo = view.findViewById(R.id.img_logo)
        txtName = view.findViewById(R.id.txt_name)
        txtAuthor = view.findViewById(R.id.txt_author)
        btnTouren = view.findViewById(R.id.btn_touren)
        btnBuy = view.findViewById(R.id.btn_buy)
        btnRedeem = view.findViewById(R.id.btn_redeem)
        imgDownArrow = view.findViewById(R.id.img_down_arrow)
    }

    override fun map(context: Context?, mapperContext: MapperContext?, holder: TopHolder) {
        super.map(context, mapperContext, holder)
        boundHolder = holder
        // This only changes layout params the root already has, so without params the inflated
        // height stays. Assigning the params back makes the view lay itself out again.
        if (displayHeight > 0) holder.root.layoutParams?.let { it.height = displayHeight; holder.root.layoutParams = it }
        holder.txtName.text = name
        holder.txtAuthor.text = author
        holder.txtAuthor.visibility = if (author.isEmpty()) View.GONE else View.VISIBLE
        holder.btnTouren.text = btnTourenText
        // Listeners are set on every bind, null included, so a recycled view drops listeners that
        // an earlier widget left on it.
        holder.btnTouren.setOnClickListener(onBtnTourenClick)
        holder.btnBuy.text = btnBuyText
        holder.btnBuy.setOnClickListener(onBtnBuyClick)
        holder.btnRedeem.visibility = if (showRedeem) View.VISIBLE else View.GONE
        holder.btnRedeem.setOnClickListener(onBtnRedeemClick)
        holder.imgDownArrow.setOnClickListener(onDownArrowClick)
        // An empty URL skips the load, so the view keeps the image it already shows. Only the logo
        // is hidden when its URL is empty; the background is not.
        if (backgroundUrl.isNotEmpty()) glide?.load(backgroundUrl)?.into(holder.imgBackground)
        holder.imgLogo.visibility = if (logoUrl.isEmpty()) View.GONE else View.VISIBLE
        if (logoUrl.isNotEmpty()) glide?.load(logoUrl)?.into(holder.imgLogo)
    }

    class TopHolder : ViewHolder() {
        lateinit var root: View
        lateinit var imgBackground: ImageView
        lateinit var imgLogo: ImageView
        lateinit var txtName: TextView
        lateinit var txtAuthor: TextView
        lateinit var btnTouren: Button
        lateinit var btnBuy: Button
        lateinit var btnRedeem: Button
        lateinit var imgDownArrow: ImageView
    }
}
