/*
 * A thrown error becomes code 500 with its message. A failed response keeps its code and takes the
 * error body text, or the HTTP status message when that text is blank or cannot be read.
 */
package de.dalrodex.library.google

import retrofit2.Response

/** Result of a REST call: the body on success, otherwise an error message. */
class ApiResponse<T> {
    val code: Int
    val body: T?
    val errorMessage: String?

    constructor(error: Throwable) {
        code = 500
        body = null
        errorMessage = error.message ?: error.toString()
    }

    constructor(response: Response<T>) {
        code = response.code()
        if (response.isSuccessful) {
            body = response.body()
            errorMessage = null
        } else {
            body = null
            val msg = try { response.errorBody()?.string() } catch (e: Exception) { null }
            errorMessage = if (msg.isNullOrBlank()) response.message() else msg
        }
    }

    val isSuccessful: Boolean get() = code in 200..299
}
