/*
 * Room queries for rich content rows, which belong to a guide, a tour or a POI through guideId,
 * tourId and poiId. They observe or delete rows for one owner, re-key a tour's rows, and fetch the
 * rows of several tours and POIs in one query.
 */
package de.dalrodex.library.database

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query

import de.dalrodex.library.model.RichContent

@Dao
interface RichContentDao : BaseDao<RichContent> {

    @Query("DELETE FROM $t_richContent WHERE guideId = :guideId")
    fun deleteAllForGuide(guideId: Int)

    @Query("DELETE FROM $t_richContent")
    fun deleteAll()

    /**
     * By default only the tour's non-photo rows are deleted; pass true to delete its photo content
     * instead.
     */
    @Query("DELETE FROM $t_richContent WHERE tourId = :tourId AND isPhotoContent = :isPhotoContent")
    fun deleteAllForTour(tourId: Int, isPhotoContent: Boolean = false)

    @Query("DELETE FROM $t_richContent WHERE poiId = :poiId")
    fun deleteAllForPoi(poiId: Long)

    @Query("DELETE FROM $t_richContent WHERE poiId IN (:poiIds)")
    fun deleteByPoisId(poiIds: List<Long>)

    @Query("SELECT * FROM $t_richContent WHERE guideId = :guideId")
    fun loadAllForGuide(guideId: Int): LiveData<List<RichContent>>

    @Query("SELECT * FROM $t_richContent WHERE tourId = :tourId")
    fun loadAllForTour(tourId: Int): LiveData<List<RichContent>>

    /**
     * Unlike deleteAllForTour, this re-keys photo and non-photo rows alike.
     */
    @Query("UPDATE $t_richContent SET tourId = :newTourId WHERE tourId = :oldTourId")
    fun updateTourId(newTourId: Int, oldTourId: Int)

    @Query("SELECT * FROM $t_richContent WHERE poiId = :poiId")
    fun loadAllForPoi(poiId: Long): LiveData<List<RichContent>>

    /**
     * A row that matches either list is returned once; an empty list in one position just drops
     * that condition.
     */
    @Query("SELECT * FROM $t_richContent WHERE tourId IN (:tourIds) OR poiId IN (:poiIds)")
    fun loadCustomListByTourIds(tourIds: List<Int>, poiIds: List<Long>): List<RichContent>

}
