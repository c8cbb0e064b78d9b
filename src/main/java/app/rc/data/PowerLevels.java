/*
 * A constant table of ten battery percentages, from 10 to 100 in steps of 10.
 */
package app.rc.data;

public interface PowerLevels {
    /** Battery levels in percent, ascending. */
    int[] levels = {10, 20, 30, 40, 50, 60, 70, 80, 90, 100};
}
