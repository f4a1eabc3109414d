/*
 * A confirmation dialog for deleting one favourite groupon. Tapping the delete button posts a
 * DeleteGrouponEvent carrying the row position on the default EventBus and closes the dialog,
 * leaving the actual removal to the event's subscribers. Touching outside or pressing Back closes
 * it without posting.
 */
package com.dravibex.carmanual.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.event.favoritepage.DeleteGrouponEvent;

import de.greenrobot.event.EventBus;

public class DialogDeleteGroupon extends Dialog {


    /**
     * The list position is passed unchanged into the event, so it must still match the
     * subscriber's list when delete is tapped.
     */
    private int position;

    public DialogDeleteGroupon(Context context,int position) {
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
        // The event is posted before dismiss, so subscribers handle it while the dialog is still
        // closing.
        EventBus.getDefault().post(new DeleteGrouponEvent(this.position));
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key is swallowed. Every other key gets the default Dialog handling, so Back
        // closes the dialog.
        if(keyCode==KeyEvent.KEYCODE_SEARCH){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
