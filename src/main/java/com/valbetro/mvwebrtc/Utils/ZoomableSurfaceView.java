/*
 * Every touch goes to both detectors, and the view claims each touch so the rest of a gesture
 * keeps arriving. The zoom lives in one field: each pinch step multiplies it, clamps it, and
 * applies it to both axes around the view's pivot, and nothing here resets it. A single tap runs
 * performClick, which calls super first, so an ordinary click listener is notified, and then the
 * interface.
 */
package com.valbetro.mvwebrtc.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import org.webrtc.SurfaceViewRenderer;

/**
 * Renderer for the shared screen. A single tap calls the click interface; a pinch zooms the view
 * between 1x and 4x by scaling it.
 */
public class ZoomableSurfaceView extends SurfaceViewRenderer {

    public interface OnClickInterface {
        void onClick(View view);
    }

    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 4.0f;

    private OnClickInterface onClickInterface;
    /**
     * Starts at 1x, so the first pinch multiplies from the unscaled size.
     */
    private float scale = MIN_SCALE;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;

    public ZoomableSurfaceView(Context context) {
        super(context);
        setUpGestures(context);
    }

    public ZoomableSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpGestures(context);
    }

    private void setUpGestures(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors multiply: at 3.0 a step of 1.5 gives 4.5, which is clamped to 4.0; at
                // 1.0 a step of 0.8 gives 0.8, which is raised back to 1.0.
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }
        });
    }

    public void setOnClickInterface(OnClickInterface onClickInterface) {
        this.onClickInterface = onClickInterface;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // Returns true even when neither detector acts, so the view keeps getting the move and up
        // events that a pinch or tap needs.
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (onClickInterface != null) {
            onClickInterface.onClick(this);
        }
        // Returns true whether or not an interface is set.
        return true;
    }
}
