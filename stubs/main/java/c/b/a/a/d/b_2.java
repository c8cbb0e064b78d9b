// Stand-in for the chart library's component base (d.b_2), shared by the axes, legend and description.
package c.b.a.a.d;

public abstract class b_2 {
    public boolean d = true; // enabled
    public int i;            // text colour
    public float j;          // text size, px
    public String a, b;      // the x axis and the y axis title
    public boolean c_4;      // a flag the app sets with a(): kept for drawing
    public float spacing;    // set by a(): kept for drawing

    public void a(float value) {
        spacing = value;
    }
}
