/*
 * The helpers share one ordering rule: registerUser starts the server and saves the logged-in
 * user, so addCar, serverCars and listedCars must come after it. The API helpers go through
 * StubApi.answer, so any refusal fails the calling test. The screen helpers wait on the main
 * looper until lists are filled or loading is over before tapping or reading.
 */
package com.dravibex.carmanual.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.CarManageEntity;
import com.dravibex.carmanual.entity.RegisterEntity;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.https.CarApi;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static com.dravibex.carmanual.StubApi.answer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the account, car and web page tests share: the app's texts, the SMS code a phone received, a fresh user on
 * the stub server, its cars, the choose-car pages and the web pages' buttons.
 */
final class CarTestSteps {

    private CarTestSteps() {
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The code in the last SMS sent to the phone, read from the log as its owner reads the SMS. */
    static String smsCode(String phone) {
        // Scans every log line under tag SMSSDK that mentions the phone as " phone: ". A later
        // match overwrites an earlier one, so the newest code wins. The code is what follows the
        // last space, so a line ending " 13800138000: 4711" gives "4711". Null means no code was
        // logged yet.
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.contains(" " + phone + ": ")) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** Registers a new user with this phone and logs it in locally. */
    static void registerUser(String phone) throws Exception {
        StubApi.start();
        // The nick and password are the same for every user, so only the phone tells users apart.
        // The saved user is what later requests and screens treat as logged in.
        PreferenceConfig.saveUserInfo(new Gson().fromJson(answer(handler -> CarApi.register(phone, "车主", "pass1234", handler)),
                RegisterEntity.class).getUser());
    }

    static void addCar(int styleId, long startedAt) throws Exception {
        // The answer body is not used; the call only has to succeed.
        answer(handler -> CarApi.add_car(styleId, startedAt, handler));
    }

    /** The logged-in user's cars as the server has them. */
    static List<UserCarEntity> serverCars() throws Exception {
        // car_list fits StubApi.Call because it takes just a handler.
        return new Gson().fromJson(answer(CarApi::car_list), CarManageEntity.class).getCars();
    }

    /** The cars the list screen shows once it has loaded. */
    static List<UserCarEntity> listedCars() throws Exception {
        // Opens a new list screen on every call, so it shows the server's current state after
        // earlier edits.
        CarManageActivity_ activity = openList();
        List<UserCarEntity> cars = new ArrayList<>();
        for (int i = 0; i < activity.listView.getAdapter().getCount(); i++) {
            cars.add((UserCarEntity) activity.listView.getAdapter().getItem(i));
        }
        return cars;
    }

    static CarManageActivity_ openList() throws Exception {
        CarManageActivity_ activity = Robolectric.buildActivity(CarManageActivity_.class).setup().get();
        StubApi.await(() -> activity.loadingBar.getVisibility() == View.GONE);
        return activity;
    }

    /** Taps the brand, series and style at these positions on a choose-car screen. */
    static void choseStyle(Activity activity, int brand, int series, int style) throws Exception {
        // The order matters: each later list is only filled after the tap before it, and tap waits
        // for that.
        tap(activity, R.id.brandList, brand);
        tap(activity, R.id.seriesList, series);
        tap(activity, R.id.stylesList, style);
    }

    /** Sets the date on the date dialog shown last (month 1-12) and confirms it. */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months run from zero, so the 1-12 month is shifted down by one.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's listener runs through a message, so the looper is idled to let it
        // run before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    private static void tap(Activity activity, int listId, int position) throws Exception {
        StubApi.await(() -> {
            ListView list = (ListView) activity.findViewById(listId);
            // The list may not exist or may have no adapter before data arrives, and the count
            // must cover the position or the tap would miss.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > position;
        });
        ListView list = (ListView) activity.findViewById(listId);
        // No row view is passed; the position doubles as the item id.
        list.performItemClick(null, position, position);
    }

    /** The page at the url is shown; after a link followed in it, backward, forward and refresh reach the web view. */
    static void assertPageWithBackForwardAndRefresh(Activity activity, WebView webView, String url) {
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals(url, shadowWebView.getLastLoadedUrl());

        // A link followed inside the page.
        shadowWebView.pushEntryToHistory(url);
        shadowWebView.pushEntryToHistory(url + "/more");
        activity.findViewById(R.id.backward).performClick();
        activity.findViewById(R.id.forward).performClick();
        activity.findViewById(R.id.refresh).performClick();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertEquals(1, shadowWebView.getGoForwardInvocations());
        assertEquals(1, shadowWebView.getReloadInvocations());
    }
}
