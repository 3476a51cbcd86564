/*
 * Supplies guide lists, single guides and their rich content as LiveData of Resource. Each is
 * built from a NetworkBoundResource that reads from the database DAOs and decides whether to
 * download from the remote client. Downloaded guides get a type derived from their tags and an
 * element count before they are stored. Guide lists are cached per group, and FetchStrategy
 * records when each list type was last downloaded, so it can decide when a refresh is due.
 */
package de.dalrodex.library.components

import android.arch.lifecycle.LiveData
import de.dalrodex.library.Application
import de.dalrodex.library.google.ApiResponse
import de.dalrodex.library.google.NetworkBoundResource
import de.dalrodex.library.google.Resource
import de.dalrodex.library.livedata.BillingPriceLiveData
import de.dalrodex.library.model.Guide
import de.dalrodex.library.model.GuideShorten
import de.dalrodex.library.model.RichContent
import de.dalrodex.library.network.RestClientObject
import de.dalrodex.library.network.enums.GuideType
import de.dalrodex.library.utils.FetchStrategy
import unnamed.Constants

object GuideRepository  {

    private val guideDao = Application.DB.guideDao()
    private val richContentDao = Application.DB.richContentDao()


    fun loadGuides(group:String): LiveData<Resource<List<GuideShorten>>> {
        // The anniversary group has its own last-download record, and every other group, including
        // a blank one, shares the ALL_GUIDES record.
        val fetchType = if (group == Constants.ANNIVERSARY_GUIDES_GROUP) FetchStrategy.ModelType.ALL_ANNIVERSARY_GUIDES else  FetchStrategy.ModelType.ALL_GUIDES
        return object : NetworkBoundResource<List<GuideShorten>, List<Guide>>() {

              override fun saveCallResult(item: List<Guide>) {
                  // The group's previously cached guides are cleared before the fresh list is
                  // stored, so its guides no longer in the response disappear; other groups and
                  // single guides stay.
                  guideDao.deleteAllOfGroup(group)
                  // Tags each guide with the requested group, so that loadFromDb, which queries by
                  // group, finds these guides again.
                  item.forEach {
                      it.clientGroup = group
                  }
                  guideDao.insert(*item.toTypedArray())
              }

              override fun shouldFetch(data: List<GuideShorten>?): Boolean {
                  // Downloads when the group has no cached guides, or when FetchStrategy reports
                  // that this list type is due.
                  return data == null || data.isEmpty() || FetchStrategy.shouldFetch(fetchType)
              }

              /**
               * Gives each guide its type and element count. A null body yields null, and then
               * nothing is processed.
               */
              override fun processResponse(response: ApiResponse<List<Guide>>): List<Guide>?{
                  val responseResults = response.body
                  responseResults?.forEach {
                     processDownloadedGuide(it)
                  }
                  return  responseResults
              }

              override fun loadFromDb(): LiveData<List<GuideShorten>> {
                  return guideDao.loadAllOrderedByName(group)
              }

              override fun createCall(): LiveData<ApiResponse<List<Guide>>> {
                  // A blank group fetches the full guide list rather than one group's list.
                  return if(group.isNotBlank()) RestClientObject.CLIENT_AMAZON_S3.getGuidesForGroup(group) else RestClientObject.CLIENT_AMAZON_S3.getGuides()
              }

              override fun saveLastDownloadedTimestamp() {
                  // Stores the success under the fetch type, which FetchStrategy.shouldFetch
                  // consults on later loads.
                  FetchStrategy.setLastSuccessDownload(fetchType)
              }
          }.asLiveData()
    }

    fun loadGuide(guideId: Int): LiveData<Resource<Guide>> {
       return object : NetworkBoundResource<Guide, Guide>() {

             override fun saveCallResult(item: Guide) {
                 processDownloadedGuide(item)
                 guideDao.insert(item)
             }

             override fun loadFromDb(): LiveData<Guide> {
                 return guideDao.load(guideId )
             }

             override fun createCall(): LiveData<ApiResponse<Guide>> {
                 return RestClientObject.CLIENT_AMAZON_S3.getGuide(guideId)
             }

             /**
              * A single guide is downloaded only when it is absent from the database, so a cached
              * guide is not refreshed through this path.
              */
             override fun shouldFetch(data: Guide?): Boolean {
                 return data == null
             }
         }.asLiveData()
    }

    fun loadGuideRichContent(guideId: Int, loadPrivateData:Boolean): LiveData<Resource<List<RichContent>>> {
            return object : NetworkBoundResource<List<RichContent>, List<RichContent>>() {
                override fun saveCallResult(item: List<RichContent>) {
                    // Ties each item to the requested guide and replaces a null text, imagekey or
                    // caption with an empty string before storage.
                    item.onEach {
                        it.guideId = guideId
                        if(it.text == null){
                            it.text = ""
                        }
                        if(it.imagekey == null){
                            it.imagekey = ""
                        }
                        if(it.caption == null){
                            it.caption = ""
                        }
                    }
                    // The guide's old content is deleted first, so items missing from the new
                    // response do not remain.
                    richContentDao.deleteAllForGuide(guideId)
                    richContentDao.insert(*item.toTypedArray())
                }

                override fun shouldFetch(data: List<RichContent>?): Boolean {
                    // Rich content is downloaded on every load, even when cached rows exist.
                    return true
                }

                override fun loadFromDb(): LiveData<List<RichContent>> {
                    return richContentDao.loadAllForGuide(guideId)
                }

                override fun createCall(): LiveData<ApiResponse<List<RichContent>>> {
                    // loadPrivateData chooses the endpoint that includes private data. Both
                    // endpoints save into the same guide's rows.
                    return if(loadPrivateData)RestClientObject.CLIENT_AMAZON_S3.getGuideRichContentsWithPrivateData(guideId) else RestClientObject.CLIENT_AMAZON_S3.getGuideRichContents(guideId)
                }
            }.asLiveData()
    }

    private fun processDownloadedGuide(guide: Guide): Guide {
        guide.type = GuideType.getTypeFromTags(guide.tags)
        // For example, a guide with three elementIds gets elementsNr 3.
        guide.elementsNr = guide.elementIds.size
        return guide
    }

    /**
     * Builds a new BillingPriceLiveData for the SKU on each call, with no caching here.
     */
    fun loadPriceLiveData(sku: String): BillingPriceLiveData{
        return BillingPriceLiveData(sku)
    }
}
