package com.dravibex.carmanual.ui.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}
