package app.rc.data;

import android.content.DialogInterface;
import android.os.Environment;

import app.util.FileUtils;

public class SaveDefaultListener implements DialogInterface.OnClickListener {
    public final TempCsvData csvData;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Copies the temp file under a generated name; reset then deletes the temp file.
        String directory = Environment.getExternalStorageDirectory().getPath() +
                "/ExampleCo/RC01/";
        FileUtils.createDir(directory);
        String exportFileName = String.format("TruEbox-01RC_temp_%s", a.o.a_2.a_3.d());
        csvData.copyTempTo(directory + exportFileName + ".csv");
        csvData.reset();
    }

    public SaveDefaultListener(TempCsvData csvData) {
        this.csvData = csvData;
    }
}
