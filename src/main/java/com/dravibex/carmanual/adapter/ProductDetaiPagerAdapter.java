/*
 * Supplies the three pages of a product detail screen: the detail page, the comments page built
 * from the product's id, and the sources page. All three are created once in the constructor and
 * returned by index in that order, so 0 is details, 1 comments and 2 sources.
 */
package com.dravibex.carmanual.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dravibex.carmanual.entity.MallProudctEntity;
import com.dravibex.carmanual.ui.fragment.ProductCommentFragment_;
import com.dravibex.carmanual.ui.fragment.ProductDetailFragment_;
import com.dravibex.carmanual.ui.fragment.ProductSourceFragment_;

import java.util.ArrayList;
import java.util.List;

public class ProductDetaiPagerAdapter extends FragmentPagerAdapter {
	MallProudctEntity mallProudctEntity;
	private List<Fragment> fragments=new ArrayList<>();
	/**
	 * getItem hands back these prebuilt instances and never creates new ones.
	 */
	public ProductDetaiPagerAdapter(FragmentManager fm,MallProudctEntity mallProudctEntity) {
		super(fm);
		this.mallProudctEntity=mallProudctEntity;
		fragments.add(ProductDetailFragment_.newInstance(mallProudctEntity));
		fragments.add(ProductCommentFragment_.newInstance(mallProudctEntity.getId()));
		fragments.add(ProductSourceFragment_.newInstance(mallProudctEntity));
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int index) {
		return fragments.get(index);
	}
}
