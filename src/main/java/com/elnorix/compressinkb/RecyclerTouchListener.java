/*
 * Watches touches as they pass through a RecyclerView, before its children get them, and turns a
 * single tap into a callback with the tapped cell and its adapter position. The GestureDetector
 * decides what counts as a tap. The listener never consumes an event, so scrolling and the cells'
 * own handling go on as usual.
 */
package com.elnorix.compressinkb;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a RecyclerView cell with that cell's view and adapter position.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private final GestureDetector gestureDetector;
    private final ItemClickListener clickListener;

    public RecyclerTouchListener(Context context, ItemClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent report true on the up event of
                // a single tap, which is the only moment the callback fires.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false keeps the RecyclerView from handing this gesture to the listener, so
        // onTouchEvent below is never called for these events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
