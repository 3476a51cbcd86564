/*
 * Combines a Room source and a network call into one LiveData of Resource values. asLiveData
 * starts the flow once and returns the same result on every call. The first database value decides
 * the path. Without a fetch, database changes are emitted as success. With a fetch, they are
 * emitted as loading until the response arrives.
 */
package de.dalrodex.library.google

import android.annotation.SuppressLint
import android.arch.core.executor.ArchTaskExecutor
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData

/**
 * Loads from Room, fetches from the network when shouldFetch says so, stores the result on the
 * disk IO executor and then emits the database content again.
 */
@SuppressLint("RestrictedApi")
abstract class NetworkBoundResource<ResultType, RequestType> {
    private val result = MediatorLiveData<Resource<ResultType>>()
    private var started = false

    protected abstract fun saveCallResult(item: RequestType)
    protected abstract fun shouldFetch(data: ResultType?): Boolean
    protected abstract fun loadFromDb(): LiveData<ResultType>
    protected abstract fun createCall(): LiveData<ApiResponse<RequestType>>
    protected open fun processResponse(response: ApiResponse<RequestType>): RequestType? = response.body
    protected open fun saveLastDownloadedTimestamp() {}

    fun asLiveData(): LiveData<Resource<ResultType>> {
        if (!started) {
            started = true
            result.value = Resource.loading(null)
            val dbSource = loadFromDb()
            result.addSource(dbSource) { data ->
                result.removeSource(dbSource)
                // dbSource was removed just before, so this decision runs only for its first
                // value.
                if (shouldFetch(data)) fetchFromNetwork(dbSource)
                else result.addSource(dbSource) { result.value = Resource.success(it) }
            }
        }
        return result
    }

    private fun fetchFromNetwork(dbSource: LiveData<ResultType>) {
        val apiResponse = createCall()
        result.addSource(dbSource) { result.value = Resource.loading(it) }
        result.addSource(apiResponse) { response ->
            result.removeSource(apiResponse)
            result.removeSource(dbSource)
            // Only a 2xx response is stored; otherwise the database data is emitted with the error
            // message.
            if (response != null && response.isSuccessful) {
                val item = processResponse(response)
                ArchTaskExecutor.getInstance().executeOnDiskIO {
                    var error: String? = null
                    try {
                        // A null item from processResponse skips saving, but the timestamp is
                        // still saved; any exception becomes the error message.
                        if (item != null) saveCallResult(item)
                        saveLastDownloadedTimestamp()
                    } catch (e: Exception) {
                        error = e.message ?: e.toString()
                    }
                    ArchTaskExecutor.getInstance().postToMainThread {
                        // A new database load on the main thread, so the emitted data includes
                        // what was just saved, marked success or carrying the save error.
                        val fresh = loadFromDb()
                        result.addSource(fresh) {
                            result.value = if (error == null) Resource.success(it) else Resource.error(error, it)
                        }
                    }
                }
            } else {
                result.addSource(dbSource) { result.value = Resource.error(response?.errorMessage, it) }
            }
        }
    }
}
