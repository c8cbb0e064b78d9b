/*
 * Holds four parallel arrays, resistance and capacitance values each with an int range, all sized
 * by the constructor argument.
 */
package app.rc.data;

import java.io.Serializable;

public class RcData implements Serializable {
    public int bufferLength = 5;
    public int sampleCount;
    /**
     * Static, so constructing any instance sets it to false for all holders.
     */
    public static volatile boolean ready;
    public float[] resistance;
    public int[] resistanceRange;
    public float[] capacitance;
    public int[] capacitanceRange;

    public RcData(int i) {
        System.out.println("RC Data Init");
        ready = false;
        float[] buffer = new float[bufferLength];
        resistance = new float[i];
        resistanceRange = new int[i];
        capacitance = new float[i];
        capacitanceRange = new int[i];
    }
}
