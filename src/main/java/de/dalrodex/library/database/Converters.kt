/*
 * Room type converters, registered on the database class, that turn stored TEXT columns into model
 * values and back. Each pair handles one type: a Point as Moshi JSON, string lists joined by a
 * delimiter, int lists through Room's StringUtil, enums by name, and Content as a boolean string.
 * Most readers map null, blank or unmatched text to a default value.
 */
package de.dalrodex.library.database

import android.annotation.SuppressLint
import android.arch.persistence.room.TypeConverter
import android.arch.persistence.room.util.StringUtil

import com.squareup.moshi.Moshi

import de.dalrodex.library.model.Content
import de.dalrodex.library.model.Point
import de.dalrodex.library.network.enums.GuideType
import de.dalrodex.library.network.enums.TourDifficulty

class Converters {

    /**
     * Separator for string lists; an element that itself contains it comes back split into several
     * elements.
     */
    val DELIMITER = "¡"

    var moshi: Moshi = Moshi.Builder().build()

    @TypeConverter
    fun pointFromJson(data: String?): Point {
        if (!data.isNullOrBlank()) {
            // fromJson gives null for a JSON null literal, which drops through to the placeholder
            // below.
            moshi.adapter(Point::class.java)?.fromJson(data)?.let {
                return it
            }
        }
        // Placeholder point when no data is stored or it cannot be parsed
        return Point(id = -1, y = 0.0, x = 0.0, z = 0.0, time = "", tourId = -1)
    }

    @TypeConverter
    fun pointToJson(point: Point): String {
        moshi.adapter(Point::class.java)?.toJson(point)?.let {
            return it
        }
        return ""
    }

    /**
     * For example "a¡b" reads as ["a", "b"]; null or blank text reads as an empty list.
     */
    @TypeConverter
    fun stringToStringList(data: String?): List<String> {
        data?.let {
            if (it.isNotBlank()) {
                return it.split(DELIMITER).toList()
            }
        }
        return listOf()
    }

    /**
     * A null list, an empty list and a list holding one empty string all store "", which reads
     * back as an empty list.
     */
    @TypeConverter
    fun stringListToString(list: List<String>?): String {
        list?.let {
            return list.joinToString(DELIMITER)
        }
        return ""
    }

    /**
     * Matches the exact, case-sensitive enum name; null or any unmatched value gives
     * GuideType.None.
     */
    @TypeConverter
    fun stringToGuideType(data: String?): GuideType {
        GuideType.values().forEach {
            if (it.name == data) {
                return it
            }
        }
        return GuideType.None
    }

    @TypeConverter
    fun guideTypeToString(type: GuideType): String {
        return type.name
    }

    /**
     * Null reads as an empty list rather than null; StringUtil is restricted Room API, which is
     * why the lint warning is suppressed.
     */
    @SuppressLint("RestrictedApi")
    @TypeConverter
    fun stringToIntList(data: String?): List<Int>? {
        return if (data == null) listOf() else StringUtil.splitToIntList(data)
    }

    @SuppressLint("RestrictedApi")
    @TypeConverter
    fun intListToString(ints: List<Int>): String? {
        return StringUtil.joinIntoString(ints)
    }

    /**
     * Null or an unknown name falls back to EASY.
     */
    @TypeConverter
    fun stringToTourDifficulty(data: String?): TourDifficulty {
        TourDifficulty.values().forEach {
            if (it.name == data) {
                return it
            }
        }
        return TourDifficulty.EASY
    }

    @TypeConverter
    fun tourDifficultyToString(type: TourDifficulty): String {
        return type.name
    }

    /**
     * Only the hasImage flag is stored; "true" in any letter case reads as true, and anything
     * else, including null, reads as false.
     */
    @TypeConverter
    fun stringToContent(data: String?): Content {
        return Content(hasImage = data?.toBoolean() ?: false)
    }

    @TypeConverter
    fun contentToString(content: Content): String {
        return content.hasImage.toString()
    }

}
