/*
 * Checks that the series request for brand 2 returns only that brand's series, parsed from the
 * stub server's JSON array in the order the server sends it.
 */
package com.dravibex.carmanual.https;

import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.entity.ChoseCarSeriesEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CarApiTest {

    @Test
    public void getSeriesBringsOnlyTheSeriesOfTheBrandAskedFor() throws Exception {
        StubApi.start();
        // The TypeToken carries the erased List element type, so Gson builds ChoseCarSeriesEntity
        // items rather than maps.
        List<ChoseCarSeriesEntity> series = new Gson().fromJson(StubApi.answer(handler -> CarApi.getSeries(2, handler)),
                new TypeToken<List<ChoseCarSeriesEntity>>() {
                }.getType());
        // Exactly two items means no series of another brand slipped in; the ids and names also
        // fix their order.
        assertEquals(2, series.size());
        assertEquals(21, series.get(0).getId());
        assertEquals("雅阁", series.get(0).getName());
        assertEquals(22, series.get(1).getId());
        assertEquals("思域", series.get(1).getName());
    }
}
