/*
 * Reads and writes app settings through two shared-preferences files, both opened from the
 * application context that BaseApp supplies. Login name, password and voucher collection ids go to
 * the persistent file. Per-model last-download timestamps go to the other file. The id list is
 * stored as a JSON string produced by Moshi.
 */
package de.dalrodex.library.utils

import android.content.Context

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import cz.jalmevel.BaseApp

import java.util.Date

object ConfigUtils {
    val PREFS_FILENAME = "cz.jalmevel.Rother.PREFERENCES"
    val PREFS_FILENAME_PERSISTENT = "cz.jalmevel.Rother.PREFERENCES_PERSISTENT"

    val USERNAME = "username"
    val PASSWORD = "password"
    val VOUCHER_COLLECTION_IDS = "voucher_collections_ids"

    var moshi = Moshi.Builder().build()

    fun setUserName(value: String) {
        BaseApp.getContext().getSharedPreferences(PREFS_FILENAME_PERSISTENT, Context.MODE_PRIVATE).edit().putString(USERNAME, value).apply()
    }

    fun getUserName(): String? {
        return BaseApp.getContext().getSharedPreferences(PREFS_FILENAME_PERSISTENT, Context.MODE_PRIVATE).getString(USERNAME, null)
    }

    fun setPassword(value: String) {
        BaseApp.getContext().getSharedPreferences(PREFS_FILENAME_PERSISTENT, Context.MODE_PRIVATE).edit().putString(PASSWORD, value).apply()
    }

    fun getPassword(): String? {
        return BaseApp.getContext().getSharedPreferences(PREFS_FILENAME_PERSISTENT, Context.MODE_PRIVATE).getString(PASSWORD, null)
    }

    fun setVouchersCollectionIds(list: List<Int>) {
        BaseApp.getContext().getSharedPreferences(PREFS_FILENAME_PERSISTENT, Context.MODE_PRIVATE).edit().putString(VOUCHER_COLLECTION_IDS, getListAsJson(list)).apply()
    }

    fun getVouchersCollectionIds(): List<Int> {
        // A missing key yields the default "", so the blank check below returns an empty list
        // without calling Moshi.
        val json: String = BaseApp.getContext().getSharedPreferences(PREFS_FILENAME_PERSISTENT, Context.MODE_PRIVATE).getString(VOUCHER_COLLECTION_IDS, "")!!
        if (json.isBlank()) {
            return mutableListOf()
        }

        return getJsonAsList(json)
    }

    fun getLastSuccessDownloadTime(type: FetchStrategy.ModelType): Long {
        // getKey can give null for a type. Then no preference is read and 0L is returned, as it
        // also is for a key never written.
        FetchStrategy.getKey(type)?.let {
            return BaseApp.getContext().getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE).getLong(it, 0L)
        }
        return 0L
    }

    /**
     * Defaults to the current time in epoch milliseconds.
     */
    fun setLastSuccessDownload(type: FetchStrategy.ModelType, time: Long = Date().time) {
        FetchStrategy.getKey(type)?.let {
            val editor = BaseApp.getContext().getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE).edit()
            editor.putLong(it, time)
            editor.apply()
        }
    }

    fun deleteAll() {
        // Clears only the timestamp file, so credentials and voucher ids survive. commit writes
        // synchronously, unlike the apply calls above.
        BaseApp.getContext().getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE).edit().clear().commit()
    }

    private inline fun <reified T> getListAsJson(list: List<T>): String {
        // The reified T lets T::class.java be read at runtime. For Int this builds a
        // list-of-Integer type for the Moshi adapter.
        val listType = Types.newParameterizedType(MutableList::class.java, T::class.java)
        // If no adapter is built, "" is stored, and getVouchersCollectionIds reads that back as an
        // empty list.
        return moshi.adapter<List<T>>(listType)?.toJson(list) ?: ""
    }

    private inline fun <reified T> getJsonAsList(json: String): List<T> {
        if (json.isBlank()) {
            return mutableListOf()
        }
        val listType = Types.newParameterizedType(MutableList::class.java, T::class.java)
        return moshi.adapter<List<T>>(listType)?.fromJson(json) ?: mutableListOf()
    }
}
