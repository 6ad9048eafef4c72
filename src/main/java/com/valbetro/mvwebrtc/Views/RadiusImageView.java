/*
 * Image view that clips its drawing to a rounded rectangle the size of the view before the image
 * is drawn.
 */
package com.valbetro.mvwebrtc.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RadiusImageView extends AppCompatImageView {
    /**
     * The field is static, so every instance uses the same corner radius of 250 px on both axes.
     */
    private static float radius = 250f;
    private Path clipPath;
    private RectF rect;

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RadiusImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw (Canvas canvas) {
        // The path is rebuilt from the current width and height on each draw, so the clip follows
        // any resize.
        clipPath    = new Path();
        rect        = new RectF(0,0,this.getWidth(),this.getHeight());
        clipPath.addRoundRect(rect,radius,radius, Path.Direction.CW);
        // Clipping happens before super.onDraw, so image pixels outside the rounded shape are
        // never painted.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
