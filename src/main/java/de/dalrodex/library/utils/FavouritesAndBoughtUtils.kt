/*
 * Stores favourite tour ids as strings in a set in the persistent preferences file. Each change
 * builds a new set from the current one and writes it with a synchronous commit. Adding an id that
 * is already present, or removing one that is absent, leaves the set as it was.
 */
package de.dalrodex.library.utils

import android.content.Context
import cz.jalmevel.BaseApp

/** Favourite tours, kept as ids in SharedPreferences. */
object FavouritesAndBoughtUtils {
    private const val FAVOURITE_TOURS = "favourite_tours"

    private fun prefs() = BaseApp.getContext().getSharedPreferences(ConfigUtils.PREFS_FILENAME_PERSISTENT, Context.MODE_PRIVATE)
    /**
     * A new set is built for each write because the set returned by getStringSet must not be
     * modified.
     */
    private fun favourites(): Set<String> = prefs().getStringSet(FAVOURITE_TOURS, null) ?: emptySet()

    fun isFavouriteTour(tourId: Int) = tourId.toString() in favourites()

    fun addTourToFavourites(tourId: Int) {
        prefs().edit().putStringSet(FAVOURITE_TOURS, favourites() + tourId.toString()).commit()
    }

    fun deleteTourFromFavourites(tourId: Int) {
        prefs().edit().putStringSet(FAVOURITE_TOURS, favourites() - tourId.toString()).commit()
    }
}
