/*
 * Input variant of CustomAlertDialog that shows the text field, cannot be closed by the back key
 * or outside taps, and hands the entered text to an OnInputListener. Options set before creation
 * (hint, input type, IME options, initial text) are stored and applied in onCreate after the
 * parent has found the views. Ok stays enabled only while the field holds text, kept in step by a
 * TextWatcher, and both buttons hide the soft keyboard before running their callback and
 * dismissing.
 */
package com.valbetro.mvwebrtc.Component;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CustomAlertInputDialog extends CustomAlertDialog {
    public interface OnInputListener {
        void onInput(DialogInterface dialog, String text);
    }

    protected Context mContext;

    private String msg;
    private String hint;
    /**
     * -1 keeps the layout's own input type.
     */
    private int inputType = -1;

    private OnInputListener onInputListener;
    private boolean isEditFocus = false;
    private String editOption;
    private String edittext;

    public void setOnInputListener(OnInputListener listener) {
        this.onInputListener = listener;
    }


    /**
     * Both cancel flags are cleared here, so only the buttons close the dialog.
     */
    public CustomAlertInputDialog(Context context, String msg, String hint) {
        super(context);
        mContext = context;
        this.msg = msg;
        this.hint = hint;

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setEditOption(String option) {
        this.editOption = option;
    }

    public void setInputType(int type) {
        this.inputType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent finds the views and installs its button listeners; the handlers set below
        // replace its ok and cancel handlers.
        super.onCreate(savedInstanceState);
        mInputLayer.setVisibility(View.VISIBLE);

        if (msg != null)
            setMessage(msg);
        if (hint != null)
            mInputEt.setHint(hint);
        if (inputType != -1)
            mInputEt.setInputType(inputType);
        if (editOption != null)
            mInputEt.setPrivateImeOptions(editOption);
        if (edittext != null)
            setText(edittext);

        // Empty text leaves the dialog open; whitespace-only text still passes here, although
        // getText returns null for it.
        mOkBtn.setOnClickListener(v -> {
            if (mInputEt.getText().toString().isEmpty())
                return;

            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);

            if (onInputListener != null) {
                onInputListener.onInput(this, mInputEt.getText().toString());
            }
            dismiss();
        });

        mCancelBtn.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);

            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel(this);
            }
            dismiss();
        });

        // isEditFocus tracks focus, and gaining focus asks the input method to show the keyboard.
        mInputEt.setOnFocusChangeListener((v, hasFocus) -> {
            isEditFocus = hasFocus;
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mInputEt, InputMethodManager.SHOW_FORCED);
            }
        });

        mInputEt.addTextChangedListener(mTextWatcher);

        // Sets the initial ok state for any preset text, because the watcher fires only on later
        // changes.
        if ((mInputEt.getText() == null) || (mInputEt.getText().length() == 0)) {
            mOkBtn.setEnabled(false);
            mOkTv.setEnabled(false);
        } else {
            mOkBtn.setEnabled(true);
            mOkTv.setEnabled(true);
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Clearing these flags lets the window take focus and work with the input method; the
        // soft-input mode keeps the keyboard visible and pans the window instead of resizing it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Focus is requested 500 ms after show through mWindow's handler, which fires the focus
        // listener that opens the keyboard.
        mWindow.postDelayed(() -> mInputEt.requestFocus(), 500);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int before, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int after) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            // Ok and its label are enabled or disabled together, tracking whether the text is
            // non-empty.
            if ((text == null) || (text.length() == 0)) {
                mOkBtn.setEnabled(false);
                mOkTv.setEnabled(false);
            } else {
                mOkBtn.setEnabled(true);
                mOkTv.setEnabled(true);
            }
        }
    };

    public EditText getEditText() {
        return mInputEt;
    }

    /**
     * Acts on the field directly, so the dialog must already be created; the same holds for
     * setEditTextMaxLength.
     */
    public void setEditTextMaxLines(int val) {
        mInputEt.setMaxLines(val);
    }

    /**
     * Replaces any existing filters with a single cap of val characters.
     */
    public void setEditTextMaxLength(int val) {
        InputFilter[] editFilters = new InputFilter[1];
        editFilters[0] = new InputFilter.LengthFilter(val);
        mInputEt.setFilters(editFilters);
    }

    /**
     * Returns null for empty or whitespace-only text; otherwise it returns the text untrimmed, so
     * " ab " comes back with its spaces.
     */
    public String getText() {
        if ((mInputEt.getText() == null) || (mInputEt.getText().toString().trim().length() == 0))
            return null;

        return mInputEt.getText().toString();
    }

    /**
     * Before creation the text is stored for onCreate; after creation a null becomes an empty
     * string so the field is cleared.
     */
    public void setText(String txt) {
        if (mInputEt != null) {
            if (txt == null) txt = EMPTY_STRING;
            mInputEt.setText(txt);
        } else {
            this.edittext = txt;
        }
    }


    private static final String EMPTY_STRING = "";
}
