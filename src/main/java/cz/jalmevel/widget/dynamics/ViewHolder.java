package cz.jalmevel.widget.dynamics;

/** Base of every widget's view holder; kept as the tag of the inflated view. */
public class ViewHolder {
}
