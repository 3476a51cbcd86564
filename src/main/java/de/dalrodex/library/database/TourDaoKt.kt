package de.dalrodex.library.database

/**
 * Every name must be a Tour column and match a TourShorten field.
 */
const val shortenColumns = "id, createdAt, name, startpoint, distance, duration, altUp, altDown, pictograms, difficulty, status, tags"
