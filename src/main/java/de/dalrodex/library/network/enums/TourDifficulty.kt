/*
 * Declares three difficulty levels, with ordinals 0 to 2 in declaration order.
 */
package de.dalrodex.library.network.enums

enum class TourDifficulty { EASY, MEDIUM, DIFFICULT }
