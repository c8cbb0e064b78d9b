// Stand-in for the chart library's ViewPortHandler: the touch matrix, the content area and the scales.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {
    public Matrix mMatrixTouch = new Matrix();
    public RectF mContentRect = new RectF();
    public float mMinScaleY = 1f, mMinScaleX = 1f;
    public float mScaleX = 1f, mScaleY = 1f;
    public float[] valsBufferForFitScreen = new float[9];
    public float[] matrixBuffer = new float[9];

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    // Takes in a new touch matrix, keeps its x and y scale and copies it back.
    public void refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        // The library also clamps scale and translation here, but this stub keeps the matrix as
        // given.
        mMatrixTouch.getValues(matrixBuffer);
        mScaleX = matrixBuffer[Matrix.MSCALE_X];
        mScaleY = matrixBuffer[Matrix.MSCALE_Y];
        if (invalidate) chart.invalidate();
        newMatrix.set(mMatrixTouch);
    }
}
