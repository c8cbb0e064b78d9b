// Stand-in for the chart library's entry subtype (e.f_2).
package c.b.a.a.e;

public class f_2 extends i_2 {
    public f_2(float x, float y) {
        super(x, y);
    }
}
