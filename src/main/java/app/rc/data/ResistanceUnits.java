/*
 * Three ascending resistance bound pairs, with three matching unit labels.
 */
package app.rc.data;

public interface ResistanceUnits {
    float[][] rangeBounds = {{0, 1e3f}, {1e3f, 1e6f}, {1e6f, 2e8f}};
    String[] unitLabels = {"Ω", "kΩ", "MΩ"};
}
