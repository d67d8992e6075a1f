/*
 * A NestedScrollView subclass that adds only the two-argument constructor the layout inflater uses
 * to create it from XML.
 */
package com.zennetor.thermeeno.helpers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The home page's scroll view (graph above, logs below); HomeUserFragment drives its scrolling
 * through its touch and scroll-change listeners.
 */
public class CustomNestedScrollView extends NestedScrollView {

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
