/*
 * A confirmation dialog for deleting one favourite product. Tapping the delete button posts a
 * DeleteProductEvent with the row position on the default EventBus and dismisses the dialog.
 * Touching outside closes it without posting. Unlike the groupon dialog, every key, the search key
 * included, gets Dialog's default handling.
 */
package com.dravibex.carmanual.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.event.favoritepage.DeleteProductEvent;

import de.greenrobot.event.EventBus;

public class DialogDeleteProduct extends Dialog {


    /**
     * The row position is carried unchanged into the event for the subscriber to act on.
     */
    private int position;
    public DialogDeleteProduct(Context context,int position) {
        super(context, R.style.Theme_Dialog_Base);
        this.position = position;
    }

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.favorite_dialog_delete);
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(true);

        View deleteView = findViewById(R.id.deleteButton);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });

    }

    public void delete(){
        // EventBus delivers the event on the posting thread by default, so subscribers run before
        // dismiss is reached.
        EventBus.getDefault().post(new DeleteProductEvent(position));
        dismiss();
    }

}
