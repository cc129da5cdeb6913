// Stand-in for a swipe-to-reveal list row widget (com.nortator.games.sdk.commonlogin.swipereveallayout): a
// FrameLayout whose top (last) child slides left on a horizontal drag to reveal the child under it (e.g. a delete
// view at the end edge), snapping open or closed on release.
package com.nortator.games.sdk.commonlogin.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;
    private boolean open;
    ViewBinderHelper helper;
    String boundId;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View topChild = top();
        if (topChild != null && !dragging) {
            topChild.setTranslationX(open ? -range() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        View top = top();
        if (top == null) {
            return false;
        }
        int action = ev.getActionMasked();
        if (dragging && action == MotionEvent.ACTION_MOVE) {
            top.setTranslationX(Math.max(-range(), Math.min(0, startTranslation + ev.getX() - downX)));
        } else if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            setOpen(top.getTranslationX() < -range() / 2f, true);
        }
        return true;
    }

    private void track(MotionEvent ev) {
        View top = top();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            startTranslation = top == null ? 0 : top.getTranslationX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = Math.abs(ev.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
    }

    /** Opens (top child moved aside by the width of the child under it) or closes; remembered by the bound helper. */
    void setOpen(boolean open, boolean animate) {
        this.open = open;
        View top = top();
        if (top == null) {
            return;
        }
        float target = open ? -range() : 0;
        top.animate().cancel();
        if (animate) {
            top.animate().translationX(target).setDuration(150).start();
        } else {
            top.setTranslationX(target);
        }
        if (helper != null && boundId != null) {
            helper.remember(boundId, open);
        }
    }

    private View top() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int range() {
        return getChildCount() < 2 ? 0 : getChildAt(getChildCount() - 2).getWidth();
    }
}
