/*
 * A ListView that adds nothing of its own, created from layout XML through its two-argument
 * constructor.
 */
package com.dravibex.carmanual.ui.view.Expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the user's cars.
 */
public class ExpandableLayoutListView extends ListView {

    public ExpandableLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
