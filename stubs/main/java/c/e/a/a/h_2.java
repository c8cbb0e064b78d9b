// Stand-in for ZLoading's Z_TYPE (c.e.a.a.h_2): the spinner types.
package c.e.a.a;

public enum h_2 {
    CIRCLE, DOUBLE_CIRCLE
}
