/*
 * Declares a per-position lookup of an adapter's swipe layout resource id.
 */
package im.csq.app.view.swipe.interfaces;

public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);
}
