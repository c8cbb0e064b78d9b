/*
 * On click, discards the temporary CSV through TempCsvData.reset, then dismisses the temp-file
 * dialog when one exists.
 */
package app.rc.data;

import android.view.View;

public class DeleteTempListener implements View.OnClickListener {
    public final TempCsvData csvData;

    @Override
    public void onClick(View view) {
        csvData.reset();
        if (csvData.tempDialog != null) {
            csvData.tempDialog.dismiss();
        }
    }

    public DeleteTempListener(TempCsvData csvData) {
        this.csvData = csvData;
    }
}
