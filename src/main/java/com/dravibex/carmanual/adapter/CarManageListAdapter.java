/*
 * Shows the user's cars as list rows and lets each row open the edit screen or make that car the
 * default. The constructor reads the saved default car once and keeps the caller's list. getView
 * recycles rows through an ItemCache in the view tag, marks the row that matches the default,
 * shows or hides the plate area, and attaches fresh edit and default listeners bound to that row's
 * car. Choosing a default saves it locally, posts a SetDefaultEvent on the default EventBus, then
 * sends the choice to the server.
 */
package com.dravibex.carmanual.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.event.managepage.SetDefaultEvent;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.activity.CarEditActivity_;
import com.dravibex.carmanual.utils.PlateNumberUtil;
import com.dravibex.carmanual.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.http.Header;

public class CarManageListAdapter extends BaseAdapter {


    public CarManageListAdapter(Context context, List<UserCarEntity> carsList) {
        this.context = context;
        // Read only here, so a default chosen later, even through this adapter's own
        // DefaultListener, is not seen by this instance unless defaultEntity is replaced; it must
        // not be null, since getView calls its getters for every row.
        this.defaultEntity = PreferenceConfig.getDefaultCar();
        this.userCarEntities = carsList;

        options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .considerExifParams(true).showImageOnLoading(R.drawable.common_default_car)
                .showImageForEmptyUri(R.drawable.common_default_car)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }


    Context context;
    DisplayImageOptions options;
    List<UserCarEntity> userCarEntities;
    UserCarEntity defaultEntity;


    @Override
    public int getCount() {
        return userCarEntities.size();
    }

    @Override
    public Object getItem(int position) {

        return userCarEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across list changes.
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Grab the cache view for the current item
        final ItemCache viewCache;
        // Grab the car for the current position
        final UserCarEntity entity = userCarEntities.get(position);

        // Inflated without a parent and looked up only once per new row; recycled rows get their
        // cache back from the tag.
        if (convertView == null) {
            viewCache = new ItemCache();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.car_manage_page_list_item, null);

            viewCache.carImageView = (ImageView) convertView.findViewById(R.id.carImage);
            viewCache.carnumberAreaView = convertView.findViewById(R.id.carnumberArea);
            viewCache.serieNameTextView = (TextView) convertView.findViewById(R.id.serieName);
            viewCache.styleTextView = (TextView) convertView.findViewById(R.id.styleName);
            viewCache.plateNumberTextView = (TextView) convertView.findViewById(R.id.plateNumber);
            viewCache.startedAtTextView = (TextView) convertView.findViewById(R.id.startedAt);

            viewCache.editButtontextView = (TextView) convertView.findViewById(R.id.editButton);
            viewCache.defaultButtonTextView = (TextView) convertView.findViewById(R.id.defaultButton);
            viewCache.defaultIconImageView = (ImageView) convertView.findViewById(R.id.defaultIcon);

            convertView.setTag(viewCache);
        } else {
            viewCache = (ItemCache) convertView.getTag();
        }
        // 默认车辆显示选择图标
        if (defaultEntity.getCar_id() != 0 ? defaultEntity.getCar_id() == entity.getCar_id()
                : defaultEntity.getStyle_id() == entity.getStyle_id()) {
            // Rows match the default by car id; a default saved before the server gave it one
            // (added or chosen here, or a guest's) has none and matches by style id. Both branches
            // set visibility because a recycled row keeps the last row's state.
            viewCache.defaultIconImageView.setVisibility(View.VISIBLE);
        } else {
            viewCache.defaultIconImageView.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats null and "" alike, so a car with no plate hides the whole plate
        // area; the other branch shows it again because a recycled row may have been hidden.
        if (!TextUtils.isEmpty(entity.getPlate_number())) {
            viewCache.carnumberAreaView.setVisibility(View.VISIBLE);
            viewCache.plateNumberTextView.setText(PlateNumberUtil.format(entity
                    .getPlate_number()));
        } else {
            viewCache.carnumberAreaView.setVisibility(View.GONE);

        }

        // 车辆编辑和默认车辆设置

        viewCache.editButtontextView.setOnClickListener(new EditClickListener(context, entity
        ));
        // Fresh listeners are set on every bind and replace those of the row's previous car, so
        // each click acts on the car the row now shows.
        viewCache.defaultButtonTextView.setOnClickListener(new DefaultListener(context, entity));


        viewCache.styleTextView.setText(entity.getStyle_name());
        // While the serie image loads, or when its URI is empty, the default car drawable is
        // shown.
        ImageLoader.getInstance().displayImage(entity.getSerie_image(), viewCache.carImageView,
                options);// 显示图片的配置
        viewCache.serieNameTextView.setText(entity.getSerie_name());

        // A started_at of 0 is treated as unset, and the date text is then cleared.
        if (0 != entity.getStarted_at()) {
            // The else branch matters for recycled rows: without it, a car with no start date
            // would show the date of whichever car used the row before.
            viewCache.startedAtTextView.setText(String.format(
                    context.getString(R.string.car_manage_page_started_at_format),
                    TimeUtil.getDate(entity.getStarted_at())));
        } else {
            viewCache.startedAtTextView.setText("");
        }
        return convertView;
    }

    /**
     * Holds one row's child views, including the two buttons whose listeners are rebound on each
     * getView call.
     */
    static class ItemCache {
        ImageView carImageView;
        View carnumberAreaView;

        TextView serieNameTextView;
        TextView styleTextView;
        TextView plateNumberTextView;
        TextView startedAtTextView;

        TextView editButtontextView;
        TextView defaultButtonTextView;
        ImageView defaultIconImageView;
    }

    /**
     * Opens CarEditActivity_ for one car and passes the whole entity as the "manage_edit_car"
     * extra, so putExtra needs UserCarEntity to be Serializable or Parcelable.
     */
    class EditClickListener implements View.OnClickListener {

        Context context;
        UserCarEntity userCarEntity;

        public EditClickListener(Context context, UserCarEntity userCarEntity) {
            this.context = context;
            this.userCarEntity = userCarEntity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, CarEditActivity_.class);
            intent.putExtra("manage_edit_car", userCarEntity);
            // Started from the adapter's context as it stands, with no intent flags added.
            context.startActivity(intent);

        }
    }

    /**
     * Makes one car the default: it stores the car locally, notifies subscribers, then tells the
     * server.
     */
    class DefaultListener implements View.OnClickListener {
        UserCarEntity userCarEntity;
        Context context;

        DefaultListener(Context context, UserCarEntity userCarEntity) {
            this.userCarEntity = userCarEntity;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // 保存默认车辆
            PreferenceConfig.saveDefaultCar(userCarEntity);
            // Posted after saving, so any subscriber that reads PreferenceConfig in response
            // already gets the new default.
            EventBus.getDefault().post(new SetDefaultEvent());
            // Only the style id is sent; both handlers are empty, so the local default stays
            // whatever the server replies, and the call is not retried.
            CarApi.set_default_car(userCarEntity.getStyle_id(), new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                        Throwable throwable) {

                }
            });

        }

    }
}
