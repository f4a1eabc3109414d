/*
 * Feeds car series, grouped under their alpha letters, to a list view with section headers,
 * fast-scroll indexing and a pinned header. The constructor sorts the given series and splits them
 * into mPairs, one group per alpha in order of first appearance. Every position method walks those
 * groups in order and adds up their sizes to turn a flat row index into a group and back. getView
 * binds the name and logo and shows the letter header on each group's first row.
 */
package com.dravibex.carmanual.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.entity.ChoseCarSeriesEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChoseCarPageSeriesAdapter extends BaseAdapter implements SectionIndexer {


    /**
     * States that getPinnedHeaderState hands back.
     */
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    public ChoseCarPageSeriesAdapter(Context context, List<ChoseCarSeriesEntity> seriesEntities) {
        this.seriesEntities = seriesEntities;

        // The caller's list is sorted in place; sections and mPairs are already empty lists here
        // because field initialisers run before the constructor body, even though they are
        // declared below it.
        Collections.sort(seriesEntities);
        for (ChoseCarSeriesEntity entity : seriesEntities) {

            String alpha = entity.getAlpha();
            // A new alpha opens a group at the index it takes in sections; a repeated alpha is
            // added to that group, so the two lists always share indices.
            if (!sections.contains(alpha)) {
                sections.add(alpha);

                ArrayList<ChoseCarSeriesEntity> child = new ArrayList<ChoseCarSeriesEntity>();
                child.add(entity);
                Pair<String, ArrayList<ChoseCarSeriesEntity>> cPair = new Pair<String, ArrayList<ChoseCarSeriesEntity>>(
                        alpha, child);
                mPairs.add(cPair);

            } else {
                int index = sections.indexOf(alpha);
                mPairs.get(index).second.add(entity);

            }

        }
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .considerExifParams(true).showImageOnLoading(R.drawable.common_default_car)
                .showImageForEmptyUri(R.drawable.common_default_car)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    List<ChoseCarSeriesEntity> seriesEntities = new ArrayList<ChoseCarSeriesEntity>();
    /**
     * Each pair holds a letter and its series; the groups placed end to end form the flat row
     * order.
     */
    private ArrayList<Pair<String, ArrayList<ChoseCarSeriesEntity>>> mPairs = new ArrayList<Pair<String, ArrayList<ChoseCarSeriesEntity>>>(
            0);
    /**
     * Distinct alphas in first-seen order, filled by the constructor.
     */
    List<String> sections = new ArrayList<String>();
    Context context;
    DisplayImageOptions options;

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < mPairs.size(); i++) {

            // Sums the group sizes; headers live inside rows and add no extra positions.
            count += mPairs.get(i).second.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int c = 0;
        for (int i = 0; i < mPairs.size(); i++) {

            // Example with group sizes [4, 1]: position 4 is past the first group (0..3), so c
            // becomes 4 and it maps to index 0 of the second group.
            if (position >= c && position < c + mPairs.get(i).second.size()) {

                int index = position - c;
                return mPairs.get(i).second.get(index);
            } else {

                c += mPairs.get(i).second.size();
            }
        }

        // Only a position at or past getCount() gets here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[mPairs.size()];
        for (int i = 0; i < mPairs.size(); i++) {
            sections[i] = mPairs.get(i).first;
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped to the first or last section
        if (section < 0)
            section = 0;
        // When mPairs is empty this leaves section at -1; the loop below then does nothing and 0
        // is returned.
        if (section > mPairs.size() - 1)
            section = mPairs.size() - 1;

        int c = 0;
        if (section == 0) {
            c = 0;
        } else {
            for (int i = 0; i < section; i++) {

                // Adds the sizes of all earlier groups, so with sizes [4, 1] section 1 starts at
                // 4.
                c += mPairs.get(i).second.size();
            }

        }

        return c;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Short-cut for the first row; it returns 0 even when there are no groups.
        if (position == 0)
            return 0;
        int secpos = 0;
        for (int i = 0; i < mPairs.size(); i++) {
            if (position >= secpos && position < secpos + mPairs.get(i).second.size()) {

                return i;
            } else {
                secpos += mPairs.get(i).second.size();
            }

        }

        // Only positions past the last row end here.
        return -1;
    }

    public int getPinnedHeaderState(int position) {
        if (position < 0 || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }
        // 是否是section的最后一个item
        int realPosition = position;
        int section = getSectionForPosition(realPosition);
        // With sizes [4, 1], position 3 is in section 0 and the next section starts at 4, so it is
        // PUSHED_UP; the last section clamps to its own start and so stays VISIBLE.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && realPosition == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Grab the cache view for the current item
        final ItemCache viewCache;
        // Grab the series for the current position
        ChoseCarSeriesEntity entity = (ChoseCarSeriesEntity) getItem(position);

        if (convertView == null) {
            viewCache = new ItemCache();
            convertView = LayoutInflater.from(context).inflate(R.layout.chose_car_page_serie_list_item, null);
            viewCache.section = convertView.findViewById(R.id.header);
            viewCache.imageView = ((ImageView) convertView.findViewById(R.id.seriesLogo));
            viewCache.textView = ((TextView) convertView.findViewById(R.id.seriesName));
            convertView.setTag(viewCache);
        } else {
            viewCache = (ItemCache) convertView.getTag();
        }

        viewCache.textView.setText(entity.getName());
        ImageLoader.getInstance().displayImage(entity.getImage(), viewCache.imageView, options);// 显示图片的配置

        int section = getSectionForPosition(position);

        boolean isShowSection = false;
        // True only for a group's first row, for example positions 0 and 4 with sizes [4, 1]; both
        // branches set visibility because recycled rows keep the last row's header state.
        if (getPositionForSection(section) == position) {
            isShowSection = true;
        } else {
            isShowSection = false;
        }

        if (isShowSection) {
            viewCache.section.setVisibility(View.VISIBLE);
            ((TextView) viewCache.section).setText((String) getSections()[getSectionForPosition(position)]);
        } else {
            viewCache.section.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Caches the logo, name and header views of one row so a recycled row is rebound without
     * searching its layout again.
     */
    static class ItemCache {
        ImageView imageView;
        TextView textView;
        View section;
    }


}
