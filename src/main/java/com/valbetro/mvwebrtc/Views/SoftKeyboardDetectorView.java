/*
 * Infers whether the soft keyboard is up from how much shorter this view is than the usable
 * screen. It calls an optional listener only when that state flips. The context must be an
 * Activity, because onSizeChanged casts it to one.
 */
package com.valbetro.mvwebrtc.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SoftKeyboardDetectorView extends View {
    private boolean mShownKeyboard;
    private OnSoftKeyboardListener mOnSoftKeyboardListener;

    public SoftKeyboardDetectorView(Context context) {
        super(context);
    }

    public SoftKeyboardDetectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardDetectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Activity activity = (Activity)getContext();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        int screenHeight = point.y;
        // The gap is the display height, minus the visible frame's top inset, minus the view
        // height. For example, a 1920 display with a top of 72 and h of 1848 gives 0, so the
        // keyboard counts as hidden. With h 1000 the gap is 848, so it counts as shown. A gap of
        // exactly 100 leaves the state unchanged.
        int diffHeight = (screenHeight - statusBarHeight) - h;

        if(diffHeight > 100) {
            // mShownKeyboard makes sure each show or hide is reported once, not on every resize.
            if(!mShownKeyboard) {
                mShownKeyboard = true;
                onShownSoftKeyboard();
            }
        } else if(diffHeight < 100) {
            if(mShownKeyboard) {
                mShownKeyboard = false;
                onHiddenSoftKeyboard();
            }
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Public, so it can also be called directly. It does nothing while no listener is set.
     */
    public void onHiddenSoftKeyboard() {
        if(mOnSoftKeyboardListener != null) {
            mOnSoftKeyboardListener.onHidden();
        }
    }

    public void onShownSoftKeyboard() {
        if(mOnSoftKeyboardListener != null) {
            mOnSoftKeyboardListener.onShow();
        }
    }

    public void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        mOnSoftKeyboardListener = listener;
    }

    public interface OnSoftKeyboardListener {
        void onShow();
        void onHidden();
    }
}
