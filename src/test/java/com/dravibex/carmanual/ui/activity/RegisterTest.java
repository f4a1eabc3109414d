/*
 * Exercises registration against the stub API. A free phone asks for an SMS code, and the test
 * reads the code the stub recorded for that phone. It then fills in nickname and password and
 * expects the new user to be stored in preferences. A registered phone gets only an error toast,
 * and a wrong code stores nobody and leaves the page open. The activity controller is kept in a
 * field so the after-hook can run the rest of its lifecycle.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.UserInfoEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.dravibex.carmanual.ui.activity.CarTestSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * This stays null when a test never opens the page, and the teardown checks for that.
     */
    ActivityController<RegisterActivity_> controller;

    @Before
    public void startServer() {
        StubApi.start();
    }

    @After
    public void unregisterSmsHandler() {
        // Pausing, stopping and destroying lets the activity release what it registered while
        // running, so it does not carry into the next test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Tests that open the page directly pass a null intent. The first test passes the intent that
     * the login screen actually started.
     */
    private RegisterActivity open(Intent intent) {
        controller = Robolectric.buildActivity(RegisterActivity_.class, intent).setup();
        return controller.get();
    }

    private static void set(RegisterActivity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Asks for the SMS code of a free phone and returns the code the phone received. */
    private static String askCode(RegisterActivity activity, String phone) throws Exception {
        set(activity, R.id.phoneEditText, phone);
        activity.findViewById(R.id.verifyButton).performClick();
        // The code request is answered asynchronously, so the test polls until the "code sent"
        // toast appears before reading the code the stub delivered to that phone.
        StubApi.await(() -> text(R.string.register_page_get_verify).equals(ShadowToast.getTextOfLatestToast()));
        return CarTestSteps.smsCode(phone);
    }

    @Test
    public void registerWithTheSmsCodeLogsTheNewUserInAndCloses() throws Exception {
        // Starting from the login screen checks that its register button really starts the
        // register activity, rather than building it by hand.
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity_.class).setup().get();
        login.findViewById(R.id.registerButton).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity_.class.getName(), next.getComponent().getClassName());

        RegisterActivity activity = open(next);
        String code = askCode(activity, "13700000003");
        set(activity, R.id.verifyEditText, code);
        set(activity, R.id.nickEditText, "小赵");
        set(activity, R.id.passwordEditText, "abc123");
        activity.findViewById(R.id.registerButton).performClick();
        // A successful registration closes the page, so finishing is the signal that the answer
        // was handled.
        StubApi.await(activity::isFinishing);
        UserInfoEntity user = PreferenceConfig.getUserInfo();
        // The default user has uid 0, as the other tests assert. An id above 2 and a non-empty
        // token show the stored user came from the registration answer.
        assertTrue(user.getUid() > 2);
        assertEquals("小赵", user.getNick());
        assertFalse(user.getToken().isEmpty());
        assertEquals(text(R.string.register_page_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRegisteredPhoneGetsNoCode() throws Exception {
        // The stub already knows this phone, so asking for a code must fail.
        RegisterActivity activity = open(null);
        set(activity, R.id.phoneEditText, "13900139000");
        activity.findViewById(R.id.verifyButton).performClick();
        StubApi.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text(R.string.register_page_error_phone_registered), ShadowToast.getTextOfLatestToast());
        // Exactly one toast is shown: the error, with no "code sent" toast before it.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(0, PreferenceConfig.getUserInfo().getUid());
    }

    @Test
    public void aWrongSmsCodeRegistersNothing() throws Exception {
        RegisterActivity activity = open(null);
        // The code that was really sent is ignored, and "0000" is entered instead to force a
        // mismatch.
        askCode(activity, "13700000004");
        set(activity, R.id.verifyEditText, "0000");
        set(activity, R.id.nickEditText, "小钱");
        set(activity, R.id.passwordEditText, "abc123");
        activity.findViewById(R.id.registerButton).performClick();
        StubApi.await(() -> text(R.string.register_page_error_verify).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, PreferenceConfig.getUserInfo().getUid());
        // The page stays open after the error, so the user can correct the code.
        assertFalse(activity.isFinishing());
    }
}
