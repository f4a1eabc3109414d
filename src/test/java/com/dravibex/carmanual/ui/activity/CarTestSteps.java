package com.dravibex.carmanual.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.CarManageEntity;
import com.dravibex.carmanual.entity.RegisterEntity;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.https.CarApi;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Steps the car tests share: a fresh user on the stub server, its cars, and the choose-car pages. */
final class CarTestSteps {

    private CarTestSteps() {
    }

    /** Registers a new user with this phone and logs it in locally. */
    static void registerUser(String phone) throws Exception {
        StubApi.start();
        PreferenceConfig.saveUserInfo(new Gson().fromJson(answer(handler -> CarApi.register(phone, "车主", "pass1234", handler)),
                RegisterEntity.class).getUser());
    }

    static void addCar(int styleId, long startedAt) throws Exception {
        answer(handler -> CarApi.add_car(styleId, startedAt, handler));
    }

    /** The logged-in user's cars as the server has them. */
    static List<UserCarEntity> serverCars() throws Exception {
        return new Gson().fromJson(answer(CarApi::car_list), CarManageEntity.class).getCars();
    }

    /** The cars the list screen shows once it has loaded. */
    static List<UserCarEntity> listedCars() throws Exception {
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
        tap(activity, R.id.brandList, brand);
        tap(activity, R.id.seriesList, series);
        tap(activity, R.id.stylesList, style);
    }

    /** Sets the date on the date dialog shown last (month 1-12) and confirms it. */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void tap(Activity activity, int listId, int position) throws Exception {
        StubApi.await(() -> {
            ListView list = (ListView) activity.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > position;
        });
        ListView list = (ListView) activity.findViewById(listId);
        list.performItemClick(null, position, position);
    }

    interface Call {
        void send(TextHttpResponseHandler handler);
    }

    /** Sends the call and waits for its answer body; a refusal fails the test. */
    private static String answer(Call call) throws Exception {
        final String[] body = new String[1];
        call.send(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                body[0] = responseString;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throw new AssertionError("stub server refused: " + statusCode + " " + responseString);
            }
        });
        StubApi.await(() -> body[0] != null);
        return body[0];
    }
}
