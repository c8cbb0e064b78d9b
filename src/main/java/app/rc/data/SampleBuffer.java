/*
 * Holds chart entries per channel in copy-on-write lists, plus low/high ranges; both fields start
 * null.
 */
package app.rc.data;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SampleBuffer {
    public ArrayList<CopyOnWriteArrayList<Entry>> channelSeries;
    public CopyOnWriteArrayList<Range> ranges;

    public static class Range {
        public float low;
        public float high;
    }
}
