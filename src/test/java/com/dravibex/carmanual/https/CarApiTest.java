package com.dravibex.carmanual.https;

import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.entity.ChoseCarSeriesEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CarApiTest {

    @Test
    public void getSeriesBringsOnlyTheSeriesOfTheBrandAskedFor() throws Exception {
        StubApi.start();
        final List<ChoseCarSeriesEntity> series = new ArrayList<>();
        final boolean[] done = new boolean[1];
        CarApi.getSeries(2, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                series.addAll(new Gson().<List<ChoseCarSeriesEntity>>fromJson(responseString,
                        new TypeToken<List<ChoseCarSeriesEntity>>() {
                        }.getType()));
                done[0] = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                done[0] = true;
            }
        });
        StubApi.await(() -> done[0]);
        assertEquals(2, series.size());
        assertEquals(21, series.get(0).getId());
        assertEquals("雅阁", series.get(0).getName());
        assertEquals(22, series.get(1).getId());
        assertEquals("思域", series.get(1).getName());
    }
}
