// Stand-in for NewbieGuide's HighLight (com.app.hubert.guide, not served): a view the guide
// overlay leaves uncovered, in a circle around it.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {

    public enum Shape { CIRCLE }

    private final View view;
    private final HighlightOptions options;

    HighLight(View view, HighlightOptions options) {
        this.view = view;
        this.options = options;
    }

    public HighlightOptions getOptions() {
        return options;
    }

    /** The highlighted view's bounds in the coordinates of the given overlay view. */
    public RectF getRectF(View overlay) {
        int[] target = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(target);
        overlay.getLocationInWindow(origin);
        float left = target[0] - origin[0];
        float top = target[1] - origin[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
