/*
 * Binds group-buy entities to grid cells. Each cell shows an image, title, current price, a
 * struck-through original price, a discount label and a free-shipping icon. Each call to getView
 * inflates a new cell from the grid item layout and finds its subviews, ignoring the passed
 * convertView. Each field is then set from the entity at that position.
 */
package com.dravibex.carmanual.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.entity.MallGrounponEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MallGrouponGridAdapter extends BaseAdapter {
	List<MallGrounponEntity> mallGrounponEntities;
	Context context;
	DisplayImageOptions options;

    public MallGrouponGridAdapter(Context context, List<MallGrounponEntity> mallGrounponEntities) {
        super();
		this.context = context;
		this.mallGrounponEntities = mallGrounponEntities;
		// The default car drawable shows while loading and for an empty URI; images are disk
		// cached with exact stretched scaling.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.common_default_car)
				.showImageForEmptyUri(R.drawable.common_default_car)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
    }

	@Override
	public int getCount() {
		return mallGrounponEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mallGrounponEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MallGrounponEntity mallGrounponEntity = mallGrounponEntities.get(position);
        ItemCache itemCache;
        // The holder and cell are created fresh on every call, and no tag is set. The holder is
        // used only within this call, and a new view is returned each time.
        itemCache = new ItemCache();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.groupon_page_grid_item, null);
            itemCache.imageView = (ImageView) convertView.findViewById(R.id.productImage);
            itemCache.titleTextView = (TextView) convertView.findViewById(R.id.productTitle);
            itemCache.priceTextView = (TextView) convertView.findViewById(R.id.price);
            itemCache.subTextView = (TextView) convertView.findViewById(R.id.subPrice);
            itemCache.discountTextView= (TextView) convertView.findViewById(R.id.discount);
            itemCache.saveIconView = (ImageView) convertView.findViewById(R.id.saveIcon);
        
        // The free-shipping icon is made visible or removed from layout according to the entity's
        // flag.
        if(mallGrounponEntity.isFree_ship()) {
        	itemCache.saveIconView.setVisibility(View.VISIBLE);
        } else {
        	itemCache.saveIconView.setVisibility(View.GONE);
        }
        
		itemCache.titleTextView.setText(mallGrounponEntity.getTitle());
		
		itemCache.priceTextView.setText(String.format(context.getString(R.string.common_price_format), mallGrounponEntity.getPrice()));
		
		// The original price is blanked only when both prices are non-null and equal. Otherwise it
		// is formatted and struck through, even when one of the prices is null.
		if(mallGrounponEntity.getOriginal_price() != null && 
				mallGrounponEntity.getPrice() != null &&
				mallGrounponEntity.getOriginal_price().equals(mallGrounponEntity.getPrice())) {
			itemCache.subTextView.setText("");
		} else {
            itemCache.subTextView.setText(String.format(context.getString(R.string.common_price_format), mallGrounponEntity.getOriginal_price()));
            itemCache.subTextView.getPaint().setFlags(itemCache.subTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		// The discount fraction is scaled by ten for display, so 0.65 is passed as 6.5. A value of
		// 1.0 or higher leaves the label empty.
		if(mallGrounponEntity.getDiscount() < 1.0) {
			itemCache.discountTextView.setText(String.format(context.getString(R.string.common_discount_format), mallGrounponEntity.getDiscount() * 10.0));
		} else {
			itemCache.discountTextView.setText("");
		}
		
        ImageLoader.getInstance().displayImage(mallGrounponEntity.getImage(), itemCache.imageView, this.options);

		return convertView;
	}
	
	/**
	 * Not static, so each holder keeps a reference to its adapter.
	 */
	class ItemCache {
        ImageView imageView;
        TextView titleTextView;
        TextView priceTextView;
        TextView subTextView;
        TextView discountTextView;
        ImageView saveIconView;
	}
}
