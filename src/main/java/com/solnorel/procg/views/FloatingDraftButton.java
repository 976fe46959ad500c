/*
 * Floating action button that the user can drag around the screen. It listens to its own touches
 * and moves itself with layout() on each move. It keeps itself inside the screen size measured at
 * construction, and on release it tells taps from drags by how far the finger travelled.
 */
package com.solnorel.procg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solnorel.procg.utils.AppUtils;

public class FloatingDraftButton extends FloatingActionButton implements View.OnTouchListener {
    /**
     * lastX and lastY hold the raw pointer position of the previous event; downX and downY hold
     * the position where the gesture began.
     */
    int lastX;
    int lastY;
    int downX;
    int downY;
    /**
     * Screen size, read once in the constructor, bounds every drag.
     */
    final int screenWidth;
    final int screenHeight;
    boolean draggable = true;

    public FloatingDraftButton(Context context) {
        this(context, null);
    }

    public FloatingDraftButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingDraftButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = AppUtils.getScreenWidth(context);
        screenHeight = AppUtils.getScreenHeight(context);

        setOnTouchListener(this);
    }

    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With dragging off, returning false leaves the event to the normal click handling.
        if (!isDraggable()) return false;

        int action = event.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                lastY = (int) event.getRawY();
                downX = lastX;
                downY = lastY;
                break;
            case MotionEvent.ACTION_UP:
                // Travel is the sum of horizontal and vertical distance from the down point. For
                // example, 12 px right and 5 px down gives 17, which is under 20, so false lets
                // the touch act as a click; 20 or more returns true and consumes it as the end of
                // a drag.
                int disX = Math.abs((int) event.getRawX() - downX) + Math.abs((int) event.getRawY() - downY);
                if (Math.abs(disX) < 20) {
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:

                // Offsets are measured from the previous event, not the down point, so each move
                // shifts the view by the latest step only.
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;

                int l = v.getLeft() + dx;
                int b = v.getBottom() + dy;
                int r = v.getRight() + dx;
                int t = v.getTop() + dy;
                //下面判断移动是否超出屏幕
                if (l < 0) {
                    l = 0;
                    r = l + v.getWidth();
                }
                if (t < 0) {
                    t = 0;
                    b = t + v.getHeight();
                }
                if (r > screenWidth) {
                    r = screenWidth;
                    l = r - v.getWidth();
                }
                if (b > screenHeight) {
                    b = screenHeight;
                    t = b - v.getHeight();
                }

                v.layout(l, t, r, b);

                // Resets the reference point so the next move is measured from here.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                //重绘
                v.postInvalidate();
                break;
        }
        // Down and move events return false, so the view still receives them through its own
        // onTouchEvent.
        return false;
    }


}
