/*
 * A replacement for the swipe library's SwipeLayout, which no reachable registry serves: own code
 * with only what the app uses. The last child is the surface; a horizontal drag on it pulls the
 * view added with addDrag(DragEdge.Right, view) out from the right edge, and on release the row
 * opens or closes, whichever is nearer.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode {
        PullOut
    }

    public enum DragEdge {
        Right
    }

    private View bottom;
    private float offset;
    private float downX, downY, downOffset;
    private boolean dragging;
    private Runnable onOpen;
    private final int touchSlop;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** PullOut, the only mode here: the bottom view moves in beside the surface. */
    public void setShowMode(ShowMode mode) {
    }

    public void addDrag(DragEdge edge, View view) {
        bottom = view;
        place();
    }

    /** Runs each time the row opens. */
    public void setOnOpen(Runnable onOpen) {
        this.onOpen = onOpen;
    }

    private void open() {
        if (bottom != null) {
            moveTo(bottom.getWidth());
            if (onOpen != null) {
                onOpen.run();
            }
        }
    }

    public void close() {
        moveTo(0);
    }

    private void moveTo(float newOffset) {
        offset = bottom == null ? 0 : Math.max(0, Math.min(newOffset, bottom.getWidth()));
        place();
    }

    private void place() {
        View surface = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        if (surface != null && surface != bottom) {
            surface.setTranslationX(-offset);
        }
        if (bottom != null) {
            bottom.setTranslationX(getWidth() - offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottomEdge) {
        super.onLayout(changed, left, top, right, bottomEdge);
        place();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event) || dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return bottom != null;
    }

    /** Follows a drag; true once it is a horizontal drag that this row takes over. */
    private boolean track(MotionEvent event) {
        if (bottom == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    moveTo(downOffset - dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset > bottom.getWidth() / 2f) {
                        open();
                    } else {
                        close();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }
}
