/*
 * Tests the find-password screen's phone check, its SMS code step and its cleanup. The SMS code is
 * read back from the SMSSDK log lines. The activity field remembers the screen under test, so the
 * teardown can take its handler off SMSSDK. The last test checks that a closed screen no longer
 * reacts to its countdown or to a code sent to another phone.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import cn.smssdk.SMSSDK;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.StubApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.dravibex.carmanual.ui.activity.CarTestSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindPwdTest {

    /**
     * Set by each test, so the teardown can unregister its SMS handler and leave none registered
     * for the next test.
     */
    FindPwdActivity activity;

    @Before
    public void startServer() {
        StubApi.start();
    }

    @After
    public void unregisterSmsHandler() {
        if (activity != null) {
            SMSSDK.unregisterEventHandler(activity.messageHandler);
        }
    }

    @Test
    public void aVerifiedRegisteredPhoneGoesOnToResetThePassword() throws Exception {
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity_.class).setup().get();
        login.findViewById(R.id.findPwdButton).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FindPwdActivity_.class.getName(), next.getComponent().getClassName());

        activity = Robolectric.buildActivity(FindPwdActivity_.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.phoneEditText)).setText("13800138000");
        // An 11-digit number passes the check and requests a code.
        activity.findViewById(R.id.verifyButton).performClick();
        // This toast marks that the code was sent, so the code can be read from the log next.
        StubApi.await(() -> text(R.string.register_page_get_verify).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.verifyEditText)).setText(CarTestSteps.smsCode("13800138000"));
        activity.findViewById(R.id.nextButton).performClick();
        // The screen finishes only after a correct code; it passes the phone on to the reset
        // screen.
        StubApi.await(activity::isFinishing);
        Intent reset = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResetPwdActivity_.class.getName(), reset.getComponent().getClassName());
        assertEquals("13800138000", reset.getStringExtra("phone"));
    }

    @Test
    public void anInvalidMobileNumberIsRefused() {
        activity = Robolectric.buildActivity(FindPwdActivity_.class).setup().get();
        ((EditText) activity.findViewById(R.id.phoneEditText)).setText("1380013800");
        activity.findViewById(R.id.verifyButton).performClick();
        assertEquals(text(R.string.register_page_error_phone), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aWrongCodeIsToldAndAClosedScreenLetsItsCountdownAndAnotherPhonesCodeGo() throws Exception {
        ActivityController<FindPwdActivity_> findPwd = Robolectric.buildActivity(FindPwdActivity_.class).setup();
        activity = findPwd.get();
        ((EditText) activity.findViewById(R.id.phoneEditText)).setText("13800138000");
        activity.findViewById(R.id.verifyButton).performClick();
        // Waits for the code to be logged, since reading it too early gives null.
        StubApi.await(() -> CarTestSteps.smsCode("13800138000") != null);
        ((EditText) activity.findViewById(R.id.verifyEditText)).setText(CarTestSteps.smsCode("13800138000") + "0");
        activity.findViewById(R.id.nextButton).performClick();
        // Delivers the verification result so the error toast is shown.
        ShadowLooper.idleMainLooper();
        assertEquals(text(R.string.register_page_error_verify), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.backButton).performClick();
        findPwd.pause().stop().destroy();
        // The countdown works by sending message 1; closing the screen must have removed it.
        assertFalse(activity.verifyHandler.hasMessages(1));

        // A second screen requests a code for another phone, so SMS events keep arriving after the
        // first screen closed.
        ActivityController<RegisterActivity_> register = Robolectric.buildActivity(RegisterActivity_.class).setup();
        ((EditText) register.get().findViewById(R.id.phoneEditText)).setText("13700000009");
        register.get().findViewById(R.id.verifyButton).performClick();
        StubApi.await(() -> CarTestSteps.smsCode("13700000009") != null);
        // Delivers those events to any handler still registered.
        ShadowLooper.idleMainLooper();
        register.pause().stop().destroy();
        // The closed screen must not move on to the reset screen because of the other phone's
        // code.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
