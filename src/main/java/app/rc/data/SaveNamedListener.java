/*
 * Dialog button handler that saves the temporary CSV under the name typed in the prompt, then
 * offers the export folder in a ShareDialog. On success it copies the temp file, resets
 * TempCsvData, shows a success toast and stores the new ShareDialog in csvData.exportDialog.
 * Unmounted storage, or any exception along the way, shows the failure toast instead.
 */
package app.rc.data;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.linechart.ShareDialog;
import app.util.FileUtils;
import app.util.StringUtils;

import com.renvonia.BTtest.release.R;

public class SaveNamedListener implements DialogInterface.OnClickListener {
    public final TempCsvData csvData;
    public final View dialogView;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // dialogView is the layout that ShowSaveDialogListener inflated for this prompt, so the
        // R.id.sname field is the one the user just filled in.
        String fileName = ((EditText) dialogView.findViewById(R.id.sname)).getText().toString();

        // When StringUtils.isNotBlank rejects the entry, a generated name is used instead.
        if (!StringUtils.isNotBlank(fileName)) {
            fileName = String.format("TruEbox-01RC_temp_%s", StringUtils.timeStamp());
        }

        try {
            // "mounted" is the value of Environment.MEDIA_MOUNTED; in any other storage state
            // nothing is written.
            if (Environment.getExternalStorageState().equals("mounted")) {
                String exportDirectory = Environment.getExternalStorageDirectory().getPath() +
                        "/ExampleCo/RC01/";
                FileUtils.createDir(exportDirectory);
                // The copy has to come first, because reset deletes the temp file.
                csvData.copyTempTo(exportDirectory + fileName + ".csv");
                csvData.reset();
                Toast.makeText(csvData.context, StringUtils.getString(csvData.context, R.string.adataview_save_success), Toast.LENGTH_LONG).show();
                csvData.exportDialog = new ShareDialog(csvData.context, exportDirectory, fileName, FileUtils.listFiles(exportDirectory));
                csvData.exportDialog.show();
            } else {
                Toast.makeText(csvData.context, StringUtils.getString(csvData.context, R.string.adataview_save_fail), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(csvData.context, StringUtils.getString(csvData.context, R.string.adataview_save_fail), Toast.LENGTH_LONG).show();
        }
    }

    public SaveNamedListener(TempCsvData csvData, View dialogView) {
        this.csvData = csvData;
        this.dialogView = dialogView;
    }
}
