/*
 * Turns a trigger LiveData into a LiveData that follows whichever source func last returned.
 */
package de.dalrodex.library.livedata

import android.arch.core.util.Function
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.Observer

object CustomTransformations {
    /** Like Transformations.switchMap, but a trigger emitting an equal value again reloads. */
    @JvmStatic
    fun <X, Y> switchMapRefreshable(trigger: LiveData<X>, func: Function<X, LiveData<Y>>): LiveData<Y> {
        val result = MediatorLiveData<Y>()
        result.addSource(trigger, object : Observer<X> {
            var source: LiveData<Y>? = null
            override fun onChanged(t: X?) {
                @Suppress("UNCHECKED_CAST")
                val newSource: LiveData<Y>? = func.apply(t as X)
                // The old source is removed first, so its later values no longer reach result; a
                // null from func leaves result without a source until the next trigger.
                source?.let { result.removeSource(it) }
                source = newSource
                newSource?.let { s -> result.addSource(s) { result.value = it } }
            }
        })
        return result
    }
}
