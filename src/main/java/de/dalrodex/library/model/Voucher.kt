/*
 * Moshi maps the JSON keys action and vouchercode onto these two strings.
 */
package de.dalrodex.library.model

import com.squareup.moshi.Json

data class Voucher(@Json(name = "action") var action: String, @Json(name = "vouchercode") var vouchercode: String)
