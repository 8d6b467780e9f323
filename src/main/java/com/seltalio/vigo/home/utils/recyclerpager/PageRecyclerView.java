/*
 * Extends RecyclerView so that it takes a touch gesture from its children only when the drag leans
 * along an axis the layout manager can scroll. ACTION_DOWN and ACTION_POINTER_DOWN record the
 * tracked pointer and its rounded start point. ACTION_MOVE measures the travel from that point
 * against the stored touch slop. setScrollingTouchSlop keeps that slop in step with the superclass
 * setting, and every constructor calls init so the slop starts at the platform default.
 */
package com.seltalio.vigo.home.utils.recyclerpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class PageRecyclerView extends RecyclerView {
    private static final int INVALID_POINTER = -1;
    private int mInitialTouchX;
    private int mInitialTouchY;
    /**
     * Pointer whose travel is measured; until the first ACTION_DOWN it is INVALID_POINTER,
     * findPointerIndex finds no match, and ACTION_MOVE returns false.
     */
    private int mScrollPointerId = INVALID_POINTER;
    /**
     * Minimum travel in pixels before a move counts as a drag, taken from the same
     * ViewConfiguration values RecyclerView uses, so these intercept tests agree with its own.
     */
    private int mTouchSlop;

    public PageRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        // Super is called first so RecyclerView's own slop changes too; this class keeps a
        // separate copy, so that copy is then recomputed here.
        super.setScrollingTouchSlop(slopConstant);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        // TOUCH_SLOP_PAGING uses the larger paging slop; any other value falls back to the default
        // slop.
        if (slopConstant != TOUCH_SLOP_PAGING) {
            this.mTouchSlop = vc.getScaledTouchSlop();
        } else {
            this.mTouchSlop = vc.getScaledPagingTouchSlop();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int dy;
        int dx;
        int action = e.getActionMasked();
        int actionIndex = e.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.mScrollPointerId = e.getPointerId(0);
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel, e.g. 10.6 becomes 11 and 10.4 becomes 10.
                this.mInitialTouchX = (int) (e.getX() + 0.5f);
                this.mInitialTouchY = (int) (0.5f + e.getY());
                return super.onInterceptTouchEvent(e);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            default:
                return super.onInterceptTouchEvent(e);
            case MotionEvent.ACTION_MOVE:
                // A negative index means the tracked pointer is absent from this event, so the
                // gesture is left to the children.
                int index = e.findPointerIndex(this.mScrollPointerId);
                if (index >= 0) {
                    int x = (int) (e.getX(index) + 0.5f);
                    int y = (int) (e.getY(index) + 0.5f);
                    LayoutManager layoutManager = getLayoutManager();
                    boolean intercept = false;
                    // Once dragging, the normal handling takes over without the axis test.
                    if (layoutManager != null && getScrollState() != SCROLL_STATE_DRAGGING) {
                        dx = x - this.mInitialTouchX;
                        dy = y - this.mInitialTouchY;
                        boolean canScrollHorizontal = layoutManager.canScrollHorizontally();
                        boolean canScrollVertical = layoutManager.canScrollVertically();
                        boolean shouldIntercept;
                        // Horizontal intent needs x travel beyond the slop and, unless vertical
                        // scrolling is also possible, x travel at least twice the y travel: with
                        // slop 8, dx 20 and dy 9 passes, while dx 20 and dy 11 does not.
                        if ((canScrollHorizontal && Math.abs(dx) > this.mTouchSlop) && (Math.abs(dx) * 0.5f >= Math.abs(dy) || canScrollVertical)) {
                            intercept = true;
                        }
                        // The vertical test mirrors the horizontal one; if either passes, super
                        // decides, otherwise the children keep the gesture.
                        if (canScrollVertical && Math.abs(dy) > this.mTouchSlop && (Math.abs(dy) * 0.5f >= Math.abs(dx) || canScrollHorizontal)) {
                            shouldIntercept = true;
                        } else {
                            shouldIntercept = intercept;
                        }
                        if (shouldIntercept) {
                            return super.onInterceptTouchEvent(e);
                        }
                        return false;
                    }
                    // A missing layout manager also lands here.
                    return super.onInterceptTouchEvent(e);
                }
                return false;
            // The newest finger becomes the tracked pointer and the origin resets to it.
            case MotionEvent.ACTION_POINTER_DOWN:
                this.mScrollPointerId = e.getPointerId(actionIndex);
                this.mInitialTouchX = (int) (e.getX(actionIndex) + 0.5f);
                this.mInitialTouchY = (int) (0.5f + e.getY(actionIndex));
                return super.onInterceptTouchEvent(e);
        }
    }
}
