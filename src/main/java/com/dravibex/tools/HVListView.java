/*
 * Adds nothing of its own: the constructor passes context and attributes to ManualListView, so
 * layouts can use either name.
 */
package com.dravibex.tools;

import android.content.Context;
import android.util.AttributeSet;

import com.dravibex.carmanual.ui.view.ManualListView;

/**
 * The maintenance table of the older screens; it is the program's ManualListView under the
 * name those screens use.
 */
public class HVListView extends ManualListView {

	public HVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
