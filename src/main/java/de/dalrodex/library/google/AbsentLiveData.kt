/*
 * Supplies a LiveData whose single value, posted to the main thread on construction, is null.
 */
package de.dalrodex.library.google

import android.arch.lifecycle.LiveData

/** A LiveData that holds null. */
class AbsentLiveData<T> private constructor() : LiveData<T>() {
    init {
        postValue(null)
    }

    companion object {
        @JvmStatic fun <T> create(): LiveData<T> = AbsentLiveData()
    }
}
