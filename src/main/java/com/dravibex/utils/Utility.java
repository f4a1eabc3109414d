/*
 * Provides two ListView helpers: one sizes a list to the full height of all its rows, the other
 * turns a tap's y position into an adapter position. The tap mapping counts the visible part of
 * the first child as row zero and assumes every later row is as tall as the second child.
 */
package com.dravibex.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {
	/**
	 * 动态设置ListView的高度
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// Passing null as the convert view builds a fresh row for each position. measure(0, 0)
			// passes unspecified specs, so each row reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three 50px rows with 2px dividers give 154, and no
		// rows give 0.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
		listView.setLayoutParams(params);
	}
	
	/**
	 * 根据点击的位置来确定点到了哪个item
	 */
    public static int onTapDown(MotionEvent ev, ListView listview){
        int select_index=0;
        // Fewer than three visible children always give position 1, whatever the tap.
        if (listview.getChildCount() < 3){
            return 1;
        }
        float eY = ev.getY();
        Rect r = new Rect();
        listview.getChildAt(0).getGlobalVisibleRect(r);
        int index_in_adapter = listview.getFirstVisiblePosition();
        if (index_in_adapter == 0){
            // Example: the first row is visible for 30px, the second child is 60px tall, and a tap
            // at y 100 gives 1 + 70/60 = 2 rows down.
            if (eY > r.height()){
                select_index = 1 +
                        (int)((eY - r.height())/
                            listview.getChildAt(1).getHeight());
            }else{
                select_index = 0;
            }
        }else{
            if (eY > r.height()){
                select_index = 1 +
                        (int)((eY - r.height())/
                             listview.getChildAt(1).getHeight());
            }else{
                select_index = 0;
            }
        }  
        // The row counted among the visible ones, plus the list position of the first visible.
        select_index += index_in_adapter;
        
        return select_index;               
    }
}
