// Stand-in for the chart library's viewport handler (k.j_2): a the touch matrix, e and g its x and y scale.
package c.b.a.a.k;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class j_2 {
    public Matrix a = new Matrix();
    public float e = 1f, g = 1f;
    public float[] o = new float[9]; // matrix values buffer
    public RectF content = new RectF();

    // Takes in a new touch matrix and copies it back.
    public void n(Matrix matrix, View chart, boolean invalidate) {
        a.set(matrix);
        a.getValues(o);
        e = o[Matrix.MSCALE_X];
        g = o[Matrix.MSCALE_Y];
        if (invalidate) chart.invalidate();
        matrix.set(a);
    }
}
