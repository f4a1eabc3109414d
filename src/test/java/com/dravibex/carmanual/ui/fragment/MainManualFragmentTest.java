/*
 * Tests the manual tab, found under the fragment tag "home". It checks a header with the warranty
 * and service intervals, and a schedule table whose column headings and per-item cells come from
 * the car's service data. Cars 111, 412 and 999 lead to different stub answers: 111 gives a full
 * schedule, 412 one whose item has no repeat gap, and 999 a network error. The tests check header
 * text, table columns and icons, and what clicking an item or the car area starts. They also cover
 * retry after an error, a recycled row, and a tab left before its answer arrives.
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dravibex.carmanual.Home;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.ui.activity.ChoseCarActivity_;
import com.dravibex.carmanual.ui.activity.MainActivity_;
import com.dravibex.carmanual.ui.activity.MaintainDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainManualFragmentTest {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The resource a table cell shows, 0 for none. */
    private static int icon(View row, int column) {
        // `column` is the child index inside the row's head group. A cell without a drawable
        // counts as 0.
        ImageView cell = (ImageView) ((ViewGroup) row.findViewById(R.id.head)).getChildAt(column);
        return cell.getDrawable() == null ? 0 : shadowOf(cell.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void manualTabShowsTheScheduleAndOpensItemsAndTheCarChoice() throws Exception {
        MainActivity_ main = Home.open(111, "", 0).get();
        View page = main.getSupportFragmentManager().findFragmentByTag("home").getView();
        ImageView logo = (ImageView) page.findViewById(R.id.brandLogo);
        assertEquals(R.drawable.common_default_car, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals("2年不限公里", text(page, R.id.baoxiu));
        assertEquals("5000公里/6个月", text(page, R.id.fristManual));
        assertEquals("10000公里/12个月", text(page, R.id.secondManual));
        assertEquals("10000公里/12个月", text(page, R.id.spaceManual));
        ListView list = (ListView) page.findViewById(R.id.listView);
        // The schedule for car 111 has 8 item rows.
        assertEquals(8, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("机油", text(row, R.id.item1));
        // Clicking the item name in row 0 starts the oil detail, with auto part 1 and category 1.
        row.findViewById(R.id.item1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MaintainDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("auto_part_id", 0));
        assertEquals(1, detail.getIntExtra("item_category_id", 0));
        assertEquals("机油", detail.getStringExtra("item_category_name"));
        ((ViewGroup) list.getAdapter().getView(7, null, list).findViewById(R.id.head)).getChildAt(2).performClick();
        // Cell 2 of the last row (row 7) opens auto part 8.
        assertEquals(8, shadowOf(main).getNextStartedActivity().getIntExtra("auto_part_id", 0));

        page.findViewById(R.id.carInfo).performClick();
        assertEquals(ChoseCarActivity_.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tableColumnsFollowTheFirstItemUpTo200000AndCellsShowWhatIsDue() throws Exception {
        View page = Home.open(111, "", 0).get().getSupportFragmentManager().findFragmentByTag("home").getView();
        // Columns run from item3 to item23, 21 of them. The first is 5000 km/6 months, and item23
        // is the 200000 km/240 month limit. item24 is blank ("\n") because the schedule stops
        // there.
        assertEquals("5000公里\n6个月", text(page, R.id.item3));
        assertEquals("10000公里\n12个月", text(page, R.id.item4));
        assertEquals("20000公里\n24个月", text(page, R.id.item5));
        assertEquals("200000公里\n240个月", text(page, R.id.item23));
        assertEquals("\n", text(page, R.id.item24));

        ListView list = (ListView) page.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        View airFilter = adapter.getView(2, null, list);
        // The air-filter row has cells 0 to 20, matching the 21 columns. Cells 1, 2 and 20 show
        // the change icon, cells 0 and 3 are empty, and child 21 is hidden because no column
        // exists for it.
        assertEquals(0, icon(airFilter, 0));
        assertEquals(R.drawable.maunal_page_table_item_change, icon(airFilter, 1));
        assertEquals(R.drawable.maunal_page_table_item_change, icon(airFilter, 2));
        assertEquals(0, icon(airFilter, 3));
        assertEquals(R.drawable.maunal_page_table_item_change, icon(airFilter, 20));
        assertEquals(View.GONE, ((ViewGroup) airFilter.findViewById(R.id.head)).getChildAt(21).getVisibility());
        View tyres = adapter.getView(6, null, list);
        assertEquals(0, icon(tyres, 0));
        // Tyres get the check icon rather than the change icon, and nothing in the first column.
        assertEquals(R.drawable.maunal_page_table_item_check, icon(tyres, 1));
    }

    /** An item checked only at the first two services: its schedule has no gap to repeat. */
    @Test
    public void anItemWithoutAGapEndsAtItsSecondService() throws Exception {
        // For car 412 the table has only two columns, 10000 and 20000 km, and the third heading is
        // blank.
        View page = Home.open(412, "", 0).get().getSupportFragmentManager().findFragmentByTag("home").getView();
        assertEquals(View.GONE, page.findViewById(R.id.netWorkError).getVisibility());
        assertEquals("10000公里\n12个月", text(page, R.id.item3));
        assertEquals("20000公里\n24个月", text(page, R.id.item4));
        assertEquals("\n", text(page, R.id.item5));
        ListView list = (ListView) page.findViewById(R.id.listView);
        assertEquals(R.drawable.maunal_page_table_item_check, icon(list.getAdapter().getView(0, null, list), 1));
    }

    @Test
    public void anEmptyCellOfARecycledRowOpensNothing() throws Exception {
        MainActivity_ main = Home.open(111, "", 0).get();
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("home").getView()
                .findViewById(R.id.listView);
        View oil = list.getAdapter().getView(0, null, list);
        // The oil row is passed in as the view to reuse. Tyres have nothing in column 0, so a
        // click there must start nothing, even though the reused cell belonged to oil.
        View tyres = list.getAdapter().getView(6, oil, list);
        ((ViewGroup) tyres.findViewById(R.id.head)).getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void retryAfterANetworkErrorAsksAgain() throws Exception {
        View page = Home.open(999, "", 0).get().getSupportFragmentManager().findFragmentByTag("home").getView();
        View error = page.findViewById(R.id.netWorkError);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Retry hides the error and shows the loading bar at once. Car 999 fails again, so the
        // error comes back after loading.
        page.findViewById(R.id.netErrorButton).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.loadingBar).getVisibility());
        Home.awaitLoaded(page);
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    /** A tab left before its answer arrives: the answer finds no views and is let go. */
    @Test
    public void aTabLeftBeforeItsAnswerArrivesIsLoadedWhenShownAgain() throws Exception {
        MainActivity_ main = Home.open(111, "", 0).get();
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("shop");
        // Pending fragment transactions are run after each switch, so leaving the tab and coming
        // back take effect before the stub answers.
        main.getSupportFragmentManager().executePendingTransactions();
        tabs.setCurrentTabByTag("home");
        main.getSupportFragmentManager().executePendingTransactions();
        // Waiting for the home page to finish loading means the earlier request has been answered
        // by the time the tab is shown again.
        Home.awaitLoaded(main.getSupportFragmentManager().findFragmentByTag("home").getView());

        ListView list = (ListView) Home.tab(main, "shop").findViewById(R.id.listView);
        // Shown again, the tab has its full 8 rows.
        assertEquals(8, list.getAdapter().getCount());
    }
}
