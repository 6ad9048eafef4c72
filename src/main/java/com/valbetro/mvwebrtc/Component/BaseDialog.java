/*
 * Base dialog that opens without a title bar, using the DialogBase style unless another style is
 * passed in. Every constructor requests the no-title window feature right after the platform
 * Dialog is built, before any content view exists.
 */
package com.valbetro.mvwebrtc.Component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.Toast;

import com.valbetro.mvwebrtc.R;

public class BaseDialog extends Dialog {
    private Toast baseToast;

    public BaseDialog(Context context) {
        this(context, R.style.DialogBase);
    }

    public BaseDialog(Context context, int style) {
        super(context, style);
        // It must be requested before content is set, so it stays in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected BaseDialog(Context context, boolean bCancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, bCancelable, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

}
