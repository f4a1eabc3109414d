/*
 * Binds mall product entities to the rows of a category list. Each row shows an image, title,
 * current price, a struck-through original price and a discount label. Rows use the list item
 * layout; their subviews are found once and kept in an ItemCache tag for reuse. Each bind rewrites
 * every text field on both branches of its condition, so a recycled row never keeps stale text.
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

public class MallCategoryListAdapter extends BaseAdapter {
	List<MallProudctEntity> mallSuggestEntities;
	Context context;
	DisplayImageOptions options;

    public MallCategoryListAdapter(Context context, List<MallProudctEntity> mallSuggestEntities) {
        super();
		this.context = context;
		this.mallSuggestEntities = mallSuggestEntities;
		// A default car drawable stands in while loading and for an empty URI; images are disk
		// cached and stretched to fit exactly.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.common_default_car)
				.showImageForEmptyUri(R.drawable.common_default_car)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
    }

	@Override
	public int getCount() {
		return mallSuggestEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mallSuggestEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, not anything taken from the product.
		return position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MallProudctEntity mallSuggestEntity = mallSuggestEntities.get(position);
        ItemCache itemCache;
        // Only a new row pays for the findViewById calls; a recycled one takes its holder from the
        // tag.
        if (convertView == null) {
        	itemCache = new ItemCache();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.category_list_page_list_item, null);
            itemCache.imageView = (ImageView) convertView.findViewById(R.id.productImage);
            itemCache.titleTextView = (TextView) convertView.findViewById(R.id.productTitle);
            itemCache.priceTextView = (TextView) convertView.findViewById(R.id.price);
            itemCache.subTextView = (TextView) convertView.findViewById(R.id.subPrice);
            itemCache.discountTextView= (TextView) convertView.findViewById(R.id.discount);
            convertView.setTag(itemCache);
        } else {
        	itemCache = (ItemCache) convertView.getTag();
        }
        
		itemCache.titleTextView.setText(mallSuggestEntity.getTitle());
		
		itemCache.priceTextView.setText(String.format(context.getString(R.string.common_price_format), mallSuggestEntity.getPrice()));
		
		// Both prices must be non-null and equal strings for the original price to be blanked. A
		// null on either side falls to the else branch, which formats the original price
		// regardless.
		if(mallSuggestEntity.getOriginal_price() != null && 
				mallSuggestEntity.getPrice() != null &&
				mallSuggestEntity.getOriginal_price().equals(mallSuggestEntity.getPrice())) {
			itemCache.subTextView.setText("");
		} else {
            itemCache.subTextView.setText(String.format(context.getString(R.string.common_price_format), mallSuggestEntity.getOriginal_price()));
            // The flag is ORed into the paint and never cleared. It stays on a recycled row, where
            // the text is always an original price.
            itemCache.subTextView.getPaint().setFlags(itemCache.subTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		// A fractional discount is shown times ten, so 0.7 becomes 7.0 in the format. Anything of
		// 1.0 or more leaves the label empty.
		if(mallSuggestEntity.getDiscount() < 1.0) {
			itemCache.discountTextView.setText(String.format(context.getString(R.string.common_discount_format), mallSuggestEntity.getDiscount() * 10.0));
		} else {
			itemCache.discountTextView.setText("");
		}
		
        // The image is loaded after the text, with the shared options, into the cached view.
        ImageLoader.getInstance().displayImage(mallSuggestEntity.getImage(), itemCache.imageView, this.options);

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
