/*
 * Deletes the files at the dialog's ticked list positions and removes their rows from the adapter.
 * It then clears both selection lists and unchecks every remaining row. With nothing selected or
 * an empty list it only shows a toast.
 */
package app.linechart;

import android.view.View;
import android.widget.Toast;

import app.adapter.FileAdapter;
import app.util.FileUtils;

import java.util.Collections;

public class DeleteClickListener implements View.OnClickListener {

    public final ShareDialog dialog;

    public DeleteClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int index;
        int size = dialog.selectedPositions.size();
        // Positions are sorted ascending and walked from the end, so each removal sits above the
        // indices still to come; with selection [1, 3], row 3 goes first and row 1 still names the
        // same item.
        Collections.sort(dialog.selectedPositions);
        if (dialog.fileAdapter.getCount() > 0 && size > 0) {
            for (int i = size - 1; i >= 0; i--) {
                index = dialog.selectedPositions.get(i);
                FileUtils.deleteFile(dialog.fileAdapter.getPath(index));
                FileAdapter adapter = dialog.fileAdapter;
                if (adapter.items.size() > 0) {
                    adapter.items.remove(index);
                }
            }
            dialog.selectedPositions.clear();
            dialog.selectedPaths.clear();
            dialog.fileAdapter.notifyDataSetChanged();
            int count = dialog.fileAdapter.getCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    dialog.fileAdapter.items.get(i).checked = false;
                }
                dialog.fileAdapter.notifyDataSetChanged();
            }
        }  else {
            Toast.makeText(dialog.context, "Please choose a file", Toast.LENGTH_LONG).show();
        }
    }
}
