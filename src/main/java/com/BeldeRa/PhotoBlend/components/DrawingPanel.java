package com.BeldeRa.PhotoBlend.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.BeldeRa.PhotoBlend.utilities.ImageUtility;

import java.util.ArrayList;

/**
 * One layer of the blend canvas. In the zoom tab (1) a pinch scales it and a drag pans it; in the
 * erase tab (2) a drag clears a stroke strokewidth wide (in image units) so the layer under it
 * shows. Strokes are kept apart from the bitmap, so they stay when the bitmap is replaced.
 */
public class DrawingPanel extends ImageView {

    public int strokewidth = 20;
    public float mScaleFactor = 1f;
    /**
     * Erase strokes with their paints. The last entry is always the stroke being drawn next, so a
     * finished stroke is never the last one.
     */
    public ArrayList<Pair<Path, Paint>> paths = new ArrayList<>();
    private int bottomTabMode;
    private float mPosX, mPosY, lastX, lastY;
    private final ScaleGestureDetector scaleDetector;

    public DrawingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mScaleFactor *= detector.getScaleFactor();
                invalidate();
                return true;
            }
        });
        newPath();
    }

    private void newPath() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paths.add(new Pair<>(new Path(), paint));
    }

    public void setBottomTabMode(int tab) {
        bottomTabMode = tab;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(mPosX, mPosY);
        canvas.scale(mScaleFactor, mScaleFactor);
        super.onDraw(canvas);
        for (Pair<Path, Paint> path : paths) {
            canvas.drawPath(path.first, path.second);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnabled() && handleTouch(event);
    }

    /**
     * Applies a touch by the current tab; CustomLayout calls it for both layers at once.
     */
    public boolean handleTouch(MotionEvent event) {
        if (bottomTabMode == 1) {
            scaleDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                mPosX += event.getX() - lastX;
                mPosY += event.getY() - lastY;
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        } else if (bottomTabMode == 2) {
            // Screen points become image points, so a stroke lands where the zoomed image shows.
            float x = (event.getX() - mPosX) / mScaleFactor, y = (event.getY() - mPosY) / mScaleFactor;
            Pair<Path, Paint> current = paths.get(paths.size() - 1);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    current.second.setStrokeWidth(strokewidth);
                    current.first.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    current.first.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    current.first.lineTo(x, y);
                    newPath();
                    break;
            }
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * A new bitmap with each colour channel times contrast plus brightness.
     */
    public Bitmap changeBitmapContrastBrightness(Bitmap bitmap, float contrast, float brightness) {
        return ImageUtility.applyColorMatrix(bitmap, new float[]{contrast, 0, 0, brightness,
                0, contrast, 0, brightness, 0, 0, contrast, brightness});
    }

    /**
     * A new, unchanged copy, so the caller may recycle what it gave.
     */
    public Bitmap changeBitmapContrastBrightness(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), true);
    }
}
