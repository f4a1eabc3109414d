/*
 * Fills the form from the car passed as an extra, then gathers changes into that one
 * userCarEntity, the single working copy. Picker screens report back through EventBus events whose
 * handlers overwrite its fields and refresh the labels, while plate number and mileage are read
 * from the text fields only when saving. Save and remove share ResultHandler, which hides the
 * loading dialog in both outcomes. AndroidAnnotations injects the extra and views before
 * afterViews runs, and the generated subclasses with a trailing underscore are the ones started.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.event.chosecarpage.ChoseCarEvent;
import com.dravibex.carmanual.event.managepage.ChoseAreaEvent;
import com.dravibex.carmanual.event.managepage.ReChoseCarEvent;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.base.BaseActivity;
import com.dravibex.carmanual.ui.view.ChoseCarDatePickerDialog;
import com.dravibex.carmanual.ui.view.DialogLoading;
import com.dravibex.carmanual.utils.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * Edits one car of the list: its model (CarEditChoseActivity), plate area (CarChosePlateAreaActivity)
 * and number, start date and mileage, saved with update_car_info; or removes it with remove_car.
 */
@EActivity(R.layout.activity_car_edit)
public class CarEditActivity extends BaseActivity {

    /**
     * Injected from the intent extra before afterViews; afterViews dereferences it at once, so the
     * extra must be present.
     */
    @Extra("manage_edit_car")
    UserCarEntity userCarEntity;

    @ViewById(R.id.serieName)
    TextView serieNameTextView;
    @ViewById(R.id.styleName)
    TextView styleNameTextView;
    @ViewById(R.id.plateArea)
    TextView plateAreaTextView;
    @ViewById(R.id.plateNumber)
    EditText plateNumberEditText;
    @ViewById(R.id.startedAt)
    TextView startedAtTextView;
    @ViewById(R.id.drivedMeter)
    EditText drivedMeterEditText;

    /**
     * Created in afterViews, before any click handler can show it.
     */
    DialogLoading dialogLoading;
    /**
     * The edited car is the local default car (matched as CarManageListAdapter does: by car id, or
     * by style id when the default has none).
     */
    boolean isDefault;

    @AfterViews
    public void afterViews() {
        dialogLoading = new DialogLoading(this);
        // Registered until onDestroy: the model, area and date arrive while this screen is stopped
        // under the screen that picks them.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        UserCarEntity defaultCar = PreferenceConfig.getDefaultCar();
        // Example: a default with car_id 12 matches only an edited car with car_id 12; a default
        // with car_id 0 and style_id 305 matches any edited car with style_id 305.
        isDefault = defaultCar.getCar_id() != 0 ? defaultCar.getCar_id() == userCarEntity.getCar_id()
                : defaultCar.getStyle_id() == userCarEntity.getStyle_id();
        // A stored plate is the area's short name followed by the number.
        String plate = userCarEntity.getPlate_number();
        if (!TextUtils.isEmpty(plate)) {
            // Example: "A12345" gives area "A" and number "12345"; a one-character plate gives the
            // area and an empty number.
            plateAreaTextView.setText(plate.substring(0, 1));
            plateNumberEditText.setText(plate.substring(1));
        }
        // Mileage 0 leaves the field blank rather than showing 0.
        if (userCarEntity.getDrived_meter() != 0) {
            drivedMeterEditText.setText(String.valueOf(userCarEntity.getDrived_meter()));
        }
        showCar();
    }

    public void showCar() {
        serieNameTextView.setText(userCarEntity.getSerie_name());
        styleNameTextView.setText(userCarEntity.getStyle_name());
        // A started_at of 0 means unset and leaves the label as the layout defines it.
        if (0 != userCarEntity.getStarted_at()) {
            startedAtTextView.setText(TimeUtil.getDate(userCarEntity.getStarted_at()));
        }
    }

    @Click(R.id.backButton)
    public void backButton() {
        this.finish();
    }

    @Click(R.id.carButton)
    public void carButton() {
        // Picker screens are started without waiting for a result; their choices come back as the
        // events handled below.
        startActivity(new Intent(this, CarEditChoseActivity_.class));
    }

    @Click(R.id.plateArea)
    public void plateArea() {
        startActivity(new Intent(this, CarChosePlateAreaActivity_.class));
    }

    @Click(R.id.startedAt)
    public void startedAt() {
        Calendar calendar = Calendar.getInstance();
        if (0 != userCarEntity.getStarted_at()) {
            // started_at holds seconds and Calendar takes milliseconds; with no date the dialog
            // opens on today.
            calendar.setTimeInMillis(userCarEntity.getStarted_at() * 1000L);
        }
        // Calendar.MONTH is zero-based, so adding 1 passes a month from 1 to 12 to the dialog.
        new ChoseCarDatePickerDialog(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The re-chosen car carries only the model; car_id, plate, date and mileage stay as edited.
     */
    public void onEvent(ReChoseCarEvent event) {
        UserCarEntity chosen = event.getUserCarEntity();
        userCarEntity.setStyle_id(chosen.getStyle_id());
        userCarEntity.setStyle_name(chosen.getStyle_name());
        userCarEntity.setBrand_image(chosen.getBrand_image());
        userCarEntity.setBrand_name(chosen.getBrand_name());
        userCarEntity.setSerie_image(chosen.getSerie_image());
        userCarEntity.setSerie_name(chosen.getSerie_name());
        showCar();
    }

    public void onEvent(ChoseAreaEvent event) {
        // Only the label changes here; the area is joined to the number when saving.
        plateAreaTextView.setText(event.getArea());
    }

    public void onEvent(ChoseCarEvent event) {
        // The event's started_at replaces the car's value, and showCar reformats the label from
        // it.
        userCarEntity.setStarted_at(event.getStarted_at());
        showCar();
    }

    /**
     * The default car is saved locally first, as CarAddActivity does; a guest's car (the local
     * default) is only saved locally.
     */
    @Click(R.id.saveButton)
    public void saveButton() {
        String number = plateNumberEditText.getText().toString().trim();
        // Example: area "A" and number "12345" give "A12345"; an empty number clears the plate
        // even while an area is shown.
        userCarEntity.setPlate_number(TextUtils.isEmpty(number) ? "" : plateAreaTextView.getText() + number);
        String meter = drivedMeterEditText.getText().toString().trim();
        // Empty mileage saves as 0; text that parseInt cannot read as an int throws
        // NumberFormatException before anything is saved.
        userCarEntity.setDrived_meter(TextUtils.isEmpty(meter) ? 0 : Integer.parseInt(meter));
        if (isDefault) {
            PreferenceConfig.saveDefaultCar(userCarEntity);
        }
        // A uid above 0 marks a signed-in user, whose changes also go to the server; the screen
        // then closes only when ResultHandler reports success.
        if (PreferenceConfig.getUserInfo().getUid() > 0) {
            dialogLoading.show();
            CarApi.update_car_info(userCarEntity, new ResultHandler(R.string.car_edit_page_save_success,
                    R.string.car_edit_page_save_failed));
        } else {
            finish();
        }
    }

    @Click(R.id.removeButton)
    public void removeButton() {
        dialogLoading.show();
        // Removal sends only car_id and does not touch the locally saved default car, even when
        // the removed car is the default.
        CarApi.remove_car(userCarEntity.getCar_id(), new ResultHandler(R.string.car_edit_page_remove_success,
                R.string.car_edit_page_remove_failed));
    }

    /**
     * Success shows its toast and closes the screen, back to the list; failure shows its toast
     * and stays.
     */
    class ResultHandler extends TextHttpResponseHandler {
        /**
         * String resource ids, resolved with getString only when a response arrives.
         */
        int successText;
        int failedText;

        ResultHandler(int successText, int failedText) {
            this.successText = successText;
            this.failedText = failedText;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Both callbacks dismiss the loading dialog before showing their toast.
            dialogLoading.dismiss();
            Toast.makeText(CarEditActivity.this, getString(successText), Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            dialogLoading.dismiss();
            Toast.makeText(CarEditActivity.this, getString(failedText), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in afterViews, so events stop reaching this screen once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent session statistics need onResume and onPause paired in every activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
