/*
 * Loads a guide's tours, a single tour, a tour's rich content and its route points as
 * NetworkBoundResources. The DAOs are taken from Application.DB on each access, and the calls go
 * to RestClientObject's client. Fetched rows get the owning guide or tour id before they are
 * stored. Rich content and points replace the tour's stored rows, while tours are inserted without
 * deleting any. Custom tours come only from the database; the object also reads tag values and
 * fills missing rich content strings, which PoiRepository reuses.
 */
package de.dalrodex.library.components

import android.arch.lifecycle.LiveData
import de.dalrodex.library.Application
import de.dalrodex.library.google.ApiResponse
import de.dalrodex.library.google.NetworkBoundResource
import de.dalrodex.library.google.Resource
import de.dalrodex.library.model.Point
import de.dalrodex.library.model.RichContent
import de.dalrodex.library.model.Tour
import de.dalrodex.library.model.TourShorten
import de.dalrodex.library.network.RestClientObject
import de.dalrodex.library.utils.map

object TourRepository {
    private val tourDao get() = Application.DB.tourDao()
    private val richContentDao get() = Application.DB.richContentDao()
    private val pointDao get() = Application.DB.pointDao()

    fun loadToursForGuide(guideId: Int): LiveData<Resource<List<TourShorten>>> =
            object : NetworkBoundResource<List<TourShorten>, List<Tour>>() {
                override fun saveCallResult(item: List<Tour>) {
                    item.forEach { it.guideId = guideId }
                    tourDao.insert(*item.toTypedArray())
                }

                // The tour list is requested on every load.
                override fun shouldFetch(data: List<TourShorten>?) = true
                override fun loadFromDb() = tourDao.loadAll(guideId)
                override fun createCall(): LiveData<ApiResponse<List<Tour>>> = RestClientObject.CLIENT_AMAZON_S3.getToursForGuide(guideId)
            }.asLiveData()

    fun loadTour(tourId: Int): LiveData<Resource<Tour>> =
            object : NetworkBoundResource<Tour, Tour>() {
                override fun saveCallResult(item: Tour) = tourDao.insert(item)
                override fun shouldFetch(data: Tour?) = data == null

                // An unchecked cast: the DAO's LiveData is treated as LiveData<Tour>, which holds
                // only if it emits Tour values.
                @Suppress("UNCHECKED_CAST")
                override fun loadFromDb() = tourDao.load(tourId) as LiveData<Tour>

                override fun createCall(): LiveData<ApiResponse<Tour>> = RestClientObject.CLIENT_AMAZON_S3.getTour(tourId)
            }.asLiveData()

    fun loadTourRichContent(tourId: Int, loadPrivateData: Boolean): LiveData<Resource<List<RichContent>>> =
            object : NetworkBoundResource<List<RichContent>, List<RichContent>>() {
                override fun saveCallResult(item: List<RichContent>) {
                    item.forEach {
                        it.tourId = tourId
                        fixNulls(it)
                    }
                    richContentDao.deleteAllForTour(tourId)
                    richContentDao.insert(*item.toTypedArray())
                }

                override fun shouldFetch(data: List<RichContent>?) = true
                override fun loadFromDb() = richContentDao.loadAllForTour(tourId)
                // loadPrivateData is fixed for each loadTourRichContent call and picks the
                // endpoint that includes private data.
                override fun createCall(): LiveData<ApiResponse<List<RichContent>>> =
                        if (loadPrivateData) RestClientObject.CLIENT_AMAZON_S3.getTourRichContentsWithPrivateData(tourId)
                        else RestClientObject.CLIENT_AMAZON_S3.getTourRichContents(tourId)
            }.asLiveData()

    fun loadPoints(tourId: Int): LiveData<Resource<List<Point>>> =
            object : NetworkBoundResource<List<Point>, List<Point>>() {
                override fun saveCallResult(item: List<Point>) {
                    // ids are generated locally so points of different tours never clash
                    item.forEach { it.id = 0; it.tourId = tourId }
                    // The tour's stored points are deleted first, so a fetch replaces them;
                    // shouldFetch asks for one only when none are stored.
                    pointDao.deleteAllPointsForTour(tourId)
                    pointDao.insert(*item.toTypedArray())
                }

                override fun shouldFetch(data: List<Point>?) = data == null || data.isEmpty()
                override fun loadFromDb() = pointDao.loadAll(tourId)
                override fun createCall(): LiveData<ApiResponse<List<Point>>> = RestClientObject.CLIENT_AMAZON_S3.getTourPoints(tourId)
            }.asLiveData()

    /**
     * No network call is made: each emission of the custom-tour query is wrapped as
     * Resource.success.
     */
    fun loadCustomTours(): LiveData<Resource<List<TourShorten>>> = tourDao.loadCustom().map { Resource.success(it) }

    fun getExposition(tags: List<String>?): String? = tagValue(tags, "@exposition/")

    fun getAvalanche(tags: List<String>?): String? = tagValue(tags, "@avalanche/")

    private fun tagValue(tags: List<String>?, prefix: String): String? =
            tags?.firstOrNull { it.startsWith(prefix) }?.substringAfter(prefix)

    /** JSON may omit these; the columns are NOT NULL. */
    internal fun fixNulls(rc: RichContent) {
        rc.text = nn(rc.text)
        rc.imagekey = nn(rc.imagekey)
        rc.caption = nn(rc.caption)
        // status defaults to "PUBLIC"; the other four fields default to an empty string.
        rc.status = nn(rc.status, "PUBLIC")
        rc.type = nn(rc.type)
    }

    /**
     * Returns s, or default when s is null.
     */
    private fun nn(s: String?, default: String = ""): String = s ?: default
}
