/*
 * The constructor builds (year, styles) pairs once, and every lookup flattens them again by
 * walking the pairs and summing sizes, so each call costs time linear in the number of years.
 * getView combines getSectionForPosition and getPositionForSection to decide whether a row opens
 * its year and so shows a header. The sections field serves only the constructor, to find the pair
 * index of a year already seen.
 */
package com.dravibex.carmanual.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.entity.ChoseCarStyleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Car styles grouped into sections by getYear(), in the order the years first appear, with the
 * same position-to-section mapping as the brand list.
 */
public class ChoseCarPageStyleAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Field initialisers run before this body, so mPairs and sections already exist although they
     * are declared below. Years are compared as strings, e.g. 2014 becomes "2014", and styles keep
     * their input order within a year.
     */
    public ChoseCarPageStyleAdapter(Context context, List<ChoseCarStyleEntity> styleEntities) {
        // An empty styleEntities list makes no pairs, so getCount returns 0 and getSections
        // returns an empty array.
        for (ChoseCarStyleEntity entity : styleEntities) {

            String year = String.valueOf(entity.getYear());
            if (!sections.contains(year)) {
                sections.add(year);

                ArrayList<ChoseCarStyleEntity> child = new ArrayList<ChoseCarStyleEntity>();
                child.add(entity);
                Pair<String, ArrayList<ChoseCarStyleEntity>> cPair = new Pair<String, ArrayList<ChoseCarStyleEntity>>(
                        year, child);
                mPairs.add(cPair);

            } else {
                // sections and mPairs grow in step, so indexOf(year) is also the index of that
                // year's pair. A repeated year always joins its first pair.
                int index = sections.indexOf(year);
                mPairs.get(index).second.add(entity);

            }

        }
        this.context = context;
    }

    /**
     * Flat positions run through the pairs in order, e.g. sizes 2 and 4 give positions 0-1 and
     * 2-5.
     */
    private ArrayList<Pair<String, ArrayList<ChoseCarStyleEntity>>> mPairs = new ArrayList<Pair<String, ArrayList<ChoseCarStyleEntity>>>(
            0);
    /**
     * Distinct years in first-seen order.
     */
    List<String> sections = new ArrayList<String>();
    Context context;

    @Override
    public int getCount() {
        // Row count is the sum of section sizes; zero for an empty list.
        int count = 0;
        for (int i = 0; i < mPairs.size(); i++) {

            count += mPairs.get(i).second.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // With sizes 2 and 4, position 3 lies in the second section at index 1. An out-of-range
        // position returns null.
        int c = 0;
        for (int i = 0; i < mPairs.size(); i++) {

            if (position >= c && position < c + mPairs.get(i).second.size()) {

                int index = position - c;
                return mPairs.get(i).second.get(index);
            } else {

                c += mPairs.get(i).second.size();
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public Object[] getSections() {
        // This local array shadows the field; it is rebuilt from mPairs so index i always names
        // the year of pair i.
        String[] sections = new String[mPairs.size()];
        for (int i = 0; i < mPairs.size(); i++) {
            sections[i] = mPairs.get(i).first;
        }
        return sections;
    }

    /**
     * Returns a section's first flat position, and 0 with no sections. Out-of-range sections
     * clamp to the first or last section.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0)
            section = 0;
        if (section > mPairs.size() - 1)
            section = mPairs.size() - 1;

        // With sizes 2 and 4, section 1 adds only the first size and returns 2, the first row of
        // the second year.
        int c = 0;
        for (int i = 0; i < section; i++) {

            c += mPairs.get(i).second.size();
        }

        return c;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A position past the last row returns -1.
        int secpos = 0;
        for (int i = 0; i < mPairs.size(); i++) {
            // With sizes 2 and 4, position 5 fails 0 to 1, then fits 2 to 5 and returns section 1.
            if (position >= secpos && position < secpos + mPairs.get(i).second.size()) {

                return i;
            } else {
                secpos += mPairs.get(i).second.size();
            }

        }

        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Grab the cache view for the current item
        final ItemCache viewCache;
        // Grab the style for the current position
        ChoseCarStyleEntity entity = (ChoseCarStyleEntity) getItem(position);

        if (convertView == null) {
            viewCache = new ItemCache();
            // Inflated once per new row; the header and name views are cached in the tag for
            // recycling.
            convertView = LayoutInflater.from(context).inflate(R.layout.chose_car_page_style_list_item, null);
            viewCache.section = (TextView) convertView.findViewById(R.id.header);
            viewCache.textView = ((TextView) convertView.findViewById(R.id.styleName));
            convertView.setTag(viewCache);
        } else {
            viewCache = (ItemCache) convertView.getTag();
        }

        viewCache.textView.setText(entity.getName());

        // With sizes 2 and 4, position 2 is section 1 whose first row is 2, so the year header
        // shows; position 3 has the same section but 2 is not 3, so it hides.
        int section = getSectionForPosition(position);

        // The year header is shown only on a section's first row. Both branches set visibility
        // for recycled rows.
        if (getPositionForSection(section) == position) {
            viewCache.section.setVisibility(View.VISIBLE);
            viewCache.section.setText(mPairs.get(section).first);
        } else {
            viewCache.section.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Holder kept as the row's tag; section is the year header view, textView the style name.
     */
    static class ItemCache {
        TextView textView;
        TextView section;
    }


}
