/*
 * Lazily builds one Retrofit instance that both service interfaces share, on top of one
 * OkHttpClient that is also handed out for direct requests. The base URL comes from a string
 * resource, so the app context must be available by the time the first client is created.
 */
package de.dalrodex.library.network

import android.os.Handler
import android.os.Looper
import com.squareup.moshi.Moshi
import de.dalrodex.library.R
import de.dalrodex.library.getAppContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object RestClientObject {

    private val httpClient: OkHttpClient by lazy { OkHttpClient() }

    // Call callbacks arrive on the main thread, as Retrofit does on a device.
    private val retrofit: Retrofit by lazy {
        val mainHandler = Handler(Looper.getMainLooper())
        Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(httpClient)
                .callbackExecutor { mainHandler.post(it) }
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .build()
    }

    val CLIENT_AMAZON_S3: AmazonS3Api by lazy { retrofit.create(AmazonS3Api::class.java) }

    val CLIENT_ETERNAL: EternalApi by lazy { retrofit.create(EternalApi::class.java) }

    fun getHttpClientSimple(): OkHttpClient = httpClient

    /**
     * The value must end in a slash: Retrofit rejects a base URL path without one, and
     * MediaStorage appends images/ to it directly.
     */
    fun baseUrl(): String = getAppContext().getString(R.string.api_base_url)
}
