/*
 * Lists a shop's service items, one recycled row each with a formatted item name, the amount, a
 * price and an hour fee. Price and hour fee follow the same rule: a value equal to the literal
 * placeholder string is shown as is. Any other value goes through the shop price format string.
 */
package com.dravibex.carmanual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.entity.ShopServiceEntity;

import java.util.ArrayList;
import java.util.List;

public class ShopPageShopAdapter extends BaseAdapter {

    Context context;
    List<ShopServiceEntity> shopItemEntities=new ArrayList<>();

    public ShopPageShopAdapter(List<ShopServiceEntity> shopItemEntities, Context context) {
        this.shopItemEntities = shopItemEntities;
        this.context=context;
    }

    @Override
    public int getCount() {
        return shopItemEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return shopItemEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCache itemCache;
        // getItem returns Object, hence the cast back to the entity type.
        ShopServiceEntity shopItemEntity = (ShopServiceEntity) getItem(position);
        if (convertView == null) {
            itemCache = new ItemCache();
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_page_shop_list_item, null);
            itemCache.mnameTextView = (TextView) convertView.findViewById(R.id.mname);
            itemCache.amountTextView = (TextView) convertView.findViewById(R.id.amount);
            itemCache.priceTextView = (TextView) convertView.findViewById(R.id.price);
            itemCache.feeTextView=(TextView) convertView.findViewById(R.id.hour_fee);
            convertView.setTag(itemCache);
        } else {
            itemCache = (ItemCache) convertView.getTag();
        }
        // The name uses its own format string, separate from the price format.
        itemCache.mnameTextView.setText(String.format(context.getString(R.string.shop_page_list_mname_format), shopItemEntity.getMname()));
        itemCache.amountTextView.setText(shopItemEntity.getAmount());
        // equals is called on the value itself, so getPrice and getHour_fee must not return null.
        // The match is exact, so a value with extra spaces goes through the format.
        if(shopItemEntity.getPrice().equals("收集中")){
            itemCache.priceTextView.setText("收集中");
        }else {
            itemCache.priceTextView.setText(String.format(context.getString(R.string.shop_page_list_price_format), shopItemEntity.getPrice()));
        }
        if(shopItemEntity.getHour_fee().equals("收集中")){
            itemCache.feeTextView.setText("收集中");
        }else{
            itemCache.feeTextView.setText(String.format(context.getString(R.string.shop_page_list_price_format), shopItemEntity.getHour_fee()));
        }
        return convertView;
    }

    /**
     * Holder kept in each row's tag; its four views are looked up once per inflated row.
     */
    static class ItemCache {
        TextView amountTextView;
        TextView priceTextView;
        TextView mnameTextView;
        TextView feeTextView;
    }
}
