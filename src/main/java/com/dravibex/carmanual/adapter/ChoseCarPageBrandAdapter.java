/*
 * Feeds an alphabetised brand list with letter headers to a list view and its fast-scroll index.
 * The constructor sorts the brands, then groups them by alpha into mPairs, one group per letter in
 * order of first appearance. The other methods treat those groups as laid end to end, so a flat
 * position is found by walking the groups and adding up their sizes. getView shows a header only
 * on a section's first row, and getPinnedHeaderState reports whether a pinned header should be
 * hidden, shown or pushed up.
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
import com.dravibex.carmanual.entity.ChoseCarBrandEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChoseCarPageBrandAdapter extends BaseAdapter implements
        SectionIndexer {
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * The three values getPinnedHeaderState returns.
     */
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * Groups in section order; the sizes of the groups before a row fix its flat position.
     */
    private ArrayList<Pair<String, ArrayList<ChoseCarBrandEntity>>> mPairs = new ArrayList<Pair<String, ArrayList<ChoseCarBrandEntity>>>(
            0);
    List<ChoseCarBrandEntity> brandEntities = new ArrayList<ChoseCarBrandEntity>();
    Context context;
    DisplayImageOptions options;

    public ChoseCarPageBrandAdapter(Context context,
            List<ChoseCarBrandEntity> brandEntities) {

        this.brandEntities = brandEntities;
        List<String> sections = new ArrayList<String>();
        // Sorts the caller's list in place by the entity's natural order, which sets the order of
        // rows within each group and of the groups themselves.
        Collections.sort(this.brandEntities);
        for (ChoseCarBrandEntity choseCarBrandEntity : brandEntities) {
            String alpha = choseCarBrandEntity.getAlpha();
            // The local sections list grows in step with mPairs, so indexOf on a letter gives the
            // index of its group; a letter seen again joins its existing group even when it is not
            // adjacent.
            if (!sections.contains(alpha)) {
                sections.add(alpha);
                ArrayList<ChoseCarBrandEntity> child = new ArrayList<ChoseCarBrandEntity>();
                child.add(choseCarBrandEntity);
                Pair<String, ArrayList<ChoseCarBrandEntity>> cPair = new Pair<String, ArrayList<ChoseCarBrandEntity>>(
                        alpha, child);
                mPairs.add(cPair);

            } else {
                int index = sections.indexOf(alpha);
                mPairs.get(index).second.add(choseCarBrandEntity);

            }

        }
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .considerExifParams(true).showImageOnLoading(R.drawable.common_default_car)
                .showImageForEmptyUri(R.drawable.common_default_car)
                .showImageForEmptyUri(R.drawable.common_default_car)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    @Override
    public int getCount() {
        // Total rows equals the sum of the group sizes; section headers are drawn inside rows and
        // are not counted.
        int count = 0;

        for (int i = 0; i < mPairs.size(); i++) {

            count += mPairs.get(i).second.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {

        int c = 0;
        for (int i = 0; i < mPairs.size(); i++) {

            // With group sizes [2, 3, 1], position 3 fails the first group (c = 0..1), then falls
            // in the second (c = 2), and maps to its index 1.
            if (position >= c && position < c + mPairs.get(i).second.size()) {

                int index = position - c;
                return mPairs.get(i).second.get(index);
            } else {

                c += mPairs.get(i).second.size();
            }
        }

        // Reached only for a position at or past getCount().
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public Object[] getSections() {
        // One label per group, in the same order as mPairs.
        String[] sections = new String[mPairs.size()];
        for (int i = 0; i < mPairs.size(); i++)
            sections[i] = mPairs.get(i).first;
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped to the first or last section
        if (section < 0)
            section = 0;
        if (section > mPairs.size() - 1)
            section = mPairs.size() - 1;

        // With sizes [2, 3, 1], section 2 starts at 2 + 3 = 5; with no groups the clamp leaves
        // section at -1, the loop is skipped, and 0 is returned.
        int c = 0;
        if (section == 0) {
            c = 0;
        } else {
            for (int i = 0; i < section; i++) {

                c += mPairs.get(i).second.size();
            }

        }

        return c;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Position 0 answers 0 without walking the groups, even when there are none.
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

        // Returned only for a position past the last row.
        return -1;
    }

    public int getPinnedHeaderState(int position) {
        if (position < 0 || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }
        // 是否是section的最后一个item
        int realPosition = position;
        int section = getSectionForPosition(realPosition);
        // With sizes [2, 3, 1], position 1 is section 0, the next section starts at 2, so 1 == 2 -
        // 1 gives PUSHED_UP; for position 5 in the last section the clamp gives 5 again, so the
        // last section never reports PUSHED_UP.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && realPosition == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Grab the cache view for the current item
        final ItemCache viewCache;
        // Grab the brand for the current position
        ChoseCarBrandEntity entity = (ChoseCarBrandEntity) getItem(position);

        if (convertView == null) {
            viewCache = new ItemCache();
            convertView = LayoutInflater.from(context).inflate(R.layout.chose_car_page_brand_list_item, null);
            viewCache.section = convertView.findViewById(R.id.header);
            viewCache.imageView = ((ImageView) convertView.findViewById(R.id.brandLogo));
            viewCache.textView = ((TextView) convertView.findViewById(R.id.brandName));
            convertView.setTag(viewCache);
        } else {
            viewCache = (ItemCache) convertView.getTag();
        }

        viewCache.textView.setText(entity.getName());
        ImageLoader.getInstance().displayImage(entity.getImage(), viewCache.imageView, options);// 显示图片的配置

        // A row shows the header only when it is the first row of its section, for example
        // positions 0, 2 and 5 for sizes [2, 3, 1]; both branches set visibility because a
        // recycled row keeps its old state.
        int section = getSectionForPosition(position);

        boolean isShowSection = false;
        if (getPositionForSection(section) == position) {
            isShowSection = true;
        } else {
            isShowSection = false;
        }

        if (isShowSection) {
            // The header view is cast to TextView, so the item layout's header id must be a
            // TextView.
            viewCache.section.setVisibility(View.VISIBLE);
            ((TextView) viewCache.section).setText((String) getSections()[getSectionForPosition(position)]);
        } else {
            viewCache.section.setVisibility(View.GONE);
        }

        return convertView;
    }


    static class ItemCache {

        ImageView imageView;
        TextView textView;
        View section;
    }
}
