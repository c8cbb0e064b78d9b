// Stand-in for the chart library's X axis (d.i_2).
package c.b.a.a.d;

public class i_2 extends c.b.a.a.d.a_2 {
    public enum a_2 { BOTTOM }

    public float T; // label angle, degrees
    public a_2 V;   // where the labels go
}
