/*
 * Base loading dialog. It sets a themed layout and fills its loadingText; DialogUserLogin reuses
 * this with a different text.
 */
package com.dravibex.carmanual.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dravibex.carmanual.R;

/**
 * A spinner with the word "loading", shown while a request runs.
 */
public class DialogLoading extends Dialog {

    public DialogLoading(Context context) {
        super(context, R.style.Theme_Dialog_Base);
        // The content view has to be set first, since findViewById finds nothing before that.
        setContentView(R.layout.views_dialog_loading);
        ((TextView) findViewById(R.id.loadingText)).setText(R.string.views_dialog_loading);
    }
}
