// Stand-in for the chart library's description (d.c_2).
package c.b.a.a.d;

public class c_2 extends b_2 {
}
