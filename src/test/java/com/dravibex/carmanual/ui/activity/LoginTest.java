/*
 * Tests for the login flows, with the stub API server started before each test. phoneLogin opens
 * the phone login screen, fills in phone and password and taps login. The answer comes back later,
 * so each test waits with StubApi.await for the screen to finish or for a toast. The tests then
 * check what PreferenceConfig stored. They cover a successful phone login, a wrong password,
 * cancelled social sign-ins, uploading a locally kept default car, and a password reset that swaps
 * which password works.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.entity.UserInfoEntity;
import com.dravibex.carmanual.https.CarApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.dravibex.carmanual.ui.activity.CarTestSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void startServer() {
        StubApi.start();
    }

    /**
     * The tap only starts the request: the method returns before any answer, so callers must wait
     * for its effects.
     */
    private static LoginPhoneActivity phoneLogin(Intent intent, String phone, String password) {
        LoginPhoneActivity activity = Robolectric.buildActivity(LoginPhoneActivity_.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    @Test
    public void phoneLoginStoresTheUserAndTheDefaultCarAndCloses() throws Exception {
        // The flow starts on the login chooser, whose phone button must start LoginPhoneActivity_.
        // The intent it started is reused to build that screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.phoneButton).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginPhoneActivity_.class.getName(), next.getComponent().getClassName());

        LoginPhoneActivity activity = phoneLogin(next, "13800138000", "123456");
        // isFinishing turning true is the sign that the login succeeded and the screen closed
        // itself.
        StubApi.await(activity::isFinishing);
        UserInfoEntity user = PreferenceConfig.getUserInfo();
        // These are the stub server's values for the account 13800138000: uid 1, its nick and
        // token, and a default car of style 111.
        assertEquals(1, user.getUid());
        assertEquals("小王", user.getNick());
        assertEquals("token-0001-xiaowang", user.getToken());
        assertEquals(111, PreferenceConfig.getDefaultCar().getStyle_id());
        assertEquals(text(R.string.login_page_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStoresNothing() throws Exception {
        // No intent is passed, so the phone screen is opened directly rather than from the
        // chooser.
        LoginPhoneActivity activity = phoneLogin(null, "13800138000", "wrong-password");
        // The wait ends on the first toast of any text. The next line checks it is the server's
        // message, and uid 0 shows that no user was stored.
        StubApi.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PreferenceConfig.getUserInfo().getUid());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void socialSignInThatIsCancelledSaysSo() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // Each of the three social buttons must produce exactly one toast, the last being the
        // cancel message, and none may log the user in.
        activity.findViewById(R.id.qqLogin).performClick();
        activity.findViewById(R.id.weiboLogin).performClick();
        activity.findViewById(R.id.wexinLogin).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(text(R.string.login_page_auth_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(0, PreferenceConfig.getUserInfo().getUid());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginSendsTheLocalDefaultCarToTheServer() throws Exception {
        // A default car stored locally before login must reach the server. The wait below succeeds
        // only when one server car matches the style, plate and start time all at once.
        UserCarEntity car = new UserCarEntity();
        car.setStyle_id(411);
        car.setStarted_at(1388534400L);
        car.setPlate_number("京B54321");
        PreferenceConfig.saveDefaultCar(car);

        LoginPhoneActivity activity = phoneLogin(null, "13900139000", "654321");
        StubApi.await(activity::isFinishing);
        // Polls the server's car list, where returning false keeps the wait going until a matching
        // car shows up.
        StubApi.await(() -> {
            for (UserCarEntity own : CarTestSteps.serverCars()) {
                if (own.getStyle_id() == 411 && "京B54321".equals(own.getPlate_number())
                        && own.getStarted_at() == 1388534400L) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void resetPasswordMakesTheNewPasswordWorkAndTheOldOneFail() throws Exception {
        // Registers the account on the stub server first, so the reset has a user with a known old
        // password.
        StubApi.answer(handler -> CarApi.register("13700000005", "小孙", "old-pass", handler));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity_.class);
        intent.putExtra("phone", "13700000005");
        // The phone to reset arrives as the "phone" extra, and only the new password is typed on
        // this screen.
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity_.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.passwordEditText)).setText("new-pass");
        reset.findViewById(R.id.resetButton).performClick();
        StubApi.await(reset::isFinishing);
        assertEquals(text(R.string.reset_pwd_page_success), ShadowToast.getTextOfLatestToast());

        // The old password must now be refused, so the wait is for the error toast and the screen
        // must stay open.
        LoginPhoneActivity old = phoneLogin(null, "13700000005", "old-pass");
        StubApi.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        // The new password logs in, and the stored nick is the one given at registration.
        LoginPhoneActivity fresh = phoneLogin(null, "13700000005", "new-pass");
        StubApi.await(fresh::isFinishing);
        assertEquals("小孙", PreferenceConfig.getUserInfo().getNick());
    }
}
