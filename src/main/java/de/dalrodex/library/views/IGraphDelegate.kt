/*
 * Callback contract for the two arrow buttons of GraphView.
 */
package de.dalrodex.library.views

interface IGraphDelegate {

    /**
     * Empty default bodies let implementers override only the clicks they need.
     */
    fun onRightButtonClick(graphView: GraphView) {}
    fun onLeftButtonClick(graphView: GraphView) {}
}
