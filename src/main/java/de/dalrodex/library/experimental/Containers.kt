/*
 * Wraps LiveData results for screens as IDataContainer objects, each exposing its resources,
 * derived data, hasData and isLoading. hasData requires non-null data in each resource a container
 * checks; isLoading is true when any checked resource has LOADING status. The guide containers
 * also decide which guides count as bought, from purchased skus and voucher collection ids.
 */
package de.dalrodex.library.experimental

import de.dalrodex.library.google.Resource
import de.dalrodex.library.google.Status
import de.dalrodex.library.model.Guide
import de.dalrodex.library.model.GuideShorten
import de.dalrodex.library.model.Poi
import de.dalrodex.library.model.RichContent
import de.dalrodex.library.model.Tour
import de.dalrodex.library.model.TourShorten
import de.dalrodex.library.utils.ConfigUtils

/**
 * A null resource gives a null status, which never equals LOADING, so null resources count as not
 * loading.
 */
private fun loading(vararg r: Resource<*>?) = r.any { it?.status == Status.LOADING }

/** Bought = its sku is among the purchased skus or its id was unlocked by a voucher. */
private fun bought(guide: GuideShorten, skus: List<String>?, voucherIds: List<Int>) =
        (guide.androidSku != null && skus?.contains(guide.androidSku!!) == true) || guide.id in voucherIds

class GuidesContainer(t: Triple<Resource<List<GuideShorten>>?, List<String>?, String?>) : IDataContainer {
    val resource = t.first
    private val skus = t.second
    /**
     * Voucher ids are read once, when the container is built.
     */
    private val voucherIds = ConfigUtils.getVouchersCollectionIds()
    /**
     * With a null or blank search text every guide passes; otherwise only names containing the
     * trimmed text, ignoring case, pass; for example, " alp" matches "Alps".
     */
    val guides: List<GuideShorten> = (resource?.data ?: emptyList()).filter {
        t.third.isNullOrBlank() || it.name.contains(t.third!!.trim(), ignoreCase = true)
    }

    fun isBought(guide: GuideShorten) = bought(guide, skus, voucherIds)
    override fun hasData() = resource?.data != null
    override fun isLoading() = loading(resource)
}

class MyGuidesContainer(p: Pair<Resource<List<GuideShorten>>?, List<String>?>) : IDataContainer {
    val resource = p.first
    private val voucherIds = ConfigUtils.getVouchersCollectionIds()
    /**
     * Keeps only guides whose sku was purchased or whose id was unlocked by a voucher.
     */
    val guides: List<GuideShorten> = (resource?.data ?: emptyList()).filter { bought(it, p.second, voucherIds) }
    override fun hasData() = resource?.data != null
    override fun isLoading() = loading(resource)
}

class CustomToursContainer(t: Triple<Resource<List<TourShorten>>?, Resource<List<GuideShorten>>?, List<String>?>) : IDataContainer {
    val resource = t.first
    /**
     * Only the first element of the triple is used; the guide resource and the skus are not read.
     */
    val tours: List<TourShorten> = resource?.data ?: emptyList()
    override fun hasData() = resource?.data != null
    override fun isLoading() = loading(resource)
}

class GuideDetailContainer(t: Triple<Resource<Guide>?, Resource<List<RichContent>>?, String?>) : IDataContainer {
    val guideResource = t.first
    val richContentResource = t.second
    val guide: Guide? = guideResource?.data
    val richContent: List<RichContent>? = richContentResource?.data
    val price: String? = t.third
    /**
     * Both the guide and its rich content must be present; price is carried along unchanged.
     */
    override fun hasData() = guide != null && richContent != null
    override fun isLoading() = loading(guideResource, richContentResource)
}

class TourDetailContainer(p: Pair<Resource<Tour>?, Resource<List<RichContent>>?>) : IDataContainer {
    val tourResource = p.first
    val richContentResource = p.second
    val tour: Tour? = tourResource?.data
    val richContent: List<RichContent>? = richContentResource?.data
    override fun hasData() = tour != null && richContent != null
    override fun isLoading() = loading(tourResource, richContentResource)
}

class ToursContainer(val resource: Resource<List<TourShorten>>?) : IDataContainer {
    val tours: List<TourShorten> = resource?.data ?: emptyList()
    override fun hasData() = resource?.data != null
    override fun isLoading() = loading(resource)
}

class PoiContainer(p: Pair<Resource<Poi>?, Resource<List<RichContent>>?>) : IDataContainer {
    val poiResource = p.first
    val richContentResource = p.second
    val poi: Poi? = poiResource?.data
    val richContent: List<RichContent>? = richContentResource?.data
    override fun hasData() = poi != null && richContent != null
    override fun isLoading() = loading(poiResource, richContentResource)
}
