/*
 * Holds one shared string constant naming a group of guides.
 */
package unnamed

object Constants {
    const val ANNIVERSARY_GUIDES_GROUP = "jubilaeum"
}
