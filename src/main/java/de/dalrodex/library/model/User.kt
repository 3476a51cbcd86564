/*
 * Room entity whose username and password map to JSON keys of the same name through Moshi.
 */
package de.dalrodex.library.model

import android.arch.persistence.room.Entity
import com.squareup.moshi.Json

@Entity
data class User(@Json(name= "username") var username: String, @Json(name= "password") var password: String)
