/*
 * Drives three MPAndroidChart line charts, found in the host activity's layout, that plot
 * per-channel sample series for three display modes; setmCurrentMode shows one of them and hides
 * the other two. Each chart owns a SampleBuffer holding one entry list and one Range per channel.
 * addEntry appends to those lists, refreshChart or refreshAllCharts store each channel's Y
 * extremes inside the current X window, and computeRange turns those extremes into padded
 * left-axis bounds. The X window (xMin, xMax, moveStep) and the extremes maxY/minY are single
 * fields shared by all three charts, while maxValues, minValues and the history arrays keep one
 * slot per chart. The constructor needs an Activity context whose layout already holds the chart
 * group, since later methods index charts and seriesList by mode 0 to 2.
 */
package app.linechart;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.rc.main.DebugConfig;
import app.rc.core.callback.ActivityCallback;
import app.rc.data.SampleBuffer;
import app.rc.core.util.Logger;
import app.util.AppUtils;
import app.util.StringUtils;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.AppData;
import com.renvonia.rc01.ui.activity.DataViewActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The view itself only holds state; drawing is done by the LineChart views looked up in the
 * constructor.
 */
public class LineChartView extends SurfaceView implements OnChartValueSelectedListener {

    public AppData appData;
    public ArrayList<LineChart> charts = new ArrayList<>();
    public ArrayList<SampleBuffer> seriesList = new ArrayList<>();
    public Legend legend;
    /**
     * Indexed [chart][channel]; each data set is what its chart draws, so visibility and styling
     * changes go through it.
     */
    public LineDataSet[][] entries = null;
    public int xCount;
    public int measureMode;
    /**
     * Scratch value that the Y-axis label formatter overwrites for every label it formats.
     */
    public float axisValue;
    public Activity activity;
    public ActivityCallback callback;
    public String typeMeasure, valueStr, typeUnit, yTitle;
    public int labelInterval;
    /**
     * Shared by all charts; computeRange leaves them at the visible chart's bounds widened to
     * include 0, and the Y formatter picks its unit from maxY.
     */
    public float maxY, minY;
    /**
     * One slot per chart index 0–2, holding the left-axis bounds last set by computeRange or
     * resetRange.
     */
    public float[] maxValues, minValues;
    /**
     * Row 0 collects running extremes while channelEnable[0] is 1 and row 1 otherwise; columns are
     * chart indexes, and only resetRange zeroes them.
     */
    public float[][] maxHistory;
    public float[][] minHistory;
    /**
     * Visible X window shared by all three charts; xMin may go below 0 while the axis minimum is
     * clamped at 0.
     */
    public float xMax, xMin;
    /**
     * Index 0–2 of the visible chart, which most per-chart methods act on.
     */
    public int currentMode;
    /**
     * X shift applied by one moveXAxis call, in axis units.
     */
    public float moveStep = 0.02f;
    public ArrayList<SingleModeData> singleModeList = new ArrayList<>();
    public SingleModeData singleModeData = new SingleModeData();
    public Context context;

    /**
     * The context is cast straight to Activity, and its application must be AppData, whose
     * channelCount and channelColors size and colour the data sets.
     */
    public LineChartView(Context combinedContext, ActivityCallback theCallback){
        super(combinedContext);
        context = combinedContext;
        activity = (Activity) combinedContext;
        callback = theCallback;
        appData = (AppData)context.getApplicationContext();

        // Three rows, one per chart, each with one data set per channel.
        entries = new LineDataSet[3][appData.channelCount];
        maxValues = new float[3];
        minValues = new float[3];
        maxHistory = new float[2][3];
        minHistory = new float[2][3];
        if(activity != null) {
            LinearLayout mpChartLayout = (LinearLayout)activity.findViewById(R.id.chartMpGroup);
            // The first three children of the chart group are taken as the charts; a child that is
            // not a LineChart fails the cast.
            for (int i = 0; i < 3; i++) {
                charts.add((LineChart) mpChartLayout.getChildAt(i));
                SampleBuffer sampleBuffer = new SampleBuffer();
                sampleBuffer.channelSeries = new ArrayList<>();
                sampleBuffer.ranges = new CopyOnWriteArrayList<>();
                seriesList.add(sampleBuffer);
            }

            if (charts.size() > 0) {
                for (int index = 0; index < charts.size(); index++) {
                    LineChart mChart = charts.get(index);
                    XAxis xAxis = mChart.getXAxis();
                    YAxis axisLeft = mChart.getAxisLeft();
                    mChart.setBackgroundColor(Color.WHITE);
                    mChart.getDescription().setEnabled(false);
                    mChart.setTouchEnabled(true);
                    mChart.setOnChartGestureListener(gestureListener);
                    // Selection callbacks come back to this view, whose handlers are empty, so
                    // picking a point only shows the marker set below.
                    mChart.setOnChartValueSelectedListener(this);
                    mChart.setDrawGridBackground(false);

                    MarkerView mv = new ChartMarkerView(context, R.layout.custom_marker_view,appData);
                    mv.setChartView(mChart); // For bounds control
                    mChart.setMarker(mv);

                    mChart.setDragEnabled(true);
                    mChart.setScaleXEnabled(true);
                    mChart.setScaleYEnabled(true);
                    mChart.setPinchZoom(false);

                    legend = mChart.getLegend();
                    legend.setEnabled(false);

                    // The top offset equals the current height of the single-channel name row,
                    // leaving room for it above the plot; the height is whatever the layout
                    // reports at construction time.
                    float nameLLHeght = ((LinearLayout) activity.findViewById(R.id.chDataSingleLL)).getHeight();
                    mChart.setExtraLeftOffset(15);
                    mChart.setExtraTopOffset(nameLLHeght);
                    mChart.setExtraRightOffset(10);
                    mChart.setExtraBottomOffset(20);

                    YAxis rightAxis = mChart.getAxisRight();
                    rightAxis.setEnabled(false);

                    xAxis.enableGridDashedLine(10f, 10f, 0f);
                    // Both axes start at 0–10 until resetRange and computeRange set real bounds.
                    xAxis.setAxisMaximum(10f);
                    xAxis.setAxisMinimum(0f);
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setTextSize(Utils.convertPixelsToDp(12.0f));
                    xAxis.xAxisTitle = "Time (s)"; //为X轴命名
                    xAxis.setLabelCount(10);
                    xAxis.setLabelRotationAngle(30f);
                    setXaxisText(index);

                    axisLeft.enableGridDashedLine(10f, 10f, 0f);

                    axisLeft.setAxisMaximum(10f);
                    axisLeft.setAxisMinimum(0f);
                    axisLeft.setSpaceTop(10f);

                    axisLeft.spacingFlag = appData.offsetSetting;
                    axisLeft.setSpacing(5f);
                    axisLeft.setTextSize(Utils.convertPixelsToDp(12.0f));
                    axisLeft.yAxisTitle = yTitle;
                    axisLeft.setLabelCount(10);
                    setYaxisText(index);

                    // This sets the chart's own slot to 0–10 and also resets the shared X window
                    // and maxY/minY, so every pass of the loop repeats the shared reset.
                    resetRange(index);

                    ChartAnimator chartAnimator = mChart.getAnimator();
                    Easing.EasingFunction interpolator = Easing.Linear;
                    int durationMillis = 500;
                    // Drives the chart animator's phaseX from 0 to 1 over 500 ms with linear
                    // easing; adding the animator's listener makes each step redraw the chart.
                    ObjectAnimator phaseXAnimator = ObjectAnimator.ofFloat(chartAnimator, "phaseX", 0f, 1f);
                    phaseXAnimator.setInterpolator(interpolator);
                    phaseXAnimator.setDuration(durationMillis);
                    phaseXAnimator.addUpdateListener(chartAnimator.mListener);
                    phaseXAnimator.start();

                    String[] channelLabels = new String[appData.channelCount];
                    String channelText = StringUtils.getString(context, R.string.NAL_si_channel);
                    // Labels are 1-based: channel index 0 gets the channel text followed by 1.
                    for (int i = 0; i < appData.channelCount; i++) {
                        channelLabels[i] = new StringBuilder().append(channelText).append(i + 1).toString();
                    }

                    // Equal to appData.channelCount, so the data-set loop and the range loop below
                    // have the same length.
                    int count = entries[index].length;
                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        // Each channel list is created here and afterwards grows through addEntry.
                        seriesList.get(index).channelSeries.add(new CopyOnWriteArrayList<Entry>());
                        entries[index][i] = new LineDataSet(seriesList.get(currentMode).channelSeries.get(i), channelLabels[i]);

                        entries[index][i].setDrawIcons(false);
                        // line colour of the channel
                        entries[index][i].setColor(appData.channelColors[i]);
                        // circle colour of the channel
                        entries[index][i].setCircleColor(appData.channelColors[i]);
                        entries[index][i].setLineWidth(1f);

                        entries[index][i].setDrawCircles(true);
                        entries[index][i].setCircleRadius(2f);
                        entries[index][i].setDrawCircleHole(false);
                        entries[index][i].setValueTextSize(9.0f);

                        entries[index][i].setDrawValues(false);
                        entries[index][i].setValueFormatter(new ChartValueFormatter(this));

                        entries[index][i].enableDashedHighlightLine(10f, 5f, 0f);
                        entries[index][i].setMode(LineDataSet.Mode.LINEAR);
                        entries[index][i].setDrawFilled(false);

                        entries[index][i].setFillFormatter(new ChartAxisMinimumProvider(this, index));

                        dataSets.add(entries[index][i]);
                    }
                    LineData lineData = new LineData(dataSets);

                    charts.get(index).setData(lineData);
                    // One zeroed Range per channel; computeRange reads low as the channel maximum
                    // and high as the minimum.
                    for (int i = 0; i < appData.channelCount; i++) {
                        SampleBuffer.Range range = new SampleBuffer.Range();
                        range.high = 0;
                        range.low = 0;
                        seriesList.get(index).ranges.add(range);
                    }
                }
            }

        }
    }

    /**
     * Colours the X labels and formats each value to two decimals before AppUtils.trimZeros; a new
     * DecimalFormat is built for every label.
     */
    private void setXaxisText(int index){
        XAxis x =charts.get(index).getXAxis();
        x.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        x.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                DecimalFormat mFormat = new DecimalFormat("0.00");
                String xLabel = mFormat.format(value);
                return AppUtils.trimZeros(xLabel);
            }
        });
    }

    /**
     * When measureMode is 0 the formatter rescales each label and rewrites typeUnit, yTitle,
     * appData.typeUnit and the visible chart's axis title, so these side effects recur on every
     * redraw; for other measure modes values are shown unchanged at four decimals.
     */
    private void setYaxisText(int index){
        YAxis axis =charts.get(index).getAxisLeft();
        axis.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        axis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                DecimalFormat mFormat = new DecimalFormat("0.0000");
                LineChartView.this.axisValue = value;
                final int previewColor = LineChartView.this.currentMode;
                final int mMeasureMode = measureMode;
                switch (mMeasureMode){
                    case 0:
                        String measureName = StringUtils.getString(context, R.string.NAL_mi_item0R);
                        // The title goes to the visible chart's axis, whichever chart's label is
                        // being formatted.
                        ComponentBase yAxis = charts.get(previewColor).getAxisLeft();
                        // Chart 0 picks a unit from maxY: below 1 the value is multiplied by 1000
                        // and shown in Ω, from 1 to below 1000 it stays in KΩ, from 1000 up it is
                        // divided by 1000 into MΩ; e.g. maxY 0.5 turns label 0.25 into 250 Ω. With
                        // maxY at or below 0 the value and unit are left as they were.
                        switch(previewColor){
                            case 0:
                                if((maxY > 0 && maxY < 1)){
                                    axisValue *= 1000;
                                    typeUnit = "\u03A9";

                                } else if(maxY >= 1 && maxY < 1000){
                                    typeUnit = "K\u03A9";

                                } else if(maxY >= 1000){

                                    axisValue /= 1000;
                                    typeUnit = "M\u03A9";
                                }
                                break;

                            case 1:
                                // Chart 1 shifts by a constant instead of scaling: maxY in (-9, 0]
                                // adds 3 (Ω), (0, 3) keeps the value (KΩ), 3 or more subtracts 3
                                // (MΩ); e.g. maxY 4 shows label 4.5 as 1.5 MΩ. maxY at or below -9
                                // leaves value and unit unchanged.
                                if((maxY > -9 && maxY <= 0)){
                                    axisValue += 3;
                                    typeUnit = "\u03A9";
                                } else if((maxY > 0 && maxY < 3)){
                                    typeUnit = "K\u03A9";

                                } else if(maxY >= 3){

                                    axisValue -= 3;
                                    typeUnit = "M\u03A9";
                                }
                                break;

                            case 2:
                                measureName = StringUtils.getString(context, R.string.NAL_mi_item1R);
                                typeUnit = "%";
                                break;
                            default:
                                measureName = "";
                        }
                        // The chained assignment updates the shared yTitle as well as the axis
                        // title, and the chosen unit is copied into appData.
                        yAxis.yAxisTitle = yTitle = String.format("%s (%s)", measureName, typeUnit);
                        appData.typeUnit = typeUnit;
                        break;
                }

                return AppUtils.trimZeros(mFormat.format(axisValue));
            }
        });
    }

    /**
     * Empties each channel list of the given chart, zeroes its ranges, and asks the activity to
     * refresh each channel's text; callback must be a DataViewActivity or the cast throws. The
     * parameter shadows the currentMode field.
     */
    private void setZeroData(int currentMode){
        for(int j = 0; j < appData.channelCount; j++){
            // The entry added here is removed by the clear below, so each list ends empty.
            seriesList.get(currentMode).channelSeries.get(j).add(new Entry( 0, 0));
            seriesList.get(currentMode).ranges.get(j).low = 0;
            seriesList.get(currentMode).ranges.get(j).high = 0;
            seriesList.get(currentMode).channelSeries.get(j).clear();

            ((DataViewActivity)callback).updateChannelText(j);

        }
    }

    /**
     * Resets all three charts to an empty 0–10 by 0–10 view: data set values are cleared and their
     * extremes recalculated, buffers and ranges zeroed, bounds reset and zoom undone.
     */
    public void clearCharts(){
        for (int i = 0; i < 3; i++) {
            for (DataSet set : entries[i]) {
                set.getValues().clear();
                set.calcMinMax();
            }
            setZeroData(i);
            resetRange(i);
            LineChart mChart = charts.get(i);

            AxisBase xAxis = mChart.getXAxis();
            AxisBase axisLeft = mChart.getAxisLeft();
            // resetRange has just set these to 10 and 0, so both axes end at 0–10 with 10 labels
            // each.
            axisLeft.setAxisMaximum(maxValues[i]);
            axisLeft.setAxisMinimum(minValues[i]);
            xAxis.setAxisMaximum(xMax);
            xAxis.setAxisMinimum(xMin);
            xAxis.setLabelCount((int)xMax);
            axisLeft.setLabelCount((int)maxValues[i]);

            // notifyDataSetChanged recomputes the chart from the emptied data; postInvalidate may
            // be called off the UI thread.
            mChart.notifyDataSetChanged();
            mChart.postInvalidate();
            resetZoom(i);
        }
    }

    /**
     * Only the per-chart slots use index; xMax, xMin, maxY and minY are shared, so resetting one
     * chart also resets the X window and Y extremes used by the others.
     */
    public final void resetRange(int index) {
        maxValues[index] = 10f;
        minValues[index] = 0;
        maxHistory[0][index] = 0;
        maxHistory[1][index] = 0;
        minHistory[0][index] = 0;
        minHistory[1][index] = 0;
        xMax = 10f;
        xMin = 0;

        maxY = 0;
        minY = 0;

    }

    /**
     * No-op gesture listener installed on every chart.
     */
    public OnChartGestureListener gestureListener = new OnChartGestureListener() {};

    @SuppressLint("DefaultLocale")
    public void updateSeriesStats() {
        for (int j = 0; j < appData.channelCount; j++) {
            entries[currentMode][j].calcMinMaxY(xMin, xMax);
            seriesList.get(currentMode).ranges.get(j).high = entries[currentMode][j].getYMin();
            seriesList.get(currentMode).ranges.get(j).low = entries[currentMode][j].getYMax();
            if(appData.config.channelEnable[0] == 1) break;
        }
    }

    /**
     * Applies the shared xMin to each chart's X axis and recomputes bounds; updateSeriesStats
     * covers only the visible chart and computeRange covers all three, and both run on each of the
     * three passes.
     */
    public final void refreshAllCharts(){
        for(int i = 0; i < 3; i++) {
            LineChart mChart = charts.get(i);
            XAxis xAxis = mChart.getXAxis();

            xAxis.setAxisMinimum(xMin);
            updateSeriesStats();

            computeRange();

            mChart.notifyDataSetChanged();
            mChart.postInvalidate();
        }
    }

    /**
     * Redraws the visible chart after new entries: window extremes are stored first, then each
     * data set is re-read from the chart data, pointed at its channel list, and its extremes
     * recomputed.
     */
    public void refreshChart(){
        LineChart mChart = charts.get(currentMode);
        for (int j = 0; j < appData.channelCount; j++) {
            // Must come before calcMinMax below, which replaces the set's extremes with those of
            // the whole list rather than the X window.
            entries[currentMode][j].calcMinMaxY(xMin, xMax);
            seriesList.get(currentMode).ranges.get(j).high = entries[currentMode][j].getYMin();
            seriesList.get(currentMode).ranges.get(j).low = entries[currentMode][j].getYMax();

            if(mChart.getData() != null) {
                if (mChart.getData().getDataSetCount() > 0)
                {
                    // Keeps entries in step with the data set the chart actually holds at index j.
                    entries[currentMode][j] = (LineDataSet) mChart.getData().getDataSetByIndex(j);
                    entries[currentMode][j].setValues(seriesList.get(currentMode).channelSeries.get(j));
                    entries[currentMode][j].calcMinMax();
                }
            }
            if(appData.config.channelEnable[0] == 1) break;
        }

        mChart.notifyDataSetChanged();
        mChart.postInvalidate();
    }

    /**
     * Has no fields; as an inner class each instance holds a reference to this view.
     */
    public class SingleModeData {
    }

    /**
     * The file is written to the external storage root plus pathName, "/" fileName ".png", so
     * pathName should start with "/". PNG is lossless, so the quality argument 40 has no effect.
     * Failures are printed and thrown to the caller.
     */
    public void saveChartImage(String fileName, String pathName) throws IOException {
        LineChart view = charts.get(currentMode);
        // Renders only the visible chart.
        Bitmap bitmap = view.getChartBitmap();
        // try-with-resources closes the stream whether or not compress succeeds.
        try (OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + pathName+"/"+fileName+".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 40, output);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns a chart to an unzoomed, unpanned view by editing a copy of its touch matrix and
     * handing it back to the view-port handler.
     */
    public void resetZoom(int chartIndex){
        LineChart mChart = charts.get(chartIndex);
        Matrix mMatrix = mChart.mFitScreenMatrixBuffer;
        ViewPortHandler mViewPortHandler = mChart.getViewPortHandler();
        // Lowering the minimum scale to 1 keeps the scale of 1 set below inside the handler's
        // allowed range.
        mViewPortHandler.mMinScaleX = mViewPortHandler.mMinScaleY = 1.0f;
        mMatrix.set(mViewPortHandler.getMatrixTouch());
        float[] matrixValues = mViewPortHandler.valsBufferForFitScreen;
        for (int i = 0; i < 9; i ++) {
            matrixValues[i] = 0.0f;
        }
        mMatrix.getValues(matrixValues);
        // Indexes follow android.graphics.Matrix: 2 and 5 are X and Y translation, 0 and 4 are X
        // and Y scale; skew and perspective values stay as read.
        matrixValues[2] = 0.0f;
        matrixValues[5] = 0.0f;
        matrixValues[0] = 1.0f;
        matrixValues[4] = 1.0f;
        mMatrix.setValues(matrixValues);

        // false keeps refresh from invalidating; offsets are recalculated and the redraw posted
        // here instead.
        mViewPortHandler.refresh(mMatrix,mChart,false);
        mChart.calculateOffsets();
        mChart.postInvalidate();
    }

    /**
     * Shows or hides one channel on the visible chart only; invalidate must be called on the UI
     * thread.
     */
    public void setChannelVisible(int indexChannel, boolean isChecked){
        LineDataSet set = entries[currentMode][indexChannel];
        set.setVisible(isChecked);
        charts.get(currentMode).invalidate();
    }

    public int getChartSize(){
        return charts.size();
    }


    /**
     * Fits the X window to valueSpan, comparing after truncating to int. A wider window is cut by
     * raising xMin, e.g. xMin 0, xMax 10, span 5 gives xMin 5; a narrower one is widened by only
     * one moveStep per call.
     */
    public void updateXAxisSpan(int valueSpan){
        if((int)(xMax - xMin)  >  valueSpan){
            xMin = xMax - valueSpan;
        } else if((int)(xMax - xMin) < valueSpan){
            moveXAxis(false);
        }
        final int mCurrentMode = currentMode;
        // ranges holds one Range per channel, so this is the channel count.
        xCount = seriesList.get(mCurrentMode).ranges.size();
        // viewDuration must be an integer string or parseInt throws NumberFormatException.
        int spanInt = Integer.parseInt(appData.config.viewDuration);
        // Aims at about ten labels: durations under 10 get one label per unit, e.g. 8 gives 8
        // labels; 25 gives interval 2 and 12 labels, 30 gives interval 3 and 10 labels. A duration
        // of 0 gives 0 labels.
        if(spanInt < 10){
            labelInterval = 1;
        } else { labelInterval = spanInt / 10; }
        int volume = spanInt / labelInterval;
        charts.get(mCurrentMode).getXAxis().setLabelCount(volume);
        charts.get(mCurrentMode).getAxisLeft().setLabelCount(volume);
    }

    /**
     * Turns each chart's stored window extremes into padded left-axis bounds, folds them into the
     * history arrays, and leaves maxY/minY at the visible chart's bounds. Any exception, such as
     * an index out of range, is logged and skips the remaining charts.
     */
    public void computeRange() {
        try {
            for (int index = 0; index < 3; index++) {
                // Bounds start at 0, so each axis includes zero: maxValues never ends below 0 and
                // minValues never above it.
                maxValues[index] = minValues[index] = 0;
                // Reset on every pass; by the last pass the visible chart's slot has been
                // computed, so they end at max(0, its max) and min(0, its min).
                maxY = minY = 0;
                for (int j = 0; j < appData.channelCount; j++){
                    // With channelEnable[0] at 1 only channel 0 counts; with it at 0, channels
                    // whose flag is 0 are skipped while ranges has entries.
                    if(appData.config.channelEnable[0] == 1 && j > 0) continue;
                    if(appData.config.channelEnable[0] == 0){
                        int size = (seriesList.get(index)).ranges.size();
                        if((appData.config.channelEnable[j] == 0) && size > 0) continue;
                    }
                    // low holds the channel maximum and high the minimum, as stored by
                    // updateSeriesStats and refreshChart.
                    float max = seriesList.get(index).ranges.get(j).low;
                    float min = seriesList.get(index).ranges.get(j).high;

                    // Example for chart 0 without offsetSetting: a window max of 3 becomes 3 × 2 +
                    // 0.0001 = 6.0001 and a min of -2 becomes -3; chart 1 scales the max by 1.5
                    // instead. The added 0.0001 gives an all-zero window a non-zero span.
                    max *= (index == 1) ? 1.5f : 2.0f;
                    if(appData.offsetSetting) ++max;
                    max += 0.0001f;

                    min *= 1.5f;

                    maxValues[index] = Math.max(max, maxValues[index]);
                    minValues[index] = Math.min(min, minValues[index]);

                    if(appData.config.channelEnable[0] == 1) break;
                }

                maxY = Math.max(maxY, maxValues[currentMode]);
                minY = Math.min(minY, minValues[currentMode]);

                // The history row depends on the channel mode; its values only widen until
                // resetRange.
                if(appData.config.channelEnable[0] == 1)
                {
                    maxHistory[0][index] = Math.max(maxValues[index], maxHistory[0][index]);
                    minHistory[0][index] = Math.min(minValues[index], minHistory[0][index]);
                } else{
                    maxHistory[1][index] = Math.max(maxValues[index], maxHistory[1][index]);
                    minHistory[1][index] = Math.min(minValues[index], minHistory[1][index]);
                }

                (charts.get(index)).getAxisLeft().setAxisMaximum(maxValues[index]);
                (charts.get(index)).getAxisLeft().setAxisMinimum(minValues[index]);
            }
        }catch (Exception e){
            if(DebugConfig.debugMode) {
                Log.e("meter01RC", e.toString());
            }else{
                Logger.error("meter01RC", e.toString());
            }
        }
    }

    /**
     * Sets labels and units for measure mode 0 or 1, with interval choosing the percentage
     * variant. Other modes leave yTitle empty and keep the earlier typeUnit, typeMeasure and
     * valueStr. The title goes only to the visible chart; setmCurrentMode copies yTitle when
     * switching.
     */
    public void setMeasureMode(int mode, boolean interval){
        measureMode = mode;
        yTitle = "";
        // With maxY at 0 the Y formatter keeps the current unit for chart 0 until computeRange
        // runs again.
        maxY =  minY = 0;
        switch (measureMode){
            case 0:
                if(!interval) {
                    typeMeasure = StringUtils.getString(context, R.string.NAL_amain_r);
                    valueStr = StringUtils.getString(context, R.string.adataview_value);
                    typeUnit = "k\u03A9";
                    yTitle = String.format("%s (%s)", StringUtils.getString(context, R.string.NAL_mi_item0R), typeUnit);
                } else {
                    typeMeasure = StringUtils.getString(context, R.string.NAL_mi_item1R);
                    valueStr = "";
                    typeUnit = "%";
                    yTitle = String.format("%s (%s)", StringUtils.getString(context, R.string.NAL_mi_item1R), typeUnit);
                }
                break;
            case 1:
                if(!interval) {
                    typeMeasure = StringUtils.getString(context, R.string.NAL_amain_c);
                    valueStr = StringUtils.getString(context, R.string.adataview_value);
                    typeUnit = "pF";
                    yTitle = String.format("%s (%s)", StringUtils.getString(context, R.string.NAL_mi_item0C), typeUnit);
                } else {
                    typeMeasure = StringUtils.getString(context, R.string.NAL_mi_item1C);
                    valueStr = StringUtils.getString(context, R.string.adataview_value);
                    typeUnit = "%";
                    yTitle = String.format("%s (%s)", StringUtils.getString(context, R.string.NAL_mi_item1C), typeUnit);
                }
                break;
        }
        charts.get(currentMode).getAxisLeft().yAxisTitle = yTitle;
    }

    /**
     * Shows chart mode and hides the others with GONE, sets its Y spacing and resets its zoom.
     * mode must be 0–2: any other value hides all three charts and then charts.get(mode) throws.
     */
    public void setmCurrentMode(final int mode) {
        for (int i = 0; i < 3; i++){
            LineChart mChart = charts.get(i);
            if(mode == i){
                mChart.setEnabled(true);
                mChart.setVisibility(VISIBLE);

                ComponentBase yAxis = mChart.getAxisLeft();
                switch (mode){
                    case 0:
                        yAxis.setSpacing(5f);
                        yAxis.spacingFlag = false;
                        break;
                    case 1:
                        yAxis.setSpacing(10f);
                        yAxis.spacingFlag = true;
                        break;
                    case 2:
                        yAxis.setSpacing(5f);
                        yAxis.spacingFlag = false;
                        break;
                }
                resetZoom(i);
            } else {
                mChart.setEnabled(false);
                mChart.setVisibility(GONE);
            }
        }
        // Assigned before setChartTouch, which acts on currentMode.
        currentMode = mode;
        if(charts.size() > 0) {
            LineChart mChart = charts.get(mode);
            AxisBase xAxis = mChart.getXAxis();
            YAxis yAxis = mChart.getAxisLeft();
            yAxis.yAxisTitle = yTitle;
            setChartTouch(true);
            // The axis starts at 0 regardless of xMin; the shared xMin field is left as it was.
            xAxis.setAxisMinimum(0);
            xAxis.setAxisMaximum(xMax);
        }
    };

    /**
     * true moves the window start right by moveStep, false moves it left. The field may go
     * negative, e.g. xMin 0.01 with step 0.02 moving left gives -0.01, while the axis minimum
     * stays at 0. Only the visible chart's axis is updated.
     */
    public void moveXAxis(boolean left){
        final int mCurrentMode = currentMode;
        AxisBase xAxis = charts.get(mCurrentMode).getXAxis();
        xMin = (left ? xMin + moveStep : xMin - moveStep);
        xAxis.setAxisMinimum(Math.max(xMin, 0f));
    }

    public int getmCurrentMode(){
        return currentMode;
    }

    public String getmYtittle() {
        return yTitle;
    }
    public String getmTypeUnit() {
        return typeUnit;
    }

    public String getmValueStr() {
        return valueStr;
    }
    public String getmTypeMeasure() {
        return typeMeasure;
    }

    public int getmXcounts() {
        return xCount;
    }

    /**
     * Rebuilds and returns the shared singleModeList with one empty SingleModeData per entry of
     * chart 0, channel 0, or returns null when that list is empty. Chart 2's channel 0 is read at
     * the same indexes, so it needs at least as many entries or IndexOutOfBoundsException is
     * thrown. The next call reuses the returned list.
     */
    public ArrayList<SingleModeData> getmSingleModeData() {
        if(singleModeList.size() > 0){
            singleModeList.clear();
        }
        int cds = (seriesList.get(0).channelSeries).get(0).size();
        if(cds <= 0) return null;
        for(int i = 0; i < cds; i++){
            SingleModeData singleModeData = new SingleModeData();
            seriesList.get(0).channelSeries.get(0).get(i).getX();
            seriesList.get(0).channelSeries.get(0).get(i).getY();
            seriesList.get(2).channelSeries.get(0).get(i).getY();
            singleModeList.add(singleModeData);
        }
        return singleModeList;
    }

    /**
     * Returns the one instance created with this view, unlike the per-call objects above.
     */
    public SingleModeData getSingleModeData(){
        return singleModeData;
    }

    public void setmMoveStep(float step) { moveStep = step; }

    /**
     * Appends one point to a chart's channel list, narrowing both values to float. Only
     * ConcurrentModificationException is caught and logged; an out-of-range mode or channel index
     * still throws.
     */
    public void addEntry(int mode, int chIndex, double rXval, double gYval) {
        try{
            (seriesList.get(mode)).channelSeries.get(chIndex).add(new Entry( (float) rXval, (float) gYval));
        }catch (ConcurrentModificationException e){
            if(DebugConfig.debugMode) {
                Log.e("meter01RC", e.toString());
            }else{
                Logger.error("meter01RC", e.toString());
            }
        }
    }

    /**
     * Acts on the visible chart only.
     */
    public void setChartTouch(boolean isTouch){
        charts.get(currentMode).setTouchEnabled(isTouch);
    }

    public void setmYtittle(String yTittle) {
        yTitle = yTittle;
    }

    /**
     * Pins the window start and recomputes all bounds, with the axis clamped at 0 as in moveXAxis.
     */
    public void setFixXmin(float fixXmin){
        AxisBase xAxis = charts.get(currentMode).getXAxis();
        xMin = fixXmin;
        xAxis.setAxisMinimum(Math.max(xMin, 0f));
        refreshAllCharts();
    }
    /**
     * Registered on every chart in the constructor; selecting or deselecting a point does nothing
     * beyond the chart's own highlight and marker.
     */
    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {
    }

    @Override
    public void onNothingSelected() {
    }
}
