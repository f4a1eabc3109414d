/*
 * Declares the ListView subclass used for the style list; it adds nothing beyond the constructor
 * the layout inflater calls.
 */
package com.dravibex.carmanual.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Style list. With fast scroll enabled, the thumb shows the sections of the adapter's
 * SectionIndexer.
 */
public class StyleIndexableListView extends ListView {

    public StyleIndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
