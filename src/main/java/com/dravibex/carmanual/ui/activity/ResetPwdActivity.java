/*
 * Sends the phone from the "phone" extra and a typed password to CarApi.reset_password, with the
 * loading dialog shown while it runs. Any 2xx answer counts as done and closes the screen,
 * whatever its body. A failure shows the server's error text or, if that cannot be read, the raw
 * body.
 */
package com.dravibex.carmanual.ui.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.entity.ErrorEntity;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.base.BaseActivity;
import com.dravibex.carmanual.ui.view.DialogLoading;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * Sets a new password for the phone FindPwdActivity verified by SMS.
 */
@EActivity(R.layout.activity_reset_pwd)
public class ResetPwdActivity extends BaseActivity {

    /**
     * The phone is used as given by the starting intent; it is not checked again here.
     */
    @Extra("phone")
    String phone;

    @ViewById(R.id.passwordEditText)
    EditText passwordEditText;

    /**
     * Built in afterViews; closeDialog hides it on either outcome of the request.
     */
    DialogLoading dialogLoading;

    @AfterViews
    public void afterViews() {
        dialogLoading = new DialogLoading(this);
    }

    @Click(R.id.backButton)
    public void backButton() {
        finish();
    }

    @Click(R.id.resetButton)
    public void resetButton() {
        // The text is trimmed, so a password of only spaces counts as empty and stops before any
        // request.
        String password = passwordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, getString(R.string.reset_pwd_page_error_password), Toast.LENGTH_SHORT).show();
            return;
        }
        if (dialogLoading != null && !dialogLoading.isShowing()) {
            dialogLoading.show();
        }
        CarApi.reset_password(phone, password, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The dialog is hidden before finish so it does not outlive the screen.
                closeDialog();
                Toast.makeText(ResetPwdActivity.this, getString(R.string.reset_pwd_page_success), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                closeDialog();
                String error;
                try {
                    // A body that is not ErrorEntity JSON makes Gson or getError throw, and then
                    // the raw body is shown.
                    error = new Gson().fromJson(responseString, ErrorEntity.class).getError();
                } catch (Exception e) {
                    error = responseString;
                }
                Toast.makeText(ResetPwdActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void closeDialog() {
        // Dismisses only a dialog that is showing, so both callbacks can call it.
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
