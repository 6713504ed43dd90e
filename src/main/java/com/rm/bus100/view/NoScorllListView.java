/*
 * Whatever height the parent offers is replaced by an AT_MOST limit so large that ListView
 * measures every row and reports their summed height.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that is as tall as all its rows, for lists inside a ScrollView (which scrolls instead).
 */
public class NoScorllListView extends ListView {

    public NoScorllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits, leaving 30 bits for the size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
