/*
 * Declares plain Retrofit Call endpoints: two voucher POSTs, plus the tour, point, POI and private
 * rich-content reads that the download helpers run synchronously through fetchBody. These go
 * through Retrofit's built-in Call adapter, not the LiveData one.
 */
package de.dalrodex.library.network

import de.dalrodex.library.model.Poi
import de.dalrodex.library.model.Point
import de.dalrodex.library.model.RichContent
import de.dalrodex.library.model.Tour
import de.dalrodex.library.model.ValidateResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface EternalApi {

    /**
     * The POST has no body; code and userId both travel in the URL query string.
     */
    @POST("vouchers/validate")
    fun validateVoucher(@Query("code") code: String, @Query("userId") userId: String): Call<ValidateResponse>

    @POST("vouchers/remove")
    fun removeVoucher(@Query("code") code: String, @Query("userId") userId: String): Call<Any>

    @GET("guides/{id}/tours")
    fun getToursForGuide(@Path("id") guideId: Int): Call<List<Tour>>

    @GET("tours/{id}/points")
    fun getTourPoints(@Path("id") tourId: Int): Call<List<Point>>

    @GET("tours/{id}/pois")
    fun getTourPois(@Path("id") tourId: Int): Call<List<Poi>>

    @GET("tours/{id}/richcontent?private=true")
    fun getTourRichContentsWithPrivateData(@Path("id") tourId: Int): Call<List<RichContent>>

    @GET("guides/{id}/richcontent?private=true")
    fun getGuideRichContentsWithPrivateData(@Path("id") guideId: Int): Call<List<RichContent>>
}
