/*
 * Room queries for the Guide table: whole guides as observable LiveData or synchronous lookups, a
 * name-ordered summary list for one client group, and deletes either by group or of every row.
 */
package de.dalrodex.library.database

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query

import de.dalrodex.library.model.Guide
import de.dalrodex.library.model.GuideShorten

@Dao
interface GuideDao : BaseDao<Guide> {

    /**
     * Emits again whenever the table changes; the value is null while no guide has this id.
     */
    @Query("SELECT * FROM $t_guide WHERE id = :guideId")
    fun load(guideId: Int): LiveData<Guide>

    @Query("SELECT * FROM $t_guide WHERE id = :guideId")
    fun loadSync(guideId: Int): Guide?

    @Query("SELECT id, name, elementsNr, center, type, androidSku FROM $t_guide WHERE clientGroup = :group ORDER BY name")
    fun loadAllOrderedByName(group: String): LiveData<List<GuideShorten>>

    /**
     * androidSku was added by MIGRATION_9_10, so rows from before it hold null here, as does an id
     * with no row.
     */
    @Query("SELECT androidSku FROM $t_guide WHERE id = :guideId")
    fun loadProductSku(guideId: Int): String?

    @Query("DELETE FROM $t_guide")
    fun deleteAll()

    /**
     * Rows whose clientGroup is null never match "=", so they survive this delete.
     */
    @Query("DELETE FROM $t_guide WHERE clientGroup = :group")
    fun deleteAllOfGroup(group: String)

    @Query("SELECT id FROM $t_guide")
    fun getIds(): List<Int>

}
