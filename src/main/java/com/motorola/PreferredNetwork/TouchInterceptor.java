/*
 * The editor's list: a ListView whose rows can be dragged by their move handle (R.id.icon). A
 * press that starts on a handle is kept by this view until it is released; released over a row,
 * it reports the two rows' positions to the DropListener. Every other touch is the ListView's own.
 */
package com.motorola.PreferredNetwork;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class TouchInterceptor extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener mDropListener;

    /**
     * Position of the row being dragged, or INVALID_POSITION while no drag is under way.
     */
    private int mDragPos = INVALID_POSITION;

    public TouchInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mDropListener != null) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int pos = pointToPosition(x, y);
            if (pos != INVALID_POSITION) {
                View handle = getChildAt(pos - getFirstVisiblePosition()).findViewById(R.id.icon);
                if (handle != null) {
                    Rect r = new Rect();
                    handle.getDrawingRect(r);
                    offsetDescendantRectToMyCoords(handle, r);
                    if (r.contains(x, y)) {
                        mDragPos = pos;
                        return true;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPos == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (to != INVALID_POSITION) {
                    mDropListener.drop(mDragPos, to);
                }
                mDragPos = INVALID_POSITION;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragPos = INVALID_POSITION;
                break;
            default:
                break;
        }
        return true;
    }
}
