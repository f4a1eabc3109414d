/*
 * Declares the ListView subclass used for the brand and series list; it adds no behaviour beyond
 * the constructor the layout inflater calls.
 */
package com.dravibex.carmanual.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Brand and series list. With fast scroll enabled, the thumb shows the section letters of the
 * adapter's SectionIndexer.
 */
public class IndexableListView extends ListView {

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
