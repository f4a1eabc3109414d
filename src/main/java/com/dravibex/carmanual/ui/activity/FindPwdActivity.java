/*
 * Recovers a password by phone. verifyButton checks the number with CarApi; if that request fails,
 * it requests an SMS code through SMSSDK and starts a 60-second countdown on verifyHandler.
 * nextButton submits the entered code to SMSSDK. SMSSDK results arrive in messageHandler: a
 * success while isPostVerify is set opens ResetPwdActivity_ with the phone, and an error shows a
 * toast. disaleVerify and counttimes hold the countdown state, which handleVerify resets.
 * onDestroy unregisters the SMS handler and drops pending ticks.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.base.BaseActivity;
import com.dravibex.carmanual.ui.view.DialogLoading;
import com.dravibex.carmanual.utils.ValidatorUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_findpwd)
public class FindPwdActivity extends BaseActivity {

    @ViewById(R.id.phoneEditText)
    EditText phoneEditText;
    @ViewById(R.id.verifyEditText)
    EditText verifyEditText;
    @ViewById(R.id.verifyButton)
    TextView verifyButton;

    DialogLoading dialogLoading;
    String phone;
    /**
     * Set only by nextButton and cleared by verifyButton, so a success event from merely
     * requesting a code does not count as verification.
     */
    boolean isPostVerify = false;
    /**
     * True while the countdown runs. It blocks new code requests.
     */
    boolean disaleVerify = false;
    /**
     * Seconds left on the countdown. It is restored to 60 when the countdown ends.
     */
    int counttimes = 60;

    @AfterViews
    public void afterViews() {
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        // Must be paired with unregisterEventHandler in onDestroy.
        SMSSDK.registerEventHandler(messageHandler);
        dialogLoading = new DialogLoading(this);
    }

    @Click(R.id.backButton)
    public void backButton() {
        finish();
    }

    EventHandler messageHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            // The handlers this reaches are @UiThread, so their toasts and navigation run on the
            // main thread whichever thread delivers the event.
            hanldeMessage(result, data);
        }
    };

    public void hanldeMessage(int result, Object data) {
        // Result -1 leads to the success path only after a code submission. Result 0 shows the
        // error toast for any event, including a code request.
        if (result == -1) {
            if (isPostVerify == true) {
                handleVerifySuccess();
            }
        }
        if (result == 0) {
            handleVerifyError();
        }
    }

    public void closeDialog(){
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    @UiThread
    public void handleVerifyError() {
        Toast.makeText(this, getString(R.string.register_page_error_verify), Toast.LENGTH_SHORT).show();
        closeDialog();
    }

    @UiThread
    public void handleVerifySuccess() {
        closeDialog();
        Intent intent = new Intent(this , ResetPwdActivity_.class);
        intent.putExtra("phone",phone);
        startActivity(intent);
        finish();
    }


    @Click(R.id.nextButton)
    public void nextButton() {
        // The phone is stored here because handleVerifySuccess passes this field on to the reset
        // screen.
        phone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || !ValidatorUtils.isMobile(phone)) {
            Toast.makeText(this, getString(R.string.register_page_error_phone), Toast.LENGTH_SHORT).show();
        } else {
            String verify = verifyEditText.getText().toString();
            if (TextUtils.isEmpty(verify)) {
                Toast.makeText(this, getString(R.string.register_page_error_verify_null), Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is shown only if it is not already visible. closeDialog hides it when
                // a result arrives.
                if (dialogLoading != null && !dialogLoading.isShowing()) {
                    dialogLoading.show();
                }
                isPostVerify = true;
                SMSSDK.submitVerificationCode("86", phone, verify);
            }
        }
    }

    public void getRightPhone(){
        closeDialog();
        // Uses the phone stored by verifyButton before the check request.
        SMSSDK.getVerificationCode("86", phone);
        Toast.makeText(this, getString(R.string.register_page_get_verify), Toast.LENGTH_SHORT).show();
        verifyButton.setBackgroundResource(R.drawable.register_page_verify_button_disable);
        disaleVerify = true;
        // The first tick arrives one second later. From then on the handler schedules itself.
        verifyHandler.sendEmptyMessageDelayed(1, 1000);
    }

    public void getErrorPhone(){
        closeDialog();
        Toast.makeText(this, getString(R.string.findpwd_page_error_phone), Toast.LENGTH_SHORT).show();
    }

    @Click(R.id.verifyButton)
    public void verifyButton() {
        // While the countdown runs, taps only show a wait toast.
        if (disaleVerify == true) {
            Toast.makeText(this, getString(R.string.register_page_wait_verify), Toast.LENGTH_SHORT).show();
        } else {
            isPostVerify = false;
            phone = phoneEditText.getText().toString();
            if (TextUtils.isEmpty(phone) || !ValidatorUtils.isMobile(phone)) {
                Toast.makeText(this, getString(R.string.register_page_error_phone), Toast.LENGTH_SHORT).show();
            } else {
                if (dialogLoading != null && !dialogLoading.isShowing()) {
                    dialogLoading.show();
                }
                // A failed check response sends the SMS code and starts the countdown. A
                // successful one shows the find-password phone error instead.
                CarApi.check_phone(phone ,new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        getRightPhone();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        getErrorPhone();
                    }
                });

            }
        }
    }

    Handler verifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick decrements and reschedules. Starting from 60, the first tick shows 59;
            // after 60 ticks the count reaches 0, and the next tick calls handleVerify, so the
            // button unlocks about 61 seconds after the request.
            if (counttimes != 0) {
                counttimes--;
                verifyHandler.sendEmptyMessageDelayed(1, 1000);
                updateUI();
            } else {
                counttimes = 0;
                handleVerify();
            }
        }
    };

    @UiThread
    public void updateUI() {
        disaleVerify = true;
        verifyButton.setText(String.format(getString(R.string.car_edit_page_count_down), counttimes));
    }

    @UiThread
    public void handleVerify() {
        disaleVerify = false;
        counttimes = 60;
        verifyButton.setText(getString(R.string.register_page_verify_button));
        verifyButton.setBackgroundResource(R.drawable.register_page_verify_button_selector);
    }

    @Override
    protected void onDestroy() {
        SMSSDK.unregisterEventHandler(messageHandler);
        // Removing pending ticks stops the self-rescheduling loop, so it cannot touch the views
        // after the activity is destroyed.
        verifyHandler.removeMessages(1);
        super.onDestroy();
    }
}
