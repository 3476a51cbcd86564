/*
 * Declares the GET endpoints that serve guides, tours and POIs, along with their rich content,
 * tour points and tour POIs. Every method returns LiveData<ApiResponse<…>>. That return type is
 * accepted only because RestClientObject registers LiveDataCallAdapterFactory, which wraps each
 * Call.
 */
package de.dalrodex.library.network

import android.arch.lifecycle.LiveData
import de.dalrodex.library.google.ApiResponse
import de.dalrodex.library.model.Guide
import de.dalrodex.library.model.Poi
import de.dalrodex.library.model.Point
import de.dalrodex.library.model.RichContent
import de.dalrodex.library.model.Tour
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface AmazonS3Api {

    @GET("guides")
    fun getGuides(): LiveData<ApiResponse<List<Guide>>>

    /**
     * Same path as getGuides; Retrofit appends the group value as a query parameter.
     */
    @GET("guides")
    fun getGuidesForGroup(@Query("group") group: String): LiveData<ApiResponse<List<Guide>>>

    @GET("guides/{id}")
    fun getGuide(@Path("id") guideId: Int): LiveData<ApiResponse<Guide>>

    @GET("guides/{id}/richcontent")
    fun getGuideRichContents(@Path("id") guideId: Int): LiveData<ApiResponse<List<RichContent>>>

    /**
     * Here private=true is fixed in the path template, so it is sent on every call and only the id
     * is substituted.
     */
    @GET("guides/{id}/richcontent?private=true")
    fun getGuideRichContentsWithPrivateData(@Path("id") guideId: Int): LiveData<ApiResponse<List<RichContent>>>

    @GET("guides/{id}/tours")
    fun getToursForGuide(@Path("id") guideId: Int): LiveData<ApiResponse<List<Tour>>>

    @GET("tours/{id}")
    fun getTour(@Path("id") tourId: Int): LiveData<ApiResponse<Tour>>

    @GET("tours/{id}/richcontent")
    fun getTourRichContents(@Path("id") tourId: Int): LiveData<ApiResponse<List<RichContent>>>

    @GET("tours/{id}/richcontent?private=true")
    fun getTourRichContentsWithPrivateData(@Path("id") tourId: Int): LiveData<ApiResponse<List<RichContent>>>

    @GET("tours/{id}/points")
    fun getTourPoints(@Path("id") tourId: Int): LiveData<ApiResponse<List<Point>>>

    @GET("tours/{id}/pois")
    fun getTourPois(@Path("id") tourId: Int): LiveData<ApiResponse<List<Poi>>>

    /**
     * POI ids are Long, while guide and tour ids are Int.
     */
    @GET("pois/{id}")
    fun getPoi(@Path("id") poiId: Long): LiveData<ApiResponse<Poi>>

    @GET("pois/{id}/richcontent")
    fun getPoiRichContents(@Path("id") poiId: Long): LiveData<ApiResponse<List<RichContent>>>
}
