/*
 * Room queries for POIs, which have Long ids and belong to a tour through tourId: load, re-key or
 * delete a tour's POIs, fetch the POIs of several tours at once, and observe a summary list for
 * one tour.
 */
package de.dalrodex.library.database

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query

import de.dalrodex.library.model.Poi
import de.dalrodex.library.model.PoiShorten

@Dao
interface PoiDao : BaseDao<Poi> {

    @Query("SELECT MIN(id) FROM $t_poi")
    fun getMinId(): Long

    @Query("DELETE FROM $t_poi")
    fun deleteAll()

    @Query("DELETE FROM $t_poi WHERE tourId = :tourId")
    fun deleteByTourId(tourId: Int)

    @Query("SELECT * FROM $t_poi WHERE id = :poiId")
    fun load(poiId: Long): LiveData<Poi>

    @Query("SELECT * FROM $t_poi WHERE id IN (:poiIds)")
    fun load(poiIds: List<Long>): List<Poi>

    /**
     * The Point and RichContent DAOs have the same update, so re-keying a tour's children takes
     * one call on each.
     */
    @Query("UPDATE $t_poi SET tourId = :newTourId WHERE tourId = :oldTourId")
    fun updateTourId(newTourId: Int, oldTourId: Int)

    /**
     * An empty id list matches no rows.
     */
    @Query("SELECT * FROM $t_poi WHERE tourId IN (:tourIds)")
    fun loadCustomListByTourIds(tourIds: List<Int>): List<Poi>

    @Query("SELECT id, name, category, imageLocalPath, createdAt , point, tourId FROM $t_poi WHERE tourId = :tourId")
    fun loadAll(tourId: Int): LiveData<List<PoiShorten>>

}
