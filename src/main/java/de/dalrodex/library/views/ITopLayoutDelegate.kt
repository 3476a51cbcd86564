/*
 * Callback contract for a marker click on TopLayoutView, with an empty default.
 */
package de.dalrodex.library.views

interface ITopLayoutDelegate {
    fun onMarkerClick(topLayoutView: TopLayoutView) {}
}
