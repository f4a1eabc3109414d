/*
 * Binds mall product entities to grid cells. Each cell shows an image, title, current price, a
 * struck-through original price and a discount label. Cells are inflated from the grid item layout
 * once, with their subviews cached in an ItemCache tag for reuse. Every bind sets each text field
 * on both branches of its condition, so a recycled cell never keeps another product's text.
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
import com.dravibex.carmanual.entity.MallProudctEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MallCategoryGridAdapter extends BaseAdapter {
	List<MallProudctEntity> mallProudctEntities;
	Context context;
	DisplayImageOptions options;

    public MallCategoryGridAdapter(Context context, List<MallProudctEntity> mallProudctEntities) {
        super();
		this.context = context;
		this.mallProudctEntities = mallProudctEntities;
		// A default car drawable shows while loading and for an empty URI; images are cached on
		// disk and scaled with exact stretching.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.common_default_car)
				.showImageForEmptyUri(R.drawable.common_default_car)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
    }

	@Override
	public int getCount() {
		return mallProudctEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mallProudctEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the id, so ids shift when items are inserted or removed.
		return position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MallProudctEntity mallProudctEntity = mallProudctEntities.get(position);
        ItemCache itemCache;
        // Subviews are looked up only for newly inflated cells; recycled ones read the holder from
        // the tag.
        if (convertView == null) {
        	itemCache = new ItemCache();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.category_list_page_grid_item, null);
            itemCache.imageView = (ImageView) convertView.findViewById(R.id.productImage);
            itemCache.titleTextView = (TextView) convertView.findViewById(R.id.productTitle);
            itemCache.priceTextView = (TextView) convertView.findViewById(R.id.price);
            itemCache.subTextView = (TextView) convertView.findViewById(R.id.subPrice);
            itemCache.discountTextView= (TextView) convertView.findViewById(R.id.discount);
            convertView.setTag(itemCache);
        } else {
        	itemCache = (ItemCache) convertView.getTag();
        }
        
		itemCache.titleTextView.setText(mallProudctEntity.getTitle());
		
		itemCache.priceTextView.setText(String.format(context.getString(R.string.common_price_format), mallProudctEntity.getPrice()));
		
		// The original price is cleared only when both prices are non-null and equal as strings.
		// If either price is null, the else branch runs and formats the original price anyway.
		if(mallProudctEntity.getOriginal_price() != null && 
				mallProudctEntity.getPrice() != null &&
				mallProudctEntity.getOriginal_price().equals(mallProudctEntity.getPrice())) {
			itemCache.subTextView.setText("");
		} else {
            itemCache.subTextView.setText(String.format(context.getString(R.string.common_price_format), mallProudctEntity.getOriginal_price()));
            // The strike-through flag is added to the paint and is never removed. A recycled cell
            // keeps it, and the text shown with it is always an original price.
            itemCache.subTextView.getPaint().setFlags(itemCache.subTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		// Discount is a fraction below 1.0 and is scaled by 10 for the format, so 0.85 is passed
		// as 8.5. Values of 1.0 or more clear the label.
		if(mallProudctEntity.getDiscount() < 1.0) {
			itemCache.discountTextView.setText(String.format(context.getString(R.string.common_discount_format), mallProudctEntity.getDiscount() * 10.0));
		} else {
			itemCache.discountTextView.setText("");
		}
		
        // The image is requested last, through the shared options, into the cached ImageView.
        ImageLoader.getInstance().displayImage(mallProudctEntity.getImage(), itemCache.imageView, this.options);

		return convertView;
	}
	
	static class ItemCache {
        ImageView imageView;
        TextView titleTextView;
        TextView priceTextView;
        TextView subTextView;
        TextView discountTextView;
	}
}
