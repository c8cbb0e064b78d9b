// Stand-in for the chart library's gesture listener (i.c_2).
package c.b.a.a.i;

public interface c_2 {
}
