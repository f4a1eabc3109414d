/*
 * Shows the spec sheet of one item: item_detail is fetched once when the view is built, and each
 * spec becomes a key/value row added to speclist. A row whose URL is set opens it in WebActivity_.
 * A TouchEvent from EventBus feeds a gesture detector, and a downward fling while the scroll view
 * is at the top posts ScrollUpEvent(0). The feedback link opens the feedback screen of the Umeng
 * feedback library.
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.entity.MaintainDetailEntity;
import com.dravibex.carmanual.entity.MaintainSpecEntity;
import com.dravibex.carmanual.entity.MallProudctEntity;
import com.dravibex.carmanual.event.maintainpage.ScrollUpEvent;
import com.dravibex.carmanual.event.maintainpage.TouchEvent;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.activity.WebActivity_;
import com.dravibex.carmanual.ui.base.BaseFragment;
import com.umeng.fb.FeedbackAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EFragment(R.layout.fragment_product_detail)
public class ProductDetailFragment extends BaseFragment implements View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * Copied from the entity's id by newInstance and used for the detail request.
     */
    int item_id;
    MallProudctEntity mallProudctEntity;
    @ViewById(R.id.netWorkError)
    View netWorkErrorView;
    @ViewById(R.id.loadingBar)
    View loadingBar;
    @ViewById(R.id.speclist)
    LinearLayout speclist;
    @ViewById(R.id.tipsTextView)
    TextView tipsTextView;
    @ViewById(R.id.feedbackButton)
    TextView feedbackButton;
    @ViewById(R.id.scrollview)
    ScrollView scrollView;

    List<MaintainSpecEntity> maintainSpecEntities;
    private GestureDetector mGestureDetector;


    /**
     * Builds the generated subclass ProductDetailFragment_ and sets both fields directly. The
     * entity must not be null, because its id is read here.
     */
    public static ProductDetailFragment newInstance(MallProudctEntity mallProudctEntity) {
        ProductDetailFragment fragment = new ProductDetailFragment_();
        fragment.item_id = mallProudctEntity.getId();
        fragment.mallProudctEntity = mallProudctEntity;
        return fragment;
    }

    @AfterViews
    public void afterViews() {
        // The check stops a second registration, which EventBus rejects, if afterViews runs again
        // for a new view.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        feedbackButton.getPaint().setFlags(feedbackButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
        mGestureDetector = new GestureDetector(this);
        // A failure response shows the error view. A success goes to receiveSuccess, which can
        // still fall back to receiveError if parsing fails.
        CarApi.item_detail(item_id, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                receiveError();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
               receiveSuccess(responseString);
            }
        });
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void receiveSuccess(String result){
        Gson gson = new Gson();
        try {
            MaintainDetailEntity maintainDetailEntity = gson.fromJson(result, MaintainDetailEntity.class);
            maintainSpecEntities = maintainDetailEntity.getSpecs();
            // A null or empty spec list adds no rows but still hides the loading bar.
            if (maintainSpecEntities != null && maintainSpecEntities.size() > 0) {
                for (MaintainSpecEntity maintainSpecEntity : maintainSpecEntities) {
                    // Inflating with a null parent means the layout params of the row's root are
                    // not applied, and addView uses the container's defaults.
                    View view = getActivity().getLayoutInflater().inflate(R.layout.maintain_detail_page_item, null);
                    TextView keyTextView = (TextView) view.findViewById(R.id.keyText);
                    TextView valueTextView = (TextView) view.findViewById(R.id.vauleText);
                    ImageView imageView = (ImageView) view.findViewById(R.id.supportIcon);
                    // The link icon is hidden under the same test ItemClick uses to decide whether
                    // a click opens a page.
                    if ("null".equals(maintainSpecEntity.getUrl()) || TextUtils.isEmpty(maintainSpecEntity.getUrl())) {
                        imageView.setVisibility(View.GONE);
                    }
                    keyTextView.setText(maintainSpecEntity.getKey());
                    valueTextView.setText(maintainSpecEntity.getValue());
                    view.setOnClickListener(new ItemClick(maintainSpecEntity));
                    speclist.addView(view);
                }
            }
            loadingBar.setVisibility(View.GONE);
            netWorkErrorView.setVisibility(View.GONE);
        } catch (Exception e) {
            receiveError();
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void receiveError() {
        loadingBar.setVisibility(View.GONE);
        netWorkErrorView.setVisibility(View.VISIBLE);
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
     * Touches reach this fragment only through TouchEvent on the bus. The call is skipped after
     * the view is destroyed, when scrollView would no longer be usable in onFling.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onEvent(TouchEvent event) {
        mGestureDetector.onTouchEvent(event.getMotionEvent());
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (e2.getY() - e1.getY() > 30) {
            // The fling counts only at the very top of the scroll view: a downward move of more
            // than 30 px posts ScrollUpEvent(0), this page's pager index.
            if(scrollView.getScrollY()==0){
                EventBus.getDefault().post(new ScrollUpEvent(0));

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
     * One instance per spec row, holding that row's spec for the click.
     */
    class ItemClick implements View.OnClickListener {

        MaintainSpecEntity maintainSpecEntity;

        public ItemClick(MaintainSpecEntity maintainSpecEntity) {
            this.maintainSpecEntity = maintainSpecEntity;

        }

        @Override
        public void onClick(View v) {
            // Rows without a URL, or with the text "null" (shown without the link icon), do nothing
            // on click. The spec key becomes the page title.
            if(!TextUtils.isEmpty(maintainSpecEntity.getUrl()) && !"null".equals(maintainSpecEntity.getUrl())) {
                Intent intent = new Intent(getActivity(), WebActivity_.class);
                intent.putExtra("title", maintainSpecEntity.getKey());
                intent.putExtra("url", maintainSpecEntity.getUrl());
                getActivity().startActivity(intent);
            }

        }
    }

    @Click(R.id.feedbackButton)
    public void feedbackButton(){
        FeedbackAgent agent = new FeedbackAgent(getActivity());
        agent.startFeedbackActivity();
    }
}
