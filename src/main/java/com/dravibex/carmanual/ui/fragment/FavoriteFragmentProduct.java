/*
 * Shows the products saved in the local favorites table as a pull-to-refresh list, twenty rows at
 * a time, newest id first. afterViews, onResume, the pull gestures and the retry button each set
 * page and call loadPage. loadPage queries on a background thread and passes the rows to
 * receiveData or noMore on the UI thread. products and mallCategoryProductEntities are parallel
 * lists: index i of one is the display row for index i of the other. A long press opens a delete
 * dialog, and onEvent handles a DeleteProductEvent by removing that index from the table and from
 * both lists.
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.MallCategoryListAdapter;
import com.dravibex.carmanual.carlib.CarApplication;
import com.dravibex.carmanual.db.manual.DaoSession;
import com.dravibex.carmanual.db.manual.Product;
import com.dravibex.carmanual.db.manual.ProductDao;
import com.dravibex.carmanual.entity.MallProudctEntity;
import com.dravibex.carmanual.event.favoritepage.DeleteProductEvent;
import com.dravibex.carmanual.ui.activity.ProductDetailActivity_;
import com.dravibex.carmanual.ui.base.BaseFragment;
import com.dravibex.carmanual.ui.view.DialogDeleteProduct;
import com.dravibex.carmanual.ui.view.DialogLoading;
import com.dravibex.carmanual.utils.NetworkUtil;
import com.dravibex.pulltorefresh.PullToRefreshBase;
import com.dravibex.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 收藏夹 -- 商品tab
 */
@EFragment(R.layout.fragment_favorite_product)
public class FavoriteFragmentProduct extends BaseFragment {
    /**
     * Built once per view in afterViews over mallCategoryProductEntities; later loads change that
     * list in place and notify, and never replace the adapter.
     */
    MallCategoryListAdapter mallCategoryListAdapter;
    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById(R.id.netWorkError)
    View netWorkErrorView;
    @ViewById(R.id.loadingBar)
    View loadingBar;
    public boolean isEnd = false; // 是否已经加载到最后  true：是   false：否
    MallProudctEntity currentEntity;
    DialogLoading dialogLoading;

    List<MallProudctEntity> mallCategoryProductEntities = new ArrayList<MallProudctEntity>();
    /**
     * Database rows that match mallCategoryProductEntities by index. Their ids are what onEvent
     * deletes, and their count is the offset for the next page.
     */
    List<Product> products = new ArrayList<Product>(); // 查队列得到的结果

    /**
     * Zero-based page number. Each page holds 20 rows; a later page reads the 20 rows after those
     * listed, so a deleted row shifts none past it.
     */
    int page = 0;

    @AfterViews
    public void afterViews() {
        dialogLoading = new DialogLoading(getActivity());
        // greenrobot EventBus throws on a second register of the same subscriber, and afterViews
        // runs again whenever the view is rebuilt, so the check comes first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mallCategoryListAdapter = new MallCategoryListAdapter(getActivity(), mallCategoryProductEntities);
        listView.setAdapter(mallCategoryListAdapter);

        // Long presses are caught on the inner ListView that PullToRefreshListView wraps.
        // Returning true consumes the press, so it is not also delivered as a click.
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                itemLongClick(position);
                return true;
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 0, so receiveData replaces both lists instead of
                // appending.
                page = 0;
                loadPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only whether page is zero is read anywhere here. It may keep growing after the
                // end is reached without changing the offset, which comes from products.size().
                page++;
                loadPage();
            }
        });


        netWorkErrorView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        loadPage();
    }

    @Background
    public void loadPage() {

        DaoSession daoSession = CarApplication.getDaoSession(CarApplication.mContext);
        ProductDao productDao = daoSession.getProductDao();
        // Example: with 20 rows held and page 1, this is offset 20, limit 20, ordered by id
        // descending, so it returns the 21st to 40th newest saved products. On page 0 the offset
        // is always 0.
        List<Product> results = productDao.queryBuilder().offset(page == 0 ? 0 : products.size()).limit(20).orderDesc(ProductDao.Properties.Id).list();
        // An empty later page means the end was reached: only the refresh indicator stops and the
        // lists are kept. An empty first page still goes to receiveData, which clears the lists so
        // that an empty list is shown.
        if (results.size() == 0 && page > 0) {
            noMore();
        } else {
            receiveData(results);
        }
    }


    // 删除一条数据
    public void onEvent(DeleteProductEvent event) {
        // position is used as a data-list index, the same base as the position - 1 that
        // itemLongClick gives the dialog.
        int position = event.getPosition();
        DaoSession daoSession = CarApplication.getDaoSession(CarApplication.mContext);
        ProductDao productDao = daoSession.getProductDao();
        // The row is deleted by the table id held in products. The same index then leaves both
        // lists, keeping them aligned, and the next page offset, products.size(), drops by one to
        // match the table.
        productDao.deleteByKey(products.get(position).getId());
        products.remove(position);
        mallCategoryProductEntities.remove(position);
        mallCategoryListAdapter.notifyDataSetChanged();
        listView.requestLayout();
    }


    @UiThread
    public void receiveData(List<Product> results) {
        // Page 0 replaces the contents; later pages append to them.
        if (page == 0) {
            mallCategoryProductEntities.clear();
            products.clear();
        }
        products.addAll(results);

        for (Product product : results) {
            MallProudctEntity mallProudctEntity = new MallProudctEntity();
            mallProudctEntity.setTitle(product.getTitle());
            mallProudctEntity.setPrice(product.getPrice());
            // The display entity carries the product's pid as its id; the table id stays only in
            // products, where deletion needs it.
            mallProudctEntity.setId(product.getPid());
            mallProudctEntity.setDiscount(product.getDiscount());
            mallProudctEntity.setImage(product.getImage());
            mallProudctEntity.setOriginal_price(product.getOriginal_price());

            mallCategoryProductEntities.add(mallProudctEntity);
        }

        mallCategoryListAdapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
        listView.requestLayout();
        loadingBar.setVisibility(View.GONE);
        netWorkErrorView.setVisibility(View.GONE);

        // Ends the pull animation; the first load and the retry button reach this same call.
        listView.onRefreshComplete();
    }

    @UiThread
    public void noMore() {
        listView.onRefreshComplete();
        loadingBar.setVisibility(View.GONE);
        netWorkErrorView.setVisibility(View.GONE);
    }


    public void itemLongClick(int position) {
        // Both click handlers subtract 1 from the list position to get the data index; here that
        // index goes to the dialog.
        DialogDeleteProduct dialogDeleteProduct = new DialogDeleteProduct(getActivity(), position - 1);
        dialogDeleteProduct.show();
    }


    @ItemClick(R.id.listView)
    public void itemClick(int position) {
        // With no network, only a toast is shown and the detail screen is not opened.
        if (!NetworkUtil.isNetWorkAvalible(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.common_network_error), Toast.LENGTH_SHORT).show();
        } else {
            position = position - 1;
            currentEntity = mallCategoryProductEntities.get(position);
            Intent intent = new Intent(getActivity(), ProductDetailActivity_.class);
            // The whole display entity travels as an extra, so MallProudctEntity has to be
            // Serializable or Parcelable for this overload to compile.
            intent.putExtra("product", currentEntity);
            startActivity(intent);
        }
    }


    @Click
    public void netErrorButton() {
        netWorkErrorView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        // A retry always starts again from the first page.
        page = 0;
        loadPage();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in afterViews; after this, no DeleteProductEvent reaches this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads the first page, so changes made to the table while the
        // screen was hidden appear.
        page = 0;
        loadPage();
    }


}
