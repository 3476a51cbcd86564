/*
 * Holds the LiveData streams that screens observe for the guide list, one guide's detail and
 * price, the user's guides and custom tours. The guide and tour lists come from GuideRepository
 * and TourRepository. Each derived stream zips them with purchases or search text and maps the
 * result into a container object. Detail streams follow the guideId and guideSku inputs: the
 * setters push new values, and switchMapRefreshable swaps in a fresh repository load. Most streams
 * are lazy and load only when first accessed; customTours is the exception and starts loading as
 * soon as the view model is created.
 */
package de.dalrodex.library.components

import android.arch.core.util.Function
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import de.dalrodex.library.Application
import de.dalrodex.library.R
import de.dalrodex.library.experimental.CustomToursContainer
import de.dalrodex.library.experimental.GuideDetailContainer
import de.dalrodex.library.experimental.GuidesContainer
import de.dalrodex.library.experimental.MyGuidesContainer
import de.dalrodex.library.getAppContext
import de.dalrodex.library.google.AbsentLiveData
import de.dalrodex.library.google.Resource
import de.dalrodex.library.livedata.AppLiveData
import de.dalrodex.library.livedata.CustomTransformations
import de.dalrodex.library.model.Guide
import de.dalrodex.library.model.GuideShorten
import de.dalrodex.library.model.RichContent
import de.dalrodex.library.model.TourShorten
import de.dalrodex.library.utils.map
import de.dalrodex.library.utils.zip

class GuideViewModel : ViewModel() {
    private var loadPrivateData = false
    /**
     * Read only once, when guides is first accessed, so changing it afterwards does not reload the
     * list.
     */
    var guideGroup = getAppContext().getString(R.string.api_group)
    private val guides: LiveData<Resource<List<GuideShorten>>> by lazy { GuideRepository.loadGuides(guideGroup) }
    internal val guideId = MutableLiveData<Int>()
    private var guideSku = MutableLiveData<String>()
    val allGuides: LiveData<GuidesContainer> by lazy {
        guides.zip(AppLiveData.purchasesLiveData, guidesSearchText).map { GuidesContainer(it) }
    }
    val guide: LiveData<Resource<Guide>> by lazy {
        // An id of 0 gives an absent stream instead of a load, so 0 acts as no selection.
        CustomTransformations.switchMapRefreshable(guideId, Function<Int, LiveData<Resource<Guide>>> { input ->
            if (input != 0) GuideRepository.loadGuide(input) else AbsentLiveData.create()
        })
    }
    val guideRichContent: LiveData<Resource<List<RichContent>>> by lazy {
        // loadPrivateData is read only when the id switches, so setLoadWithPrivateData must be
        // called before setGuideId to take effect.
        CustomTransformations.switchMapRefreshable(guideId, Function<Int, LiveData<Resource<List<RichContent>>>> { input ->
            if (input != 0) GuideRepository.loadGuideRichContent(input, loadPrivateData) else AbsentLiveData.create()
        })
    }
    val guidePriceLiveData: LiveData<String> by lazy {
        CustomTransformations.switchMapRefreshable(guideSku, Function<String, LiveData<String>> { sku ->
            GuideRepository.loadPriceLiveData(sku)
        })
    }
    val guideDetail: LiveData<GuideDetailContainer> by lazy {
        guide.zip(guideRichContent, guidePriceLiveData).map { GuideDetailContainer(it) }
    }
    val myGuides: LiveData<MyGuidesContainer> by lazy {
        guides.zip(AppLiveData.purchasesLiveData).map { MyGuidesContainer(it) }
    }
    val guidesSearchText: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val customToursContainer: LiveData<CustomToursContainer> by lazy {
        customTours.zip(guides, AppLiveData.purchasesLiveData).map { CustomToursContainer(it) }
    }

    var customTours: LiveData<Resource<List<TourShorten>>> = TourRepository.loadCustomTours()


    /**
     * Always publishes the id globally. It re-triggers the loads only when the id differs or force
     * is true, for example to reload the same guide after changing loadPrivateData.
     */
    fun setGuideId(newGuideId: Int, force: Boolean = false) {
        Application.globalViewModel.actualGuideId.setValue(newGuideId)
        if (guideId.value != newGuideId || force) {
            guideId.value = newGuideId
        }
    }

    fun setLoadWithPrivateData(loadPrivateData: Boolean) {
        this.loadPrivateData = loadPrivateData
    }

    fun setGuideSku(sku: String) {
        if (guideSku.value != sku) {
            guideSku.value = sku
        }
    }

    fun setSearchText(searchText: String) {
        if (guidesSearchText.value != searchText) {
            guidesSearchText.value = searchText
        }
    }
}
