/*
 * Shows the sellers of one product as a paged, pull-to-refresh list. getPage asks CarApi.getSource
 * for the current page, parses the reply with Gson and hands it to receiveData, which replaces or
 * extends the shared list and posts the running seller count. Every failure goes to receiveError,
 * which steps the page counter back. A tapped row opens either the Taobao TAE item detail or
 * ProductWebActivity_. Through EventBus it also receives TouchEvent motions and posts
 * ScrollUpEvent when a downward fling happens near the list top. It must be built through
 * newInstance so the product is set before afterViews triggers the first request.
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.MallProductSourceAdapter;
import com.dravibex.carmanual.carlib.CarApplication;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.MallProductPageEntity;
import com.dravibex.carmanual.entity.MallProductSourceEntity;
import com.dravibex.carmanual.entity.MallProudctEntity;
import com.dravibex.carmanual.event.maintainpage.ScrollUpEvent;
import com.dravibex.carmanual.event.maintainpage.TouchEvent;
import com.dravibex.carmanual.event.productpage.TotalSellerEvent;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.activity.ProductWebActivity_;
import com.dravibex.carmanual.ui.base.BaseFragment;
import com.dravibex.pulltorefresh.PullToRefreshBase;
import com.dravibex.pulltorefresh.PullToRefreshListView;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.model.TradeResult;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * It is on the default EventBus from afterViews until onDestroy. It posts TotalSellerEvent and
 * ScrollUpEvent and receives TouchEvent.
 */
@EFragment(R.layout.fragment_product_source)
public class ProductSourceFragment extends BaseFragment implements View.OnTouchListener, GestureDetector.OnGestureListener {

    MallProductSourceAdapter mallProductSourceAdapter;
    /**
     * It is handed to the adapter once, and receiveData changes it in place and then calls
     * notifyDataSetChanged instead of passing a new list.
     */
    List<MallProductSourceEntity> mallProductSourceEntities = new ArrayList<MallProductSourceEntity>();
    /**
     * This product supplies the id for every request and is passed on to both detail screens, so
     * it must be non-null before getPage runs.
     */
    MallProudctEntity mallProudctEntity;

    /**
     * One-based page for the next request. Page 1 means the loaded list is replaced rather than
     * extended. A failed request takes it back.
     */
    int page = 1;

    public static ProductSourceFragment newInstance(MallProudctEntity mallProudctEntity) {
        ProductSourceFragment fragment = new ProductSourceFragment_();
        fragment.mallProudctEntity = mallProudctEntity;
        return fragment;
    }

    @ViewById(R.id.listView)
    PullToRefreshListView listView;

    @ViewById(R.id.netWorkError)
    View netWorkErrorView;

    @ViewById(R.id.loadingBar)
    View loadingBar;

    @AfterViews
    public void afterViews() {

        // EventBus rejects a second register of the same subscriber with an exception, and
        // afterViews can run again when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The detector reports to this fragment's own OnGestureListener methods. It is fed by
        // onEvent(TouchEvent) and onTouch.
        mGestureDetector = new GestureDetector(this);

        mallProductSourceAdapter = new MallProductSourceAdapter(getActivity(),mallProductSourceEntities);
        listView.setAdapter(mallProductSourceAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes receiveData clear the old rows. It clears them only once a
                // non-null answer arrives, so a failed refresh keeps what was shown.
                page = 1;
                getPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // If this request fails, receiveError steps back. For example, page 3 fails, the
                // counter returns to 2, and the next pull-up asks for 3 again.
                page = page + 1;
                getPage();
            }
        });

        // The request is asynchronous, so the view changes below take effect before receiveData or
        // receiveError runs.
        getPage();
        netWorkErrorView.setVisibility(View.GONE);
        // A successful receiveData hides this bar, and so does an error, which shows the error
        // view.
        loadingBar.setVisibility(View.VISIBLE);

    }

    /**
     * It requests the page held in page for this product. Both outcomes end in receiveData or
     * receiveError, which also end the pull-to-refresh spinner.
     */
    public void getPage() {
        CarApi.getSource(mallProudctEntity.getId(), page, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String response) {
                Gson gson = new Gson();
                // Gson throws on malformed JSON, and that throw is caught here and shown as the
                // network error.
                try {
                    MallProductPageEntity mallProductPageEntity = gson.fromJson(response, MallProductPageEntity.class);
                    receiveData(mallProductPageEntity);
                } catch (Exception e) {
                    receiveError();
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, String response, Throwable throwable) {
                receiveError();
            }
        });
    }


    /**
     * Adds one page of sellers. A null page (an empty answer) goes to receiveError, and so does
     * any exception, including a null source list passed to addAll.
     */
    public void receiveData(MallProductPageEntity mallProductPageEntity) {

        if (mallProductPageEntity != null) {
            try {
                List<MallProductSourceEntity> temMallProductSourceEntities = mallProductPageEntity.getSource_items();
                // Clearing and notifying before the add means a first-page answer replaces the
                // list, while any later page is appended.
                if (page == 1) {
                    mallProductSourceEntities.clear();
                    mallProductSourceAdapter.notifyDataSetChanged();
                }

                mallProductSourceEntities.addAll(temMallProductSourceEntities);

                // The count is the total loaded so far, not the page size: two pages of 10 sellers
                // post 20.
                EventBus.getDefault().post(new TotalSellerEvent(mallProductSourceEntities.size()));

                mallProductSourceAdapter.notifyDataSetChanged();
                listView.requestLayout();
                loadingBar.setVisibility(View.GONE);
                netWorkErrorView.setVisibility(View.GONE);
                // This ends the pull animation whether the refresh came from a pull down or a pull
                // up.
                listView.onRefreshComplete();
            } catch (Exception e) {
                receiveError();
            }
        } else {
            receiveError();
        }

    }

    @ItemClick(R.id.listView)
    public void listViewClick(int position) {
        // Clicked positions count one row (the list's header) ahead of the data. Any position
        // above the first seller is clamped to index 0.
        position = position - 1;
        if (position < 0) {
            position = 0;
        }


        // The list must hold an entry at this index; with no sellers loaded, the clamp to 0 still
        // indexes an empty list.
        MallProductSourceEntity mallProductSourceEntity = mallProductSourceEntities.get(position);
        String type = mallProductSourceEntity.getType();
        // A tmall row always uses the TAE detail. A taobao row uses it only when it has an openid;
        // TextUtils.isEmpty counts null and "" as missing. Every other row opens the web screen.
        if (type.equals("tmall") || (type.equals("taobao") && !TextUtils.isEmpty(mallProductSourceEntity.getOpenid()))) {
            showItemDetail(mallProudctEntity, mallProductSourceEntity);
        } else {
            Intent intent = new Intent(getActivity(), ProductWebActivity_.class);
            // putExtra with these entities compiles only because they are Serializable or
            // Parcelable.
            intent.putExtra("product_source", mallProductSourceEntity);
            intent.putExtra("product", mallProudctEntity);
            startActivity(intent);
        }
    }

    /**
     * It records a Umeng click event, then opens the item in the TAE SDK, using the seller's
     * openid as the item id and the stored alimm id as the Taoke pid.
     */
    public void showItemDetail(final MallProudctEntity mallProudctEntity, MallProductSourceEntity mallProductSourceEntity) {

        MobclickAgent.onEvent(getActivity(), "click_baichuan_detail");

        TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();

        int itemType;

        // Item type 2 marks a tmall item, and 1 is used for every other type, which here means
        // taobao.
        if (mallProductSourceEntity.getType().equals("tmall")) {
            itemType = 2;
        } else {
            itemType = 1;
        }

        String alimmId = PreferenceConfig.getAlimmId();

        TaokeParams myTaokeParams = new TaokeParams();
        myTaokeParams.pid = alimmId;

        // Only a successful payment gives feedback. onFailure does nothing, so a failed or
        // abandoned trade shows no message.
        TradeProcessCallback alibctradecallback = new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult alibctraderesult) {
                Toast toast = Toast.makeText(CarApplication.mContext, "支付成功", Toast.LENGTH_SHORT);
                toast.show();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        };

        TaeSDK.showTaokeItemDetail(getActivity(), alibctradecallback, taeWebViewUiSettings, mallProductSourceEntity.getOpenid(), itemType, null, myTaokeParams);
    }


    /**
     * Page 1 is never decremented, so a failed first load or refresh retries page 1.
     */
    public void receiveError() {
        if (page > 1) {
            page = page - 1;
        }
        // Any exception from these view calls is discarded, so receiveError never throws back into
        // the HTTP callback or into receiveData.
        try {
            netWorkErrorView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            listView.onRefreshComplete();
        } catch (Exception e) {

        }
    }



    /**
     * It is created in afterViews, so any event that reaches it before then would find it null.
     */
    private GestureDetector mGestureDetector;

    /**
     * Every gesture callback except onFling does nothing and returns false; only downward flings
     * are acted on.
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
     * AndroidAnnotations skips this call while the view is destroyed. This matters because the
     * fragment stays registered until onDestroy, and onFling reads listView.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onEvent(TouchEvent event) {
        mGestureDetector.onTouchEvent(event.getMotionEvent());
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Positive means the finger moved down: a touch from y=100 to y=150 gives 50, which passes
        // the 30 px threshold.
        if (e2.getY() - e1.getY() > 30) {
            // A first visible position of 0 or 1 counts as near the top of the list.
            if (listView.getRefreshableView().getFirstVisiblePosition() < 2) {
                EventBus.getDefault().post(new ScrollUpEvent(2));
            }
        }
        // Returning false leaves the fling unconsumed, so the list still scrolls normally.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register in afterViews. It happens in onDestroy, not when the view
        // is destroyed, which is why onEvent carries @IgnoreWhen.
        EventBus.getDefault().unregister(this);
    }
}
