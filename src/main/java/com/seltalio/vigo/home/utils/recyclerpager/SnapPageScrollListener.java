package com.seltalio.vigo.home.utils.recyclerpager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Turns RecyclerView scroll callbacks into pager-style page selected and page scrolled events
 * using the attached SnapHelper.
 */
public abstract class SnapPageScrollListener extends RecyclerView.OnScrollListener {
    public int currentPosition = -1;
    protected SnapHelper snapHelper;

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The SnapHelper is picked up lazily from the fling listener; if none is a SnapHelper it
        // stays null and the next line will throw.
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
        // No snap view means no page to report, so nothing is sent.
        if (pos == -1) {
            return;
        }
        if (this.currentPosition != pos) {
            this.currentPosition = pos;
            onPageSelected(pos);
        }
        float mPageOffset = 0.0f;
        int[] distance = this.snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView);
        int pixel = 0;
        if (distance != null) {
            if (layoutManager.canScrollHorizontally()) {
                pixel = distance[0];
                // Offset is the remaining snap distance over the page size, e.g. 270 of 1080 px
                // gives 0.25.
                mPageOffset = (float) distance[0] / snapView.getWidth();
            } else {
                pixel = distance[1];
                mPageOffset = (float) distance[1] / snapView.getHeight();
            }
        }
        // Zero or negative distance means the view has passed or reached its snap point, so
        // progress is reported for this page.
        if (mPageOffset <= 0.0f) {
            onPageScrolled(pos, Math.abs(mPageOffset), Math.abs(pixel));
            return;
        }
        // The snap view is still ahead of its snap point, so report progress relative to the previous page
        mPageOffset = 0.0f;
        int mPositionOffsetPixels = 0;
        int previousPos = pos - 1;
        View mSelectedView = layoutManager.findViewByPosition(previousPos);
        // Left as zeros when the previous page is not laid out, which reports offset 0.
        int[] distance2 = new int[2];
        if (mSelectedView != null) {
            distance2 = this.snapHelper.calculateDistanceToFinalSnap(layoutManager, mSelectedView);
        }
        if (distance2 != null) {
            if (layoutManager.canScrollHorizontally()) {
                mPositionOffsetPixels = distance2[0];
                mPageOffset = (float) distance2[0] / snapView.getWidth();
            } else {
                mPositionOffsetPixels = distance2[1];
                mPageOffset = (float) distance2[1] / snapView.getHeight();
            }
        }
        onPageScrolled(previousPos, Math.abs(mPageOffset), Math.abs(mPositionOffsetPixels));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Nothing is reported until a page has been selected at least once.
        if (this.currentPosition == -1) {
            return;
        }
        // State 0 is SCROLL_STATE_IDLE; reports the settled page with zero offset.
        if (newState == 0) {
            onPageScrolled(this.currentPosition, 0.0f, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
    }
}
