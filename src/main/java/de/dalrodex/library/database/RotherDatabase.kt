/*
 * Defines the Room database at schema version 11 over five entity tables, using Converters for
 * non-primitive columns, and hands out one shared instance. getDatabase builds it lazily. Upgrades
 * from 9 to 10 and from 10 to 11 use the explicit migrations at the end of the file; any other
 * missing upgrade path drops and recreates all tables. deleteAll empties every table through the
 * DAOs.
 */
package de.dalrodex.library.database

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import android.arch.persistence.room.migration.Migration
import android.content.Context

import de.dalrodex.library.R
import de.dalrodex.library.getAppContext
import de.dalrodex.library.model.Guide
import de.dalrodex.library.model.Poi
import de.dalrodex.library.model.Point
import de.dalrodex.library.model.RichContent
import de.dalrodex.library.model.Tour

@Database(
        entities = [ Guide::class, RichContent::class, Tour::class, Poi::class, Point::class ],
        version = 11 )
@TypeConverters(
        Converters::class
)
abstract class RotherDatabase : RoomDatabase() {

    companion object {

        val DB_NAME = "rother.db"
        var dbInstance: RotherDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context): RotherDatabase? {
            if (dbInstance == null) {
                // The application context is used so the cached singleton holds no Activity.
                dbInstance = Room.databaseBuilder(context.applicationContext, RotherDatabase::class.java, DB_NAME)
                        .fallbackToDestructiveMigration()
                        .addMigrations(MIGRATION_9_10)
                        .addMigrations(MIGRATION_10_11)
                        .build()
            }

            return dbInstance
        }
    }

    /**
     * Issues five separate DELETEs with no enclosing transaction; like other blocking Room calls,
     * it must not run on the main thread.
     */
    fun deleteAll() {
        guideDao().deleteAll()
        tourDao().deleteAll()
        richContentDao().deleteAll()
        poiDao().deleteAll()
        pointDao().deleteAll()
    }

    abstract fun guideDao(): GuideDao
    abstract fun tourDao(): TourDao
    abstract fun richContentDao(): RichContentDao
    abstract fun poiDao(): PoiDao
    abstract fun pointDao(): PointDao

}

val MIGRATION_9_10 = object : Migration(9,10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The new columns are nullable TEXT, so existing guides get null in both; the Product
        // table is then dropped.
        database.execSQL("ALTER TABLE $t_guide ADD itunesId TEXT;")
        database.execSQL("ALTER TABLE $t_guide ADD androidSku TEXT;")
        database.execSQL("DROP TABLE $t_product;")
    }
}

val MIGRATION_10_11 = object : Migration(10, 11) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE $t_guide ADD clientGroup TEXT;")
        // Tags every existing guide with the group string from resources so that group queries
        // still find it; the string is concatenated into the statement.
        database.execSQL("UPDATE $t_guide SET clientGroup = '" + getAppContext().getString(R.string.api_group) + "';")
    }
}
