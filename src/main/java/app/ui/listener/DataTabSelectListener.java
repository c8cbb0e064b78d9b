package app.ui.listener;

import com.google.android.material.tabs.TabLayout;
import com.renvonia.rc01.ui.activity.DataViewActivity;

public class DataTabSelectListener implements TabLayout.c_2 {

    public final DataViewActivity activity;

    public DataTabSelectListener(DataViewActivity act) {
        activity = act;
    }

    @Override
    public void a(TabLayout.f_2 tab) {

    }

    @Override
    public void b(TabLayout.f_2 tab) {
        int pos = tab.d;
        // Tab 0 is linear and tab 1 logarithmic; other positions keep the previous scale.
        if (pos == 0) {
            activity.appData.logScale = false;
        } else if (pos == 1) {
            activity.appData.logScale = true;
        }
        // The scale flag is set first so the chart and layout rebuild with it.
        activity.chartController.setmCurrentMode(pos);
        activity.updateChartDisplay();
        activity.updateChannelLayout();
    }

    @Override
    public void c(TabLayout.f_2 tab) {

    }
}
