// Stand-in for the chart library's fill formatter (f.d_2): a() gives the y the fill goes down to.
package c.b.a.a.f;

public interface d_2 {
    float a(c.b.a.a.h.b.e_2 dataSet, c.b.a.a.h.a.d_2 dataProvider);
}
