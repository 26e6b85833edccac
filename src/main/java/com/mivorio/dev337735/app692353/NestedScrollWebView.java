/*
 * A WebView that acts as a nested scrolling child, offering each vertical drag to a nested scroll
 * parent both before and after its own scroll. All nested dispatch goes through a
 * NestedScrollingChildHelper with the touch type, 0. onTouchEvent keeps lastY and nestedOffset
 * across the events of one gesture, so that distances stay correct while the parent moves the view
 * in its window.
 */
package com.mivorio.dev337735.app692353;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    public static final String TAG = NestedScrollWebView.class.getSimpleName();
    /**
     * The y of the previous event, corrected by the window shifts that parents report, so the next
     * delta is measured against the moved view.
     */
    private int lastY;
    /**
     * Output arrays reused on every move; index 1 holds the vertical value.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    /**
     * Total distance the view has moved in the window during the current gesture; reset on each
     * down and added to each event's location.
     */
    private int nestedOffset;
    private NestedScrollingChildHelper childHelper;

    public NestedScrollWebView(Context context) {
        super(context);
        initChildHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChildHelper();
    }

    /**
     * Inits the child helper.
     */
    private void initChildHelper() {
        // The helper must exist before setNestedScrollingEnabled runs, because that override
        // delegates to it.
        this.childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent(0);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The copy is taken before the nestedOffset shift below. A move passes this copy, shifted
        // only by this move's parent offsets, to the WebView, while other actions pass the
        // original event.
        MotionEvent trackedEvent = MotionEvent.obtain(event);

        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffset = 0;
        }

        // y is read before any offset is applied.
        int y = (int) event.getY();
        event.offsetLocation(0, nestedOffset);
        boolean handled = false;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            lastY = y;
            startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
            handled = super.onTouchEvent(event);
            break;

        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves up: lastY 500 and y 480 give 20. If the parent uses 8
            // in the pre-scroll, 12 remain for this view.
            int deltaY = lastY - y;
            if(dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                deltaY -= scrollConsumed[1];
                trackedEvent.offsetLocation(0, scrollOffset[1]);
                nestedOffset += scrollOffset[1];
            }
            int oldY = getScrollY();
            lastY = y - scrollOffset[1];
            // Scrolling is clamped at the top. From scrollY 5 a delta of -12 gives 0, so
            // dyConsumed is -5 and -7 is offered to the parent as unconsumed. The actual scroll is
            // done by super.onTouchEvent; dyConsumed is a prediction.
            int newScrollY = Math.max(0, oldY + deltaY);
            int dyConsumed = newScrollY - oldY;
            deltaY -= dyConsumed;
            if (dispatchNestedScroll(0, dyConsumed, 0, deltaY, scrollOffset)) {
                lastY -= scrollOffset[1];
                trackedEvent.offsetLocation(0, scrollOffset[1]);
                nestedOffset += scrollOffset[1];
            }

            handled = super.onTouchEvent(trackedEvent);
            trackedEvent.recycle();
            break;

        // Any extra pointer going down or up, a release, or a cancel ends the nested scroll.
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            stopNestedScroll();
            handled = super.onTouchEvent(event);
            break;
        }
        return handled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll(0);
    }
}
