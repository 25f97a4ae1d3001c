/*
 * A floating action button that the user can drag inside its parent and that slides to the nearest
 * side edge when released. Touch handling is a small state machine across ACTION_DOWN, ACTION_MOVE
 * and ACTION_UP events. These events share the last raw touch point, the parent size cached on
 * down, and the isDrag flag. isNotDrag decides whether a touch counts as an ordinary press, passed
 * on to the base class, or as a drag that this view consumes.
 */
package com.zennerel.nsshop.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DragFloatActionButton extends FloatingActionButton {

    private int parentWidth;
    private int parentHeight;
    private int lastX;
    private int lastY;
    private boolean isDrag;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int curX = (int) e.getRawX();
        int curY = (int) e.getRawY();
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                setPressed(true);
                isDrag = false;
                // Stops the parent from taking over the gesture, so moves keep arriving here.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = curX;
                lastY = curY;
                if (getParent() != null) {
                    ViewGroup viewGroup = (ViewGroup) getParent();
                    parentHeight = viewGroup.getHeight();
                    parentWidth = viewGroup.getWidth();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The parent size is cached only on ACTION_DOWN, so without a usable size the move
                // is ignored.
                if (parentHeight <= 0 || parentWidth == 0) {
                    isDrag = false;
                    break;
                }

                isDrag = true;
                int dx = curX - lastX;
                int dy = curY - lastY;
                // A zero distance means no movement since the last event, so it does not count as
                // a drag.
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                if (distance == 0) {
                    isDrag = false;
                    break;
                }
                float x = getX() + dx;
                float y = getY() + dy;

                //检测是否到达边缘 左上右下
                x = x < 0 ? 0 : (x > parentWidth - getWidth() ? parentWidth - getWidth() : x);

                if (y < 0) {
                    y = 0;
                } else if ((y + getHeight()) > parentHeight) {
                    y = parentHeight - getHeight();
                }

                setX(x);
                setY(y);
                // Deltas are taken between consecutive events, not from the start point.
                lastX = curX;
                lastY = curY;
                Log.i("aa", "isDrag=" + isDrag + "getX=" + getX() + ";" +
                        "getY=" + getY() + ";" +
                        "parentWidth=" + parentWidth);
                break;

            }
            case MotionEvent.ACTION_UP: {
                if (!isNotDrag()) {
                    setPressed(false);
                    // Compares the raw screen x against half the parent width, so the finger's
                    // position picks the edge.
                    if (curX >= parentWidth / 2) {
                        ViewPropertyAnimator animator = animate().setInterpolator(new DecelerateInterpolator()).setDuration(500);
                        // A relative move that ends flush right: with parentWidth 1080, width 150
                        // and x 500, xBy is 430, ending at 930.
                        float xBy = parentWidth - getWidth() - getX();
                        animator.xBy(xBy).start();
                    } else {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), 0);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.setDuration(500);
                        animator.start();
                    }
                }
                break;
            }


        }
        // A drag, or a release away from both edges, is consumed here; otherwise the base button
        // handles it, including clicks.
        return isNotDrag() ? super.onTouchEvent(e) : true;
    }

    private boolean isNotDrag() {
        // Counts as a plain press only when not dragging and the button rests exactly at the left
        // edge or the right edge.
        return !isDrag && (getX() == 0 || getX() == parentWidth - getWidth());
    }
}
