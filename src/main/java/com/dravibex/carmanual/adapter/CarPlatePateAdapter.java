/*
 * Feeds a grid from two parallel lists, pairing index i of areas with index i of subAreas. Cells
 * are recycled through a tag holder, so each cell inflates once and later only has its texts
 * reset.
 */
package com.dravibex.carmanual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravibex.carmanual.R;

import java.util.List;

/**
 * Grid of plate areas: each cell shows an area's short name over its full name. getItem returns
 * the short name.
 */
public class CarPlatePateAdapter extends BaseAdapter {
    /**
     * areas alone sets the cell count; subAreas must hold at least as many entries, or getView
     * fails on the first missing index.
     */
    List<String> areas;
    List<String> subAreas;
    Context context;

    public CarPlatePateAdapter(List<String> areas, List<String> subAreas, Context context) {
        this.areas = areas;
        this.subAreas = subAreas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when the lists change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCache itemCache;
        // A new cell is inflated and its two text views are cached in its tag; a recycled cell
        // reads them back and skips findViewById.
        if (convertView == null) {
            itemCache = new ItemCache();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_chose_plate_grid_item, null);
            itemCache.areaTextView = (TextView) convertView.findViewById(R.id.area);
            itemCache.subAreaTextView = (TextView) convertView.findViewById(R.id.subArea);
            convertView.setTag(itemCache);
        } else {
            itemCache = (ItemCache) convertView.getTag();
        }
        itemCache.areaTextView.setText(areas.get(position));
        itemCache.subAreaTextView.setText(subAreas.get(position));
        return convertView;
    }

    /**
     * Holder kept as each cell's tag so recycled cells find their views directly.
     */
    static class ItemCache {
        TextView areaTextView;
        TextView subAreaTextView;
    }
}
