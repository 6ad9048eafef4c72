/*
 * Lets the right-hand drawer's listener decide what happens to touches on the uncovered area while
 * that drawer is open. Every other touch goes through the normal DrawerLayout interception.
 */
package com.valbetro.mvwebrtc.Views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

public class CustomDrawerLayout extends DrawerLayout {

    private OnTouchDrawer onTouchDrawer;

    public CustomDrawerLayout(Context context) {
        super(context);

    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchDrawer(OnTouchDrawer onTouchDrawer){
        this.onTouchDrawer = onTouchDrawer;
    }


    public interface OnTouchDrawer{
        boolean onInterceptTouch(MotionEvent ev);
    }


    /**
     * Child 1 is taken as the right drawer. With width 1080 and a drawer 400 wide, a touch at x
     * 600 falls left of 680 and is handled here. If no listener is set, the touch is consumed by
     * returning true.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isDrawerOpen(Gravity.RIGHT)
                && ev.getX() < getWidth() - getChildAt(1).getWidth()) {
            if(onTouchDrawer != null){
               return onTouchDrawer.onInterceptTouch(ev);
            }
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
