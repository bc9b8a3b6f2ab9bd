package com.belvaren.screenassistant.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter positions of the items a RecyclerView currently shows, whatever its layout manager.
 */
public class RecyclerViewPositionHelper {
    private final RecyclerView recyclerView;

    private RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new NullPointerException("Recycler View is null");
        }
        return new RecyclerViewPositionHelper(recyclerView);
    }

    /**
     * The adapter position of the last child that is at least partly inside the list's padded
     * area, or RecyclerView.NO_POSITION when none is.
     */
    public int findLastVisibleItemPosition() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) {
            return RecyclerView.NO_POSITION;
        }
        int left = recyclerView.getPaddingLeft();
        int top = recyclerView.getPaddingTop();
        int right = recyclerView.getWidth() - recyclerView.getPaddingRight();
        int bottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();
        for (int i = lm.getChildCount() - 1; i >= 0; i--) {
            View child = lm.getChildAt(i);
            if (child != null && lm.getDecoratedLeft(child) < right && lm.getDecoratedRight(child) > left
                    && lm.getDecoratedTop(child) < bottom && lm.getDecoratedBottom(child) > top) {
                return lm.getPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
