/*
 * Checks the main screen's shop tab for the car opened by Home.open(111, "", 0). Its list holds
 * eight 4S price rows. Row 0 is bound with name, amount, price and labour fee. An item with no
 * price shows 收集中. Clicking a row starts MaintainDetailActivity_ with that item's ids and name.
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravibex.carmanual.Home;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.ui.activity.MainActivity_;
import com.dravibex.carmanual.ui.activity.MaintainDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainShopFragmentTest {

    /**
     * Reads the text of the row's child with that id. It throws ClassCastException if the view is
     * not a TextView, and NullPointerException if the row has no such id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void shopTabListsThe4SPricesAndOpensAnItem() throws Exception {
        MainActivity_ main = Home.open(111, "", 0).get();
        ListView list = (ListView) Home.tab(main, "shop").findViewById(R.id.listView);
        assertEquals(8, list.getAdapter().getCount());
        // Passing null as the recycled view makes the adapter bind a fresh row. The test reads the
        // binding directly, with no layout pass.
        View oil = list.getAdapter().getView(0, null, list);
        assertEquals("机油", text(oil, R.id.mname));
        assertEquals("4.5升", text(oil, R.id.amount));
        assertEquals("¥680", text(oil, R.id.price));
        assertEquals("¥120", text(oil, R.id.hour_fee));
        View sparkPlugs = list.getAdapter().getView(5, null, list);
        // Row 5 carries no price, so its price cell shows the placeholder text instead of a ¥
        // amount.
        assertEquals("收集中", text(sparkPlugs, R.id.price));

        // Position 5 is zero-based, so this is the sixth row.
        list.performItemClick(sparkPlugs, 5, 5);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MaintainDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // The default 0 makes a missing extra fail here rather than pass. Both ids of the sixth
        // item are 6.
        assertEquals(6, detail.getIntExtra("auto_part_id", 0));
        assertEquals(6, detail.getIntExtra("item_category_id", 0));
        assertEquals("火花塞", detail.getStringExtra("item_category_name"));
    }
}
