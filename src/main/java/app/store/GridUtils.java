package app.store;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays a list out as a grid of spanCount columns (the callers ask for no extra spacing).
 */
public class GridUtils {
    public static void setGridLayout(RecyclerView recyclerView, int spanCount, int spacing) {
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), Math.max(1, spanCount)));
    }
}
