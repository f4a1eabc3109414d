/*
 * Lists the sellers of a mall product, one row each with a price and the seller's logo. Rows are
 * recycled through the ItemCache holder kept in each view's tag, so findViewById runs only when a
 * row is first inflated.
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
import com.dravibex.carmanual.entity.MallProductSourceEntity;
import com.dravibex.carmanual.utils.LogoUtil;

import java.util.List;

public class MallProductSourceAdapter extends BaseAdapter {
    Context context;
    List<MallProductSourceEntity> mallProductSourceEntities;

    public MallProductSourceAdapter(Context context, List<MallProductSourceEntity> mallProductSourceEntities) {
        this.context = context;
        this.mallProductSourceEntities = mallProductSourceEntities;
    }


    @Override
    public int getCount() {
        return mallProductSourceEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return mallProductSourceEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCache itemCache;
        MallProductSourceEntity mallProductSourceEntity = mallProductSourceEntities.get(position);
        // First use of this row view: inflate it and store its two child views in the tag, and
        // later calls reuse both.
        if (convertView == null) {
            itemCache = new ItemCache();
            convertView = LayoutInflater.from(context).inflate(R.layout.product_page_list_item, null);
            itemCache.imageView = (ImageView) convertView.findViewById(R.id.sellerImage);
            itemCache.priceTextView = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(itemCache);
        } else {
            itemCache = (ItemCache) convertView.getTag();
        }
        // The price goes into the common price format string, so that string's placeholder must
        // accept the type getPrice returns.
        itemCache.priceTextView.setText(String.format(context.getString(R.string.common_price_format), mallProductSourceEntity.getPrice()));
        // LogoUtil maps the source type to a drawable resource id, which is loaded from the
        // context's resources and replaces any logo the recycled row held.
        itemCache.imageView.setImageDrawable(context.getResources().getDrawable(LogoUtil.getLogoId(mallProductSourceEntity.getType())));
        return convertView;
    }

    /**
     * Holder kept as the row view's tag so a recycled row needs no new lookups.
     */
    static class ItemCache {
        ImageView imageView;
        TextView priceTextView;
    }
}
