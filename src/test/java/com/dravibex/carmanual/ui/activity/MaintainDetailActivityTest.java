/*
 * Tests for the maintenance item detail screen, opened per auto part id against the stub server
 * with a default car of style 111. open() builds the screen through a controller kept in a field,
 * so the @After method can take it through its lifecycle. It then waits until the pager has its
 * adapter and the comment page has finished loading. The pager holds the detail page at position 0
 * and the comment page at position 1. Helpers read spec rows, unwrap the comment adapter, type and
 * send comments, and poll the server's comment list. The tests cover specs and fee rows, an
 * unknown item, flings, spec links and feedback. They also cover comment paging, posting, replies,
 * refused and short comments, recreation and the product button.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravibex.carmanual.Gestures;
import com.dravibex.carmanual.MallFixtures;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.adapter.MaintainDetailPagerAdapter;
import com.dravibex.carmanual.entity.CommentEntity;
import com.dravibex.carmanual.https.CarApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaintainDetailActivityTest {

    /**
     * Set by open() and by the unknown-item test. It stays null if a test never built a screen,
     * and close() then skips teardown.
     */
    private ActivityController<MaintainDetailActivity_> controller;

    @Before
    public void defaultCar() {
        StubApi.start();
        // Style 111 is also the car id awaitOnServer asks the server about.
        MallFixtures.saveDefaultCar(111);
    }

    /** Takes the screen's subscribers off the shared event bus. */
    @After
    public void close() {
        if (controller != null) {
            // The calls go in lifecycle order: pause, then stop, then destroy.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void detailShowsTheSpecsAndTheComputedRows() throws Exception {
        MaintainDetailActivity activity = open(1);

        assertEquals("机油", activity.titleView.getText().toString());
        assertEquals("机油在发动机内润滑、清洁、冷却和密封，用久会变质，需要按时更换。",
                activity.descriptionTextView.getText().toString());
        assertEquals("机油的规格参数", text(detailPage(activity), R.id.tipsTextView));
        LinearLayout rows = (LinearLayout) detailPage(activity).findViewById(R.id.speclist);
        // Item 1 has six rows: four spec rows and then the labor fee and parts fee rows.
        assertEquals(6, rows.getChildCount());
        assertRow(rows.getChildAt(0), "粘度", "5W-40");
        assertRow(rows.getChildAt(1), "级别", "API SN");
        assertRow(rows.getChildAt(2), "推荐用量", "4.5升");
        assertRow(rows.getChildAt(3), "更换周期", "每12个月或10000公里更换一次");
        assertRow(rows.getChildAt(4), "工时费", "¥120");
        assertRow(rows.getChildAt(5), "配件费", "¥680");
    }

    @Test
    public void feesStillBeingCollectedAreShownAsTheyAre() throws Exception {
        // The number of spec rows varies between items, so the two fee rows are found by counting
        // back from the last row.
        LinearLayout rows = (LinearLayout) detailPage(open(6)).findViewById(R.id.speclist);

        assertRow(rows.getChildAt(rows.getChildCount() - 2), "工时费", "收集中");
        assertRow(rows.getChildAt(rows.getChildCount() - 1), "配件费", "收集中");
    }

    @Test
    public void itemTheServerDoesNotKnowShowsTheNetworkError() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainDetailActivity_.class);
        // Id 99 is unknown to the stub server. open() is not used here because it asserts that the
        // error view stays hidden.
        intent.putExtra("auto_part_id", 99);
        controller = Robolectric.buildActivity(MaintainDetailActivity_.class, intent).setup();
        final MaintainDetailActivity activity = controller.get();

        // Once loading ends, the error view must show and the pager must still have no adapter, so
        // no pages are built.
        StubApi.await(() -> activity.loadingBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.netWorkErrorView.getVisibility());
        assertNull(activity.viewPager.getAdapter());
    }

    @Test
    public void flingUpHidesTheDescriptionAndFlingDownAtTheTopBringsItBack() throws Exception {
        MaintainDetailActivity activity = open(1);

        // Per the test's name, the first fling goes up and hides the description, and the second
        // goes down and brings it back.
        Gestures.fling(activity, 400, 200);
        assertEquals(View.GONE, activity.descriptionTextView.getVisibility());
        Gestures.fling(activity, 200, 400);
        assertEquals(View.VISIBLE, activity.descriptionTextView.getVisibility());
    }

    @Test
    public void specWithUrlOpensItsPageUnderItsKey() throws Exception {
        MaintainDetailActivity activity = open(1);
        LinearLayout rows = (LinearLayout) detailPage(activity).findViewById(R.id.speclist);

        // Row 1 has no support icon and no link, so tapping it starts nothing. Row 0 opens
        // WebActivity_ with the spec's key as title and its url.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.supportIcon).getVisibility());
        rows.getChildAt(1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        rows.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals("粘度", started.getStringExtra("title"));
        assertEquals("http://api.example/page/spec/viscosity", started.getStringExtra("url"));
    }

    @Test
    public void feedbackButtonCallsTheFeedbackAgent() throws Exception {
        MaintainDetailActivity activity = open(1);
        // Clearing the log leaves only the entries written by the click, so exactly one must be
        // under the FeedbackAgent tag.
        ShadowLog.clear();

        detailPage(activity).findViewById(R.id.feedbackButton).performClick();

        assertEquals(1, ShadowLog.getLogsForTag("FeedbackAgent").size());
    }

    @Test
    public void commentsArePagedByPulling() throws Exception {
        MaintainDetailActivity activity = open(1);
        activity.findViewById(R.id.tabComment).performClick();
        final ListView list = (ListView) commentPage(activity).findViewById(R.id.listView);
        // The first page holds 10 comments.
        assertEquals(10, comments(list).getCount());

        // This pullUp is the local one, which scrolls to the end before pulling. After the second
        // page, the last item must be comment id 1, the oldest. A third pull finds nothing more
        // and must give the all-loaded toast.
        pullUp(list);
        StubApi.await(() -> comments(list).getCount() > 10);
        CommentEntity oldest = (CommentEntity) comments(list).getItem(comments(list).getCount() - 1);
        assertEquals(1, oldest.getComment().getId());

        pullUp(list);
        StubApi.await(() -> "评论已全部加载".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void itemWithoutCommentsShowsTheNoCommentArea() throws Exception {
        // The stub server has no comments for item 2.
        MaintainDetailActivity activity = open(2);

        assertEquals(View.VISIBLE, commentPage(activity).findViewById(R.id.noCommentArea).getVisibility());
    }

    @Test
    public void commentIsShownAtOnceAndKeptByTheServer() throws Exception {
        MallFixtures.logIn();
        MaintainDetailActivity activity = open(3);
        final View page = commentPage(activity);
        final ListView list = (ListView) page.findViewById(R.id.listView);

        send(page, "空滤两万公里换一次就够了");

        // The comment must appear at the top at once, before the server answers, with the
        // logged-in user's name and the default car's style name. The input must be emptied.
        CommentEntity shown = (CommentEntity) comments(list).getItem(0);
        assertEquals("小王", shown.getUser().getName());
        assertEquals("2015款 35 TFSI 自动标准型", shown.getComment().getStyle_name());
        assertEquals("空滤两万公里换一次就够了", shown.getComment().getBody());
        assertEquals("", ((EditText) page.findViewById(R.id.sendContent)).getText().toString());
        // Once the server lists the comment, a pull-down reloads the list. The wait ends when the
        // first item has a positive comment id, and that item must carry the same body and user.
        awaitOnServer(3, "空滤两万公里换一次就够了");
        Gestures.pullDown(list);
        StubApi.await(() -> comments(list).getCount() > 0
                && ((CommentEntity) comments(list).getItem(0)).getComment().getId() > 0);
        CommentEntity reloaded = (CommentEntity) comments(list).getItem(0);
        assertEquals("空滤两万公里换一次就够了", reloaded.getComment().getBody());
        assertEquals("小王", reloaded.getUser().getName());
    }

    @Test
    public void aCommentTheServerRefusesIsTakenOffAndTheUserTold() throws Exception {
        // With a token the server refuses, the comment shown at once must be removed again,
        // leaving the count as before, and a failure toast must appear.
        MallFixtures.logIn("expired-token");
        MaintainDetailActivity activity = open(3);
        final ListView list = (ListView) commentPage(activity).findViewById(R.id.listView);
        int before = comments(list).getCount();

        send(commentPage(activity), "空滤两万公里换一次就够了");

        StubApi.await(() -> "评论发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, comments(list).getCount());
    }

    @Test
    public void aRecreatedScreenShowsTheSameItemAndItsComments() throws Exception {
        // After recreate(), controller.get() returns the new activity. Its pages come back through
        // the fragment manager, so they are found with shown() and not through the adapter.
        open(1);
        controller.recreate();
        final MaintainDetailActivity activity = controller.get();
        StubApi.await(() -> shown(activity, 1) != null
                && shown(activity, 1).findViewById(R.id.loadingBar).getVisibility() == View.GONE);

        assertEquals("机油的规格参数", text(shown(activity, 0), R.id.tipsTextView));
        assertEquals(6, ((LinearLayout) shown(activity, 0).findViewById(R.id.speclist)).getChildCount());
        assertEquals(View.GONE, shown(activity, 1).findViewById(R.id.netWorkError).getVisibility());
        assertEquals(10, comments((ListView) shown(activity, 1).findViewById(R.id.listView)).getCount());
    }

    @Test
    public void commentWithoutLoginOpensLogin() throws Exception {
        // No login here, so sending must open LoginActivity_ and not post.
        MaintainDetailActivity activity = open(4);
        View page = commentPage(activity);

        ((EditText) page.findViewById(R.id.sendContent)).setText("空调滤芯该换了");
        page.findViewById(R.id.sendButton).performClick();

        assertEquals(LoginActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortCommentIsRefused() throws Exception {
        MallFixtures.logIn();
        MaintainDetailActivity activity = open(4);
        final View page = commentPage(activity);
        final ListView list = (ListView) page.findViewById(R.id.listView);
        int before = comments(list).getCount();

        // The raw string is three characters long, yet it is refused as shorter than three, so the
        // surrounding spaces are not counted. Nothing is added to the list.
        send(page, " 好 ");

        assertEquals("评论至少需要3个字", ShadowToast.getTextOfLatestToast());
        assertEquals(before, comments(list).getCount());
    }

    @Test
    public void replyCarriesItsParentsId() throws Exception {
        MallFixtures.logIn();
        MaintainDetailActivity activity = open(1);
        final View page = commentPage(activity);
        final ListView list = (ListView) page.findViewById(R.id.listView);
        // getView builds the first comment's row so its comment button can be tapped. That turns
        // the input's hint into a reply to that user. The reply shown locally and the copy on the
        // server must both point back to the parent's id, name and body.
        CommentEntity parent = (CommentEntity) comments(list).getItem(0);
        View row = comments(list).getView(0, null, list);

        row.findViewById(R.id.commentButton).performClick();
        assertEquals("回复 " + parent.getUser().getName() + "：",
                ((EditText) page.findViewById(R.id.sendContent)).getHint().toString());
        send(page, "我也是这么换的");

        CommentEntity shown = (CommentEntity) comments(list).getItem(0);
        assertEquals(parent.getUser().getName(), shown.getParent_comment().getUser_name());
        assertEquals(parent.getComment().getBody(), shown.getParent_comment().getBody());
        JsonObject kept = awaitOnServer(1, "我也是这么换的").getAsJsonObject("parent_comment");
        assertEquals(parent.getComment().getId(), kept.get("id").getAsInt());
        assertEquals(parent.getUser().getName(), kept.get("user_name").getAsString());
    }

    @Test
    public void productButtonOpensProductsOfTheItemsCategory() throws Exception {
        // open() passes the auto part id as the category id and its entry in NAMES as the category
        // name. The product button must forward both to CategoryListActivity_.
        MaintainDetailActivity activity = open(5);

        detailPage(activity).findViewById(R.id.productButton).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryListActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals(5, started.getIntExtra("item_category_id", 0));
        assertEquals("刹车油", started.getStringExtra("item_category_name"));
    }

    /**
     * Indexed by auto part id, so open() accepts only ids 0 to 6. Entry 0 is empty because the
     * tests use ids from 1.
     */
    private static final String[] NAMES = {"", "机油", "机油滤清器", "空气滤清器", "空调滤清器", "刹车油", "火花塞"};

    private MaintainDetailActivity open(int autoPartId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainDetailActivity_.class);
        intent.putExtra("auto_part_id", autoPartId);
        intent.putExtra("item_category_id", autoPartId);
        intent.putExtra("item_category_name", NAMES[autoPartId]);
        controller = Robolectric.buildActivity(MaintainDetailActivity_.class, intent).setup();
        final MaintainDetailActivity activity = controller.get();
        // The pager's adapter appears only after the item loads, and the comment page is attached
        // after that. The wait therefore checks each in turn before reading the comment loading
        // bar.
        StubApi.await(() -> activity.viewPager.getAdapter() != null && commentPage(activity) != null
                && commentPage(activity).findViewById(R.id.loadingBar).getVisibility() == View.GONE);
        // Every test that uses open() needs a successful load, so a visible error view fails it
        // here.
        assertFalse(activity.netWorkErrorView.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static Fragment page(MaintainDetailActivity activity, int position) {
        return ((MaintainDetailPagerAdapter) activity.viewPager.getAdapter()).getItem(position);
    }

    private static View detailPage(MaintainDetailActivity activity) {
        return page(activity, 0).getView();
    }

    private static View commentPage(MaintainDetailActivity activity) {
        return page(activity, 1).getView();
    }

    /** The page the pager shows at that position, as the fragment manager holds it after a recreation. */
    private static View shown(MaintainDetailActivity activity, int position) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments. The lookup returns null until the fragment is attached, which is why callers
        // test for null while waiting.
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return page == null ? null : page.getView();
    }

    private static void send(View page, String body) {
        ((EditText) page.findViewById(R.id.sendContent)).setText(body);
        page.findViewById(R.id.sendButton).performClick();
    }

    private static ListAdapter comments(ListView list) {
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter.
        // Unwrapping it makes counts and positions refer to comments only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void assertRow(View row, String key, String value) {
        assertEquals(key, text(row, R.id.keyText));
        assertEquals(value, text(row, R.id.vauleText));
    }

    /** Asks the server for the item's first page until a comment with that body is there, as the server sends it. */
    private static JsonObject awaitOnServer(int autoPartId, String body) throws Exception {
        // Polls for up to 10 seconds, asking for page 1 of the item's comments for car 111 each
        // round. Every entry's comment body is compared with the one wanted. The whole matching
        // entry is returned, parent_comment included, and the assert fails with a message if none
        // appeared in time.
        final List<JsonObject> found = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (found.isEmpty() && System.currentTimeMillis() < end) {
            JsonArray page = JsonParser.parseString(StubApi.answer(
                    handler -> CarApi.maintain_comments_list(111, autoPartId, 1, handler))).getAsJsonArray();
            for (JsonElement comment : page) {
                if (body.equals(comment.getAsJsonObject().getAsJsonObject("comment").get("body").getAsString())) {
                    found.add(comment.getAsJsonObject());
                }
            }
        }
        assertTrue("the server lists " + body, !found.isEmpty());
        return found.get(0);
    }

    /** Scrolls the list to its end, then pulls up past it. */
    private static void pullUp(ListView list) {
        // After moving the selection to the last row, a measure and layout pass at the list's
        // current size applies it. Scrolling by a full height then leaves the list at its end, so
        // the pull-up asks for the next page.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.scrollListBy(list.getHeight());
        Gestures.pullUp(list);
    }
}
