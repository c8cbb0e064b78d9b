// Stand-in for the chart library's legend (d.e_2).
package c.b.a.a.d;

public class e_2 extends b_2 {
}
