/*
 * Manages a temporary CSV recording at temp.csv on external storage, building header and row text
 * in memory and handling a temp file already present at construction. For such a file, a
 * non-cancelable dialog offers two choices. Save runs ShowSaveDialogListener, then
 * SaveNamedListener or SaveDefaultListener, which call copyTempTo and then reset. Delete runs
 * DeleteTempListener, which calls reset. appendRow and buildHeader only fill StringBuilders, while
 * reset deletes the file, clears lineBuffer and closes outputStream.
 */
package app.rc.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import app.linechart.ShareDialog;
import app.util.FileUtils;
import app.util.AppUtils;

import com.renvonia.BTtest.release.R;
import com.renvonia.rc01.AppData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class TempCsvData {

    public FileOutputStream outputStream;
    public Context context;
    public AppData appData;
    public Dialog tempDialog;
    /**
     * Static, so the listeners and all instances share the path set by the most recent
     * constructor.
     */
    public static String tempFilePath;
    public static String dataDir;
    public StringBuilder lineBuffer;
    public boolean started;
    public AlertDialog.Builder dialogBuilder;
    public ShareDialog exportDialog;
    public int rowCount;
    public int channelCount;
    /**
     * Index of the last channel, taken from appData.channelCount at construction; buildHeader
     * sizes its column loop from it.
     */
    public int lastChannel;

    public TempCsvData(Context context) {
        System.out.println("TempCsvData Init");

        outputStream = null;
        started = false;
        rowCount = 0;

        this.context = context;
        // The cast requires context to be an Activity whose application object is AppData;
        // otherwise it throws ClassCastException.
        appData = (AppData) (((Activity) context).getApplicationContext());
        channelCount = appData.channelCount;
        lastChannel = channelCount - 1;
        dataDir = Environment.getExternalStorageDirectory().getPath() +
                "/Acme/RC01/";
        tempFilePath = dataDir + "temp.csv";

        lineBuffer = new StringBuilder();

        if (FileUtils.fileExists(tempFilePath)) {
            System.out.println("find the temp file");
            dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.alert_dialog));
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_temp_file, null);
            Button buttonSave = dialogView.findViewById(R.id.save_btn);
            Button buttonDelete = dialogView.findViewById(R.id.delete_btn);
            TextView pathView = dialogView.findViewById(R.id.path_tv);

            pathView.setText(String.format("Path: %s", tempFilePath));
            buttonSave.setOnClickListener(new ShowSaveDialogListener(this));
            buttonDelete.setOnClickListener(new DeleteTempListener(this));

            dialogBuilder.setView(dialogView);
            // Back cannot dismiss it; it closes only through the save or delete handlers, and both
            // of them dismiss tempDialog.
            dialogBuilder.setCancelable(false);

            tempDialog = dialogBuilder.create();
            tempDialog.show();
        }
    }

    public String lastTimeText = "";
    public String primaryText = "";
    public String secondaryText = "";

    /**
     * Formats the two channel values according to appData.toolsId and appends one record to
     * lineBuffer, never adding a line break. A toolsId other than 0 or 1 reuses the text left by
     * the previous call. Example: toolsId 1 with ch1 = 22 writes OL twice, while ch1 = 21.5 writes
     * both values as formatted by AppUtils.formatDouble with 4.
     */
    public final void appendRow(int seriesType, double time, double ch1, double ch2) {
        switch (appData.toolsId) {
            case 0:
                // Tool 0 treats zero or negative readings as missing and writes NA.
                if (ch1 <= 0) {
                    primaryText = "NA";
                    secondaryText = "NA";
                }
                else {
                    primaryText = AppUtils.formatDouble(ch1, 4);
                    secondaryText = AppUtils.formatDouble(ch2, 4);
                }
                break;
            case 1:
                // Values below 0 or from 22 upwards are out of range
                if (ch1 < 0 || ch1 >= 22) {
                    primaryText = "OL";
                    secondaryText = "OL";
                }else {
                    primaryText = AppUtils.formatDouble(ch1, 4);
                    secondaryText = AppUtils.formatDouble(ch2, 4);
                }
                break;
        }

        // Only series types 0 and 1 begin with a time field; other types add only the
        // comma-prefixed values.
        if (seriesType == 0 || seriesType == 1) {
            if ("".equals(lastTimeText = AppUtils.formatDouble(time, 3))) {
                lineBuffer.append("");
            } else {
                lineBuffer.append(lastTimeText);
            }
        }

        // Blank text still adds two empty fields, which keeps the column count.
        if ("".equals(primaryText) || "".equals(secondaryText)) {
            lineBuffer.append(",").append("");
            lineBuffer.append(",").append("");
        } else {
            lineBuffer.append(",").append(primaryText);
            lineBuffer.append(",").append(secondaryText);
        }

    }


    /**
     * The temp file is deleted before the stream is closed. A failure on flush or close is printed
     * and not rethrown.
     */
    public void reset() {
        if (FileUtils.fileExists(tempFilePath)) {
            FileUtils.deleteFile(tempFilePath);
        }
        started = false;
        lineBuffer.delete(0, lineBuffer.length());
        try {
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns two CSV lines, a channel-label row over a quantity row, with one column per loop
     * step and 2 * lastChannel + 1 steps in all. Odd steps hold a channel's absolute value, and
     * even steps after 0 hold its relative change. Example with channelCount 3, channelEnable[0] =
     * 0 and dataTypeFlag 0: ",Ch1,,Ch2," over "Time (s),R (kohm),ΔR/R0 (%),R (kohm),ΔR/R0 (%)".
     */
    public final StringBuilder buildHeader(int dataTypeFlag){
        StringBuilder header = new StringBuilder();
        StringBuilder headerLeft = new StringBuilder();
        StringBuilder headerRight = new StringBuilder();

        int column = 0;

        columns:
        for (int c = 0; c < lastChannel * 2 + 1; ++c) {
            column = c % 2;
            if (column == 1) {
                switch (appData.config.channelEnable[0]) {
                    case 0:
                        headerLeft.append(",Ch").append((c + 1) / 2);
                        break;
                    case 1:
                        // Single mode has only one channel column
                        if (c != 1) {
                            // Leaving the labelled loop also skips the quantity label for that
                            // step. With channelCount 3 in single mode the result is ",Single,"
                            // over "Time (s),R (kohm),ΔR/R0 (%)".
                            break columns;
                        }
                        headerLeft.append(",").append("Single");
                        break;
                    default:
                        break;
                }
            } else {
                if (c > 0) {
                    headerLeft.append(",");
                }
            }

            switch (c) {
                case 0:
                    headerRight.append("Time (s)");
                    break;
                default:
                    // A dataTypeFlag other than 0 or 1 adds no quantity labels, leaving only "Time
                    // (s)".
                    if (dataTypeFlag == 0) {
                        headerRight.append(column == 1 ? ",R (kohm)" : ",ΔR/R0 (%)");
                        break;
                    } else if (dataTypeFlag == 1) {
                        headerRight.append(column == 1 ? ",C (pF)" : ",ΔC/C0 (%)");
                        break;
                    }
            }

        }
        return header.
                append(headerLeft).
                append("\n").
                append(headerRight).
                append("\n");
    }

    /**
     * Copies temp.csv to dest in 1 KB chunks and leaves temp.csv in place. A failure is logged
     * and thrown, so that the caller keeps temp.csv.
     */
    public void copyTempTo(String dest) throws IOException {
        // When temp.csv is missing, is not a regular file or cannot be read, the method returns
        // without creating dest or throwing.
        if (FileUtils.fileExists(tempFilePath)) {
            File tempFile = new File(tempFilePath);
            File newFile = new File(dest);
            if (tempFile.exists() && tempFile.isFile() && tempFile.canRead()) {
                // An existing dest is deleted first, so the copy replaces it.
                if (newFile.exists()) {
                    newFile.delete();
                }
                try (FileInputStream inputStream = new FileInputStream(tempFile);
                     FileOutputStream fos = new FileOutputStream(newFile)) {
                    byte[] buffer = new byte[1024];
                    int length;

                    while ((length = inputStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    Log.e("readfile", e.toString());
                    throw e;
                }
            }
        }
    }

}
