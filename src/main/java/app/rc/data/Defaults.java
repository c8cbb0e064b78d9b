/*
 * Boxed Float zero, so a default of it selects the float read.
 */
package app.rc.data;

public interface Defaults {
    Float zero = 0.0f;
}
