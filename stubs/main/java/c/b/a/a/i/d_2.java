// Stand-in for the chart library's value selection listener (i.d_2): e() on a selection, i() on none.
package c.b.a.a.i;

import c.b.a.a.e.i_2;
import c.b.a.a.g.c_2;

public interface d_2 {
    void e(i_2 entry, c_2 highlight);

    void i();
}
