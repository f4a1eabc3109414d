/*
 * Displays one groupon's page in a web view and lets a logged-in user mark it as a favourite in
 * the local database. The entity arrives in the groupon extra set by GrouponListActivity. Its id
 * is matched against the Gid column both to show the saved state on open and to decide whether a
 * tap on save inserts or deletes. Back, forward and refresh act on the web view taken from
 * DDWebView. Sharing builds its text and link from formats read as analytics config parameters.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.carlib.CarApplication;
import com.dravibex.carmanual.db.manual.DaoSession;
import com.dravibex.carmanual.db.manual.Groupon;
import com.dravibex.carmanual.db.manual.GrouponDao;
import com.dravibex.carmanual.entity.MallGrounponEntity;
import com.dravibex.carmanual.ui.base.BaseActivity;
import com.dravibex.carmanual.ui.view.brower.DDWebView;
import com.dravibex.carmanual.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.dao.query.QueryBuilder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_groupon_web)
public class GrouponWebActivity extends BaseActivity {

    @ViewById(R.id.webview)
    DDWebView webView;
    @ViewById(R.id.save)
    ImageView saveImageView;

    /**
     * AndroidAnnotations fills this from the intent before afterViews runs. Every action on this
     * screen reads it, so the extra must be present.
     */
    @Extra("groupon")
    MallGrounponEntity mallGrounponEntity;

    /**
     * The inner WebView of DDWebView. It is set in afterViews and used by the navigation buttons.
     */
    WebView mWebView;

    @AfterViews
    public void afterViews() {
        mWebView = webView.getWebView();
        mWebView.loadUrl(mallGrounponEntity.getUrl());
        MobclickAgent.onEvent(this,"click_groupon_detail");

        // The favourite check runs in the background. It only ever switches the icon to saved,
        // never back.
        isSave();
    }

    @Click
    public void backButton() {
        finish();
    }
    @Click(R.id.save)
    public void save() {
        // Without a valid user, the tap only opens the login screen and nothing is stored.
        if (!UserUtil.isValid()) {
            Intent intent = new Intent(this,LoginActivity_.class);
            startActivity(intent);
        } else {
            DaoSession daoSession = CarApplication.getDaoSession(CarApplication.mContext);
            GrouponDao grouponDao = daoSession.getGrouponDao();
            QueryBuilder<Groupon> qb = grouponDao.queryBuilder();
            qb.where(GrouponDao.Properties.Gid.eq(mallGrounponEntity.getId()));
            // A count above zero means this groupon is already a favourite, so the tap deletes
            // every row with that Gid. Otherwise one row is inserted, which makes save a toggle.
            if(qb.buildCount().count() > 0){
                notSave();
                qb.buildDelete().executeDeleteWithoutDetachingEntities();
                Toast.makeText(this, getString(R.string.common_favorite_cancel), Toast.LENGTH_SHORT).show();
            }else{
                // The row copies the entity's fields, and the entity id is stored as Gid for later
                // lookups.
                Groupon groupon = new Groupon();
                groupon.setDiscount(mallGrounponEntity.getDiscount());
                groupon.setFree_ship(mallGrounponEntity.isFree_ship());
                groupon.setHot(mallGrounponEntity.isHot());
                groupon.setGid(mallGrounponEntity.getId());
                groupon.setImage(mallGrounponEntity.getImage());
                groupon.setOriginal_price(mallGrounponEntity.getOriginal_price());
                groupon.setPrice(mallGrounponEntity.getPrice());
                groupon.setSource(mallGrounponEntity.getSource());
                groupon.setTitle(mallGrounponEntity.getTitle());
                groupon.setUrl(mallGrounponEntity.getUrl());
                grouponDao.insert(groupon);
                saved();
                Toast.makeText(this, getString(R.string.common_favorite_success), Toast.LENGTH_SHORT).show();
            }
        }
    }
    @UiThread
    public void saved() {
        saveImageView.setImageResource(R.drawable.web_page_icon_saved);
    }
    @UiThread
    public void notSave() {
        saveImageView.setImageResource(R.drawable.web_page_icon_save);
    }
    @Background
    public void isSave() {
        DaoSession daoSession = CarApplication.getDaoSession(CarApplication.mContext);
        GrouponDao grouponDao = daoSession.getGrouponDao();
        QueryBuilder<Groupon> qb = grouponDao.queryBuilder();
        qb.where(GrouponDao.Properties.Gid.eq(mallGrounponEntity.getId()));
        if(qb.buildCount().count() > 0){
            saved();
        }
    }
    @Click(R.id.backward)
    public void backward() {
        // At either end of the history these buttons do nothing.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }
    @Click(R.id.forward)
    public void forward() {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }
    @Click(R.id.refresh)
    public void refresh() {
        mWebView.reload();
    }
    @Click(R.id.shareButton)
    public void shareButton() {
        // Both formats are fetched as remote config parameters, so the share text and link are set
        // outside the app.
        String content_format = MobclickAgent.getConfigParams(this, "groupon_share_content_format");
        String url_format = MobclickAgent.getConfigParams(this, "groupon_share_url_format");

        String url = String.format(url_format,mallGrounponEntity.getId());
        // The arguments go in this order: price, discount times ten, title, original price, price
        // again, then id. For example, a discount of 0.85 is written as 8.5.
        String message = String.format(content_format, String.valueOf(mallGrounponEntity.getPrice()), String.valueOf(mallGrounponEntity.getDiscount() * 10.0),
                mallGrounponEntity.getTitle(), String.valueOf(mallGrounponEntity.getOriginal_price()), mallGrounponEntity.getPrice(),String.valueOf(mallGrounponEntity.getId()));
        // 一键分享
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 通知栏图标和标题
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        // title标题
        oks.setTitle(mallGrounponEntity.getTitle());

        // 分享图片
        oks.setImageUrl(mallGrounponEntity.getImage());
        // titleURL是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(message);
        // 分享链接
        oks.setUrl(url);
        // comment是对这条分享的评论
        oks.setComment(getString(R.string.app_name));
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
