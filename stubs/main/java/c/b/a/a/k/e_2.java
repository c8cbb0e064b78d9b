// Stand-in for the chart library's point (k.e_2).
package c.b.a.a.k;

public class e_2 {
    public float x, y;

    public e_2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
