/*
 * Click handler for the temp-file dialog's save button. It closes that dialog and opens a
 * file-name prompt: the confirm button saves under the typed name and the cancel button saves
 * under a generated one. It then styles both buttons.
 */
package app.rc.data;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.util.StringUtils;

import com.renvonia.BTtest.release.R;

import java.io.File;

public class ShowSaveDialogListener implements View.OnClickListener {
    public final TempCsvData csvData;

    @Override
    public void onClick(View view) {
        File tempFile = new File(TempCsvData.tempFilePath);
        if (csvData.tempDialog != null) {
            csvData.tempDialog.dismiss();
        }

        View inputSNameView = LayoutInflater.from(csvData.context).inflate(R.layout.item_input_sname, null);
        AlertDialog alertDialog = new AlertDialog.Builder(csvData.context)
                .setView(inputSNameView)
                .setPositiveButton(StringUtils.getString(csvData.context, R.string.NAL_adataview_ok), new SaveNamedListener(csvData, inputSNameView))
                .setNegativeButton(StringUtils.getString(csvData.context, R.string.NAL_adataview_cancel_btn), new SaveDefaultListener(csvData))
                .show();

        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. The buttons are read
        // after show(), once the dialog has built them.
        Button positive = alertDialog.getButton(-1);
        Button nagative = alertDialog.getButton(-2);
        // The same LayoutParams object, with weight 10, is set on both buttons, so they split the
        // row evenly. The cast requires the buttons' parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positive.getLayoutParams();
        layoutParams.weight = 10;
        int color = ContextCompat.getColor(csvData.context, R.color.colorPrimary);
        positive.setLayoutParams(layoutParams);
        nagative.setLayoutParams(layoutParams);
        positive.setTextColor(color);
        nagative.setTextColor(color);
    }

    public ShowSaveDialogListener(TempCsvData csvData) {
        this.csvData = csvData;
    }
}
