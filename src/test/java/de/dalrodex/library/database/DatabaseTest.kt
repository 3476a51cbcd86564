/*
 * Tests Room schema migrations and the database type converters. The migration test lets Room
 * create the current schema in a new file, then uses raw SQLite to rewrite Guide and add Product
 * in their version-9 form with one guide row, and marks the file as version 9. Reopening it with
 * Room then runs MIGRATION_9_10 and MIGRATION_10_11. The converter test round-trips each converter
 * pair and checks what null or unknown input yields.
 */
package de.dalrodex.library.database

import android.arch.persistence.room.Room
import android.database.sqlite.SQLiteDatabase
import de.dalrodex.library.R
import de.dalrodex.library.model.Content
import de.dalrodex.library.model.Point
import de.dalrodex.library.network.enums.GuideType
import de.dalrodex.library.network.enums.TourDifficulty
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {

    @Test
    fun migrations9To11KeepGuidesAndSetClientGroup() {
        val ctx = RuntimeEnvironment.getApplication()
        val name = "migration-test.db"
        // Removes any file left by an earlier run, so Room creates the schema anew.
        ctx.deleteDatabase(name)
        // the other tables as Room makes them, then Guide and Product as they were in version 9
        Room.databaseBuilder(ctx, RotherDatabase::class.java, name).build().apply { openHelper.writableDatabase; close() }
        SQLiteDatabase.openDatabase(ctx.getDatabasePath(name).path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            db.execSQL("DROP TABLE Guide")
            // The version-9 Guide has no clientGroup or androidSku column.
            db.execSQL("CREATE TABLE `Guide` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `elementsNr` INTEGER NOT NULL, `center` TEXT NOT NULL, `type` TEXT NOT NULL, `tags` TEXT NOT NULL, `elementIds` TEXT NOT NULL, PRIMARY KEY(`id`))")
            db.execSQL("CREATE TABLE Product (id INTEGER PRIMARY KEY, sku TEXT)")
            // Tags and elementIds are stored as text; '7' must come back as listOf(7) through the
            // converters.
            db.execSQL("INSERT INTO Guide VALUES (5, 'Alte Wege', 1, '', 'Hiking', '@author/Alt', '7')")
            // Sets SQLite's user_version, which Room reads to pick migrations 9 to 10 to 11.
            db.version = 9
        }
        val room = Room.databaseBuilder(ctx, RotherDatabase::class.java, name)
                .addMigrations(MIGRATION_9_10, MIGRATION_10_11).allowMainThreadQueries().build()
        val guide = room.guideDao().loadSync(5)!!
        assertEquals("Alte Wege", guide.name)
        // The migration fills clientGroup with the api_group string resource.
        assertEquals(ctx.getString(R.string.api_group), guide.clientGroup)
        assertNull(guide.androidSku)
        assertEquals(listOf(7), guide.elementIds)
        // After migration no Product table is left.
        room.query("SELECT name FROM sqlite_master WHERE name = 'Product'", null).use { assertEquals(0, it.count) }
        room.close()
    }

    @Test
    fun convertersRoundTripAndFallBackOnNullOrUnknown() {
        val c = Converters()
        val p = Point(3, 47.5, 11.0, 900.0, "t", 101)
        assertEquals(p, c.pointFromJson(c.pointToJson(p)))
        // Both null and the text "null" give a Point with id -1.
        assertEquals(-1, c.pointFromJson(null).id)
        assertEquals(-1, c.pointFromJson("null").id)

        val tags = listOf("@author/Anna Berger", "@type/hiking")
        assertEquals(tags, c.stringToStringList(c.stringListToString(tags)))
        assertEquals(emptyList<String>(), c.stringToStringList(null))
        // A null list becomes an empty string, and a null string becomes an empty list.
        assertEquals("", c.stringListToString(null))

        assertEquals(listOf(1, 22, 333), c.stringToIntList(c.intListToString(listOf(1, 22, 333))))
        assertEquals(emptyList<Int>(), c.stringToIntList(null))

        assertEquals(GuideType.Skiing, c.stringToGuideType(c.guideTypeToString(GuideType.Skiing)))
        // An unknown name gives GuideType.None, and a null difficulty gives EASY.
        assertEquals(GuideType.None, c.stringToGuideType("Klettern"))
        assertEquals(TourDifficulty.MEDIUM, c.stringToTourDifficulty(c.tourDifficultyToString(TourDifficulty.MEDIUM)))
        assertEquals(TourDifficulty.EASY, c.stringToTourDifficulty(null))

        assertTrue(c.stringToContent(c.contentToString(Content(true))).hasImage)
        // A null string gives Content with hasImage false.
        assertFalse(c.stringToContent(null).hasImage)
    }
}
