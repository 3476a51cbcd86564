/*
 * Table names that are spliced into the DAO query strings and the migration SQL.
 */
package de.dalrodex.library.database

const val t_guide = "Guide"
const val t_richContent = "RichContent"
const val t_tour = "Tour"
const val t_poi = "Poi"
const val t_point = "Point"
const val t_product = "Product"
