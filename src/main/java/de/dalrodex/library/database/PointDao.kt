/*
 * Room queries for track points grouped by tourId: observe one tour's points, fetch the points of
 * several tours at once, and re-key or delete them.
 */
package de.dalrodex.library.database

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query

import de.dalrodex.library.model.Point

@Dao
interface PointDao : BaseDao<Point> {

    @Query("DELETE FROM $t_point")
    fun deleteAll()

    @Query("DELETE FROM $t_point WHERE tourId = :tourId")
    fun deleteAllPointsForTour(tourId: Int)

    /**
     * Same statement as deleteAllPointsForTour, but it takes a Long tour id.
     */
    @Query("DELETE FROM $t_point WHERE tourId = :tourId")
    fun deleteByTourId(tourId: Long)

    @Query("UPDATE $t_point SET tourId = :newTourId WHERE tourId = :oldTourId")
    fun updateTourId(newTourId: Int, oldTourId: Int)

    /**
     * There is no ORDER BY, so the points come in whatever order SQLite returns.
     */
    @Query("SELECT * FROM $t_point WHERE tourId = :tourId")
    fun loadAll(tourId: Int): LiveData<List<Point>>

    @Query("SELECT * FROM $t_point WHERE tourId IN (:tourIds)")
    fun loadCustomListByTourIds(tourIds: List<Int>): List<Point>

}
