/*
 * Click handler for the first half of a two-part segment control. It colours the first label as
 * selected and the second as unselected, and reports index 0 to the segment view's listener.
 */
package app.linechart;

import android.view.View;

import com.renvonia.rc01.ui.view.SegmentView;

public class SegmentFirstClickListener implements View.OnClickListener {

    public final SegmentView segmentView;

    public SegmentFirstClickListener(SegmentView sv) {
        segmentView = sv;
    }

    @Override
    public void onClick(View v) {
        segmentView.firstText.setTextColor(segmentView.selectedColor);
        segmentView.secondText.setTextColor(segmentView.unselectedColor);

        // Selection state and the callback change only when the first label was not already
        // selected, so repeat clicks fire no event; the listener may be null.
        if (!segmentView.firstText.isSelected()) {
            segmentView.firstText.setSelected(true);
            segmentView.secondText.setSelected(false);
            if (segmentView.listener != null) {
                segmentView.listener.onSegmentViewClick(segmentView.firstText, 0);
            }
        }
    }
}
