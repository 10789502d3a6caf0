/*
 * Hides a header while a list scrolls down and shows it again when the list scrolls back up.
 * onHide runs once the list has moved more than the threshold (px) downwards, onShow once it has
 * moved more than the threshold upwards; a change of direction starts the count again.
 */
package listeners;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    private final int threshold;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    public HidingScrollListener(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if ((scrolledDistance > 0 && dy < 0) || (scrolledDistance < 0 && dy > 0)) {
            scrolledDistance = 0;
        }
        scrolledDistance += dy;
        if (controlsVisible && scrolledDistance > threshold) {
            controlsVisible = false;
            scrolledDistance = 0;
            onHide();
        } else if (!controlsVisible && scrolledDistance < -threshold) {
            controlsVisible = true;
            scrolledDistance = 0;
            onShow();
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
