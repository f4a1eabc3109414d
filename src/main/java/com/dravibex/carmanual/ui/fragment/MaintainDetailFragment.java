/*
 * Shows the specs of one maintenance item. afterViews reads a MaintainDetailEntity and a list of
 * MaintainSpecEntity from the arguments, fills a tips line with the item's name, and inflates one
 * row per spec into a LinearLayout. A row whose spec has a url opens it in WebActivity_. The
 * product button posts a ProductButtonEvent, and the underlined feedback link opens the Umeng
 * feedback screen. TouchEvents from the bus go through a GestureDetector, and a downward fling
 * while the scroll view is at the top posts ScrollUpEvent(0).
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.entity.MaintainDetailEntity;
import com.dravibex.carmanual.entity.MaintainSpecEntity;
import com.dravibex.carmanual.event.maintainpage.ProductButtonEvent;
import com.dravibex.carmanual.event.maintainpage.ScrollUpEvent;
import com.dravibex.carmanual.event.maintainpage.TouchEvent;
import com.dravibex.carmanual.ui.activity.WebActivity_;
import com.dravibex.carmanual.ui.base.BaseFragment;
import com.umeng.fb.FeedbackAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_maintain_detail)
public class MaintainDetailFragment extends BaseFragment implements View.OnTouchListener, GestureDetector.OnGestureListener {
    @ViewById(R.id.speclist)
    LinearLayout speclist;
    @ViewById(R.id.tipsTextView)
    TextView tipsTextView;
    /**
     * Read from the arguments in afterViews and must be non-null there, since its name fills the
     * tips text.
     */
    MaintainDetailEntity maintainDetailEntity;
    @ViewById(R.id.feedbackButton)
    TextView feedbackButton;
    @ViewById(R.id.scrollview)
    ScrollView scrollView;

    /**
     * Both values go into the arguments, which the system hands back to a fragment it recreates,
     * and afterViews reads them from there. The generated MaintainDetailFragment_ subclass calls
     * afterViews after injecting views.
     */
    public static MaintainDetailFragment newInstance(MaintainDetailEntity maintainDetailEntity,List<MaintainSpecEntity> maintainSpecEntities){
        MaintainDetailFragment maintainDetailFragment = new MaintainDetailFragment_();
        Bundle arguments = new Bundle();
        // The list must be a Serializable implementation such as ArrayList, or this cast throws
        // ClassCastException.
        arguments.putSerializable("maintainSpecEntities", (Serializable) maintainSpecEntities);
        arguments.putSerializable("maintainDetailEntity", maintainDetailEntity);
        maintainDetailFragment.setArguments(arguments);
        return maintainDetailFragment;
    }
    private List<MaintainSpecEntity> maintainSpecEntities;

    private GestureDetector mGestureDetector;
    @SuppressWarnings("unchecked")
    @AfterViews
    public void afterViews(){
        maintainSpecEntities = (List<MaintainSpecEntity>) getArguments().getSerializable("maintainSpecEntities");
        maintainDetailEntity = (MaintainDetailEntity) getArguments().getSerializable("maintainDetailEntity");
        // Keeps a second afterViews for a new view from registering again. Unregistering happens
        // only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        String tips = String.format(getString(R.string.maintain_page_specs),maintainDetailEntity.getName());
        tipsTextView.setText(tips);
        // ORs the underline bit into the paint's current flags, so the other flags are kept.
        feedbackButton.getPaint().setFlags(feedbackButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mGestureDetector = new GestureDetector(this);
        // With a null or empty list, no rows are added and only the tips line shows.
        if (maintainSpecEntities!=null&&maintainSpecEntities.size()>0){
            for (MaintainSpecEntity maintainSpecEntity: maintainSpecEntities){
                // Inflating with a null parent means the row root's layout attributes are not
                // applied when it is added to speclist.
                View view = getActivity().getLayoutInflater().inflate(R.layout.maintain_detail_page_item,null);
                TextView keyTextView = (TextView)view.findViewById(R.id.keyText);
                TextView valueTextView = (TextView)view.findViewById(R.id.vauleText);
                ImageView imageView = (ImageView)view.findViewById(R.id.supportIcon);
                // The url counts as missing when it is empty or the literal text "null". The link
                // icon is then hidden, and ItemClick uses the same test to ignore taps.
                if ("null".equals(maintainSpecEntity.getUrl())||TextUtils.isEmpty(maintainSpecEntity.getUrl())){
                    imageView.setVisibility(View.GONE);
                }
                keyTextView.setText(maintainSpecEntity.getKey());
                valueTextView.setText(maintainSpecEntity.getValue());
                // Each row gets its own listener holding its spec. Rows are added in list order.
                view.setOnClickListener(new ItemClick(maintainSpecEntity));
                speclist.addView(view);
            }
        }

    }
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

    public void onEvent(TouchEvent event) {
        mGestureDetector.onTouchEvent(event.getMotionEvent());
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Needs the finger to move down by more than 30 pixels while the scroll view sits at its
        // very top. The event carries 0 here, while MaintainCommentFragment posts 1.
        if (e2.getY()-e1.getY()>30){
            if (scrollView.getScrollY()==0){
                EventBus.getDefault().post(new ScrollUpEvent(0));
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Hands the touch to the same detector that TouchEvents from the bus feed.
        return mGestureDetector.onTouchEvent(motionEvent);
    }
    @Click(R.id.productButton)
    public void productButton(){
        // Posts an empty event. Handling it is left to subscribers registered on the default
        // EventBus.
        EventBus.getDefault().post(new ProductButtonEvent());
    }
    /**
     * Opens the spec's url in WebActivity_ with the spec key as the title. A spec with an empty
     * or "null" url, shown without the link icon, does nothing when tapped.
     */
    class ItemClick implements View.OnClickListener{
        MaintainSpecEntity maintainSpecEntity;

        public ItemClick(MaintainSpecEntity maintainSpecEntity) {
            this.maintainSpecEntity = maintainSpecEntity;
        }

        @Override
        public void onClick(View view) {
            if (!"null".equals(maintainSpecEntity.getUrl())&&!TextUtils.isEmpty(maintainSpecEntity.getUrl())) {
                Intent intent = new Intent(getActivity(), WebActivity_.class);
                intent.putExtra("title",maintainSpecEntity.getKey());
                intent.putExtra("url", maintainSpecEntity.getUrl());
                getActivity().startActivity(intent);
            }
        }
    }
    @Click(R.id.feedbackButton)
    public void feedbackButton(){
        // Starts the Umeng feedback screen from the hosting activity.
        FeedbackAgent agent = new FeedbackAgent(getActivity());
        agent.startFeedbackActivity();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in afterViews, so the bus stops calling onEvent
        // after the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
