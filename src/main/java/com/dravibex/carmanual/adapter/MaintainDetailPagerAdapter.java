/*
 * Builds the two pages of a maintenance detail screen. The constructor first appends four rows
 * derived from the detail entity to the passed spec list: an amount row, a change-cycle row, an
 * hour-fee row and a price row. It then creates a detail fragment fed with the entity and that
 * list, and a comment fragment for the given style and auto part ids. Both fragments are made once
 * and kept in a list, so getItem returns the same instances every time.
 */
package com.dravibex.carmanual.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.carlib.CarApplication;
import com.dravibex.carmanual.entity.MaintainDetailEntity;
import com.dravibex.carmanual.entity.MaintainSpecEntity;
import com.dravibex.carmanual.ui.fragment.MaintainCommentFragment_;
import com.dravibex.carmanual.ui.fragment.MaintainDetailFragment_;

import java.util.ArrayList;
import java.util.List;

public class MaintainDetailPagerAdapter extends FragmentPagerAdapter {
	MaintainDetailEntity maintainDetailEntity;
	List<MaintainSpecEntity> maintainSpecEntities;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	public MaintainDetailPagerAdapter(FragmentManager fm, MaintainDetailEntity maintainDetailEntity,
			List<MaintainSpecEntity> msEntities, int style_id, int auto_part_id) {
		super(fm);
		this.maintainDetailEntity = maintainDetailEntity;
		this.maintainSpecEntities = msEntities;
		
		MaintainSpecEntity msEntity = new MaintainSpecEntity();
		msEntity.setKey(CarApplication.mContext.getString(R.string.maintain_page_list_rec));
		msEntity.setValue(maintainDetailEntity.getAmount());
		// Rows go into the caller's own list, so building the adapter twice with one list appends
		// them again.
		this.maintainSpecEntities.add(msEntity);
		
		MaintainSpecEntity kmEntity = new MaintainSpecEntity();
		// The status text appears in both the key and the value; the value joins the cycle time
		// and cycle distance with fixed literals around them.
		kmEntity.setKey(maintainDetailEntity.getStatus() + CarApplication.mContext.getString(R.string.maintain_page_list_change));
		String value = "每" + maintainDetailEntity.getCycle_time() + "个月或" +
				maintainDetailEntity.getCycle_distance() + "公里" + maintainDetailEntity.getStatus() + "一次";
		kmEntity.setValue(value);
		this.maintainSpecEntities.add(kmEntity);
		

		MaintainSpecEntity hourEntity = new MaintainSpecEntity();
		hourEntity.setKey(CarApplication.mContext.getString(R.string.maintain_page_list_hour_fee));
		// getHour_fee must not be null, because equals is called on it. A fee equal to the fixed
		// literal is shown unchanged; any other value goes through the shared price format.
		if (maintainDetailEntity.getHour_fee().equals("收集中")) {
			hourEntity.setValue("收集中");
		} else {
			hourEntity.setValue(String.format(CarApplication.mContext.getString(R.string.common_price_format), maintainDetailEntity.getHour_fee()));
		}
		this.maintainSpecEntities.add(hourEntity);
		
        MaintainSpecEntity feeEntity = new MaintainSpecEntity();
        feeEntity.setKey(CarApplication.mContext.getString(R.string.maintain_page_list_fee));
        // The same rule as the hour fee applies: getPrice must be non-null, and the literal
        // bypasses the price format.
        if (maintainDetailEntity.getPrice().equals("收集中")) {
			feeEntity.setValue("收集中");
		} else {
			feeEntity.setValue(String.format(CarApplication.mContext.getString(R.string.common_price_format), maintainDetailEntity.getPrice()));
		}
		this.maintainSpecEntities.add(feeEntity);

		// The order fixes the pages: position 0 is the detail page and position 1 is the comment
		// page.
		fragments.add(MaintainDetailFragment_.newInstance(maintainDetailEntity, maintainSpecEntities));
		fragments.add(MaintainCommentFragment_.newInstance(style_id, auto_part_id));
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
