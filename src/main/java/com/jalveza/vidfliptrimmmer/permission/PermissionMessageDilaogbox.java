/*
 * Builds a dialog without a title from the permissionmessagedialog layout and shows the given
 * message. Taps on its two buttons go to the listener set through SetOnDialogclickListener.
 */
package com.jalveza.vidfliptrimmmer.permission;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.jalveza.vidfliptrimmmer.R;

/**
 * Tells why a permission is needed, with a button that asks for it and one that gives up.
 */
public class PermissionMessageDilaogbox extends Dialog {
    private onDialogclickListener listener;

    public PermissionMessageDilaogbox(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permissionmessagedialog);
        ((TextView) findViewById(R.id.permissionmessage)).setText(message);
        // Neither button closes the dialog here; dismissing it is left to the listener.
        findViewById(R.id.permissiongrant).setOnClickListener(v -> listener.onPermissionclick());
        findViewById(R.id.permissioncancel).setOnClickListener(v -> listener.onCancleclick());
    }

    public void SetOnDialogclickListener(onDialogclickListener listener) {
        this.listener = listener;
    }

    public interface onDialogclickListener {
        void onPermissionclick();

        void onCancleclick();
    }
}
