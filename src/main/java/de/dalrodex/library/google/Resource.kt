/*
 * Tags an optional value with a load status; the factories set a message only for errors.
 */
package de.dalrodex.library.google

enum class Status { SUCCESS, ERROR, LOADING }

data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        @JvmStatic fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)
        @JvmStatic fun <T> error(msg: String?, data: T?): Resource<T> = Resource(Status.ERROR, data, msg)
        @JvmStatic fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)
    }
}
