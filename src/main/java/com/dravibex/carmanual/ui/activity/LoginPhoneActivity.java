/*
 * Signs the user in with a phone number and password, and links to registration and to password
 * recovery. loginButton checks both fields, shows the progress dialog and sends them through
 * CarApi.login. The response is sorted into receiveData or receiveError, and each of these closes
 * the dialog. On success the returned user and default car are stored and the screen finishes.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.ErrorEntity;
import com.dravibex.carmanual.entity.LoginEntity;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.base.BaseActivity;
import com.dravibex.carmanual.ui.view.DialogUserLogin;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONObject;

@EActivity(R.layout.activity_login_phone)
public class LoginPhoneActivity extends BaseActivity {


    @ViewById(R.id.phone)
    EditText phoneEditText;
    @ViewById(R.id.password)
    EditText passwordEditText;

    /**
     * Created in afterViews and reused for every attempt. closeDialog dismisses it only when it is
     * showing.
     */
    DialogUserLogin dialogUserLogin;

    @AfterViews
    public void afterViews() {
        dialogUserLogin = new DialogUserLogin(this);
    }


    @Click(R.id.backButton)
    public void backButton() {
        finish();
    }

    @Click(R.id.registerButton)
    public void registerButton() {
        Intent intent = new Intent(this,RegisterActivity_.class);
        startActivity(intent);
        // Finishing means that going back from registration does not return here.
        finish();
    }
    @Click(R.id.loginButton)
    public void loginButton() {
        // Both inputs are trimmed first, so a field holding only spaces counts as empty.
        String phone = phoneEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        // The phone is checked before the password, so one tap shows at most one toast.
        if (TextUtils.isEmpty(phone) || phone == "") {
            Toast.makeText(this, getString(R.string.login_phone_page_error_phone), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password) || password == "") {
            Toast.makeText(this, getString(R.string.login_phone_page_error_password), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is shown only if it is not already up, so it is never shown twice.
        if (dialogUserLogin != null && !dialogUserLogin.isShowing()) {
            dialogUserLogin.show();
        }
        CarApi.login(phone, password, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                Gson gson = new Gson();
                LoginEntity loginEntity;
                ErrorEntity errorEntity;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A success body can still hold an error key, and its message is then shown
                    // instead of logging in. A body that fails to parse, or an exception thrown in
                    // receiveData, shows the exception's message.
                    if (jsonObject.has("error")) {
                        errorEntity = gson.fromJson(responseString, ErrorEntity.class);
                        receiveError(errorEntity.getError());
                    } else {
                        loginEntity = gson.fromJson(responseString, LoginEntity.class);

                        receiveData(loginEntity);
                    }
                } catch (Exception e) {
                    receiveError(e.getMessage());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Gson gson = new Gson();
                ErrorEntity errorEntity;
                try {
                    // Failure bodies that are not JSON, or that lack an error key, are shown as
                    // raw text.
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("error")) {
                        errorEntity = gson.fromJson(s, ErrorEntity.class);
                        receiveError(errorEntity.getError());
                    } else {
                        receiveError(s);
                    }

                } catch (Exception e) {
                    receiveError(s);
                }
            }
        });

    }
    public void closeDialog() {
        if (dialogUserLogin != null && dialogUserLogin.isShowing()) {
            dialogUserLogin.dismiss();
        }
    }
    public void receiveData(LoginEntity loginEntity) {
        closeDialog();
        PreferenceConfig.saveUserInfo(loginEntity.getUser());
        // The default car is stored only when it has a brand name. sync_default_car from
        // BaseActivity runs either way.
        if(loginEntity.getDefault_car().getBrand_name() != null){
            PreferenceConfig.saveDefaultCar(loginEntity.getDefault_car());
        }
        sync_default_car();
        Toast.makeText(this,getString(R.string.login_page_success),Toast.LENGTH_SHORT).show();
        finish();
    }
    public void receiveError(String error) {
        closeDialog();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Click(R.id.findPwdButton)
    public void findPwdButton() {
        // This screen stays open under password recovery, so going back returns to the form.
        Intent intent = new Intent(this,FindPwdActivity_.class);
        startActivity(intent);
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
