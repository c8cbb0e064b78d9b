// Stand-in for the chart library's highlight (g.c_2).
package c.b.a.a.g;

public class c_2 {
}
