// Stand-in for the chart library's line/radar data set base (e.l).
package c.b.a.a.e;

public class l extends m {
    public float B;   // line width, px
    public boolean C; // draw filled
}
