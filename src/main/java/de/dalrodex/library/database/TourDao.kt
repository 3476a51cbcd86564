/*
 * Room queries for tours: observe one tour, or summary lists for a guide or of custom tours; fetch
 * custom tours in full; delete tours by guide or by id; and swap a tour's id while flagging it as
 * uploaded.
 */
package de.dalrodex.library.database

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query

import de.dalrodex.library.model.Tour
import de.dalrodex.library.model.TourShorten

@Dao
interface TourDao : BaseDao<Tour> {

    @Query("SELECT MIN(id) FROM $t_tour")
    fun getMinId(): Int

    @Query("DELETE FROM $t_tour")
    fun deleteAll()

    @Query("DELETE FROM $t_tour WHERE guideId = :guideId")
    fun deleteAllToursForGuide(guideId: Int)

    @Query("DELETE FROM $t_tour WHERE id = :tourId")
    fun deleteTourById(tourId: Int)

    @Query("SELECT * FROM $t_tour WHERE id = :tourId")
    fun load(tourId: Int): LiveData<Tour?>

    @Query("SELECT * FROM $t_tour WHERE id = :tourId")
    fun loadSync(tourId: Int): Tour?

    @Query("SELECT $shortenColumns FROM $t_tour WHERE guideId = :guideId")
    fun loadAll(guideId: Int): LiveData<List<TourShorten>>

    @Query("SELECT $shortenColumns FROM $t_tour WHERE isCustom = 1")
    fun loadCustom(): LiveData<List<TourShorten>>

    @Query("SELECT * FROM $t_tour WHERE isCustom = 1")
    fun loadCustomList(): List<Tour>

    /**
     * Changes the primary key itself. Poi, Point and RichContent each have their own updateTourId,
     * and without those calls their rows keep the old id.
     */
    @Query("UPDATE $t_tour SET id = :newTourId, isUploaded = 1 WHERE id = :oldTourId")
    fun updateTourId(newTourId: Int, oldTourId: Int)

}

/**
 * Columns shared by both summary queries; they must stay in step with the TourShorten fields that
 * Room maps them to.
 */
const val shortenColumns = "id, createdAt, name, startpoint, distance, duration, altUp, altDown, pictograms, difficulty, status, tags"
