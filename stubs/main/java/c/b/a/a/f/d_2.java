// Stand-in for the chart library's fill formatter (f.d_2): a() gives the y the fill goes down to.
package c.b.a.a.f;

public interface d_2 {
    float a(com.github.mikephil.charting.interfaces.datasets.ILineDataSet dataSet, com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider dataProvider);
}
