/*
 * Builds the rows of a maintenance table. Each row is one entry of proLists: a name cell, plus one
 * image cell per column in disLists, whose state comes from isDoLists at the same row and column.
 * maintains is read at the same index as proLists, and the name and every filled cell open that
 * row's maintenance detail screen. Each row's horizontal scroll view is moved to the header offset
 * from the ManualListView, so recycled rows stay aligned with the header.
 */
package com.dravibex.carmanual.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.entity.MaintainEntity;
import com.dravibex.carmanual.entity.ManualEntity;
import com.dravibex.carmanual.ui.activity.MaintainDetailActivity_;
import com.dravibex.carmanual.ui.view.ManualListView;

import java.util.ArrayList;
import java.util.List;

public class ManualPageManualAdapter extends BaseAdapter {
	List<String> proLists = new ArrayList<String>();
	private List<List<ManualEntity>> isDoLists = new ArrayList<List<ManualEntity>>();
	private List<ManualEntity> disLists = new ArrayList<ManualEntity>();
	ManualListView listView;
	Context context;
	List<MaintainEntity> maintains=new ArrayList<MaintainEntity>();

	public ManualPageManualAdapter(List<MaintainEntity> maintains, List<String> proLists,
			List<List<ManualEntity>> isDoLists, List<ManualEntity> disLists,ManualListView listView,Context context) {
		super();
		this.proLists = proLists;
		this.isDoLists = isDoLists;
		this.disLists = disLists;
		this.listView=listView;
		this.context=context;
		this.maintains=maintains;
	}

	@Override
	public int getCount() {
		return proLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a row object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		Holder holder = null;
		if (v == null) {
			holder = new Holder();

			v = LayoutInflater.from(context).inflate(R.layout.manual_page_table_item,
					null);
			holder.tv = (TextView) v.findViewById(R.id.item1);
			LinearLayout ll = (LinearLayout) v.findViewById(R.id.head);
			// Header children map one to one onto columns, so disLists.size() must not exceed the
			// 50 slots in Holder.imgs.
			for (int i = 0; i < disLists.size(); i++) {
				holder.imgs[i] = (ImageView) ll.getChildAt(i);
			}
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		holder.tv.setText(proLists.get(position));
		MaintainEntity maintainEntity=maintains.get(position);
		holder.tv.setOnClickListener(new ItemImageClick(maintainEntity, context));
		for (int i = 0; i < disLists.size(); i++) {
			// Each row list in isDoLists needs at least disLists.size() entries. A null entry
			// clears the cell's image and its click.
			ManualEntity cell = isDoLists.get(position).get(i);
			if (cell != null) {
				// Status 1 shows the change icon and 2 the check icon. Any other status keeps the
				// image the view already has but still sets the click.
				if (cell.getStatus()==1) {
					holder.imgs[i]
							.setImageResource(R.drawable.maunal_page_table_item_change);
				} else if(cell.getStatus()==2) {
					holder.imgs[i]
							.setImageResource(R.drawable.maunal_page_table_item_check);
				}
				holder.imgs[i].setOnClickListener(new ItemImageClick(maintainEntity, context));

			} else {
				holder.imgs[i].setImageDrawable(null);
				holder.imgs[i].setOnClickListener(null);
			}
		}
		/**隐藏其他空余的项*/
		LinearLayout ll_head = (LinearLayout) v.findViewById(R.id.head);
		// The head layout must hold at least 50 children, because every index up to 49 is fetched
		// and hidden.
		for (int i = disLists.size(); i < 50; i++) {
			ImageView img=(ImageView) ll_head.getChildAt(i);
			img.setVisibility(View.GONE);
		}
		/**
		 * 将行内的水平滚动视图与表头的滚动位置同步
		 * */
		View scrollview = ((ViewGroup) v).getChildAt(1);
		// Child 1 of the row root is the scrolled container, and it is moved only when its offset
		// differs from the header's.
		int headScrollX=listView.getHeadScrollX();
		if (scrollview.getScrollX()!=headScrollX) {
			scrollview.scrollTo(listView.getHeadScrollX(), 0);
		}
		return v;
	}

	/**
	 * imgs has a fixed 50 slots, of which the first disLists.size() are filled.
	 */
	static class Holder {
		TextView tv;
		ImageView[] imgs = new ImageView[50];

	}
	
	class ItemImageClick implements View.OnClickListener{
		MaintainEntity maintainEntity;
		Context context;
		
		public ItemImageClick(MaintainEntity maintainEntity,Context context) {
			this.maintainEntity=maintainEntity;
			this.context=context;
		}
		
		@Override
		public void onClick(View v) {
			// Passes the row's category id, category name and part id as extras to the detail
			// activity.
			Intent intent=new Intent(context, MaintainDetailActivity_.class);
			intent.putExtra("item_category_id", maintainEntity.getItem_category_id());
			intent.putExtra("item_category_name", maintainEntity.getMname());
	        intent.putExtra("auto_part_id", maintainEntity.getMid());
			context.startActivity(intent);	
		}
		
	}
}
