// Stand-in for the chart library's line chart: keeps its data, axes and viewport; draws each visible
// data set as a plain line with its circles (no labels, legend, animation or touch).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View implements LineDataProvider {
    public Matrix mFitScreenMatrixBuffer = new Matrix();              // zoom matrix buffer
    public ViewPortHandler mViewPortHandler = new ViewPortHandler(); // viewport handler
    public ChartAnimator mAnimator = new ChartAnimator(animation -> postInvalidate());
    public LineData data;
    public XAxis xAxis = new XAxis();
    public YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    public Legend legend = new Legend();
    public Description description = new Description();
    public MarkerView marker;
    public OnChartGestureListener gestureListener;
    public OnChartValueSelectedListener selectionListener;
    public boolean touchEnabled = true, dragEnabled = true, scaleXEnabled = true, scaleYEnabled = true;
    public boolean pinchZoom, drawGridBackground = true;
    public float extraLeft, extraTop, extraRight, extraBottom; // px

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    // Takes in changed data: the data ranges are recomputed and the axes follow them where not fixed.
    public void notifyDataSetChanged() {
        if (data == null) return;
        data.calcMinMax();
        xAxis.calculate(data.mXMin, data.mXMax);
        axisLeft.calculate(data.mYMin, data.mYMax);
        axisRight.calculate(data.mYMin, data.mYMax);
        calculateOffsets();
    }

    // The content area: the view less the extra offsets.
    public void calculateOffsets() {
        mViewPortHandler.mContentRect.set(extraLeft, extraTop, getWidth() - extraRight, getHeight() - extraBottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateOffsets();
    }

    // Each visible set's entries as a line in its colour, scaled to the x axis and left axis
    // ranges within the content area, with a circle at each point where the set draws circles.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF area = mViewPortHandler.mContentRect;
        float xSpan = xAxis.mAxisMaximum - xAxis.mAxisMinimum, ySpan = axisLeft.mAxisMaximum - axisLeft.mAxisMinimum;
        // With no data the library writes its no-data text, while this stub draws nothing; it also
        // draws nothing when either axis span is zero.
        if (data == null || xSpan <= 0 || ySpan <= 0) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.save();
        canvas.clipRect(area);
        // Every set is scaled by the left axis whatever its axis dependency, and mPhaseX never
        // limits the points drawn, unlike the library.
        for (ILineDataSet type : data.mDataSets) {
            LineDataSet set = (LineDataSet) type;
            if (!set.mVisible) continue;
            Path line = new Path();
            boolean first = true;
            paint.setStyle(Paint.Style.FILL);
            // All circles take the first circle colour; the library cycles the set's circle
            // colours per point.
            paint.setColor(set.mCircleColors.get(0));
            for (Entry entry : set.mValues) {
                float x = area.left + (entry.getX() - xAxis.mAxisMinimum) / xSpan * area.width();
                float y = area.bottom - (entry.getY() - axisLeft.mAxisMinimum) / ySpan * area.height();
                if (first) line.moveTo(x, y);
                else line.lineTo(x, y);
                first = false;
                if (set.mDrawCircles) canvas.drawCircle(x, y, set.mCircleRadius, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.mColors.get(0));
            paint.setStrokeWidth(set.mLineWidth);
            canvas.drawPath(line, paint);
        }
        canvas.restore();
    }

    public Bitmap getChartBitmap() {
        // Uses ARGB_8888 with no background fill and at least 1 by 1 pixels; the library uses
        // RGB_565, fills with the background or white, and fails on a zero-sized view.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    public void setTouchEnabled(boolean enabled) {
        // Only stored and never read here, while the library's chart ignores touches when this is
        // disabled.
        touchEnabled = enabled;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setExtraLeftOffset(float dp) {
        extraLeft = Utils.convertDpToPixel(dp);
    }

    public void setExtraTopOffset(float dp) {
        extraTop = Utils.convertDpToPixel(dp);
    }

    public void setExtraRightOffset(float dp) {
        extraRight = Utils.convertDpToPixel(dp);
    }

    public void setExtraBottomOffset(float dp) {
        extraBottom = Utils.convertDpToPixel(dp);
    }
}
