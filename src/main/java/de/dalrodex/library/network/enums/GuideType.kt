package de.dalrodex.library.network.enums

enum class GuideType {
    None, Hiking, Skiing;

    companion object {
        /** Reads a tag like "@type/hiking"; unknown or missing gives None. */
        fun getTypeFromTags(tags: List<String>?): GuideType {
            val value = tags?.firstOrNull { it.startsWith("@type/") }?.substringAfter("@type/") ?: return None
            return values().firstOrNull { it.name.equals(value.trim(), ignoreCase = true) } ?: None
        }
    }
}
