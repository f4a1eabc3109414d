/*
 * Runs sign-up in two taps. The verify button checks the phone with check_phone, has SMSSDK send a
 * code, and starts a countdown through verifyHandler that blocks new requests. The register button
 * checks the four fields and submits the code to SMSSDK. SMSSDK answers through messageHandler,
 * and isPostVerify decides whether that answer leads to CarApi.register, whose JSON reply ends in
 * receiveData or receiveError. phone, nick and password are kept in fields because register needs
 * them after the asynchronous SMS check.
 */
package com.dravibex.carmanual.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.ErrorEntity;
import com.dravibex.carmanual.entity.RegisterEntity;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.base.BaseActivity;
import com.dravibex.carmanual.ui.view.DialogLoading;
import com.dravibex.carmanual.utils.ValidatorUtils;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Registers with phone, SMS code, nick and password. The code is asked for only when check_phone
 * answers that the phone is free; once SMSSDK accepts the code, CarApi.register runs and the new
 * user is stored as a login does.
 */
@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewById(R.id.phoneEditText)
    EditText phoneEditText;
    @ViewById(R.id.verifyEditText)
    EditText verifyEditText;
    @ViewById(R.id.verifyButton)
    TextView verifyButton;
    @ViewById(R.id.nickEditText)
    EditText nickEditText;
    @ViewById(R.id.passwordEditText)
    EditText passwordEditText;

    /**
     * A single loading dialog made in afterViews. It is shown before each request and hidden by
     * closeDialog on every outcome.
     */
    DialogLoading dialogLoading;
    String phone;
    String nick;
    String password;
    /**
     * True only while a code submission is pending, so the SMS answer to a code request does not
     * start a registration.
     */
    boolean isPostVerify = false;
    /**
     * True while the countdown runs; verifyButton turns taps away during that time.
     */
    boolean disaleVerify = false;
    /**
     * Steps left in the countdown; handleVerify resets it to 60.
     */
    int counttimes = 60;

    @AfterViews
    public void afterViews() {
        // SMSSDK has to be set up and the handler registered before either button sends work to
        // it; onDestroy unregisters the handler.
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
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
            // The event type is ignored; the result alone decides, and isPostVerify tells which
            // request is being answered.
            hanldeMessage(result, data);
        }
    };

    public void hanldeMessage(int result, Object data) {
        // -1 is taken as success and 0 as error; any other result does nothing.
        if (result == -1) {
            if (isPostVerify == true) {
                handleVerifySuccess();
            }
        }
        if (result == 0) {
            // Any failed SMS step shows this error, whether it was a code request or a code check.
            handleVerifyError();
        }
    }

    public void closeDialog(){
        // Dismisses only a dialog that is showing, so every outcome can call it even when nothing
        // was shown.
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
        // The flag is cleared first, so a repeated success answer cannot register twice.
        isPostVerify = false;
        CarApi.register(phone, nick, password, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A 2xx body with an "error" key is a refusal, and its message is shown
                    // instead of logging in.
                    if (jsonObject.has("error")) {
                        receiveError(gson.fromJson(responseString, ErrorEntity.class).getError());
                    } else {
                        receiveData(gson.fromJson(responseString, RegisterEntity.class));
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text "null", so there is still
                    // something to show.
                    receiveError(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Gson gson = new Gson();
                try {
                    // If the failure body is not ErrorEntity JSON, the raw body is shown instead.
                    receiveError(gson.fromJson(s, ErrorEntity.class).getError());
                } catch (Exception e) {
                    receiveError(s);
                }
            }
        });
    }

    public void receiveData(RegisterEntity registerEntity) {
        closeDialog();
        // The new user is stored the way a login stores one. Then the local default car is pushed
        // to the account before the screen closes.
        PreferenceConfig.saveUserInfo(registerEntity.getUser());
        sync_default_car();
        Toast.makeText(this, getString(R.string.register_page_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    public void receiveError(String error) {
        closeDialog();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Click(R.id.registerButton)
    public void registerButton() {
        phone = phoneEditText.getText().toString().trim();
        String verify = verifyEditText.getText().toString().trim();
        nick = nickEditText.getText().toString().trim();
        password = passwordEditText.getText().toString().trim();
        // Checks stop at the first failure, in the order phone, code, nick, password; only the
        // phone is checked for format.
        if (TextUtils.isEmpty(phone) || !ValidatorUtils.isMobile(phone)) {
            Toast.makeText(this, getString(R.string.register_page_error_phone), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(verify)) {
            Toast.makeText(this, getString(R.string.register_page_error_verify_null), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(nick)) {
            Toast.makeText(this, getString(R.string.register_page_error_nick), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, getString(R.string.register_page_error_password), Toast.LENGTH_SHORT).show();
        } else {
            if (dialogLoading != null && !dialogLoading.isShowing()) {
                dialogLoading.show();
            }
            // Set before the submit because the answer can arrive any time after it.
            isPostVerify = true;
            // Nothing goes to the server here; the answer comes later through messageHandler.
            SMSSDK.submitVerificationCode("86", phone, verify);
        }
    }

    public void getRightPhone(){
        closeDialog();
        // The code request goes out only after check_phone has succeeded, and it uses the same
        // zone "86" as the submit.
        SMSSDK.getVerificationCode("86", phone);
        Toast.makeText(this, getString(R.string.register_page_get_verify), Toast.LENGTH_SHORT).show();
        // The button keeps this disabled look until handleVerify restores the selector.
        verifyButton.setBackgroundResource(R.drawable.register_page_verify_button_disable);
        disaleVerify = true;
        // The first tick comes one second from now; see verifyHandler for the count.
        verifyHandler.sendEmptyMessageDelayed(1, 1000);
    }

    public void getErrorPhone(){
        closeDialog();
        Toast.makeText(this, getString(R.string.register_page_error_phone_registered), Toast.LENGTH_SHORT).show();
    }

    @Click(R.id.verifyButton)
    public void verifyButton() {
        // While the countdown runs, a tap only shows the wait message.
        if (disaleVerify == true) {
            Toast.makeText(this, getString(R.string.register_page_wait_verify), Toast.LENGTH_SHORT).show();
        } else {
            // Clears any pending submit flag, so the answer to this code request cannot start a
            // registration.
            isPostVerify = false;
            phone = phoneEditText.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || !ValidatorUtils.isMobile(phone)) {
                Toast.makeText(this, getString(R.string.register_page_error_phone), Toast.LENGTH_SHORT).show();
            } else {
                if (dialogLoading != null && !dialogLoading.isShowing()) {
                    dialogLoading.show();
                }
                // check_phone answers 2xx for a phone that is not registered yet.
                CarApi.check_phone(phone ,new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        // Every failure, whatever its cause, shows the already-registered message.
                        getErrorPhone();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        getRightPhone();
                    }
                });
            }
        }
    }

    /**
     * Counts down one step per second. From 60 the first tick shows 59 and the sixtieth shows 0.
     * The sixty-first tick resets the button, about 61 seconds after the code request.
     */
    Handler verifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (counttimes != 0) {
                counttimes--;
                // The handler reposts itself before updating, so ticks keep coming until
                // counttimes reaches 0.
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
        // car_edit_page_count_down is a format string that takes the steps left.
        verifyButton.setText(String.format(getString(R.string.car_edit_page_count_down), counttimes));
    }

    @UiThread
    public void handleVerify() {
        // Re-enables the button and sets counttimes up for the next request.
        disaleVerify = false;
        counttimes = 60;
        verifyButton.setText(getString(R.string.register_page_verify_button));
        verifyButton.setBackgroundResource(R.drawable.register_page_verify_button_selector);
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

    @Override
    protected void onDestroy() {
        // Unregistering keeps SMS answers from reaching a closed screen. Removing message 1 stops
        // the countdown from touching views after destroy.
        SMSSDK.unregisterEventHandler(messageHandler);
        verifyHandler.removeMessages(1);
        super.onDestroy();
    }
}
