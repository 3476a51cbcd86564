/*
 * Shows one tour's detail screen. syncUI reads the tour id and the private-data flag from the
 * arguments, hands them to an activity-scoped TourViewModel and observes its tour detail; each
 * container it delivers goes through processDataContainer to showData, which builds the whole
 * widget list again. handleMenuItems adds a favourite toggle and a download item to the options
 * menu. The bought flag, set in syncUI, is shared by the map button and by the download item's
 * visibility.
 */
package de.dalrodex.library.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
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
import de.dalrodex.library.R
import de.dalrodex.library.components.TourRepository
import de.dalrodex.library.components.TourViewModel
import de.dalrodex.library.database.RotherDatabase
import de.dalrodex.library.experimental.TourDetailContainer
import de.dalrodex.library.model.RichContent
import de.dalrodex.library.network.MediaStorage
import de.dalrodex.library.network.enums.TourDifficulty
import de.dalrodex.library.utils.DateTimeUtil
import de.dalrodex.library.utils.DisplayUtils
import de.dalrodex.library.utils.DownloadTourHelper
import de.dalrodex.library.utils.DownloadedUtils
import de.dalrodex.library.utils.FavouritesAndBoughtUtils
import de.dalrodex.library.utils.GlideApp
import de.dalrodex.library.utils.Intents
import de.dalrodex.library.utils.MenuUtils
import de.dalrodex.library.utils.W
import de.dalrodex.library.widgets.dynamics.DifficultyTextWidget
import de.dalrodex.library.widgets.dynamics.ImageWidget
import de.dalrodex.library.widgets.dynamics.NoDataWidget
import de.dalrodex.library.widgets.dynamics.PhotosWidget
import de.dalrodex.library.widgets.dynamics.PicassoImageWidget
import de.dalrodex.library.widgets.dynamics.SpaceWidget
import de.dalrodex.library.widgets.dynamics.TextSymbolWidget
import de.dalrodex.library.widgets.dynamics.TextWidget

import java.text.DecimalFormat

import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.coroutines.experimental.bg

class TourDetailFragment : BaseDynamicWidgetFragment() {
    /**
     * Holds the last container that showData accepted; it is replaced only when both the tour and
     * its rich content are present.
     */
    var tc: TourDetailContainer? = null
    override fun getTitle(): String {
        return getString(R.string.title_tour_detail)
    }

    /**
     * Copied from bought in syncUI, then read when the download menu item is created and each time
     * data is shown.
     */
    var downloadable = false
    /**
     * When set, the map button opens the map even for tours whose status is not PUBLIC; otherwise
     * such tours lead to the information dialog.
     */
    var bought = false


    override fun syncUI(activity: FragmentActivity) {
        val bundle = arguments
        // With no arguments this defaults to false. The download item's visibility follows this
        // same flag, not BUNDLE_DOWNLOADABLE.
        bought = bundle?.getBoolean(LOAD_WITH_PRIVATE_DATA) ?: false
        downloadable = bought
        // The view model is scoped to the activity, so it is shared with any other fragment of the
        // same activity that asks for it, and it outlives this fragment being recreated.
        val tourViewModel = ViewModelProviders.of(activity).get(TourViewModel::class.java)
        tourViewModel.setLoadWithPrivateData(bought)
        // Without arguments the tour id falls back to 0.
        tourViewModel.setTourId(bundle?.getInt(BUNDLE_ROUTE_ID) ?: 0)

        tourViewModel.getTourDetail().observe(this, Observer<TourDetailContainer?> { resource ->
            if (this.isAdded)
                processDataContainer(resource, this::showData)
        })
    }

    /**
     * Builds the screen from top to bottom into one new model: an optional photo header and
     * gallery, the title, a stats line, pictogram symbols, the map and navigate buttons between
     * black dividers, the rich-content text and a bottom spacer. A container missing its tour or
     * its rich content leaves the current screen untouched.
     */
    fun showData(tc: TourDetailContainer) {

        if (activity == null) return
        if (tc.tour != null && tc.richContent != null) {
            this.tc = tc
            val richContent: List<RichContent> = tc.richContent!!
            val tour = tc.tour!!
            val model = DynamicWidgetListModel()
            // downloadMenuItem is null until the options menu exists, so this takes effect only
            // once handleMenuItems has run; handleMenuItems sets the same visibility, so the order
            // of the two does not matter.
            downloadMenuItem?.isVisible = downloadable

            // Only image entries with a non-empty key count here. The first one becomes the large
            // header picture, and all of them, the first included, go into the gallery in their
            // original order.
            var images = richContent.filter { it.type == "image" && StringUtils.isNotEmpty(it.imagekey) }
            if (images.isNotEmpty() && activity != null) {
                val imageWidget = PicassoImageWidget()

                imageWidget.setUrl(MediaStorage.getImageUrl(images[0].imagekey))
                imageWidget.setGlideApp(GlideApp.with(this))
                model.add(imageWidget)
                val photos = ArrayList<PhotosWidget.Photo>()
                images.forEachIndexed { i, s ->
                    val photo = PhotosWidget.Photo()
                    // only the first four photos get a thumbnail
                    photo.setThumbnailUrl(if (i < 4) MediaStorage.getImageUrl(s.imagekey) else "")
                    photo.setUrl(MediaStorage.getImageUrl(s.imagekey))
                    photo.setText(s.caption)
                    photos.add(photo)
                }
               model.add(PhotosWidget(activity!! as BaseActivity, GlideApp.with(this)).also { it.setPhotos(photos) })
                model.add(SpaceWidget(DisplayUtils.dpToPx(activity!!, 12f).toInt()))
            }
            model.add(TextWidget().also {
                it.setText(tour.name)
                it.setGravity(Gravity.CENTER)
                it.setTypeface(Typeface.DEFAULT_BOLD)
                it.setTextSize(22f)
                it.setTextColorRes(R.color.black)
                it.setPaddingRight(DisplayUtils.dpToPx(context!!, 32f).toInt())
                it.setPaddingLeft(DisplayUtils.dpToPx(context!!, 32f).toInt())
                it.setPaddingTop(DisplayUtils.dpToPx(context!!, 12f).toInt())
                it.setPaddingBottom(DisplayUtils.dpToPx(context!!, 4f).toInt())

            })

            val durationTxt = DateTimeUtil.formatSec(tour.duration)
            val altUpAndDown = tour.altUp + tour.altDown
            // Shows the mean of the climb and the descent, truncated. For example, altUp 800 and
            // altDown 601 give 1401 / 2, which is shown as 700 hm after the arrow.
            val feetTxt = "\u21C5 " + (altUpAndDown / 2).toInt() + " hm"
            // The # digits are optional, so a value of 12.34 is shown as 12.3 and 12.0 as 12.
            val format = DecimalFormat("##.#")
            val lengthInKm = format.format((tour.distance / 1000).toFloat()) + " km"
            // Picks the difficulty dot colour: EASY is blue, MEDIUM red and DIFFICULT black. Any
            // other value falls back to the gray background colour.
            val color = when (tour.difficulty) {
                TourDifficulty.EASY -> {
                    R.color.dotBlue
                }
                TourDifficulty.MEDIUM -> {
                    R.color.dotRed
                }
                TourDifficulty.DIFFICULT -> {
                    R.color.dotBlack
                }
                else -> {
                    R.color.gray_background
                }
            }
            model.add(DifficultyTextWidget().also {
                // The duration, the height and the length are joined with two spaces between each,
                // in that order.
                it.setText(durationTxt +"  $feetTxt  $lengthInKm")
                it.setGravity(Gravity.CENTER)
                it.setTextSize(18f)
                it.setDotColorRes(color)
                it.setTextColorRes(R.color.black)
                it.setPaddingRight(DisplayUtils.dpToPx(context!!, 24f).toInt())
                it.setPaddingLeft(DisplayUtils.dpToPx(context!!, 24f).toInt())
                it.setPaddingTop(DisplayUtils.dpToPx(context!!, 4f).toInt())
                it.setPaddingBottom(DisplayUtils.dpToPx(context!!, 6f).toInt())
            })
            model.add(TextSymbolWidget().also {
                it.setText(tour.pictograms)
                // The exposition and avalanche strings are both derived from the tour's tags by
                // TourRepository.
                it.setExpositionString(TourRepository.getExposition(tour.tags))
                it.setAvalancheString(TourRepository.getAvalanche(tour.tags))
            })
            model.add(SpaceWidget(activity!!, 2f, 0, R.color.black))
            model.add(ButtonWidget().also {
                it.text = getString(R.string.map)
                it.onClickListener = View.OnClickListener {
                    // A tour with any status other than PUBLIC opens the map only when bought is
                    // set; otherwise the dialog points the user to the guide it belongs to.
                    if (tour.status != "PUBLIC" && !bought) {
                        showInformationDialog(tour.guideId)
                    } else {
                        getNavigationController()?.navigateToTourMap(tour.id, tour.name)
                    }
                }
            })
            model.add(SpaceWidget(activity!!, 2f, 0, R.color.black))
            model.add(ButtonWidget().also {
                it.text = getString(R.string.navigate)
                it.onClickListener = View.OnClickListener {
                    // The click does nothing when the fragment no longer has a context.
                    context?.let {
                        // The start point is passed y first, then x. A false result from the
                        // intent helper is reported with the no-maps-app toast.
                        if (!Intents.navigateFromHeretoB(it, tour.startpoint.y, tour.startpoint.x, tour.name)) {
                            Toasts.showLongToast(getString(R.string.toast_no_maps_app))
                        }
                    }

                }
            })
            model.add(SpaceWidget(activity!!, 2f, 0, R.color.black))
            model.add(SpaceWidget(DisplayUtils.dpToPx(activity!!, 12f).toInt()))
            // Keeps list and text entries, and headers only when they have text; images and any
            // other types are skipped here. Each list entry expands to one widget per item, so a
            // list of three items adds three rows.
            richContent.filter { it.type == "list" || it.type == "text" || (it.type == "header" && StringUtils.isNotEmpty(it.text)) }.forEach {

                if (it.type == "header") {
                    model.add(W.RichContentHeader(it.text, it.level))
                } else if (it.type == "list") {
                    it.items.forEach {
                        model.add(W.RitchContentListItem(it))
                    }
                } else {
                    model.add(W.RichContentText(it.text))
                }
            }
            model.add(SpaceWidget(DisplayUtils.dpToPx(activity!!, 20f).toInt()))
            // A fresh model is built on every call and handed over here, so each delivery produces
            // the full list again from scratch.
            getAdapter().setModel(model)
        }

    }


    override fun getHasOptionsMenu(): Boolean {
        return true
    }

    /**
     * Stays null until handleMenuItems creates it.
     */
    var downloadMenuItem: MenuItem? = null


    override fun handleMenuItems(menu: Menu) {
        // getInt yields 0 for a missing key, so the menu is built whenever arguments exist, even
        // without a tour id.
        arguments?.getInt(BUNDLE_ROUTE_ID)?.let { tourId ->
            val icon = if (FavouritesAndBoughtUtils.isFavouriteTour(tourId)) R.drawable.ic_star_white_24dp else R.drawable.ic_star_border_white_24dp
            // The icon shows the favourite state at the time the menu is built. Each click checks
            // the state again, changes it off the main thread and then updates the toast and icon
            // on the UI thread.
            favItem = MenuUtils.createMenuItem(menu, getString(R.string.add_to_favorites), icon) {
                if (!FavouritesAndBoughtUtils.isFavouriteTour(tourId)) {
                    doAsync {
                        FavouritesAndBoughtUtils.addTourToFavourites(tourId)
                        uiThread {
                            Toasts.showShortToast(getString(R.string.successfully_added_to_favorites))
                            // favItem is assigned when this menu item is created, before any click
                            // can reach this lambda.
                            favItem.setIcon(R.drawable.ic_star_white_24dp)
                        }
                    }
                } else {
                    doAsync {
                        FavouritesAndBoughtUtils.deleteTourFromFavourites(tourId)
                        uiThread {
                            Toasts.showShortToast(getString(R.string.succesfully_deleted_from_favorites))
                            favItem.setIcon(R.drawable.ic_star_border_white_24dp)
                        }
                    }
                }
            }
            downloadMenuItem = MenuUtils.createMenuItem(menu, "Download", R.drawable.ic_file_download_white_24dp) {
                // A tour already on the device leads to the update/delete dialog instead of
                // starting a second download.
                if (DownloadedUtils.isTourAlreadyDownloaded(tourId)) {
                    showDialogTourIsAlreadyDownloaded(tourId)
                } else {
                    DownloadTourHelper(activity!!).downloadTour(tourId, true)
                }

            }
            downloadMenuItem?.isVisible = downloadable

        }
    }

    /**
     * Offers three choices for a tour that is already downloaded: Update downloads it again,
     * Delete removes it in a background task, and Cancel closes the dialog. setCancelable(false)
     * stops back presses and outside taps from dismissing it, so one of the buttons must be used.
     */
    fun showDialogTourIsAlreadyDownloaded(tourId: Int) {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(getString(R.string.tour_is_downloaded))
        builder.setCancelable(false)
        builder.setMessage(getString(R.string.guide_tour_is_downloaded_text)).setPositiveButton(getString(R.string.update)) { dialogInterface, i ->
            DownloadTourHelper(activity!!).downloadTour(tourId, true)
        }.setNegativeButton(getString(R.string.delete), DialogInterface.OnClickListener { dialogInterface, i ->
            bg { DownloadedUtils.deleteTourFromDownloaded(tourId) }
        }).setNeutralButton(getString(R.string.cancel), DialogInterface.OnClickListener { dialogInterface, i ->
            dialogInterface.cancel()
        })
        builder.create().show()
    }


    /**
     * Set in handleMenuItems; reading it before the menu is built throws, as for any lateinit
     * property.
     */
    lateinit var favItem: MenuItem
    /**
     * Registers nine widget classes with a MapperContext and builds the adapter from it. The
     * activity!! means this must run while the fragment is attached.
     */
    override fun createAdapter(): DynamicWidgetListAdapter {


        val registry = MapperContext()
        registry.register(DifficultyTextWidget::class.java)
        registry.register(PicassoImageWidget::class.java)
        registry.register(ImageWidget::class.java)
        registry.register(TextWidget::class.java)
        registry.register(TextSymbolWidget::class.java)
        registry.register(SpaceWidget::class.java)
        registry.register(ButtonWidget::class.java)
        registry.register(PhotosWidget::class.java)
        registry.register(NoDataWidget::class.java)
        return DynamicWidgetListAdapter(activity!!, registry)
    }


    companion object {
        val BUNDLE_ROUTE_ID = "de.dalrodex.rother_touren.BUNDLE_ROUTE_ID"
        val LOAD_WITH_PRIVATE_DATA = "de.dalrodex.rother_touren.BUNDLE_LOAD_WITH_PRIVATE_DATA"
        val BUNDLE_DOWNLOADABLE = "de.dalrodex.rother_touren.BUNDLE_DOWNLOABLE"

        /**
         * Both flags default to false, so newInstance(id) loads the tour without private data and
         * keeps the download item hidden. All three values go into the arguments bundle that
         * syncUI and handleMenuItems read.
         */
        fun newInstance(tourId: Int, loadWithPrivateData: Boolean = false, downloadable: Boolean = false): TourDetailFragment {
            val fragment = TourDetailFragment()
            val b = Bundle()
            b.putInt(BUNDLE_ROUTE_ID, tourId)
            b.putBoolean(LOAD_WITH_PRIVATE_DATA, loadWithPrivateData)
            b.putBoolean(BUNDLE_DOWNLOADABLE, downloadable)
            fragment.setArguments(b)
            return fragment
        }
    }

    private fun showInformationDialog(guideId: Int) {
        // The SKU is loaded off the main thread. It may be null when no database instance is
        // available, and it is still passed to the guide screen. A fragment detached by then shows
        // nothing; the texts are read from the activity, which stays usable if the fragment
        // leaves meanwhile.
        bg {
            var sku = RotherDatabase.dbInstance?.guideDao()?.loadProductSku(guideId)
            val activity = activity ?: return@bg
            // Only the dialog builder runs here; nothing appears until show is posted to the UI
            // thread below.
            var alert = activity.alert {
                setTitle(activity.getString(R.string.information))
                setMessage(activity.getString(R.string.information_dialog_text))
                positiveButton(R.string.to_the_guide) { getNavigationController()?.navigateToGuideDetailFragment(guideId, sku, false) }
                negativeButton(R.string.later) { d -> d.cancel() }
            }
            context?.runOnUiThread { alert.show() }
        }
    }
}
