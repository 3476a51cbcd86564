package de.dalrodex.library.utils

/** Told by DownloadGuideHelper (from its background thread) how a download ended. */
interface IDownloadGuideHelperDelegate {
    fun successDownload(downloadHelper: DownloadGuideHelper) {}
    fun failedDownload(downloadHelper: DownloadGuideHelper) {}
}
