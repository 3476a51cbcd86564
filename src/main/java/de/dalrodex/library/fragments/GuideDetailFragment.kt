/*
 * Shows one guide as a scrolling list of dynamic widgets and lets the user buy, download, update
 * or delete it. The guide id, private-data flag and SKU arrive as fragment arguments, are read in
 * onCreate, and are pushed into the activity-scoped GuideViewModel in syncUI. Each guideDetail
 * emission reaches showData, which rebuilds the whole adapter model from the GuideDetailContainer.
 * A purchase or a finished download calls showData again with the cached gd, so the header button,
 * the info button, the redeem option and the menu item follow the new bought or downloaded state.
 */
package de.dalrodex.library.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cz.jalmevel.duslo.widgets.dynamics.ButtonWidget
import cz.jalmevel.util.StringUtils
import cz.jalmevel.util.Toasts
import cz.jalmevel.widget.dynamics.DynamicWidgetListAdapter
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel
import cz.jalmevel.widget.dynamics.MapperContext

import de.dalrodex.library.BaseActivity
import de.dalrodex.library.BillingHelper
import de.dalrodex.library.R
import de.dalrodex.library.components.GuideViewModel
import de.dalrodex.library.experimental.GuideDetailContainer
import de.dalrodex.library.getAppContext
import de.dalrodex.library.network.MediaStorage
import de.dalrodex.library.utils.DisplayUtils
import de.dalrodex.library.utils.DownloadGuideHelper
import de.dalrodex.library.utils.DownloadedUtils
import de.dalrodex.library.utils.GlideApp
import de.dalrodex.library.utils.IDownloadGuideHelperDelegate
import de.dalrodex.library.utils.MenuUtils
import de.dalrodex.library.utils.W
import de.dalrodex.library.widgets.dynamics.GuideDetailTopWidget
import de.dalrodex.library.widgets.dynamics.NoDataWidget
import de.dalrodex.library.widgets.dynamics.PhotosWidget
import de.dalrodex.library.widgets.dynamics.SpaceWidget
import de.dalrodex.library.widgets.dynamics.TextWidget

import java.util.ArrayList

import unnamed.Constants

/**
 * Implements IDownloadGuideHelperDelegate so that a DownloadGuideHelper created with this fragment
 * can report back through successDownload.
 */
class GuideDetailFragment : BaseDynamicWidgetFragment(), IDownloadGuideHelperDelegate {

    /**
     * Stays null until handleMenuItems runs, so showData only changes its visibility once the
     * options menu exists.
     */
    var downloadMenuButton : MenuItem? = null
    var guideId: Int = 0
    /**
     * Starts from the arguments and becomes true in the purchase callback; it decides the header
     * button, the redeem option, the info button and the menu item.
     */
    var bought: Boolean = false
    var sku: String = ""
    /**
     * Holds the last container shown, so successDownload can redraw without waiting for new
     * LiveData data.
     */
    var gd: GuideDetailContainer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Missing arguments keep the defaults of 0, false and "".
        guideId = arguments?.getInt(BUNDLE_GUIDE_ID) ?: guideId
        bought = arguments?.getBoolean(BUNDLE_LOAD_WITH_PRIVATE_DATA) ?: bought
        sku = arguments?.getString(BUNDLE_PRODUCT_SKU) ?: sku

        super.onCreate(savedInstanceState)
    }

    override fun syncUI(activity: FragmentActivity) {
        // The model belongs to the activity, so other fragments of the same activity get the same
        // instance; the three setters run before the observer is attached.
        val model = ViewModelProviders.of(activity).get(GuideViewModel::class.java)
        model.setLoadWithPrivateData(bought)
        model.setGuideId(guideId)
        model.setGuideSku(sku)
        // Updates that arrive while the fragment is detached are dropped, and showData is passed
        // in as the handler.
        model.guideDetail.observe(this, Observer { if (isAdded) processDataContainer(it, ::showData) })
    }

    override fun getTitle(): String {
        return getString(R.string.title_guide_detail)
    }

    /**
     * Rebuilds the full widget list each call. It returns without touching the adapter if the
     * fragment is detached or there are too few images, and the !! throws if richContent or guide
     * is null.
     */
    fun showData(gd: GuideDetailContainer) {
        if(activity == null)
            return

        this.gd = gd

        val richContent = gd.richContent!!
        val guide = gd.guide!!

        val model = DynamicWidgetListModel()

        // the top header fills the screen height minus the status bar and the toolbar
        val displayMetrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenH = displayMetrics.heightPixels.toFloat()
        val paddingH = DisplayUtils.dpToPx(activity!!, 24f)
        val ah = DisplayUtils.dpToPx(activity!!, 56f)
        // Example: a 1920 px tall screen at density 3 gives 24 dp = 72 px and 56 dp = 168 px, so h
        // = 1920 - 72 - 168 = 1680 px.
        val h = screenH - paddingH - ah

        val rcImages = richContent.filter { it.type == "image" && StringUtils.isNotEmpty(it.imagekey) }

        val useFirstImageAsLogo = resources.getBoolean(R.bool.first_guide_image_as_logo)

        // With the logo flag set, two images are needed (one for the logo, one for the
        // background); otherwise one is enough. A single image with the flag set leaves the
        // previous model on screen.
        if(rcImages.size < if (useFirstImageAsLogo) 2 else 1)
            return

        // A tag "@author/Name" yields "Name"; a matching tag without "/" makes get(1) throw, and
        // no matching tag gives "".
        val author = guide.tags.firstOrNull { it.contains("@author") }?.split("/")?.get(1) ?: ""

        val navToDetailListener : View.OnClickListener = View.OnClickListener {
            if (navigationController != null) {
                navigationController!!.navigateToToursViewPager(guide.id, bought, false, true)
            }
        }

        val navToInfos : View.OnClickListener = View.OnClickListener {
            if (navigationController != null) {
                navigationController!!.navigateToGuideInfosFragment(guide.id)
            }
        }

        var btnText = ""
        var btnListener : View.OnClickListener? = null

        val downloaded = DownloadedUtils.isGuideAlreadyDownloaded(guideId)

        // Both labels route to downloadGuide, which checks the download state again and opens the
        // update/delete dialog when the guide is already stored.
        if (bought) {
            if (!downloaded) {
                btnText = getString(R.string.download_guide)
                btnListener = View.OnClickListener { downloadGuide() }
            } else {
                btnText = getString(R.string.delete_guide)
                btnListener = View.OnClickListener { downloadGuide() }
            }
        } else {
            // An unbought guide shows its price on the button, or the error string if price is
            // null; a missing price is filled in later by the observer below.
            val price = gd.price ?: getString(R.string.error)

            btnText = price
            btnListener = View.OnClickListener {
                // On success it marks the guide bought, redraws with the same container and offers
                // the download dialog; the failure callback does nothing.
                BillingHelper.buyProduct(activity!!, sku, { _ ->
                    bought = true
                    Toasts.showLongToast(R.string.purchase_successful)
                    showData(gd)
                    showDownloadGuideDialog(guideId)
                }, { })
            }
        }

        // With the flag, image 0 becomes the logo and image 1 the background; without it there is
        // no logo and image 0 is the background.
        val logoUrl = if (useFirstImageAsLogo) MediaStorage.getImageUrl(rcImages[0].imagekey) else ""
        val backgroundUrl = MediaStorage.getImageUrl(rcImages[if (useFirstImageAsLogo) 1 else 0].imagekey)

        val topHeader = GuideDetailTopWidget()
        topHeader.name = guide.name
        topHeader.author = author
        topHeader.btnTourenText = "${guide.elementIds.size} ${getString(R.string.tours)}"
        topHeader.logoUrl = logoUrl
        topHeader.backgroundUrl = backgroundUrl
        topHeader.setDisplayHeight(h.toInt())
        // Position 0 is this header, so selecting position 1 scrolls to the photos widget.
        topHeader.setOnDownArrowClickListener(View.OnClickListener { listView.setSelection(1) })
        topHeader.setOnBtnTourenClickListener(navToDetailListener)
        topHeader.btnBuyText = btnText
        topHeader.setOnBtnBuyClickListener(btnListener)
        topHeader.setOnBtnRedeemClickListener(View.OnClickListener { navigationController?.navigateToRedeemVoucherFragment(guideId) })
        topHeader.setGlideApp(GlideApp.with(this))
        // The redeem option is shown only for unbought guides, and then only if the resource flag
        // is on or the guide belongs to the anniversary client group.
        topHeader.showRedeem = (getAppContext(topHeader).resources.getBoolean(R.bool.show_redeem_voucher_by_default) || guide.clientGroup == Constants.ANNIVERSARY_GUIDES_GROUP) && !bought
        // An empty or null price causes the header to subscribe to guidePriceLiveData, and each
        // non-null emission replaces the header's price text.
        if (!bought && (gd.price == null || gd.price == "")) {
            val viewModel = ViewModelProviders.of(activity!!).get(GuideViewModel::class.java)
            viewModel.guidePriceLiveData.observe(this, Observer {
                Log.i("XXX", "it = $it")
                it?.let { topHeader.refreshPrice(it) }
            })
        }
        model.add(topHeader)

        val photos = ArrayList<PhotosWidget.Photo>()
        for ((idx, content) in rcImages.withIndex()) {
            // A threshold of 0 skips the logo image and -1 skips nothing. Example: the flag is set
            // and there are 6 images, so photos come from indexes 1 to 5; indexes 1 to 3 get
            // thumbnails and indexes 4 and 5 get an empty thumbnail URL.
            if (idx > (if (useFirstImageAsLogo) 0 else -1)) {
                val photo = PhotosWidget.Photo()
                photo.thumbnailUrl = if (idx < 4) MediaStorage.getImageUrl(content.imagekey) else ""
                photo.url = MediaStorage.getImageUrl(content.imagekey)
                photo.text = content.caption
                photos.add(photo)
            }
        }

        val photosWidget = PhotosWidget(activity as BaseActivity, GlideApp.with(this))
        photosWidget.setPhotos(photos)
        model.add(photosWidget)


        model.add(SpaceWidget(DisplayUtils.dpToPx(activity!!, 12f).toInt()))

        model.add(SpaceWidget(activity!!, 2f, 0, R.color.black))

        val btnTouren = ButtonWidget()
        btnTouren.text = getString(R.string.tours)
        btnTouren.onClickListener = navToDetailListener
        model.add(btnTouren)

        model.add(SpaceWidget(activity!!, 2f, 0, R.color.black))

        // The information entry and its divider appear only after purchase.
        if(bought) {
            val btnInfos = ButtonWidget()
            btnInfos.text = getString(R.string.informations)
            btnInfos.onClickListener = navToInfos
            model.add(btnInfos)

            model.add(SpaceWidget(activity!!, 2f, 0, R.color.black))
        }

        // Keeps the menu item in step with bought, which can change after the menu was created.
        downloadMenuButton?.isVisible = bought


        model.add(SpaceWidget(DisplayUtils.dpToPx(activity!!, 12f).toInt()))

        val nameText = TextWidget()
        nameText.text = guide.name
        nameText.gravity = Gravity.CENTER
        nameText.typeface = Typeface.DEFAULT_BOLD
        nameText.textSize = 22f
        nameText.setTextColorRes(R.color.black)
        nameText.paddingTop = 30
        nameText.paddingRight = DisplayUtils.dpToPx(context!!, 32f).toInt()
        nameText.paddingLeft = DisplayUtils.dpToPx(context!!, 32f).toInt()
        model.add(nameText)

        val authorText = TextWidget()
        authorText.text = author
        authorText.gravity = Gravity.CENTER
        authorText.textSize = 13f
        authorText.setTextColorRes(R.color.gray)
        authorText.paddingRight = DisplayUtils.dpToPx(context!!, 24f).toInt()
        authorText.paddingLeft = DisplayUtils.dpToPx(context!!, 24f).toInt()
        model.add(authorText)




        model.add(SpaceWidget(DisplayUtils.dpToPx(activity!!, 12f).toInt()))

        // Only "PUBLIC" entries are kept: lists, and texts and headers with non-empty text.
        val textContent = richContent.filter { (it.type == "list" || (it.type == "text" || it.type == "header") && StringUtils.isNotEmpty(it.text)) && it.status == "PUBLIC" }

        // A header keeps its level, and each item of a list becomes its own widget; all other kept
        // entries are plain text.
        for (content in textContent) {
            if (content.type=="header")
                model.add(W.RichContentHeader(content.text, content.level))
            else if (content.type == "list")
                for (item in content.items)
                    model.add(W.RitchContentListItem(item))
            else
                model.add(W.RichContentText(content.text))
        }

        model.add(SpaceWidget(DisplayUtils.dpToPx(activity!!, 20f).toInt()))

        // Assigning the model replaces everything the list showed before.
        adapter.model = model

    }

    /**
     * A fresh download gets this fragment as delegate, so successDownload redraws the screen when
     * it ends.
     */
    fun downloadGuide() {
        if (DownloadedUtils.isGuideAlreadyDownloaded(guideId)) {
            showDialogGuideIsAlreadyDownloaded(guideId)
        } else {
            DownloadGuideHelper(activity!!, this).downloadGuide(guideId, true)
        }
    }

    /**
     * The item starts hidden for unbought guides and is revealed later by showData.
     */
    override fun handleMenuItems(menu: Menu) {
        downloadMenuButton = MenuUtils.createMenuItem(menu, getString(R.string.download), R.drawable.ic_file_download_white_24dp, { downloadGuide() })
        downloadMenuButton?.isVisible = bought
    }

    /**
     * Offered right after a purchase; it cannot be cancelled by tapping outside, and confirming
     * starts a download with this fragment as delegate.
     */
    fun showDownloadGuideDialog(guideId: Int) {
        if (activity == null) {
            return
        }
        val dialogBuilder = AlertDialog.Builder(activity!!)
        dialogBuilder.setTitle(getString(R.string.download_guide))
                .setCancelable(false)
                .setMessage(getString(R.string.guide_download_text))
                .setPositiveButton(activity!!.getString(R.string.dialog_einlosen)) { di, i -> DownloadGuideHelper(activity!!, this).downloadGuide(guideId, true) }
                .setNegativeButton(getString(R.string.dialog_cancel)) { di, _ -> di.dismiss() }
        dialogBuilder.create().show()
    }

    fun showDialogGuideIsAlreadyDownloaded(guideId: Int) {
        val dialogBuilder = AlertDialog.Builder(context!!)
        dialogBuilder.setTitle(getString(R.string.guide_is_downloaded))
                .setCancelable(false)
                .setMessage(getString(R.string.guide_tour_is_downloaded_text))
                .setPositiveButton(getString(R.string.update)) { di, i -> DownloadGuideHelper(activity!!).downloadGuide(guideId, true) }
                .setNegativeButton(getString(R.string.delete)) { di, i -> activity?.let { DownloadedUtils.deleteGuideFromDownloaded(guideId, it) } }
                .setNeutralButton(getString(R.string.cancel)) { di, _ -> di.dismiss() }
        dialogBuilder.create().show()
    }

    override fun getHasOptionsMenu(): Boolean = true


    /**
     * The work is posted to the UI thread before widgets are touched; the redraw reads the
     * download state again, so the header label switches to delete.
     */
    override fun successDownload(downloadHelper: DownloadGuideHelper) {
        val gd = this.gd
        if (gd != null) {
            activity?.runOnUiThread { showData(gd) }
        }
    }
    companion object {

        val BUNDLE_GUIDE_ID = "de.dalrodex.rother_touren.BUNDLE_GUIDE_ID"
        val BUNDLE_LOAD_WITH_PRIVATE_DATA = "de.dalrodex.rother_touren.BUNDLE_LOAD_WITH_PRIVATE_DATA"
        val BUNDLE_PRODUCT_SKU = "de.dalrodex.rother_touren.BUNDLE_PRODUCT_SKU"

        /**
         * A null sku is stored as null; getString then returns null in onCreate and sku keeps "".
         */
        fun newInstance(guideId: Int, sku: String?, loadWithPrivateData: Boolean = false): GuideDetailFragment {
            val fragment = GuideDetailFragment()

            val args = Bundle()
            args.putInt(BUNDLE_GUIDE_ID, guideId)
            args.putBoolean(BUNDLE_LOAD_WITH_PRIVATE_DATA, loadWithPrivateData)
            args.putString(BUNDLE_PRODUCT_SKU, sku)

            fragment.arguments = args

            return fragment
        }
    }



    /**
     * Registers with the MapperContext each widget class that the adapter can map and render.
     */
    override fun createAdapter(): DynamicWidgetListAdapter {
        val ctx = MapperContext()
        ctx.register(GuideDetailTopWidget::class.java)
        ctx.register(TextWidget::class.java)
        ctx.register(SpaceWidget::class.java)
        ctx.register(ButtonWidget::class.java)
        ctx.register(PhotosWidget::class.java)
        ctx.register(NoDataWidget::class.java)
        return DynamicWidgetListAdapter(activity!!, ctx)
    }

}
