/*
 * Base for the app's fragments: onCreate builds the image display options that subclasses pass to
 * the image loader, and onDestroy calls CarApi.cancelAll before the normal fragment teardown.
 */
package com.dravibex.carmanual.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.https.CarApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class BaseFragment extends Fragment {
    /**
     * Null until onCreate runs; images use a disk cache, follow EXIF orientation, and show the
     * default car drawable while loading or when the URI is empty.
     */
    public DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = new DisplayImageOptions.Builder().cacheOnDisk(true).considerExifParams(true)
                .showImageOnLoading(R.drawable.common_default_car).showImageForEmptyUri(R.drawable.common_default_car)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }


    @Override
    public void onDestroy() {
        CarApi.cancelAll();
        super.onDestroy();
    }
}
