/*
 * Feeds a grid of mall categories. The constructor sorts the supplied list in place by the
 * entities' natural order and builds one shared set of image options. getView then binds each
 * sorted entry to a newly inflated cell showing its picture and name, and shows a mask overlay for
 * any category whose count is zero. Positions in getItem and getView follow the sorted order, and
 * the caller's own list is reordered too.
 */
package com.dravibex.carmanual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.entity.MallCategoryEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Collections;
import java.util.List;

public class MallHomeGridAdapter extends BaseAdapter {
    Context context;
    List<MallCategoryEntity> mallCategoryEntities;
    DisplayImageOptions options;

    public MallHomeGridAdapter(List<MallCategoryEntity> mallCategoryEntities, Context context) {
        this.mallCategoryEntities = mallCategoryEntities;
        // This sorts the caller's list object itself, so any index the caller later uses on that
        // list sees the sorted order.
        Collections.sort(this.mallCategoryEntities);
        this.context = context;
        // Built once and shared by every cell: images are cached on disk, rotated per EXIF data
        // and stretched to fill the view. The default car drawable shows while loading or when the
        // URI is empty.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.common_default_car)
                .showImageForEmptyUri(R.drawable.common_default_car)
                .showImageForEmptyUri(R.drawable.common_default_car)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }


    @Override
    public int getCount() {
        return mallCategoryEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return mallCategoryEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MallCategoryEntity mallCategoryEntity = mallCategoryEntities.get(position);
        // A new cell is inflated on every call without using convertView, so the mask starts from
        // the layout's own visibility each time and is changed only for a zero count.
        View view = LayoutInflater.from(context).inflate(R.layout.mall_page_category_item, null);
        TextView name = (TextView) view.findViewById(R.id.categoryName);
        ImageView imageView = (ImageView) view.findViewById(R.id.categoryImage);
        ImageView maskImageView = (ImageView) view.findViewById(R.id.maskImage);
        ImageLoader.getInstance().displayImage(mallCategoryEntity.getImage(), imageView, options);
        name.setText(mallCategoryEntity.getName());
        if (mallCategoryEntity.getCount() == 0) {
            maskImageView.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
