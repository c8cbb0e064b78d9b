/*
 * Dialog button handler that copies the temporary CSV into the export directory under a generated,
 * timestamped name, then discards the temp data through reset. When the copy fails, it shows a
 * failure toast and keeps the temp data.
 */
package app.rc.data;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import app.util.FileUtils;
import app.util.StringUtils;

import com.renvonia.BTtest.release.R;

import java.io.IOException;

public class SaveDefaultListener implements DialogInterface.OnClickListener {
    public final TempCsvData csvData;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Copies the temp file under a generated name; reset then deletes the temp file, unless the
        // copy failed.
        String directory = Environment.getExternalStorageDirectory().getPath() +
                "/ExampleCo/RC01/";
        FileUtils.createDir(directory);
        // Example: a timestamp T gives TruEbox-01RC_temp_T, and ".csv" is appended at the copy.
        String exportFileName = String.format("TruEbox-01RC_temp_%s", StringUtils.timeStamp());
        try {
            csvData.copyTempTo(directory + exportFileName + ".csv");
            csvData.reset();
        } catch (IOException e) {
            Toast.makeText(csvData.context, StringUtils.getString(csvData.context, R.string.adataview_save_fail), Toast.LENGTH_LONG).show();
        }
    }

    public SaveDefaultListener(TempCsvData csvData) {
        this.csvData = csvData;
    }
}
