/*
 * Signs the user in either through the phone-and-password screen or through a QQ, Sina Weibo or
 * WeChat account obtained with ShareSDK. A platform that is already authorised goes straight to
 * login. Otherwise this activity registers as the platform's listener, and onComplete calls login
 * once the user data arrives. login sends the platform's stored user id, name, gender and avatar
 * to the server, and receiveData stores the returned user and default car before closing the
 * screen. A progress dialog shows while the request runs, and every server outcome closes it.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.ErrorEntity;
import com.dravibex.carmanual.entity.LoginEntity;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.base.BaseActivity;
import com.dravibex.carmanual.ui.view.DialogUserLogin;
import com.dravibex.carmanual.utils.AuthUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.apache.http.Header;
import org.json.JSONObject;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements PlatformActionListener {

    DialogUserLogin dialogUserLogin;
    /**
     * Set to 1 in onDestroy. login checks it so that no dialog or request starts once the activity
     * is gone.
     */
    int isDestroy = 0;

    @AfterViews
    public void afterViews() {
        dialogUserLogin = new DialogUserLogin(this);
    }

    @Click(R.id.backButton)
    public void backButton() {
        finish();
    }
    @Click(R.id.phoneButton)
    public void phoneButton(){
        Intent intent = new Intent(this, LoginPhoneActivity_.class);
        startActivity(intent);
        // Finishing here means that going back from the phone screen skips this one.
        finish();
    }
    @Click(R.id.qqLogin)
    public void qqLogin(){
        Platform qq = ShareSDK.getPlatform (this, QQ.NAME);
        sso(qq);
    }
    @Click(R.id.weiboLogin)
    public void weiboLogin(){
        Platform sina = ShareSDK.getPlatform (this, SinaWeibo.NAME);
        sso(sina);
    }
    @Click(R.id.wexinLogin)
    public void wexinLogin(){
        Platform wechat = ShareSDK.getPlatform (this, Wechat.NAME);
        sso(wechat);
    }
    /**
     * When isValid is true, the platform already holds an authorisation and login runs at once.
     * Otherwise showUser(null) asks the platform for the user and reports back through onComplete,
     * onError or onCancel below.
     */
    public void sso(Platform platform){
        if(platform.isValid()){
            login(platform);
        }else{
            platform.setPlatformActionListener(this);
            platform.showUser(null);
        }
    }
    @UiThread
    public void login(Platform platform){
        if(isDestroy <= 0) {
            // A new dialog is made for each attempt instead of reusing the one from afterViews.
            dialogUserLogin = new DialogUserLogin(this);
            dialogUserLogin.show();
        }else{
            return;
        }
        // The platform is fetched again by name, and its local db supplies the user fields sent to
        // the server.
        Platform login_platform = ShareSDK.getPlatform(platform.getName());
        String username = login_platform.getDb().getUserName();
        String auth_id = login_platform.getDb().getUserId();
        String auth_source = AuthUtil.getAuthSource(login_platform);
        String genderName = login_platform.getDb().getUserGender();
        // gender stays 0 for a null or empty value or "m", and becomes 1 for anything else, such
        // as "f".
        int gender = 0;
        if(!TextUtils.isEmpty(genderName) && !genderName.equals("m")){
            gender = 1;
        }
        String avatar = login_platform.getDb().getUserIcon();
        CarApi.oauth_login(auth_id, auth_source, username, gender, avatar, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                Gson gson = new Gson();
                LoginEntity loginEntity;
                ErrorEntity errorEntity;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A success response can still carry an error key. It is then treated as a
                    // failure and its message shown.
                    if (jsonObject.has("error")) {
                        errorEntity = gson.fromJson(responseString, ErrorEntity.class);
                        receiveError(errorEntity.getError());
                    } else {
                        loginEntity = gson.fromJson(responseString, LoginEntity.class);
                        receiveData(loginEntity);
                    }
                } catch (Exception e) {
                    // A body that cannot be parsed, or an exception thrown in receiveData, ends
                    // here with the exception's message.
                    receiveError(e.getMessage());
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Gson gson = new Gson();
                ErrorEntity errorEntity;
                try {
                    // The failure body may be JSON with an error key or plain text. Plain text, or
                    // a body that cannot be parsed, is shown as it is.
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
    public void authError(Platform platform){
        return;
    }
    public void closeDialog() {
        if (dialogUserLogin != null && dialogUserLogin.isShowing()) {
            dialogUserLogin.dismiss();
        }
    }
    public void receiveData(LoginEntity loginEntity) {
        closeDialog();
        PreferenceConfig.saveUserInfo(loginEntity.getUser());
        // The default car is stored only when it has a brand name.
        if(loginEntity.getDefault_car().getBrand_name() != null){
            PreferenceConfig.saveDefaultCar(loginEntity.getDefault_car());
        }
        // sync_default_car is inherited from BaseActivity and runs whether or not a car was
        // stored.
        sync_default_car();
        Toast.makeText(this,getString(R.string.login_page_success),Toast.LENGTH_SHORT).show();
        finish();
    }
    public void receiveError(String error) {
        closeDialog();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap){
        // The platform now holds the user data, so login can read it from the platform's db.
        login(platform);
    }
    @Override
    public void onError(Platform platform, int i,Throwable throwable){
        Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onCancel(Platform platform, int i){
        Toast.makeText(this, getString(R.string.login_page_auth_cancel), Toast.LENGTH_SHORT).show();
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
        // Set before super.onDestroy so that a login still queued on the UI thread sees it.
        isDestroy = 1;
        super.onDestroy();
    }
}
