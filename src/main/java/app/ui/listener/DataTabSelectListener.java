/*
 * Tab listener that switches the data screen between a linear scale on tab 0 and a logarithmic
 * scale on tab 1, then redraws the chart and channel layout.
 */
package app.ui.listener;

import com.google.android.material.tabs.TabLayout;
import com.renvonia.rc01.ui.activity.DataViewActivity;

public class DataTabSelectListener implements TabLayout.OnTabSelectedListener {

    public final DataViewActivity activity;

    public DataTabSelectListener(DataViewActivity act) {
        activity = act;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();
        if (pos == 0) {
            activity.appData.logScale = false;
        } else if (pos == 1) {
            activity.appData.logScale = true;
        }
        // Positions other than 0 and 1 keep the current scale flag but still pass on the position.
        // The mode is set before the redraws so that both use it.
        activity.chartController.setmCurrentMode(pos);
        activity.updateChartDisplay();
        activity.updateChannelLayout();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }
}
