/*
 * Adds the given spacing below every RecyclerView item and above only the item at layout position
 * 0, so neighbouring items get a single gap and both list ends get one too.
 */
package com.lorvidor.calendar.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacesItemDecoration(int space) {
        this.spacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }

}
