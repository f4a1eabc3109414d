/*
 * Binds group-buy entities to list rows. Each row shows an image, title, current price, a
 * struck-through original price and a discount label. Free-shipping items get a colored prefix
 * before the title instead of an icon. Rows come from the list item layout, with subviews cached
 * in an ItemCache tag so recycled rows skip the lookups. Each bind rewrites the title in both
 * branches, so a recycled row never keeps another item's prefix.
 */
package com.dravibex.carmanual.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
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

public class MallGrouponListAdapter extends BaseAdapter {
	List<MallGrounponEntity> mallGrounponEntities;
	Context context;
	DisplayImageOptions options;

    public MallGrouponListAdapter(Context context, List<MallGrounponEntity> mallGrounponEntities) {
        super();
		this.context = context;
		this.mallGrounponEntities = mallGrounponEntities;
		// Loader options: disk caching, the default car drawable while loading and for an empty
		// URI, and exact stretched scaling.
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
		// Ids mirror positions.
		return position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MallGrounponEntity mallGrounponEntity = mallGrounponEntities.get(position);
        ItemCache itemCache;
        // New rows are inflated and their subviews cached; recycled rows fetch the holder from
        // their tag.
        if (convertView == null) {
        	itemCache = new ItemCache();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.groupon_page_list_item, null);
            itemCache.imageView = (ImageView) convertView.findViewById(R.id.productImage);
            itemCache.titleTextView = (TextView) convertView.findViewById(R.id.productTitle);
            itemCache.priceTextView = (TextView) convertView.findViewById(R.id.price);
            itemCache.subTextView = (TextView) convertView.findViewById(R.id.subPrice);
            itemCache.discountTextView= (TextView) convertView.findViewById(R.id.discount);
            convertView.setTag(itemCache);
        } else {
        	itemCache = (ItemCache) convertView.getTag();
        }
        
		
		// A free-shipping title is built as HTML: a string resource wrapped in a colored font tag,
		// followed by the raw title, all parsed by Html.fromHtml. Any markup characters in the
		// title are parsed as well.
		if(mallGrounponEntity.isFree_ship()) {
			String titleStart="<font color=\"#f4502b\">"+
					context.getString(R.string.grounpon_title_format)+"</font>";
			String titleEnd= mallGrounponEntity.getTitle();
			String title = titleStart+titleEnd;
			itemCache.titleTextView.setText(Html.fromHtml(title));
		} else {
			// A plain title is set as text, which replaces any styled prefix left on a recycled
			// row.
			itemCache.titleTextView.setText(mallGrounponEntity.getTitle());
		}
		
		itemCache.priceTextView.setText(String.format(context.getString(R.string.common_price_format), mallGrounponEntity.getPrice()));
		
		// Both prices must be non-null and equal for the original price to be blanked. In every
		// other case, a null price included, it is formatted and struck through.
		if(mallGrounponEntity.getOriginal_price() != null && 
				mallGrounponEntity.getPrice() != null &&
				mallGrounponEntity.getOriginal_price().equals(mallGrounponEntity.getPrice())) {
			itemCache.subTextView.setText("");
		} else {
            itemCache.subTextView.setText(String.format(context.getString(R.string.common_price_format), mallGrounponEntity.getOriginal_price()));
            // The strike-through flag accumulates on the paint and is never cleared on recycled
            // rows.
            itemCache.subTextView.getPaint().setFlags(itemCache.subTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		// A discount below 1.0 is shown as ten times its value, so 0.9 becomes 9.0; any other
		// value empties the label.
		if(mallGrounponEntity.getDiscount() < 1.0) {
			itemCache.discountTextView.setText(String.format(context.getString(R.string.common_discount_format), mallGrounponEntity.getDiscount() * 10.0));
		} else {
			itemCache.discountTextView.setText("");
		}
		
        // The image is loaded last, with the shared options, into the row's cached view.
        ImageLoader.getInstance().displayImage(mallGrounponEntity.getImage(), itemCache.imageView, this.options);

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
