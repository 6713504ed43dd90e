/*
 * Draws a row of dots for a ViewPager: setViewPager() registers the view as the pager's
 * page-change listener, onPageSelected() stores the new page and redraws, and onMeasure and onDraw
 * read the page count from the pager's adapter on each pass. With no pager or no adapter the count
 * is 0 and nothing is drawn.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.ecx.ln.bus.R;

/**
 * One dot per page of a ViewPager, the current page's dot filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3 dp in pixels; each dot takes a slot of 4 * radius, its 2 * radius diameter plus an equal
     * gap.
     */
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(getResources().getColor(R.color.main_indicator_page));
        currentPaint.setColor(getResources().getColor(R.color.main_indicator_current));
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from a previous pager stops its page changes from moving these dots.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // A new pager can change the page count, so the width is measured again.
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + (int) (pageCount() * 4 * radius);
        int height = getPaddingTop() + getPaddingBottom() + (int) (2 * radius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        // left is the centre of the first dot: the row is centred in the view and the first slot's
        // centre sits 2 * radius in. Example: radius 6 px, 5 pages, width 200: (200 - 120) / 2 +
        // 12 = 52, then 76, 100, 124, 148.
        float left = (getWidth() - count * 4 * radius) / 2 + 2 * radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * 4 * radius, y, radius, i == currentPage ? currentPaint : pagePaint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
