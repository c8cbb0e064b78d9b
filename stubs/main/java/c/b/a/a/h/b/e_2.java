// Stand-in for the chart library's line data set type (h.b.e_2).
package c.b.a.a.h.b;

public interface e_2 {
}
