/*
 * Shows a paged list of comments for one car style and part, loaded through CarApi and parsed with
 * Gson, and lets the user post a new comment or a reply. afterViews reads both ids, registers on
 * EventBus, wires the adapter and pull-to-refresh, and asks for page 1. getPage hands each
 * response to receiveData or receiveError; these share the page counter and switch among the
 * loading, error, empty and list views. A RecommentEvent stores a parent comment, which sendButton
 * attaches to the next post and then clears. TouchEvents from the bus go through a
 * GestureDetector, and a downward fling near the top of the list posts ScrollUpEvent(1).
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.dravibex.carmanual.adapter.CommentListAdapter;
import com.dravibex.carmanual.carlib.CarApplication;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.CommentContentEntity;
import com.dravibex.carmanual.entity.CommentEntity;
import com.dravibex.carmanual.entity.CommentParentEntity;
import com.dravibex.carmanual.entity.CommentUserEntity;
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
import org.apache.http.Header;

@EFragment(R.layout.fragment_maintain_comment)
public class MaintainCommentFragment extends BaseFragment implements View.OnTouchListener, GestureDetector.OnGestureListener {
    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById(R.id.sendButton)
    Button sendButton;
    @ViewById(R.id.loadingBar)
    View loadingBar;
    @ViewById(R.id.netWorkError)
    View netWorkErrorView;
    @ViewById(R.id.sendContent)
    EditText bodyEditText;
    @ViewById(R.id.noCommentArea)
    View noCommentArea;
    /**
     * Wraps commentEntities. sendButton swaps in a new list and builds a new adapter over it, so
     * later pages and removals act on whichever list is current.
     */
    CommentListAdapter commentListAdapter;

    int style_id;
    int auto_part_id;
    /**
     * One-based number of the last page asked for. Pull-down resets it to 1 and pull-up raises it
     * before the request; receiveData and receiveError lower it again when a later page comes back
     * empty or fails.
     */
    int page = 1;
    private GestureDetector mGestureDetector;
    /**
     * 0 means the next post is a plain comment. A positive value comes from a RecommentEvent
     * together with parent_body and parent_name, and is sent as the parent of the next post.
     */
    int parent_comment_id=0;
    String parent_body;
    String parent_name;
    /**
     * Builds the generated MaintainCommentFragment_ subclass, which injects the views and calls
     * afterViews. Both ids go into the arguments, which the system hands back to a fragment it
     * recreates; afterViews reads them into fields, and they are sent with every page request.
     */
    public static MaintainCommentFragment newInstance(int style_id,int auto_part_id){
        MaintainCommentFragment maintainCommentFragment = new MaintainCommentFragment_();
        Bundle arguments = new Bundle();
        arguments.putInt("style_id", style_id);
        arguments.putInt("auto_part_id", auto_part_id);
        maintainCommentFragment.setArguments(arguments);
        return maintainCommentFragment;
    }
    /**
     * Rows shown by the adapter: replaced by a page-1 result, extended by later pages, and rebuilt
     * with a new entry at the front in sendButton.
     */
    List<CommentEntity> commentEntities = new ArrayList<CommentEntity>();
    @AfterViews
    public void afterViews(){
        style_id = getArguments().getInt("style_id");
        auto_part_id = getArguments().getInt("auto_part_id");
        // afterViews can run again for a new view while this instance stays registered, because
        // unregistering happens only in onDestroy; the check keeps it from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only the look starts as disabled. The click handler still runs and checks the length
        // itself.
        sendButton.setBackgroundResource(R.drawable.comment_page_btn_background_disable);
        commentListAdapter = new CommentListAdapter(getActivity(),commentEntities);
        listView.setAdapter(commentListAdapter);
        // The detector reports to this fragment's OnGestureListener methods, fed both from onTouch
        // and from TouchEvents on the bus.
        mGestureDetector = new GestureDetector(this);
        page=1;
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request goes out. If that page comes back empty or fails, the
                // counter is lowered again, so the same page is asked for on the next pull-up.
                page++;
                getPage();
            }
        });
        // First load state: loading bar shown and error view hidden until getPage answers.
        netWorkErrorView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        bodyEditText.addTextChangedListener(textWatcher);
        // Leaving the field with nothing typed cancels a pending reply: the plain hint returns and
        // parent_comment_id goes back to 0. parent_body and parent_name are kept but not used
        // while the id is 0.
        bodyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String text = ((EditText) v).getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        ((EditText) v).setHint(getString(R.string.comment_page_comment_hint));
                        parent_comment_id=0;
                    }
                }
            }
        });
        getPage();
    }
    /**
     * Only afterTextChanged acts. The button looks enabled once the trimmed text has at least 3
     * characters, the same limit sendButton checks. For example, "ab  " trims to "ab", length 2,
     * so the button stays disabled.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String body = bodyEditText.getText().toString().trim();
            if (body.length()>2) {
                sendButton.setBackgroundResource(R.drawable.comment_page_btn_background_selector);
            } else {
                sendButton.setBackgroundResource(R.drawable.comment_page_btn_background_disable);
            }
        }
    };
    public void getPage(){
        // Sends the style, the part and the current page. receiveData is called inside the try, so
        // an exception thrown while handling the list also ends in receiveError, the same as bad
        // JSON or an HTTP failure.
        CarApi.maintain_comments_list(style_id, auto_part_id, page, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                try {
                    List<CommentEntity> comments = gson.fromJson(responseString,new TypeToken<List<CommentEntity>>(){}.getType());
                    receiveData(comments);
                } catch (Exception e) {
                    receiveError();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                receiveError();
            }
        });
    }
    /**
     * Through the generated subclass, AndroidAnnotations skips this call once the fragment's view
     * is destroyed, so a late response does not touch released views.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void receiveData(List<CommentEntity> comments){
        // An empty first page shows the empty area and leaves commentEntities as it was.
        if (page==1&&comments.size()==0){
            loadingBar.setVisibility(View.GONE);
            netWorkErrorView.setVisibility(View.GONE);
            noCommentArea.setVisibility(View.VISIBLE);
        }else {
            if (page==1) {
                // A page-1 result replaces the list, so a pull-down refresh does not duplicate
                // rows.
                commentEntities.clear();
            }
            // An empty later page means the end was reached. The list stays as it is, a toast is
            // shown, and the counter steps back so the next pull-up asks for that page again.
            if (page>1&&comments.size()==0){
                page--;
                Toast.makeText(CarApplication.mContext,getString(R.string.comment_page_load_complete),Toast.LENGTH_SHORT).show();
            }else {
                commentEntities.addAll(comments);
                commentListAdapter.notifyDataSetChanged();
                listView.requestLayout();
                loadingBar.setVisibility(View.GONE);
                netWorkErrorView.setVisibility(View.GONE);
                noCommentArea.setVisibility(View.GONE);
            }
        }
        // Reached on every branch, so the pull indicator always stops.
        listView.onRefreshComplete();
    }
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void receiveError(){
        // A failed pull-up steps the counter back, so the next pull-up asks for the same page.
        if (page>1){
            page--;
        }
        // The error view is shown for a failed first page and for a failed later page alike.
        netWorkErrorView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        noCommentArea.setVisibility(View.GONE);
        listView.onRefreshComplete();
    }
    /**
     * Of the gesture callbacks, only onFling does any work. Returning false here means the
     * detector consumes nothing.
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
     * EventBus calls this for each posted TouchEvent. Its MotionEvent goes to the same detector
     * used by onTouch, so onFling can see flings reported over the bus.
     */
    public void onEvent(TouchEvent event) {
        mGestureDetector.onTouchEvent(event.getMotionEvent());
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Needs the finger to move down by more than 30 pixels and the list to show its first or
        // second row. The event carries 1 here, while MaintainDetailFragment posts 0.
        if (e2.getY()-e1.getY()>30){
            if (listView.getRefreshableView().getFirstVisiblePosition()<2) {
                EventBus.getDefault().post(new ScrollUpEvent(1));
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns the detector's result. With every callback above returning false, this is false
        // unless the detector itself consumes the event.
        return mGestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in afterViews. The fragment stays registered between view
        // rebuilds and is removed only when the fragment itself is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.sendButton)
    public void sendButton(){
        UserInfoEntity userInfoEntity = PreferenceConfig.getUserInfo();
        UserCarEntity userCarEntity = PreferenceConfig.getDefaultCar();
        // An empty nickname sends the user to log in. The typed text stays in the field.
        if (TextUtils.isEmpty(userInfoEntity.getNick())) {
            Intent intent = new Intent(getActivity(), LoginActivity_.class);
            startActivity(intent);
        } else {
            String body = bodyEditText.getText().toString().trim();

            // Same 3-character limit, after trimming, that the TextWatcher uses for the button's
            // look.
            if (body.length()<3){
                Toast.makeText(getActivity(),getString(R.string.comment_page_short),Toast.LENGTH_SHORT).show();
            }else {
                // The new comment is built locally from the stored user info and default car. It
                // is shown at once without waiting for the server, and taken off if the post fails.
                final CommentEntity commentEntity = new CommentEntity();
                CommentUserEntity commentUserEntity = new CommentUserEntity();
                commentUserEntity.setAvatar(userInfoEntity.getAvatar());
                commentUserEntity.setName(userInfoEntity.getNick());
                CommentContentEntity commentContentEntity = new CommentContentEntity();
                commentContentEntity.setBody(body);
                commentContentEntity.setCreate_at(TimeUtil.getTimeStamp());
                // The style name comes from the stored default car, not from this fragment's
                // style_id.
                commentContentEntity.setStyle_name(userCarEntity.getStyle_name());
                commentEntity.setUser(commentUserEntity);
                commentEntity.setComment(commentContentEntity);
                // A reply carries the parent id, body and name saved by the last RecommentEvent.
                if (parent_comment_id>0){
                    CommentParentEntity commentParentEntity = new CommentParentEntity();
                    commentParentEntity.setBody(parent_body);
                    commentParentEntity.setUser_name(parent_name);
                    commentParentEntity.setId(parent_comment_id);
                    commentEntity.setParent_comment(commentParentEntity);
                }
                // The new comment goes first in a fresh list. The adapter is rebuilt because the
                // old one still holds the old list, and the status views are hidden so the list
                // shows even if the empty area was up.
                List<CommentEntity> temps = new ArrayList<CommentEntity>();
                temps.add(commentEntity);
                temps.addAll(commentEntities);
                commentEntities = temps;
                commentListAdapter = new CommentListAdapter(getActivity(),commentEntities);
                listView.setAdapter(commentListAdapter);
                noCommentArea.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                netWorkErrorView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(body)){
                    // The post carries the part id, the body and parent_comment_id, which is 0 for
                    // a plain comment.
                    CarApi.post_maintain_comment(auto_part_id, body,parent_comment_id, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // Takes the entry added above out of whatever list is current and
                            // refreshes the adapter. A toast reports the failure; the typed text
                            // is not put back.
                            commentEntities.remove(commentEntity);
                            commentListAdapter.notifyDataSetChanged();
                            Toast.makeText(CarApplication.mContext,CarApplication.mContext.getString(R.string.comment_page_send_failed),Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        }
                    });
                    // The field and the reply state are cleared as soon as the request is sent,
                    // before any answer arrives.
                    bodyEditText.setText("");
                    bodyEditText.setHint(getString(R.string.comment_page_comment_hint));
                    parent_comment_id=0;

                }


            }
        }

    }
    /**
     * Arms a reply: stores the parent's id, body and author, shows the author's name in the hint,
     * then focuses the field and asks for the soft keyboard. Focus is requested first because the
     * keyboard is shown for the focused view.
     */
    public void onEvent(RecommentEvent event){
        bodyEditText.setFocusable(true);
        String hint = String.format(getString(R.string.comment_page_parent_comment),event.getUser_name());
        bodyEditText.setHint(hint);
        parent_comment_id = event.getParent_comment_id();
        parent_body = event.getContent();
        parent_name = event.getUser_name();
        bodyEditText.setFocusable(true);
        bodyEditText.setFocusableInTouchMode(true);
        bodyEditText.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) bodyEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(bodyEditText, 0);
    }
}
