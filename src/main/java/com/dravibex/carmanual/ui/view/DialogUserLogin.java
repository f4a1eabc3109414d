/*
 * Reuses DialogLoading's layout and theme and only swaps the text that is shown.
 */
package com.dravibex.carmanual.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.dravibex.carmanual.R;

/**
 * A spinner with the word "logging in", shown while the sign-in request runs.
 */
public class DialogUserLogin extends DialogLoading {

    public DialogUserLogin(Context context) {
        // super sets the layout first, so loadingText exists when its text is replaced.
        super(context);
        ((TextView) findViewById(R.id.loadingText)).setText(R.string.views_dialog_user_login);
    }
}
