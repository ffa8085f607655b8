package me.alvanor.loudalarmclock.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.logging.core.AppLogger;

/**
 * LinearLayoutManager that logs, instead of crashing, when the list changed under a layout pass
 * (RecyclerView's "Inconsistency detected" IndexOutOfBoundsException).
 */
public class ErrorCatchLinearLayoutManager extends LinearLayoutManager {

    public ErrorCatchLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; anything else still propagates. The failed
        // pass is abandoned, so the rows on screen can lag until the next layout.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            AppLogger.error(e.toString());
        }
    }
}
