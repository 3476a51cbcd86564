/*
 * File helpers: joining path parts, getting the osmdroid base folder, and streaming an HTTP body
 * to disk.
 */
package de.dalrodex.library.utils

import okhttp3.ResponseBody
import org.osmdroid.config.Configuration
import java.io.File
import java.io.IOException

object FileStorageUtils {
    /**
     * ("a", "b", "c") gives "a/b/c"; reduce throws when no parts are passed.
     */
    fun combinePath(vararg parts: String): String = parts.reduce { a, b -> File(a, b).path }

    /** osmdroid's base directory, created if missing. */
    fun getOsmdroidBasePath(): File = Configuration.getInstance().osmdroidBasePath.apply { if (!exists()) mkdirs() }

    @Throws(IOException::class)
    fun writeResponseBodyToDisk(body: ResponseBody, file: File) {
        file.parentFile?.mkdirs()
        // Both streams are closed even if copying fails; an existing file is overwritten.
        body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
    }
}
