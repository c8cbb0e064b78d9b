/*
 * Click handler for the second half of a two-part segment control. It colours the second label as
 * selected and the first as unselected, and reports index 1 to the segment view's listener.
 */
package app.linechart;

import android.view.View;

import com.renvonia.rc01.ui.view.SegmentView;

public class SegmentSecondClickListener implements View.OnClickListener {

    public final SegmentView segmentView;

    public SegmentSecondClickListener(SegmentView sv) {
        segmentView = sv;
    }

    @Override
    public void onClick(View v) {
        segmentView.firstText.setTextColor(segmentView.unselectedColor);
        segmentView.secondText.setTextColor(segmentView.selectedColor);
        // Selection state and the callback change only when the second label was not already
        // selected, so repeat clicks fire no event; the listener may be null.
        if (!segmentView.secondText.isSelected()) {
            segmentView.secondText.setSelected(true);
            segmentView.firstText.setSelected(false);
            if (segmentView.listener != null) {
                segmentView.listener.onSegmentViewClick(segmentView.secondText, 1);
            }
        }
    }
}
