// Stand-in for the chart library's entry (e.i_2): a() its y, b() its x.
package c.b.a.a.e;

public class i_2 {
    public float x, y;

    public i_2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float a() {
        return y;
    }

    public float b() {
        return x;
    }
}
