/*
 * Drives the comments page (pager index 1) of the product screen against the stub server. It
 * covers paging, posting with the new comment shown at once, retrying a failed page, taking back a
 * refused post, the login rule, the minimum length and leaving by back-press. Each test opens the
 * screen through comments(), which stores the controller so tearDown can wait for loading and
 * destroy it. A test that destroys the screen itself clears the field. serverLists keeps at most
 * one request out and shares its last answer through listed, so a wait can call it over and over.
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.dravibex.carmanual.Gestures;
import com.dravibex.carmanual.MallFixtures;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.activity.LoginActivity_;
import com.dravibex.carmanual.ui.activity.ProductDetailActivity_;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so the comments fit and the list sits at both edges for pulls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProductCommentFragmentTest {

    /**
     * Null until comments() runs; the last test sets it back to null after destroying the screen
     * itself.
     */
    ActivityController<ProductDetailActivity_> controller;

    @Before
    public void setUp() {
        StubApi.start();
    }

    @After
    public void tearDown() throws Exception {
        // Skips the close when comments() never ran or the screen was already destroyed.
        if (controller != null) {
            ProductPages.close(controller);
        }
    }

    private ProductCommentFragment comments(int productId) throws Exception {
        controller = ProductPages.open(productId);
        final ProductCommentFragment page = ProductPages.page(controller.get(), 1, ProductCommentFragment.class);
        // The first page arrives asynchronously. Before the loading bar hides, commentEntities
        // would still be empty.
        StubApi.await(() -> page.loadingBar.getVisibility() == View.GONE);
        return page;
    }

    @Test
    public void listsTheCommentsNewestFirstPageByPage() throws Exception {
        final ProductCommentFragment page = comments(1001);
        assertEquals(3, page.commentEntities.size());
        // Product 1001 has three comments, and its first entry is comment 16.
        assertEquals(16, page.commentEntities.get(0).getComment().getId());

        // Pulling up past the last row asks for page 2. With all three already listed, the page
        // answers with the all-loaded toast and the list stays at 3.
        Gestures.pullUp(page.listView);
        StubApi.await(() -> "评论已全部加载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, page.commentEntities.size());
    }

    @Test
    public void aSentCommentShowsAtTheTopAndTheServerKeepsIt() throws Exception {
        MallFixtures.logIn();
        final ProductCommentFragment page = comments(1003);
        // Product 1003 starts with no comments, so the empty area shows.
        assertEquals(View.VISIBLE, page.noCommentArea.getVisibility());

        page.bodyEditText.setText("这款机油很耐用");
        page.sendButton.performClick();
        // These checks run right after the click, so the entry, with the logged-in user's name 小王,
        // was added at the top before any answer came.
        assertEquals(View.GONE, page.noCommentArea.getVisibility());
        assertEquals("这款机油很耐用", page.commentEntities.get(0).getComment().getBody());
        assertEquals("小王", page.commentEntities.get(0).getUser().getName());

        // The screen does not wait for the post's answer; a reload is the server's word once it has kept it.
        StubApi.await(() -> serverLists(1003, "这款机油很耐用"));
        // Pulling down reloads page 1 from the server.
        Gestures.pullDown(page.listView);
        // An id above 0 marks the entry read back from the server, not the one added on send.
        StubApi.await(() -> page.commentEntities.size() == 1 && page.commentEntities.get(0).getComment().getId() > 0);
        assertEquals("这款机油很耐用", page.commentEntities.get(0).getComment().getBody());
    }

    @Test
    public void commentsThatComeLaterAreListedPageByPageEvenAfterAFailedPage() throws Exception {
        final ProductCommentFragment page = comments(1005);
        // Product 1005 starts empty; the login comes after opening because the posts below go
        // straight through CarApi, not the page.
        assertEquals(View.VISIBLE, page.noCommentArea.getVisibility());
        MallFixtures.logIn();
        // Posts 11 comments, 第1条评论 to 第11条评论 in that order, behind the page's back.
        for (int i = 1; i <= 11; i++) {
            final String body = "第" + i + "条评论";
            StubApi.answer(handler -> CarApi.post_items_comment(1005, body, 0, handler));
        }
        Gestures.pullDown(page.listView);
        // A reload lists 10 of the 11: the first page holds ten, leaving one for page 2.
        StubApi.await(() -> page.commentEntities.size() == 10);
        assertEquals(View.GONE, page.noCommentArea.getVisibility());

        page.item_id = 9999; // a product the server does not know: the next page is refused
        Gestures.pullUp(page.listView);
        // The refused page shows the network error view.
        StubApi.await(() -> page.netWorkErrorView.getVisibility() == View.VISIBLE);
        page.item_id = 1005;
        // With the real id back, the same pull must ask for page 2 again. Reaching 11 proves the
        // failed pull did not move the page on.
        Gestures.pullUp(page.listView);
        StubApi.await(() -> page.commentEntities.size() == 11);
        // Newest first, so the oldest post, 第1条评论, ends at index 10.
        assertEquals("第1条评论", page.commentEntities.get(10).getComment().getBody());
    }

    @Test
    public void aCommentTheServerRefusesIsTakenBackAndItsTextReturns() throws Exception {
        // The server refuses the post for this token.
        MallFixtures.logIn("expired-token");
        final ProductCommentFragment page = comments(1001);
        page.bodyEditText.setText("这款机油很耐用");
        page.sendButton.performClick();

        StubApi.await(() -> "评论发送失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the entry added on send is gone (back to 3) and its text is put
        // back in the box.
        assertEquals(3, page.commentEntities.size());
        assertEquals("这款机油很耐用", page.bodyEditText.getText().toString());
    }

    /**
     * Holds the last answer across polls; written by the response callback and read by each call.
     */
    private final boolean[] listed = new boolean[1];
    /**
     * True while a request is out, so repeated polls do not pile up requests.
     */
    private boolean asking;

    /** Asks the server (again once answered) whether the product's first page lists that body. */
    private boolean serverLists(int productId, final String body) {
        if (!asking) {
            asking = true;
            CarApi.items_comments_list(productId, 1, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // A plain substring test on the raw response, so the body anywhere in page 1's
                    // JSON counts.
                    listed[0] = responseString.contains(body);
                    asking = false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failure leaves listed as it was and clears asking, so the next poll asks
                    // again.
                    asking = false;
                }
            });
        }
        // False until some answer has listed the body.
        return listed[0];
    }

    @Test
    public void commentingNeedsALogin() throws Exception {
        ProductCommentFragment page = comments(1001);
        page.bodyEditText.setText("这款机油很耐用");
        page.sendButton.performClick();

        // Without a login, send starts LoginActivity_ and adds nothing to the list.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals(3, page.commentEntities.size());
    }

    @Test
    public void aCommentUnderThreeCharactersIsRefused() throws Exception {
        MallFixtures.logIn();
        ProductCommentFragment page = comments(1001);
        // Four characters with the spaces, two without. Being refused shows that the spaces do not
        // count toward the three.
        page.bodyEditText.setText(" 好的 ");
        page.sendButton.performClick();

        assertEquals("评论至少需要3个字", ShadowToast.getTextOfLatestToast());
        assertEquals(3, page.commentEntities.size());
        // contains, not equals, so the test does not fix whether the spaces are kept.
        assertTrue(page.bodyEditText.getText().toString().contains("好的"));
    }

    @Test
    public void leavingAfterTouchingTheBoxClosesTheScreen() throws Exception {
        ProductCommentFragment page = comments(1001);
        page.bodyEditText.requestFocus();
        controller.get().onBackPressed();
        // Focusing the box does not stop the back press from finishing the screen.
        assertTrue(controller.get().isFinishing());
        // The test destroys the screen itself and clears controller, so tearDown does not close it
        // a second time.
        controller.pause().stop().destroy();
        controller = null;
    }
}
