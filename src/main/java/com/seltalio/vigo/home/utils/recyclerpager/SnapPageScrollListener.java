/*
 * Turns RecyclerView scroll callbacks into pager-style page events for subclasses. onScrolled
 * finds the current snap view through the SnapHelper set as the view's fling listener and fires
 * onPageSelected when its adapter position changes. It then reports the fractional offset through
 * onPageScrolled. onScrollStateChanged reports zero offset once scrolling goes idle, and both
 * callbacks share currentPosition, which stays -1 until a snap view is found.
 */
package com.seltalio.vigo.home.utils.recyclerpager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public abstract class SnapPageScrollListener extends RecyclerView.OnScrollListener {
    public int currentPosition = -1;
    protected SnapHelper snapHelper;

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The SnapHelper is picked up lazily on the first scroll, so one must be attached as the
        // fling listener before scrolling starts.
        if (this.snapHelper == null) {
            RecyclerView.OnFlingListener onFlingListener = recyclerView.getOnFlingListener();
            if (onFlingListener instanceof SnapHelper) {
                this.snapHelper = (SnapHelper) onFlingListener;
            }
        }
        View snapView = null;
        int pos = -1;
        if (layoutManager != null && (snapView = this.snapHelper.findSnapView(layoutManager)) != null) {
            pos = layoutManager.getPosition(snapView);
        }
        // A missing layout manager or snap view leaves nothing to report.
        if (pos == -1) {
            return;
        }
        if (this.currentPosition != pos) {
            this.currentPosition = pos;
            onPageSelected(pos);
        }
        float pageOffset = 0.0f;
        int[] distance = this.snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView);
        int pixel = 0;
        if (distance != null) {
            if (layoutManager.canScrollHorizontally()) {
                pixel = distance[0];
                // The offset is the remaining snap distance as a fraction of the page size: a
                // 1080px-wide page with distance[0] of -270 gives -0.25.
                pageOffset = (float) distance[0] / snapView.getWidth();
            } else {
                pixel = distance[1];
                pageOffset = (float) distance[1] / snapView.getHeight();
            }
        }
        // A zero or negative offset is reported against the snap view's own position as absolute
        // values, so -0.25 and -270 become 0.25 and 270.
        if (pageOffset <= 0.0f) {
            onPageScrolled(pos, Math.abs(pageOffset), Math.abs(pixel));
            return;
        }
        // The snap view is still ahead of its snap point, so report progress relative to the previous page
        pageOffset = 0.0f;
        int positionOffsetPixels = 0;
        int previousPos = pos - 1;
        View previousView = layoutManager.findViewByPosition(previousPos);
        // Starts as zeros, so if the previous view is not laid out, the previous position is
        // reported with zero offset.
        int[] previousDistance = new int[2];
        if (previousView != null) {
            previousDistance = this.snapHelper.calculateDistanceToFinalSnap(layoutManager, previousView);
        }
        if (previousDistance != null) {
            if (layoutManager.canScrollHorizontally()) {
                positionOffsetPixels = previousDistance[0];
                pageOffset = (float) previousDistance[0] / snapView.getWidth();
            } else {
                positionOffsetPixels = previousDistance[1];
                pageOffset = (float) previousDistance[1] / snapView.getHeight();
            }
        }
        // previousPos is -1 when the snap view is the first item.
        onPageScrolled(previousPos, Math.abs(pageOffset), Math.abs(positionOffsetPixels));
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Before any snap view has been seen, there is no page to report.
        if (this.currentPosition == -1) {
            return;
        }
        // Reports the settled page with zero offset.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onPageScrolled(this.currentPosition, 0.0f, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
    }
}
