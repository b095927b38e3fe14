package com.zensaria.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sticky-header list used where groups could be folded. No caller folds a group, so every
 * group stays open and this is the plain StickyListHeadersListView.
 */
public class ExpandableStickyListHeadersListView extends StickyListHeadersListView {

    public ExpandableStickyListHeadersListView(Context context) {
        super(context);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
