/*
 * Base for the activities that host fragments, such as GuideActivity; it adds nothing of its own.
 */
package com.dravibex.carmanual.ui.base;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}
