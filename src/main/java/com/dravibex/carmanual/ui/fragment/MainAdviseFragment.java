/*
 * Shows the default car and, on request, the maintenance items suggested for a mileage the user
 * enters. onResume reloads the car from PreferenceConfig into the header and into
 * defaultCarEntity. searchButton checks the login and the mileage, then calls CarApi.getAdvise.
 * The response is parsed with Gson and sent to receiveData, or to receiveError on failure or bad
 * JSON. receiveData stores adviseEntity, which listViewItemClick indexes later, so a list click
 * relies on a completed search.
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.AdvisePageSuggestAdapter;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.AdviseEntity;
import com.dravibex.carmanual.entity.AdviseMaintainEntity;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.activity.ChoseCarActivity_;
import com.dravibex.carmanual.ui.activity.LoginActivity_;
import com.dravibex.carmanual.ui.activity.MaintainDetailActivity_;
import com.dravibex.carmanual.ui.base.BaseFragment;
import com.dravibex.carmanual.ui.view.ListViewForScrollView;
import com.dravibex.carmanual.utils.CommonUtil;
import com.dravibex.carmanual.utils.PlateNumberUtil;
import com.dravibex.carmanual.utils.TimeUtil;
import com.dravibex.carmanual.utils.UserUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 主页fragment -- 保养建议tab
 */
@EFragment(R.layout.fragment_main_advise)
public class MainAdviseFragment extends BaseFragment {
    @ViewById(R.id.seriesLogo)
    ImageView seriesLogoImageView;
    @ViewById(R.id.seriesName)
    TextView seriesNameTextView;
    @ViewById(R.id.styleName)
    TextView styleNameTextView;
    @ViewById(R.id.plateNumber)
    TextView plateNumberTextView;
    @ViewById(R.id.startedTime)
    TextView startedTimeTextView;
    @ViewById(R.id.distanceEditText)
    EditText distanceEditText;
    @ViewById(R.id.tipArea)
    View tipAreaView;
    @ViewById(R.id.loadingBar)
    View loadingBar;
    @ViewById(R.id.suggestTitleArea)
    View suggestTitleAreaView;
    @ViewById(R.id.suggestTipText)
    TextView suggestTipTextView;
    @ViewById(R.id.netWorkError)
    View netWorkErrorView;
    @ViewById(R.id.carnumberArea)
    View carnumberAreaView;
    @ViewById(R.id.totalSuggest)
    TextView totalSuggestTextView;
    @ViewById(R.id.listView)
    ListViewForScrollView listView;

    /**
     * Last parsed suggestion; its suggest_maintains list backs both the list adapter and item
     * clicks.
     */
    AdviseEntity adviseEntity;
    /**
     * Refreshed on every onResume, so a car changed in another screen is used by the next search.
     */
    UserCarEntity defaultCarEntity;

    @Click(R.id.searchButton)
    public void searchButton() {
        // The keyboard is hidden before any branch, so it goes away whether or not the search
        // proceeds.
        CommonUtil.hideInput(getActivity());
        // A user without a valid session is sent to login and nothing is searched.
        if (!UserUtil.isValid()) {
            Intent intent = new Intent(getActivity(), LoginActivity_.class);
            startActivity(intent);
        } else {
            String distanceStr = distanceEditText.getText().toString().trim();
            if (TextUtils.isEmpty(distanceStr)) {
                Toast.makeText(getActivity(), getString(R.string.advise_page_no_input), Toast.LENGTH_SHORT).show();
            } else {
                int distance = Integer.parseInt(distanceStr);
                // Accepted mileage is 1 to 200000; 0 or anything above gets a tip toast and no
                // request. Example: 250000 is rejected, 15000 goes on.
                if (distance == 0 || distance > 200000) {
                    Toast.makeText(getActivity(), getString(R.string.advise_page_search_tips), Toast.LENGTH_SHORT).show();
                } else {
                    int first_maintenance = PreferenceConfig.getInt("first_maintenance"); // 首次保养里程

                    // This only warns: with a stored first maintenance of 5000 and an entry of
                    // 3000, the toast shows and the request is still sent.
                    if (first_maintenance > distance) {
                        Toast.makeText(getActivity(), getString(R.string.advise_page_first_maintenance), Toast.LENGTH_SHORT).show();
                    }

                    // The start time is read fresh from preferences, while the style id comes from
                    // the car cached in onResume.
                    long time = PreferenceConfig.getDefaultCar().getStarted_at();
                    int style_id = defaultCarEntity.getStyle_id();
                    CarApi.getAdvise(style_id, distance, time, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            Gson gson = new Gson();
                            // Exceptions thrown while parsing, or while receiveData fills the
                            // views, both end in receiveError.
                            try {
                                adviseEntity = gson.fromJson(s, AdviseEntity.class);
                                receiveData(adviseEntity);
                            } catch (Exception e) {
                                receiveError();
                            }

                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            receiveError();
                        }
                    });
                    // The tip area is swapped for the loading bar right after the request is
                    // queued. The handler's callbacks arrive asynchronously, so they find this
                    // state.
                    tipAreaView.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hides the loading bar and shows the error view.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void receiveError() {
        loadingBar.setVisibility(View.GONE);
        netWorkErrorView.setVisibility(View.VISIBLE);
    }


    /**
     * AndroidAnnotations skips this call once the fragment's view is destroyed, so a late response
     * touches no views.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void receiveData(AdviseEntity adviseEntity) {
        this.adviseEntity = adviseEntity;
        String suggestText = "";
        // A start date of 0 is treated as unknown, so the tip names only the distance. Otherwise
        // it adds the suggested date formatted by TimeUtil.getDate.
        if (defaultCarEntity.getStarted_at() != 0) {
            suggestText = "建议在 <font color=\"#2A98A6\">" + adviseEntity.getSuggest_distance() + "</font>" +
                    " 公里或 <font color=\"#2A98A6\">" + TimeUtil.getDate(adviseEntity.getSuggest_time()) + " </font>执行以下保养项目";
        } else {
            suggestText = "建议在 <font color=\"#2A98A6\">" + adviseEntity.getSuggest_distance() + "</font>" +
                    " 公里执行以下保养项目";
        }
        // Html.fromHtml renders the font tags, so the distance and date show in the accent color.
        suggestTipTextView.setText(Html.fromHtml(suggestText));
        suggestTitleAreaView.setVisibility(View.VISIBLE);
        // The count placeholder in the title is filled with the number of suggested items, e.g. 4
        // for four entries.
        totalSuggestTextView.setText(String.format(getString(R.string.advise_page_list_title_total), adviseEntity.getSuggest_maintains().size()));

        // Every result gets a new adapter, which replaces the previous list.
        AdvisePageSuggestAdapter advisePageSuggestAdapter = new AdvisePageSuggestAdapter(getActivity(), adviseEntity.getSuggest_maintains());
        listView.setAdapter(advisePageSuggestAdapter);
        loadingBar.setVisibility(View.GONE);
        netWorkErrorView.setVisibility(View.GONE);


    }

    @ItemClick(R.id.listView)
    public void listViewItemClick(int position) {
        // position indexes suggest_maintains directly, with no header offset. The item's category
        // id, name and part id are passed to the detail screen.
        AdviseMaintainEntity adviseMaintainEntity = adviseEntity.getSuggest_maintains().get(position);
        Intent intent = new Intent(getActivity(), MaintainDetailActivity_.class);
        intent.putExtra("item_category_id", adviseMaintainEntity.getItem_category_id());
        intent.putExtra("item_category_name", adviseMaintainEntity.getMname());
        intent.putExtra("auto_part_id", adviseMaintainEntity.getMid());
        getActivity().startActivity(intent);
    }

    @Click(R.id.seriesLogo)
    public void carInfo() {
        Intent intent = new Intent(getActivity(), ChoseCarActivity_.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        defaultCarEntity = PreferenceConfig.getDefaultCar();
        ImageLoader.getInstance().displayImage(defaultCarEntity.getSerie_image(), seriesLogoImageView, options);
        seriesNameTextView.setText(defaultCarEntity.getSerie_name());
        styleNameTextView.setText(defaultCarEntity.getStyle_name());

        // The plate area and start text are reset first, so a car without them does not keep the
        // previous car's values.
        carnumberAreaView.setVisibility(View.GONE);
        startedTimeTextView.setText("");
        if (!TextUtils.isEmpty(defaultCarEntity.getPlate_number())) {
            carnumberAreaView.setVisibility(View.VISIBLE);
            plateNumberTextView.setText(PlateNumberUtil.format(defaultCarEntity.getPlate_number()));
        }

        // The same rule as in receiveData applies: a start date of 0 shows no start text.
        if (defaultCarEntity.getStarted_at() != 0) {
            startedTimeTextView.setText(getString(R.string.advise_Page_list_started_at) + TimeUtil.getDate(defaultCarEntity.getStarted_at()));
        }

    }


}
