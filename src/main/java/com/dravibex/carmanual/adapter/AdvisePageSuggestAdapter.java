/*
 * Turns a list of maintenance-advice entities into list rows, one inflated item layout per entity.
 * The constructor keeps the caller's list and builds one image-options object that every row
 * shares. getView reuses a recycled row when it is given one, reaching its child views through an
 * ItemCache stored in the row's tag, then fills the picture, name, price, labour fee, amount and a
 * coloured advice sentence.
 */
package com.dravibex.carmanual.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.entity.AdviseMaintainEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AdvisePageSuggestAdapter extends BaseAdapter {

    public AdvisePageSuggestAdapter(Context context, List<AdviseMaintainEntity> maintains) {
        this.context = context;
        this.maintains = maintains;

        // Built once and shared by all rows: images are cached on disk, follow EXIF orientation,
        // show the default car drawable while loading or for an empty URI, and are stretched to
        // fill the ImageView exactly.
        options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .considerExifParams(true).showImageOnLoading(R.drawable.common_default_car)
                .showImageForEmptyUri(R.drawable.common_default_car)
                .showImageForEmptyUri(R.drawable.common_default_car)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    Context context;
    List<AdviseMaintainEntity> maintains;

    DisplayImageOptions options;

    @Override
    public int getCount() {
        return maintains.size();
    }

    @Override
    public Object getItem(int position) {

        return maintains.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes whenever the list is reordered or
        // shortened.
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Grab the cache view for the current item
        final ItemCache viewCache;
        // Grab the entity for the current position
        AdviseMaintainEntity entity = maintains.get(position);

        // With no row to recycle, a fresh layout is inflated and its children are looked up once;
        // the tag lets every later reuse skip those lookups.
        if (convertView == null) {
            viewCache = new ItemCache();
            convertView = LayoutInflater.from(context).inflate(R.layout.advise_page_suggest_item,
                    null);
            viewCache.imageView = ((ImageView) convertView.findViewById(R.id.productImage));
            viewCache.amountTextView = ((TextView) convertView.findViewById(R.id.amount));
            viewCache.hourTextView = ((TextView) convertView.findViewById(R.id.hour_fee));
            viewCache.nameTextView = ((TextView) convertView.findViewById(R.id.name));
            viewCache.tipsTextView = ((TextView) convertView.findViewById(R.id.tips));
            viewCache.priceTextView = ((TextView) convertView.findViewById(R.id.price));
            convertView.setTag(viewCache);
        } else {
            viewCache = (ItemCache) convertView.getTag();
        }

        // Loading is asynchronous; because a loading image is set, a recycled row shows the
        // default car instead of the previous row's picture until this one arrives.
        ImageLoader.getInstance().displayImage(entity.getImage(), viewCache.imageView, options);// 显示图片的配置

        viewCache.nameTextView.setText(entity.getMname());

        // The marker string is shown as-is, and any other price goes into the common price format;
        // getPrice must not return null, since equals is called on it.
        if (entity.getPrice().equals("收集中")) {
            viewCache.priceTextView.setText("收集中");
        } else {
            viewCache.priceTextView.setText(String.format(
                    context.getString(R.string.common_price_format),
                    entity.getPrice()));
        }
        // Same rule as the price, applied to the labour fee.
        if (entity.getHour_fee().equals("收集中")) {
            viewCache.hourTextView.setText("收集中");
        } else {
            viewCache.hourTextView.setText(String.format(
                    context.getString(R.string.common_price_format),
                    entity.getHour_fee()));
        }
        viewCache.amountTextView.setText(entity.getAmount());

        // Cycle time, cycle distance and status are each wrapped in a font tag so only those
        // values take the accent colour.
        String tips = "建议每"
                + "<font color=\"#2A98A6\">" + entity.getCycle_time() + "</font>"
                + "个月或每"
                + "<font color='#2A98A6'>" + entity.getCycle_distance() + "</font>"
                + "公里"
                + "<font color='#2A98A6'>" + entity.getStatus() + "</font>"
                + "一次";

        // Html.fromHtml turns the font tags into colour spans, so the TextView shows styled text,
        // not raw tags.
        viewCache.tipsTextView.setText(Html.fromHtml(tips));

        return convertView;
    }

    static class ItemCache {
        ImageView imageView;
        TextView nameTextView;
        TextView priceTextView;
        TextView amountTextView;
        TextView hourTextView;
        TextView tipsTextView;
    }
}
