/*
 * Decides whether a guide list should be fetched again: a type is due once more than a day has
 * passed since ConfigUtils last recorded a successful download of it.
 */
package de.dalrodex.library.utils

object FetchStrategy {
    enum class ModelType { ALL_GUIDES, ALL_ANNIVERSARY_GUIDES }

    /**
     * This is 86,400,000 ms.
     */
    private const val DAY_MS = 24 * 60 * 60 * 1000L

    fun getKey(type: ModelType): String? = when (type) {
        ModelType.ALL_GUIDES -> "last_download_all_guides"
        ModelType.ALL_ANNIVERSARY_GUIDES -> "last_download_anniversary_guides"
    }

    private fun refreshTime(type: ModelType): Long = when (type) {
        ModelType.ALL_GUIDES, ModelType.ALL_ANNIVERSARY_GUIDES -> DAY_MS
    }

    /**
     * The comparison is strict, so a last success exactly 24 hours ago is not yet due.
     */
    fun shouldFetch(type: ModelType): Boolean =
            System.currentTimeMillis() - ConfigUtils.getLastSuccessDownloadTime(type) > refreshTime(type)

    fun setLastSuccessDownload(type: ModelType) = ConfigUtils.setLastSuccessDownload(type)
}
