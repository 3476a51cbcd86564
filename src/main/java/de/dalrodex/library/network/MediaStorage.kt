/*
 * Builds an image URL as the API base URL plus images/ plus the key; a null key gives the bare
 * images/ URL.
 */
package de.dalrodex.library.network

object MediaStorage {

    fun getImageUrl(imagekey: String?): String = RestClientObject.baseUrl() + "images/" + (imagekey ?: "")
}
