/*
 * Lets service methods declare LiveData<ApiResponse<T>>. The factory checks each method's return
 * type and, when it matches, returns an adapter that wraps the Call in a LiveData. That LiveData
 * publishes the call's outcome, success or failure, as one ApiResponse value.
 */
package de.dalrodex.library.network

import android.arch.lifecycle.LiveData
import de.dalrodex.library.google.ApiResponse
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/** Adapts `LiveData<ApiResponse<T>>` service methods; the call starts when the LiveData first becomes active. */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try its other factories, which is how EternalApi's Call
        // return types still work.
        if (getRawType(returnType) != LiveData::class.java) return null
        val apiResponseType = getParameterUpperBound(0, returnType as ParameterizedType)
        // A raw LiveData, or a LiveData of anything but a parameterized ApiResponse, fails here
        // when the service method is first set up.
        require(getRawType(apiResponseType) == ApiResponse::class.java && apiResponseType is ParameterizedType) { "LiveData type must be ApiResponse<T>" }
        // The inner T is what the converter parses; for getGuides it is List<Guide>.
        return LiveDataCallAdapter<Any>(getParameterUpperBound(0, apiResponseType))
    }

    private class LiveDataCallAdapter<R>(private val responseType: Type) : CallAdapter<R, LiveData<ApiResponse<R>>> {

        override fun responseType(): Type = responseType

        override fun adapt(call: Call<R>): LiveData<ApiResponse<R>> = object : LiveData<ApiResponse<R>>() {
            private val started = AtomicBoolean(false)

            override fun onActive() {
                // onActive runs again whenever observers return after going inactive, but a Call
                // may run only once, so the flag lets just the first activation enqueue it.
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<R> {
                        // postValue can be called from any thread, so this works whatever executor
                        // delivers the callback.
                        override fun onResponse(call: Call<R>, response: Response<R>) = postValue(ApiResponse(response))

                        override fun onFailure(call: Call<R>, t: Throwable) = postValue(ApiResponse<R>(t))
                    })
                }
            }
        }
    }
}
