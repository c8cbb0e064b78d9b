// Stand-in for the chart library's value formatter (f.e_2): b(value) gives the label.
package c.b.a.a.f;

public abstract class e_2 {
    public abstract String b(float value);
}
