/*
 * Sets up process-wide state when the application starts: the application context, the car_manual
 * preferences and a default image loader configuration. getDaoSession opens the car_manual_db
 * database on first use and then shares that one DaoSession with every caller.
 */
package com.dravibex.carmanual.carlib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dravibex.carmanual.db.manual.DaoMaster;
import com.dravibex.carmanual.db.manual.DaoSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CarApplication extends Application {

    /**
     * Set in onCreate; code reading these statics before the application is created sees null.
     */
    public static Context mContext;
    public static SharedPreferences mPref;
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mPref = getSharedPreferences("car_manual", Context.MODE_PRIVATE);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static DaoSession getDaoSession(Context context) {
        // The first call opens the database for writing and caches the session; later calls ignore
        // context and return the cached session.
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, "car_manual_db", null);
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }
}
