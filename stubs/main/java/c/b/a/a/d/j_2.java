// Stand-in for the chart library's Y axis (d.j_2); L (from d.a_2) is its current minimum.
package c.b.a.a.d;

public class j_2 extends a_2 {
    public float V; // a spacing the app sets: kept for drawing
}
