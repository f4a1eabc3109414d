/*
 * Lists the shop services for the user's default car and opens a detail screen for the tapped one.
 * On each resume, and on retry from the error view, the car is read from preferences, its logo and
 * names are shown, and the services are fetched by style id. The JSON reply is parsed into
 * shopEntity and shown through an adapter. One service list feeds both the adapter and the click
 * handler, so a list position maps straight to a service. Network failures, parse failures and
 * null replies all show the error view.
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.ShopPageShopAdapter;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.ShopEntity;
import com.dravibex.carmanual.entity.ShopServiceEntity;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.activity.ChoseCarActivity_;
import com.dravibex.carmanual.ui.activity.MaintainDetailActivity_;
import com.dravibex.carmanual.ui.base.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 主界面中的商城界面,商城界面是主界面的一个fragment
 * 
 */
@EFragment(R.layout.fragment_main_shop)
public class MainShopFragment extends BaseFragment {

	@ViewById(R.id.listView)
	ListView listView;
	@ViewById(R.id.loadingBar)
	View loadingBar;
	@ViewById(R.id.netWorkError)
	View netWorkErrorView;
	@ViewById(R.id.brandLogo)
	ImageView brandLogoImageView;
	@ViewById(R.id.seriesName)
	TextView seriesNameTextView;
	@ViewById(R.id.styleName)
	TextView styleNameTextView;
	UserCarEntity defaultCarEntity;
	/**
	 * Latest parsed reply, set in onSuccess and again in receiveData; listViewItemClick reads it.
	 */
	ShopEntity shopEntity;

	@Click(R.id.carInfo)
	public void carInfo() {
		Intent intent = new Intent(getActivity(), ChoseCarActivity_.class);
		getActivity().startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		defaultCarEntity = PreferenceConfig.getDefaultCar();
		ImageLoader.getInstance().displayImage(defaultCarEntity.getBrand_image(), brandLogoImageView, options);
		seriesNameTextView.setText(defaultCarEntity.getSerie_name());
		styleNameTextView.setText(defaultCarEntity.getStyle_name());
		getData();
	}
	
	@Click(R.id.netErrorButton)
	public void netErrorButton() {
		getData();
	}

	public void getData() {
		netWorkErrorView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		CarApi.getShop(defaultCarEntity.getStyle_id(), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Gson gson = new Gson();
				try {
					// Gson throws on malformed JSON, which the catch turns into the error view; a
					// null result goes on to receiveData, which does the same.
					shopEntity = gson.fromJson(responseString, ShopEntity.class);
					receiveData(shopEntity);
				} catch (Exception e) {
					receiveError();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				receiveError();
			}
		});
	}

	/**
	 * AndroidAnnotations skips these calls once the view is destroyed, so a reply that arrives
	 * late changes nothing.
	 */
	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	public void receiveError() {
		loadingBar.setVisibility(View.GONE);
		netWorkErrorView.setVisibility(View.VISIBLE);
	}

	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	public void receiveData(ShopEntity shopEntity) {
		try {
			// On a null reply the previous shopEntity is kept and the error view is shown.
			if (null != shopEntity) {
				this.shopEntity = shopEntity;
				ShopPageShopAdapter shopPageShopAdapter = new ShopPageShopAdapter(shopEntity.getService(), getActivity());
				listView.setAdapter(shopPageShopAdapter);
				loadingBar.setVisibility(View.GONE);
				netWorkErrorView.setVisibility(View.GONE);
			} else {
				receiveError();
			}
		} catch (Exception e) {
			receiveError();
		}
	}

	@ItemClick(R.id.listView)
	public void listViewItemClick(int position) {
		// position indexes the same service list given to the adapter, so it selects the tapped
		// row's service.
		ShopServiceEntity shopServiceEntity = shopEntity.getService().get(position);
		Intent intent = new Intent(getActivity(), MaintainDetailActivity_.class);
		// The detail screen receives the service's category id, its name and its mid as extras.
		intent.putExtra("item_category_id",shopServiceEntity.getItem_category_id());
		intent.putExtra("item_category_name",shopServiceEntity.getMname());
		intent.putExtra("auto_part_id",shopServiceEntity.getMid());
		getActivity().startActivity(intent);
	}

}
