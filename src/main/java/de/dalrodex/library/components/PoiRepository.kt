/*
 * Loads a poi, its rich content and a tour's poi list, each as a NetworkBoundResource. Each load
 * supplies that class with a database query, a fetch rule, a network call and a save step. The
 * DAOs come from Application.DB, and the calls go to RestClientObject's client. The save steps
 * stamp the owning tour or poi id onto fetched rows before inserting them.
 */
package de.dalrodex.library.components

import android.arch.lifecycle.LiveData
import de.dalrodex.library.Application
import de.dalrodex.library.google.ApiResponse
import de.dalrodex.library.google.NetworkBoundResource
import de.dalrodex.library.google.Resource
import de.dalrodex.library.model.Poi
import de.dalrodex.library.model.PoiShorten
import de.dalrodex.library.model.RichContent
import de.dalrodex.library.network.RestClientObject

object PoiRepository {
    /**
     * The DAOs are looked up through getters on each access, so Application.DB must be set before
     * the first load, not when this object is created.
     */
    private val poiDao get() = Application.DB.poiDao()
    private val richContentDao get() = Application.DB.richContentDao()

    fun loadPoi(tourId: Int, poiId: Long): LiveData<Resource<Poi>> =
            object : NetworkBoundResource<Poi, Poi>() {
                override fun saveCallResult(item: Poi) {
                    item.tourId = tourId
                    poiDao.insert(item)
                }

                // A fetch is requested only when no poi with this id is stored.
                override fun shouldFetch(data: Poi?) = data == null
                override fun loadFromDb(): LiveData<Poi> = poiDao.load(poiId)
                override fun createCall(): LiveData<ApiResponse<Poi>> = RestClientObject.CLIENT_AMAZON_S3.getPoi(poiId)
            }.asLiveData()

    /** The rows are bound to the poi only, so they do not show up among the tour's own content. */
    fun loadPoiRichContent(tourId: Int, poiId: Long): LiveData<Resource<List<RichContent>>> =
            object : NetworkBoundResource<List<RichContent>, List<RichContent>>() {
                override fun saveCallResult(item: List<RichContent>) {
                    item.forEach {
                        it.poiId = poiId
                        TourRepository.fixNulls(it)
                    }
                    // Rows stored for this poi are deleted before the insert, so a fetch replaces
                    // its content rather than adding to it; fixNulls fills missing strings first.
                    richContentDao.deleteAllForPoi(poiId)
                    richContentDao.insert(*item.toTypedArray())
                }

                // Rich content is requested from the network on every load.
                override fun shouldFetch(data: List<RichContent>?) = true
                override fun loadFromDb(): LiveData<List<RichContent>> = richContentDao.loadAllForPoi(poiId)
                override fun createCall(): LiveData<ApiResponse<List<RichContent>>> = RestClientObject.CLIENT_AMAZON_S3.getPoiRichContents(poiId)
            }.asLiveData()

    fun loadPois(tourId: Int): LiveData<Resource<List<PoiShorten>>> =
            object : NetworkBoundResource<List<PoiShorten>, List<Poi>>() {
                override fun saveCallResult(item: List<Poi>) {
                    item.forEach { it.tourId = tourId }
                    poiDao.insert(*item.toTypedArray())
                }

                // Fetches when no pois are stored for the tour, whether the result is null or
                // empty; full Poi objects are saved, while the database side reads PoiShorten
                // rows.
                override fun shouldFetch(data: List<PoiShorten>?) = data == null || data.isEmpty()
                override fun loadFromDb(): LiveData<List<PoiShorten>> = poiDao.loadAll(tourId)
                override fun createCall(): LiveData<ApiResponse<List<Poi>>> = RestClientObject.CLIENT_AMAZON_S3.getTourPois(tourId)
            }.asLiveData()
}
