// Stand-in for the chart library's line data provider (h.a.d_2).
package c.b.a.a.h.a;

public interface d_2 {
}
