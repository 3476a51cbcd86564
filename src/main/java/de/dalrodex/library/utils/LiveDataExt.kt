/*
 * LiveData helpers. map forwards to Transformations.map, and each zip merges two or three sources
 * through a MediatorLiveData.
 */
package de.dalrodex.library.utils

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.Transformations

fun <A, B> LiveData<A>.map(f: (A) -> B): LiveData<B> = Transformations.map(this) { f(it) }

/** Emits the current values of both sources whenever either emits. */
fun <A, B> LiveData<A>.zip(b: LiveData<B>): LiveData<Pair<A?, B?>> {
    val r = MediatorLiveData<Pair<A?, B?>>()
    val a = this
    // A source that has not emitted yet shows as null; if a emits 1 before b emits anything, the
    // result is (1, null).
    r.addSource(a) { r.value = Pair(a.value, b.value) }
    r.addSource(b) { r.value = Pair(a.value, b.value) }
    return r
}

/**
 * Works like the two-source zip: an emission from any source produces a triple of all three
 * current values.
 */
fun <A, B, C> LiveData<A>.zip(b: LiveData<B>, c: LiveData<C>): LiveData<Triple<A?, B?, C?>> {
    val r = MediatorLiveData<Triple<A?, B?, C?>>()
    val a = this
    r.addSource(a) { r.value = Triple(a.value, b.value, c.value) }
    r.addSource(b) { r.value = Triple(a.value, b.value, c.value) }
    r.addSource(c) { r.value = Triple(a.value, b.value, c.value) }
    return r
}
