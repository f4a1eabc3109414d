package com.dravibex.carmanual.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dravibex.carmanual.R;

/**
 * A spinner with the word "logging in", shown while the sign-in request runs.
 */
public class DialogUserLogin extends Dialog {

    public DialogUserLogin(Context context) {
        super(context, R.style.Theme_Dialog_Base);
        setContentView(R.layout.views_dialog_loading);
        ((TextView) findViewById(R.id.loadingText)).setText(R.string.views_dialog_user_login);
    }
}
