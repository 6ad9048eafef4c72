/*
 * Alert dialog with its own layout: a title, a message, a sub-message, an optional text input, and
 * either a cancel/ok bar or a three-button bar. Text setters called before onCreate store their
 * text in fields, and onCreate applies it once the views exist; after that the setters write to
 * the views directly, with isCreated choosing the path. Each button click runs its listener, if
 * one is set, and then dismisses the dialog. A tap on the full-screen root outside the body
 * dismisses only while both cancel flags are true, and the window narrows to 300dp once its root
 * lays out wider than that.
 */
package com.valbetro.mvwebrtc.Component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valbetro.mvwebrtc.R;
import com.valbetro.mvwebrtc.Utils.Utils;

public class CustomAlertDialog extends AlertDialog {
    protected Context mContext;

    /**
     * mRoot fills the window, so a click on it means a tap outside the body; mWindow is the
     * visible body.
     */
    protected ViewGroup mRoot;
    protected ViewGroup mWindow;
    protected TextView mTitleTv;
    protected TextView mMsgTv;
    protected TextView mMsgSubTv;
    protected ViewGroup mInputLayer;
    protected EditText mInputEt;
    protected ViewGroup mTwoBtn;
    protected ViewGroup mCancelBtn;
    protected TextView mCancelTv;
    protected ViewGroup mOkBtn;
    protected TextView mOkTv;

    protected ViewGroup mThreeBtn;
    protected ViewGroup mBtn1;
    protected TextView mBtn1Tv;
    protected ViewGroup mBtn2;
    protected TextView mBtn2Tv;
    protected ViewGroup mBtn3;
    protected TextView mBtn3Tv;

    /**
     * Listeners are read at click time, so setting one any time before the click takes effect; a
     * null listener means the button only dismisses.
     */
    protected OnOkListener mOnOkListener = null;
    protected OnCancelListener mOnCancelListener = null;
    protected OnOkListener mOnBtn1Listener = null;
    protected OnOkListener mOnBtn2Listener = null;
    protected OnOkListener mOnBtn3Listener = null;

    /**
     * Becomes true at the end of view lookup in onCreate; until then the setters store text in the
     * fields below instead of touching views.
     */
    protected boolean isCreated = false;
    /**
     * These mirror the platform cancel flags because the root click listener decides outside-tap
     * dismissal itself.
     */
    protected boolean isCancelable = true;
    protected boolean canCancelOutside = true;

    /**
     * Text held until onCreate applies it; null leaves the layout default.
     */
    protected String titleText = null;
    protected String msgText = null;
    protected String msgSubText = null;
    protected String okText = null;
    protected String cancelText = null;

    public CustomAlertDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Registering an ok listener also makes the dialog non-cancelable, so the back key and outside
     * taps no longer close it.
     */
    public void setOkListener(OnOkListener listener) {
        this.mOnOkListener = listener;
        setCancelable(false);
    }

    /**
     * Before creation only the field is set, and onCreate calls this again with the stored
     * listener so the layout matches. A null listener hides the cancel button and gives ok the
     * drawable rounded on both bottom corners; a non-null listener shows cancel and gives ok the
     * right-bottom rounded drawable beside it.
     */
    public void setCancelListener(OnCancelListener listener) {
        if (isCreated) {
            if (listener == null) {
                mCancelBtn.setVisibility(View.GONE);
                mOkTv.setBackground(mContext.getDrawable(R.drawable.selector_rounded_bottom_gray));
            } else {
                mCancelBtn.setVisibility(View.VISIBLE);
                mOkTv.setBackground(mContext.getDrawable(R.drawable.selector_rounded_right_bottom_gray));
            }
        }

        this.mOnCancelListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_alert);
        // The full-size window lets mRoot cover the screen and catch taps outside the body.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        mRoot = findViewById(R.id.dialog_custom_root);
        // After each layout, if the root measured wider than 300dp (converted by Utils.getDp), the
        // window width is cut to 300dp and the current height is kept.
        mRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v,
                                       int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                if (v.getMeasuredWidth() > Utils.getDp(300, getContext())) {
                    getWindow().setLayout(Utils.getDp(300, getContext()),
                            lp.height);
                }
            }
        });

        mWindow = findViewById(R.id.dialog_custom_window);
        mTitleTv = findViewById(R.id.dialog_custom_title);
        mTitleTv.setVisibility(View.GONE);
        mMsgTv = findViewById(R.id.dialog_custom_msg);
        mMsgSubTv = findViewById(R.id.dialog_custom_msg_sub);
        mMsgSubTv.setVisibility(View.GONE);
        mInputLayer = findViewById(R.id.dialog_custom_input_layer);
        mInputLayer.setVisibility(View.GONE);
        mInputEt = findViewById(R.id.dialog_custom_input_edittext);
        mCancelBtn = findViewById(R.id.dialog_custom_cancel_btn);
        mCancelTv = findViewById(R.id.dialog_custom_cancel_text);
        mOkBtn = findViewById(R.id.dialog_custom_ok_btn);
        mOkTv = findViewById(R.id.dialog_custom_ok_text);
        mTwoBtn = findViewById(R.id.dialog_custom_two_btn);
        mTwoBtn.setVisibility(View.VISIBLE);
        mThreeBtn = findViewById(R.id.dialog_custom_three_btn);
        mThreeBtn.setVisibility(View.GONE);
        mBtn1 = findViewById(R.id.dialog_custom_btn1);
        mBtn1Tv = findViewById(R.id.dialog_custom_btn1_text);
        mBtn2 = findViewById(R.id.dialog_custom_btn2);
        mBtn2Tv = findViewById(R.id.dialog_custom_btn2_text);
        mBtn3 = findViewById(R.id.dialog_custom_btn3);
        mBtn3Tv = findViewById(R.id.dialog_custom_btn3_text);

        // Set before the replay below so the setters write to the views instead of storing the
        // text again.
        isCreated = true;

        // A transparent window background leaves only the body's own drawable visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A root tap dismisses only when isCancelable and canCancelOutside are both true; for
        // example, after setOkListener isCancelable is false and the tap does nothing.
        mRoot.setOnClickListener(v -> {
            if (isCancelable && canCancelOutside) {
                dismiss();
            }
        });

        // Consume clicks on the dialog body so they do not reach the root
        mWindow.setOnClickListener(v -> {
        });

        // The listener is copied to a local before the null check, and dismiss runs whether or not
        // a listener exists.
        mCancelBtn.setOnClickListener(v -> {
            OnCancelListener listener = mOnCancelListener;
            if (listener != null) {
                listener.onCancel(this);
            }

            dismiss();
        });

        mOkBtn.setOnClickListener(v -> {
            OnOkListener listener = mOnOkListener;
            if (listener != null) {
                listener.onOk(this);
            }

            dismiss();
        });

        mBtn1.setOnClickListener(v -> {
            OnOkListener listener = mOnBtn1Listener;
            if (listener != null) {
                listener.onOk(this);
            }
            dismiss();
        });

        mBtn2.setOnClickListener(v -> {
            OnOkListener listener = mOnBtn2Listener;
            if (listener != null) {
                listener.onOk(this);
            }
            dismiss();
        });

        mBtn3.setOnClickListener(v -> {
            OnOkListener listener = mOnBtn3Listener;
            if (listener != null) {
                listener.onOk(this);
            }
            dismiss();
        });

        // Applies text that setters stored before the views existed.
        if (titleText != null) {
            setTitle(titleText);
        }
        if (msgText != null) {
            setMessage(msgText);
        }
        if (msgSubText != null) {
            setSubMessage(msgSubText);
        }
        if (okText != null) {
            setOkText(okText);
        }
        if (cancelText != null) {
            setCancelText(cancelText);
        }

        // Sets the cancel-button visibility and the ok background for whatever listener was stored
        // before creation.
        setCancelListener(mOnCancelListener);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.isCancelable = cancelable;
        super.setCancelable(cancelable);
    }

    /**
     * Passes the flag on and also records it for the root click listener.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canCancelOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Sets the message and both button labels from string resources, then shows the dialog; on a
     * first show these are stored and applied by onCreate.
     */
    public void show(String Msg) {
        setMessage(Msg);
        setOkText(mContext.getString(R.string.confirm));
        setCancelText(mContext.getString(R.string.cancel));
        show();
    }

    /**
     * The title starts hidden in onCreate and becomes visible only once text is set.
     */
    public void setTitle(String Msg) {
        if (isCreated) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(Msg);
        } else {
            this.titleText = Msg;
        }
    }

    public void setMessage(String Msg) {
        if (isCreated)
            mMsgTv.setText(Msg);
        else
            this.msgText = Msg;
    }

    /**
     * Setting a sub-message makes its view visible and turns the main message bold.
     */
    public void setSubMessage(String Msg) {
        if (isCreated) {
            mMsgSubTv.setVisibility(View.VISIBLE);
            mMsgSubTv.setText(Msg);
            mMsgTv.setTypeface(null, Typeface.BOLD);
        } else
            this.msgSubText = Msg;
    }

    /**
     * Resolves both resource ids to strings and then uses the String overload.
     */
    public void setBtnsText(int okResId, int cancelResId) {
        setBtnsText(mContext.getString(okResId), mContext.getString(cancelResId));
    }

    public void setBtnsText(String okStr, String cancelStr) {
        setOkText(okStr);
        setCancelText(cancelStr);
    }

    public void setOkText(String Msg) {
        if (isCreated)
            mOkTv.setText(Msg);
        else
            this.okText = Msg;
    }

    public void setCancelText(String Msg) {
        if (isCreated)
            mCancelTv.setText(Msg);
        else
            this.cancelText = Msg;
    }

    /**
     * Swaps the ok/cancel bar for three buttons, each of which dismisses after running its
     * listener, and makes the dialog non-cancelable. It touches the views directly, so onCreate
     * must already have run (the dialog shown); these texts are not stored for later.
     */
    public void setThreeBtn(String text1, String text2, String text3, OnOkListener listener1, OnOkListener listener2, OnOkListener listener3) {
        setCancelable(false);
        mTwoBtn.setVisibility(View.GONE);
        mThreeBtn.setVisibility(View.VISIBLE);

        this.mOnBtn1Listener = listener1;
        this.mOnBtn2Listener = listener2;
        this.mOnBtn3Listener = listener3;

        mBtn1Tv.setText(text1);
        mBtn2Tv.setText(text2);
        mBtn3Tv.setText(text3);
    }

    /**
     * Callback for the ok button and the three-button bar, run before dismiss.
     */
    public interface OnOkListener {
        void onOk(DialogInterface dialog);
    }

    /**
     * Callback for the cancel button, run before dismiss.
     */
    public interface OnCancelListener {
        void onCancel(DialogInterface dialog);
    }
}
