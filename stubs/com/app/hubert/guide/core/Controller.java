// Stand-in for NewbieGuide's Controller (com.app.hubert.guide, not served): puts a guide page as
// a dimmed overlay over the activity's content view, with a circle left clear around each
// highlighted view. A click in a highlight calls its HighlightOptions listener; elsewhere it moves
// to the next page when the page is everywhere-cancelable.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import java.util.List;

public class Controller {

    private final Activity activity;
    private final List<GuidePage> pages;
    private int current;
    private GuideLayout layout;

    Controller(Activity activity, List<GuidePage> pages) {
        this.activity = activity;
        this.pages = pages;
    }

    /**
     * Indexes at or past the page count show nothing here and are not checked; NewbieGuide's
     * public showPage throws for a position out of range.
     */
    void showPage(int index) {
        current = index;
        if (index < pages.size()) {
            layout = new GuideLayout(activity, pages.get(index));
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** Takes the guide off the screen. */
    public void remove() {
        if (layout != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            layout = null;
        }
    }

    private class GuideLayout extends FrameLayout {

        private final GuidePage page;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        GuideLayout(Context context, GuidePage page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            paint.setColor(0xB3000000);
            if (page.getLayoutResId() != 0) {
                View view = LayoutInflater.from(context).inflate(page.getLayoutResId(), this, false);
                addView(view);
                if (page.getOnLayoutInflatedListener() != null) {
                    page.getOnLayoutInflatedListener().onLayoutInflated(view, Controller.this);
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (HighLight highLight : page.getHighLights()) {
                RectF rect = highLight.getRectF(this);
                path.addCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2,
                        Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }

        /** Takes every touch, so the views under the guide get none. */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (HighLight highLight : page.getHighLights()) {
                    if (highLight.getRectF(this).contains(event.getX(), event.getY())) {
                        if (highLight.getOptions() != null && highLight.getOptions().onClickListener != null) {
                            highLight.getOptions().onClickListener.onClick(this);
                        }
                        return true;
                    }
                }
                if (page.isEverywhereCancelable()) {
                    remove();
                    showPage(current + 1);
                }
            }
            return true;
        }
    }
}
