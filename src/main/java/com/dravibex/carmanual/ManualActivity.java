/*
 * Shows the maintenance schedule for the user's current car. On creation it checks the network,
 * starts the background service if it is not running, and loads the saved car, or sends the user
 * to car selection when none is saved. Until a result arrives, each resume queues a
 * GET_MANUAL_TABLE task with the car's style id. refresh takes the ManualTable as its first
 * argument and builds three shared lists: the mileage header (disLists), taken from the first
 * Maintain; the item names (proLists); and one status row per item (isDoLists), aligned column by
 * column to the header. DataAdapter then draws these lists in the HVListView.
 */
package com.dravibex.carmanual;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dravibex.domain.CarInfo;
import com.dravibex.domain.CarTableChildInfo;
import com.dravibex.domain.Maintain;
import com.dravibex.domain.ManualTable;
import com.dravibex.logic.DiskHelper;
import com.dravibex.logic.IActivityGroup;
import com.dravibex.logic.MainService;
import com.dravibex.logic.MyActivity;
import com.dravibex.logic.Task;
import com.dravibex.tools.HVListView;
import com.dravibex.utils.AsyncLoadImage;
import com.dravibex.utils.ImageUtils;
import com.dravibex.utils.NetUtils;
import com.dravibex.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手冊的界面
 */
public class ManualActivity extends Activity implements View.OnTouchListener,
        MyActivity {
    // 公里數限制
    private static final int LIMIT_METER = 200000;

    // 加載tag，初始化完成后，再次打開保養手冊时不再重新初始化
    private boolean isLoad = false;
    // 顯示汽車logo的ImageView
    private ImageView nowCarLogo;
    // 顯示車系名稱的TextView
    private TextView serieName;
    // 顯示車型名稱的TextView
    private TextView styleName;
    // 點擊更改車系的RelativeLayout
    private RelativeLayout changeCar;
    // 設置按鈕
    private ImageView setup;
    // 顯示保修年限和公里數的TextView
    private TextView baoxiu;
    // 一保、二保、間隔保養的TextView
    private TextView fristManual, secondManual, spaceManual;
    // 加載數據的Dialog
    private ProgressDialog progressDialog;

    /**
     * The schedule grid. initView gives it the header layout, and getView reads its head scroll
     * offset so each row scrolls in step with the header.
     */
    private HVListView hvListView;

    private TextView listback;

    // 需要保養公裏，保養時間，保養內容0，非保養時間null
    private List<List<CarTableChildInfo>> isDoLists = new ArrayList<List<CarTableChildInfo>>();

    // 保養項目名稱
    private List<String> proLists = new ArrayList<String>();
    // 表頭的公里數和時間
    private List<CarTableChildInfo> disLists = new ArrayList<CarTableChildInfo>();

    private float downX1, downY1;

    private float downX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView adds content, or Android
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.manual);
        // initView must run before init, because initCarInfo writes into the logo and name views
        // found here.
        initView();
        JPushInterface.init(getApplicationContext());
        // 從活動列表中移除這三個activity
        MainService.removeActivity("com.dravibex.carmanual.ManualActivity");
        MainService.removeActivity("com.dravibex.carmanual.UncoverActivity");
        MainService.removeActivity("com.dravibex.carmanual.MyLoveCarActivity");
        // This instance is registered only after the removals by class name, so those removals
        // cannot drop it.
        MainService.allActivity.add(this);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isLoad becomes true only inside refresh. Until then, every resume shows a new dialog and
        // queues another task.
        if (!isLoad) {
            // The dialog is attached to the parent activity, because this screen runs inside an
            // activity group.
            progressDialog = ProgressDialog.show(this.getParent(), null,
                    "加载中。。。");
            // Cancelling leaves isLoad false, so the next resume asks for the table again.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
            Task task = new Task();
            task.setTaskId(Task.GET_MANUAL_TABLE);
            Map<String, String> params = new HashMap<String, String>();
            // The style id comes from the car that init loaded into MainService.nowCarInfo.
            params.put("style_id", Integer.toString(MainService.nowCarInfo
                    .getStyleId()));
            task.setTaskParams(params);
            MainService.newTask(task);
        }
        MobclickAgent.onPageStart("ManualActivity.java");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ManualActivity.java");
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化界面控件，包括textview等
     */
    private void initView() {
        setup = (ImageView) findViewById(R.id.setup);
        ImageUtils.highlight(setup);
        setup.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                // The settings screen is launched inside the parent group, not as a separate
                // activity.
                IActivityGroup ag = (IActivityGroup) getParent();
                ag.launchActivity("SetupActivity", SetupActivity.class, null);
            }
        });
        nowCarLogo = (ImageView) findViewById(R.id.nowCarLogo);
        serieName = (TextView) findViewById(R.id.nowCarSerieName);
        styleName = (TextView) findViewById(R.id.nowCarStyleName);
        changeCar = (RelativeLayout) findViewById(R.id.changeCar);
        changeCar.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                IActivityGroup ag = (IActivityGroup) getParent();
                Bundle bundle = new Bundle();
                // The "activity" key is passed to ChooseCarGroup exactly as written.
                bundle.putString("activity", "frist_tab");
                ag.launchActivity("ChooseCarGroup", ChooseCarGroup.class,
                        bundle);
            }
        });
        baoxiu = (TextView) findViewById(R.id.baoxiuTv);
        fristManual = (TextView) findViewById(R.id.fristManual);
        secondManual = (TextView) findViewById(R.id.secondManual);
        spaceManual = (TextView) findViewById(R.id.spaceManual);

        hvListView = (HVListView) findViewById(R.id.hvListView);

        // Giving the list its header layout lets getHeadScrollX report the header's horizontal
        // offset, which the rows copy.
        hvListView.mListHead = (LinearLayout) findViewById(R.id.head);
    }

    /**
     * 按返回鍵時詢問是否退出軟件
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Only the first back event is handled here, so holding the key down does not stack
        // several dialogs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // 詢問是否退出應用
            AlertDialog.Builder builder = new AlertDialog.Builder(ManualActivity.this.getParent());
            builder.setTitle("退出");
            builder.setMessage("退出汽车保养手册");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            MainService.exitApp(ManualActivity.this);
                        }
                    });
            builder.setNegativeButton("取消", null).show();
            // Returning true consumes the key, so the activity is not finished. The app exits only
            // through the positive button.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 初始化服務和車型數據
     */
    public void init() {
        // The service check runs whether or not a car has been saved.
        initService();
        MainService.nowCarInfo = DiskHelper.getCarInfo(this);
        // A null car means nothing has been chosen yet, so the manual cannot be shown and the user
        // is sent to selection.
        if (MainService.nowCarInfo == null) {// 若未初始化車型
            goChooseCar();
        } else {
            initCarInfo();
        }
    }

    /**
     * 跳轉到選擇車型界面
     */
    private void goChooseCar() {
        Intent intent = new Intent(this, ChooseCarGroup.class);
        startActivity(intent);
        // Finishing this screen keeps back from returning to a manual that has no car.
        finish();
    }

    /**
     * 需要連網完成的初始化
     */
    private void initService() {
        // With no network, this only offers the wireless settings screen, and the service is not
        // started.
        if (!NetUtils.isNetConnected(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
            builder.setTitle("设置网络连接");
            builder.setMessage("您还没打开网络连接，请设置打开网络在进行登陆!");
            builder.setPositiveButton("设置",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(
                                    android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(intent);
                        }
                    });
            builder.setNegativeButton("取消", null);
            builder.create().show();
        } else {
            // 如果服務沒開，就啟動服務
            if (!Utils.isServiceRunning(this,
                    "com.dravibex.logic.MainService")) {
                // The service is started by an action string equal to its class name, and only
                // when it is not already running.
                Intent intent = new Intent("com.dravibex.logic.MainService");
                startService(intent);
            }
        }
    }

    /**
     * 初始化汽車信息以及logo
     */
    private void initCarInfo() {
        final CarInfo carInfo = MainService.nowCarInfo;
        // The URL stored in the tag lets the callback apply the image only if the view still
        // expects this URL.
        nowCarLogo.setTag(carInfo.getBrandImageUrl());
        Drawable drawable = AsyncLoadImage.newInstance().loadDrawable(
                carInfo.getBrandImageUrl(), new AsyncLoadImage.ImageCallback() {

                    @Override
                    public Drawable imageLoad(Drawable image, String imageUrl) {
                        if (carInfo.getBrandImageUrl().equals(
                                nowCarLogo.getTag())) {
                            nowCarLogo.setImageDrawable(image);
                            carInfo.setLogo(image);
                        }
                        return null;
                    }
                });
        // When loadDrawable returns null, the default logo is shown and the car's logo is left
        // null. The callback replaces both if it delivers the image.
        if (drawable == null) {
            nowCarLogo.setImageResource(R.drawable.car_logo_default);
            carInfo.setLogo(drawable);
        } else {
            nowCarLogo.setImageDrawable(drawable);
            carInfo.setLogo(drawable);
        }

        serieName.setText(carInfo.getSerieName());
        styleName.setText(carInfo.getStyleName());
    }

    /**
     * 主要界面布局根据獲取的數據設置保養手冊
     */
    @Override
    public void refresh(Object... result) {
        try {
            // The lists are cleared first so that a repeated result replaces the old columns and
            // rows instead of appending to them.
            disLists.clear();
            isDoLists.clear();
            proLists.clear();
            progressDialog.dismiss();
            // Setting isLoad stops onResume from requesting the table again.
            isLoad = true;
            ManualTable manualTable = (ManualTable) result[0];
            if (manualTable != null) {
                // A warranty mileage of 0 is shown as unlimited. For example, time 3 and meter 10
                // give "3年或10万公里", while meter 0 gives "3年不限公里".
                if (manualTable.getWarrantyMeter() != 0) {
                    baoxiu.setText(manualTable.getWarrantyTime() + "年或"
                            + manualTable.getWarrantyMeter() + "万公里");
                } else {
                    baoxiu.setText(manualTable.getWarrantyTime() + "年不限公里");
                }
                fristManual.setText(manualTable.getMeter1() + "公里/"
                        + manualTable.getTime1() + "个月");
                // meter1 is saved to disk as well as displayed.
                DiskHelper.writeMeter1(this, manualTable.getMeter1());
                secondManual.setText(manualTable.getMeter2() + "公里/"
                        + manualTable.getTime2() + "个月");
                spaceManual.setText(manualTable.getMeterGap() + "公里/"
                        + manualTable.getTimeGap() + "个月");

                List<Maintain> maintains = manualTable.getMaintains();
                // An empty maintains list gets the same message as a missing one.
                if (maintains != null && !maintains.isEmpty()) {
                    // The header has to be built before initChild, because each row is aligned to
                    // the header's mileages.
                    initSwitchTitle(maintains.get(0));

                    for (Maintain maintain : maintains) {
                        proLists.add(maintain.getName());
                    }
                    initChild(maintains);

                    if (hvListView != null) {
                        hvListView.setAdapter(new DataAdapter());
                        // The scrollable width is the column count times the width of item2. For
                        // example, 21 columns at 120 px give 2520 px.
                        hvListView
                                .setActualWidth(disLists.size()
                                        * findViewById(R.id.item2).getWidth());
                    }
                    System.out.println(disLists.size());
                    // Header cells are looked up as consecutive ids starting at recom1. The first
                    // disLists.size() cells get their column's text, and the rest up to 50 get a
                    // blank line.
                    for (int i = 0; i < disLists.size(); i++) {
                        ((TextView) findViewById(R.id.recom1 + i))
                                .setText(disLists.get(i).toString());
                    }
                    for (int i = disLists.size(); i < 50; i++) {
                        ((TextView) findViewById(R.id.recom1 + i))
                                .setText("\n");
                    }

                } else {
                    Toast t = Toast.makeText(this,
                            "该车型保养信息正在采集中，请见谅", Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 生成每個保養項目在各公里數上的保養狀態
     */
    private void initChild(List<Maintain> maintains) {
        // Each item gets a row that starts with one null per header column. A null cell is drawn
        // empty.
        for (Maintain m : maintains) {
            List<CarTableChildInfo> ls = new ArrayList<CarTableChildInfo>(
                    disLists.size());
            for (int i = 0; i < disLists.size(); i++) {
                // Filling the row with nulls first lets insertIsDoLists call set on any column
                // index.
                ls.add(null);
            }
            int count = 1;
            int tempMeter;
            int tempTime;
            CarTableChildInfo first = new CarTableChildInfo();
            int status = 0;
            // "更换" maps to status 1 and "检查" to status 2, which getView draws as the change and
            // check icons. Any other text maps to 0, which draws nothing.
            if (m.getStatus().equals("更换")) {
                status = 1;
            } else if (m.getStatus().equals("检查")) {
                status = 2;
            } else {
                status = 0;
            }

            // The item's own first and second mileages are placed first, even if they differ from
            // the header's.
            first.setMeter(m.getMeter1());
            first.setTime(m.getTime1());
            first.setStatus(status);
            insertIsDoLists(ls, first);

            CarTableChildInfo second = new CarTableChildInfo();
            second.setMeter(m.getMeter2());
            second.setTime(m.getTime2());
            second.setStatus(status);
            insertIsDoLists(ls, second);

            // Runs at least once and stops after the first mileage at or above LIMIT_METER, or
            // after one pass when the meter gap is not positive. Points past the header are dropped
            // on insert.
            do {
                // For example, meter2 10000 and gap 10000 produce 20000, 30000, and so on up to
                // 200000. Since 200000 is not below LIMIT_METER, the loop stops after that value.
                tempMeter = m.getMeter2() + m.getMeterGap() * count;
                tempTime = m.getTime2() + m.getTimeGap() * count;
                CarTableChildInfo info = new CarTableChildInfo();
                info.setMeter(tempMeter);
                info.setTime(tempTime);
                info.setStatus(status);
                insertIsDoLists(ls, info);
                count++;
            } while (tempMeter < LIMIT_METER && m.getMeterGap() > 0);
            // Rows are added in the same order as proLists, so row i of isDoLists describes item
            // i.
            isDoLists.add(ls);
        }
    }

    /**
     * 把保養信息放到表頭中公里數相同的位置
     */
    private void insertIsDoLists(List<CarTableChildInfo> ls,
                                 CarTableChildInfo info) {
        // Cells are placed by exact mileage match. A point with no equal header mileage, such as
        // 7500 against a header of 5000 and 10000, is dropped. If the header repeats a mileage,
        // every matching column is set.
        for (int i = 0; i < disLists.size(); i++) {
            if (disLists.get(i) != null
                    && info.getMeter() == disLists.get(i).getMeter()) {
                ls.set(i, info);
            }
        }
    }

    /**
     * 初始化時間表格的標題
     */
    private void initSwitchTitle(Maintain maintain) {
        CarTableChildInfo first = new CarTableChildInfo();
        first.setMeter(maintain.getMeter1());
        first.setTime(maintain.getTime1());
        disLists.add(first);

        CarTableChildInfo second = new CarTableChildInfo();
        second.setMeter(maintain.getMeter2());
        second.setTime(maintain.getTime2());
        disLists.add(second);

        // The header always holds at least the two mileages added above.
        int count = 1;
        int tempMeter = maintain.getMeter2() + maintain.getMeterGap() * count;
        int tempTime;
        // The header comes only from the first Maintain. Example: meter1 5000, meter2 10000, gap
        // 10000 gives 5000, 10000, 20000 … 200000, i.e. 21 columns. A gap that is not positive
        // adds no columns after the second.
        while (tempMeter < LIMIT_METER && maintain.getMeterGap() > 0) {
            tempMeter = maintain.getMeter2() + maintain.getMeterGap() * count;
            tempTime = maintain.getTime2() + maintain.getTimeGap() * count;
            // The new value is checked only after it is computed. A value equal to LIMIT_METER is
            // kept, and a larger one ends the header. With meter2 10000 and gap 15000, the last
            // column is 190000, because the next value, 205000, is over the limit.
            if (tempMeter > LIMIT_METER) {
                break;
            }
            CarTableChildInfo info = new CarTableChildInfo();
            info.setMeter(tempMeter);
            info.setTime(tempTime);
            disLists.add(info);
            count++;
        }
        // The last column's mileage is saved as the maximum. Because the header has at least two
        // entries, the index is always valid.
        DiskHelper.writeMaxMeter(this, disLists.get(disLists.size() - 1)
                .getMeter());
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed, so the views still receive it.
        return false;
    }

    /**
     * Binds one row per item name. Each row's cells come from the isDoLists row at the same
     * position and match the header columns.
     */
    private class DataAdapter extends BaseAdapter {

        class Holder {
            TextView tv;
            /**
             * Fifty slots match the fifty header cells that refresh fills or blanks.
             */
            ImageView[] imgs = new ImageView[50];
        }

        @Override
        public int getCount() {
            return proLists.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // A new row is inflated only when there is no view to reuse. A reused row gets its
            // holder back from the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(ManualActivity.this).inflate(
                        R.layout.manual_list_item2, null);
                holder.tv = (TextView) convertView.findViewById(R.id.item1);
                // Image slots are looked up for the column count at the time the row is inflated,
                // again as consecutive ids from recom1.
                for (int i = 0; i < disLists.size(); i++) {
                    holder.imgs[i] = (ImageView) convertView
                            .findViewById(R.id.recom1 + i);
                }
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv.setText(proLists.get(position));
            for (int i = 0; i < disLists.size(); i++) {
                CarTableChildInfo info = isDoLists.get(position).get(i);
                if (info != null) {
                    if (info.getStatus() == 1) {
                        holder.imgs[i].setImageResource(R.drawable.change);
                    } else if (info.getStatus() == 2) {
                        holder.imgs[i].setImageResource(R.drawable.check);
                    } else {
                        holder.imgs[i].setImageDrawable(null);
                    }
                } else {
                    holder.imgs[i].setImageDrawable(null);
                }
            }
            // Cells past the last column are hidden, so only as many cells as there are header
            // columns stay visible.
            for (int i = disLists.size(); i < 50; i++) {
                ((ImageView) convertView.findViewById(R.id.recom1 + i))
                        .setVisibility(View.GONE);
            }

            // 與表頭保持相同的橫向滾動位置
            ViewGroup group = (ViewGroup) convertView;
            // The row's second child is scrolled to the header's current offset, so a reused row
            // lines up with the header.
            View tempView = group.getChildAt(1);
            int scrollX = hvListView.getHeadScrollX();
            if (tempView.getScrollX() != scrollX) {
                tempView.scrollTo(hvListView.getHeadScrollX(), 0);
            }
            return convertView;
        }

    }

}
