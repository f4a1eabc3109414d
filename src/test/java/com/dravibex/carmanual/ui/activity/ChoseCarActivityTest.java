package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravibex.carmanual.Home;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.utils.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoseCarActivityTest {

    @Test
    public void changingCarFromTheManualTabShowsTheNewCarsTable() throws Exception {
        ActivityController<MainActivity_> main = Home.open(211, "", 0);
        View page = main.get().getSupportFragmentManager().findFragmentByTag("home").getView();
        assertEquals("3年或10万公里", ((TextView) page.findViewById(R.id.baoxiu)).getText().toString());

        page.findViewById(R.id.carInfo).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ChoseCarActivity_.class.getName(), intent.getComponent().getClassName());
        Home.chooseFirstCar(main, intent);

        assertEquals(111, PreferenceConfig.getDefaultCar().getStyle_id());
        assertEquals("奥迪A4L", ((TextView) page.findViewById(R.id.seriesName)).getText().toString());
        Home.awaitLoaded(page);
        assertEquals(View.GONE, page.findViewById(R.id.netWorkError).getVisibility());
        assertEquals("2年不限公里", ((TextView) page.findViewById(R.id.baoxiu)).getText().toString());
    }

    @Test
    public void changingToACarWithoutPlateFromTheAdviseTabHidesTheOldPlate() throws Exception {
        ActivityController<MainActivity_> main = Home.open(211, "京A12345", 1420070400L);
        View page = Home.tab(main.get(), "advise");
        assertEquals(View.VISIBLE, page.findViewById(R.id.carnumberArea).getVisibility());

        page.findViewById(R.id.seriesLogo).performClick();
        Home.chooseFirstCar(main, shadowOf(main.get()).getNextStartedActivity());

        assertEquals("奥迪A4L", ((TextView) page.findViewById(R.id.seriesName)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.carnumberArea).getVisibility());
        assertEquals("上路时间：" + TimeUtil.getDate(PreferenceConfig.getDefaultCar().getStarted_at()),
                ((TextView) page.findViewById(R.id.startedTime)).getText().toString());
    }

    @Test
    public void anEmptyBrandOrSeriesAnswerShowsTheRetryViewAndRetryLoads() throws Exception {
        StubApi.start();
        StubApiServer.answerEmpty("/api/v1/brands");
        ActivityController<ChoseCarActivity_> controller = Robolectric.buildActivity(ChoseCarActivity_.class);
        try {
            ChoseCarActivity_ chose = controller.setup().get();
            View brandPage = (View) chose.findViewById(R.id.brandList).getParent();
            StubApi.await(() -> brandPage.findViewById(R.id.netWorkError).getVisibility() == View.VISIBLE);
            StubApiServer.answerEmpty("/api/v1/series");
            brandPage.findViewById(R.id.netErrorButton).performClick();
            Home.pick(chose, R.id.brandList);

            View seriesPage = (View) chose.findViewById(R.id.seriesList).getParent();
            StubApi.await(() -> seriesPage.findViewById(R.id.netWorkError).getVisibility() == View.VISIBLE);
            StubApiServer.answerEmpty(null);
            seriesPage.findViewById(R.id.netErrorButton).performClick();
            Home.pick(chose, R.id.seriesList);
        } finally {
            StubApiServer.answerEmpty(null);
            controller.pause().stop().destroy();
        }
    }
}
