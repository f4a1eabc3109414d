/*
 * Shows the comments on one item in a pull-to-refresh list and lets the user post a new comment or
 * a reply. getPage loads the current page into commentEntities, and receiveData or receiveError
 * then switch between the list, the loading bar, the error view and the empty-comments view.
 * Sending adds a local copy at the head of the list before the post finishes; receiveSendError
 * takes it out again if the post fails. A RecommentEvent on EventBus picks the comment being
 * answered, and a TouchEvent feeds a gesture detector whose downward fling near the top of the
 * list posts ScrollUpEvent(1).
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.ProductCommentAdapter;
import com.dravibex.carmanual.carlib.CarApplication;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.CommentParentEntity;
import com.dravibex.carmanual.entity.CommentUserEntity;
import com.dravibex.carmanual.entity.ProductCommentContentEntity;
import com.dravibex.carmanual.entity.ProductCommentEntity;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.entity.UserInfoEntity;
import com.dravibex.carmanual.event.commentpage.RecommentEvent;
import com.dravibex.carmanual.event.maintainpage.ScrollUpEvent;
import com.dravibex.carmanual.event.maintainpage.TouchEvent;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.activity.LoginActivity_;
import com.dravibex.carmanual.ui.base.BaseFragment;
import com.dravibex.carmanual.utils.TimeUtil;
import com.dravibex.pulltorefresh.PullToRefreshBase;
import com.dravibex.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_product_comment)
public class ProductCommentFragment extends BaseFragment implements View.OnTouchListener, GestureDetector.OnGestureListener {
    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById(R.id.loadingBar)
    View loadingBar;
    @ViewById(R.id.netWorkError)
    View netWorkErrorView;
    @ViewById(R.id.noCommentArea)
    View noCommentArea;

    /**
     * Backing list for commentListAdapter. sendButton swaps in a new list and a new adapter, so
     * any code holding the old list reference stops seeing updates.
     */
    List<ProductCommentEntity> commentEntities = new ArrayList<ProductCommentEntity>();
    ProductCommentAdapter commentListAdapter;
    /**
     * 1-based page index sent to the server. Pull-down resets it to 1; pull-up increments it
     * before fetching, and a failed fetch takes it back.
     */
    int page = 1;
    /**
     * Set only by newInstance. Used for both loading and posting comments.
     */
    int item_id;
    private GestureDetector mGestureDetector;
    @ViewById(R.id.sendContent)
    EditText bodyEditText;
    @ViewById(R.id.sendButton)
    Button sendButton;
    /**
     * Id of the comment being answered; 0 means a top-level comment. It is set by the
     * RecommentEvent handler and reset to 0 after a send, or when the box loses focus while empty.
     */
    int parent_comment_id = 0;
    String parent_body;
    String parent_name;

    public static ProductCommentFragment newInstance(int item_id) {
        ProductCommentFragment fragment = new ProductCommentFragment_();
        fragment.item_id = item_id;
        return fragment;
    }

    @AfterViews
    public void afterViews() {
        // The check stops a second registration, which EventBus rejects, if afterViews runs again
        // for a new view.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // The button starts with the disabled look. textWatcher changes only its background.
        // sendButton checks the length again itself.
        sendButton.setBackgroundResource(R.drawable.comment_page_btn_background_disable);
        commentListAdapter = new ProductCommentAdapter(getActivity(), commentEntities);
        listView.setAdapter(commentListAdapter);
        mGestureDetector = new GestureDetector(this);
        page = 1;
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getPage();
            }
        });
        // First load state: the loading bar stays up until receiveData or receiveError hides it.
        netWorkErrorView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        getPage();
        bodyEditText.addTextChangedListener(textWatcher);
        // When focus leaves a box that is empty after trimming, the reply target is dropped and
        // the plain hint comes back, so the next send is a top-level comment.
        bodyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String text=((EditText) v).getText().toString().trim();
                    if(TextUtils.isEmpty(text)){
                        ((EditText) v).setHint(getString(R.string.comment_page_comment_hint));
                        parent_comment_id=0;
                    }
                }
            }
        });
    }

    public void getPage() {
        // Asks for the current page of item_id. The body must be a JSON array of comments; a parse
        // failure is handled the same way as a network failure.
        CarApi.items_comments_list(item_id, page, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
                Gson gson = new Gson();
                try {
                    List<ProductCommentEntity> comments = gson.fromJson(responseString, new TypeToken<List<ProductCommentEntity>>() {
                    }.getType());
                    receiveData(comments);
                }catch (Exception e){
                    receiveError();
                }

            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
                receiveError();
            }
        });
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void receiveData(List<ProductCommentEntity> comments) {
        // Example: page 1 with an empty array shows the no-comment view. Page 3 with an empty
        // array takes the toast branch below and leaves the list as it was.
        if(page==1&&comments.size()==0){
            commentEntities.clear();
            commentListAdapter.notifyDataSetChanged();
            loadingBar.setVisibility(View.GONE);
            netWorkErrorView.setVisibility(View.GONE);
            noCommentArea.setVisibility(View.VISIBLE);
        }else{
            // Clearing here only on page 1 makes a pull-down replace the old comments while a
            // pull-up adds to them.
            if (page == 1) {
                commentEntities.clear();
            }
            if (page > 1 && comments.size() == 0) {
                Toast.makeText(CarApplication.mContext, getString(R.string.comment_page_load_complete), Toast.LENGTH_SHORT).show();

            } else {
                commentEntities.addAll(comments);
                commentListAdapter.notifyDataSetChanged();
                listView.requestLayout();
                loadingBar.setVisibility(View.GONE);
                netWorkErrorView.setVisibility(View.GONE);
                noCommentArea.setVisibility(View.GONE);
            }
        }
        // Runs on every success path so the refresh indicator stops. receiveError calls it too.
        listView.onRefreshComplete();
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void receiveError() {
        if (page > 1) {
            page--;
        }
        netWorkErrorView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        noCommentArea.setVisibility(View.GONE);
        listView.onRefreshComplete();
    }

    @Click(R.id.sendButton)
    public void sendButton() {
        UserInfoEntity userInfoEntity=PreferenceConfig.getUserInfo();
        UserCarEntity userCarEntity=PreferenceConfig.getDefaultCar();
        if(TextUtils.isEmpty(userInfoEntity.getNick())){
            Intent intent =new Intent(getActivity(), LoginActivity_.class);

            startActivity(intent);
        } else {
            String body = bodyEditText.getText().toString().trim();
            // Needs at least 3 characters after trimming, the same limit textWatcher uses for the
            // enabled look.
            if(body.length()<3){
                Toast.makeText(getActivity(), getString(R.string.comment_page_short),Toast.LENGTH_SHORT).show();
            }else {
                // Builds a local copy of the comment so it shows at once. A refused post takes it
                // away again; a kept one does not change the list.
                ProductCommentEntity commentEntity = new ProductCommentEntity();
                CommentUserEntity commentUserEntity = new CommentUserEntity();
                commentUserEntity.setAvatar(userInfoEntity.getAvatar());
                commentUserEntity.setName(userInfoEntity.getNick());
                ProductCommentContentEntity commentContentEntity = new ProductCommentContentEntity();
                commentContentEntity.setBody(body);
                commentContentEntity.setCreate_at(TimeUtil.getTimeStamp());
                commentContentEntity.setStyle_name(userCarEntity.getStyle_name());
                commentContentEntity.setSerie_name(userCarEntity.getSerie_name());
                commentEntity.setUser(commentUserEntity);
                commentEntity.setComment(commentContentEntity);

                // A reply carries its parent's id, text and author, copied from the last
                // RecommentEvent, so the local row can show what it answers.
                if(parent_comment_id>0){
                    CommentParentEntity commentParentEntity=new CommentParentEntity();
                    commentParentEntity.setBody(parent_body);
                    commentParentEntity.setUser_name(parent_name);
                    commentParentEntity.setId(parent_comment_id);
                    commentEntity.setParent_comment(commentParentEntity);
                }

                // The new comment goes first, ahead of all loaded comments, in a fresh list that
                // gets a fresh adapter.
                List<ProductCommentEntity> temps=new ArrayList<ProductCommentEntity>();
                temps.add(commentEntity);
                temps.addAll(commentEntities);
                commentEntities=temps;
                commentListAdapter = new ProductCommentAdapter(getActivity(), commentEntities);
                listView.setAdapter(commentListAdapter);
                noCommentArea.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                netWorkErrorView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(body)) {
                    bodyEditText.setText("");
                    // parent_comment_id is sent as it stands, so 0 posts a top-level comment.
                    CarApi.post_items_comment(item_id, body, parent_comment_id, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {

                        }

                        @Override
                        public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
                            // commentEntity and body are captured from this call, so the failure
                            // handler removes exactly the row added above.
                            receiveSendError(commentEntity, body);
                        }
                    });
                    // The box and the reply target reset as soon as the post starts, without
                    // waiting for the response.
                    bodyEditText.setText("");
                    bodyEditText.setHint(getString(R.string.comment_page_comment_hint));
                    parent_comment_id=0;
                }
            }
        }
    }

    /**
     * The server did not keep the comment: its local copy goes, the text returns to an empty box
     * and the user is told.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void receiveSendError(ProductCommentEntity commentEntity, String body) {
        commentEntities.remove(commentEntity);
        commentListAdapter.notifyDataSetChanged();
        // The failed text goes back only into an empty box, so text the user typed since is not
        // overwritten.
        if (bodyEditText.length() == 0) {
            bodyEditText.setText(body);
        }
        Toast.makeText(getActivity(), getString(R.string.comment_page_send_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Of the gesture callbacks, only onFling acts. The others do nothing and return false.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * The MotionEvent comes from whoever posts the TouchEvent on the bus. Feeding it to the
     * detector is how onFling gets called for touches this fragment does not receive itself.
     */
    public void onEvent(TouchEvent event) {
        mGestureDetector.onTouchEvent(event.getMotionEvent());
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A downward fling of more than 30 px, with the first visible row at 0 or 1, posts
        // ScrollUpEvent(1), this page's pager index.
        if (e2.getY() - e1.getY() > 30) {
            // Positions 0 and 1 both count as the top, since the pull-to-refresh list can have a
            // header row at position 0.
            if (listView.getRefreshableView().getFirstVisiblePosition() < 2) {
                EventBus.getDefault().post(new ScrollUpEvent(1));

            }
        }

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Makes the next send a reply. The hint is formatted with the parent author's name, and the
     * parent's id, text and name are stored for sendButton. The box then takes focus and the soft
     * keyboard is asked to open.
     */
    public void onEvent(RecommentEvent event) {
        bodyEditText.setFocusable(true);
        String hint= String.format(getString(R.string.comment_page_parent_comment),event.getUser_name());
        bodyEditText.setHint(hint);
        parent_comment_id=event.getParent_comment_id();
        parent_body=event.getContent();
        parent_name=event.getUser_name();
        bodyEditText.setFocusable(true);
        bodyEditText.setFocusableInTouchMode(true);
        bodyEditText.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager)bodyEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(bodyEditText, 0);
    }

    /**
     * Sets the button look from the trimmed text. Example: "ab " trims to 2 characters and keeps
     * the disabled look; "abc" gets the selector background.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String body = bodyEditText.getText().toString().trim();
            if (body.length() > 2) {
                sendButton.setBackgroundResource(R.drawable.comment_page_btn_background_selector);
            } else {
                sendButton.setBackgroundResource(R.drawable.comment_page_btn_background_disable);
            }
        }
    };

}
