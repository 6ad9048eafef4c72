package com.valbetro.mvwebrtc.Component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.valbetro.mvwebrtc.R;

public class BaseDialog extends Dialog {
    private Toast baseToast;

    public BaseDialog(Context context) {
        this(context, R.style.DialogBase);
    }

    public BaseDialog(Context context, int style) {
        super(context, style);
        // Feature id 1 is Window.FEATURE_NO_TITLE; it must be requested before content is set, so
        // it stays in the constructor.
        requestWindowFeature(1);
    }

    protected BaseDialog(Context context, boolean bCancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, bCancelable, cancelListener);
        requestWindowFeature(1);
    }

}
