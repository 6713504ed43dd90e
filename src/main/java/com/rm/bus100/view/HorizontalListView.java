/*
 * All scrolling, selection and click handling come from Gallery, which is deprecated on Android,
 * hence the suppressed warning; the two constructors allow building it in code or inflating it
 * from XML.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A row of adapter items that scrolls sideways; a tap on an item goes to the OnItemClickListener.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
