/*
 * Toggles the checked flag of a tapped file row, keeps the dialog's selected positions and paths
 * in step with it, and redraws the list.
 */
package app.linechart;

import android.view.View;
import android.widget.AdapterView;

public class ItemClickListener implements AdapterView.OnItemClickListener {
    public final ShareDialog dialog;

    public ItemClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean state = !dialog.fileAdapter.items.get(position).checked;
        if (state) {
            dialog.selectedPositions.add(position);
            dialog.selectedPaths.add(dialog.fileAdapter.getPath(position));
        } else {
            // Boxing the position makes List.remove drop that value rather than the element at
            // that index.
            dialog.selectedPositions.remove(Integer.valueOf(position));
            dialog.selectedPaths.remove(dialog.fileAdapter.getPath(position));
        }
        dialog.fileAdapter.items.get(position).checked = state;
        dialog.fileAdapter.notifyDataSetChanged();
    }
}
