/*
 * Scheduled chart redraw that refreshes the chart only while a measurement runs and the chart
 * controller exists, and otherwise does nothing.
 */
package app.ui.listener;

import com.renvonia.rc01.ui.activity.DataViewActivity;

public class ChartRefreshRunnable implements Runnable {

    public final DataViewActivity activity;

    public ChartRefreshRunnable(DataViewActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        if (activity.chartController != null && activity.measuring) {
            activity.chartController.refreshChart();
        }
    }
}
